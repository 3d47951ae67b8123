// A stand-in for the maker's bridge library class NCFBridge, which can't be had.
// It only keeps the listeners it is given; no bridge connection is made.
package com.nokia.phone.tool.ncf.bridge;

import java.util.Vector;

public class NCFBridge {

    private final String name;
    private final Vector listeners = new Vector();

    public NCFBridge(String name) {
        this.name = name;
    }

    public void addStateListener(IStateListener listener) {
        listeners.addElement(listener);
    }
}
