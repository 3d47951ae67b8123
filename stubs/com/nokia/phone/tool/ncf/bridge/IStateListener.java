// A stand-in for the maker's bridge library interface IStateListener, which can't be had.
// Only the members the emulator calls are here.
package com.nokia.phone.tool.ncf.bridge;

public interface IStateListener {

    void connectionStateChanged(String state);

    void deviceGoingDown();
}
