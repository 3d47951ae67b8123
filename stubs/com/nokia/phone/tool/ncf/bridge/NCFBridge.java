// A stand-in for the maker's bridge library class NCFBridge, which can't be had.
// No bridge connection is made, so no listener is ever called.
package com.nokia.phone.tool.ncf.bridge;

public class NCFBridge {

    public NCFBridge(String name) {
    }

    public void addStateListener(IStateListener listener) {
    }
}
