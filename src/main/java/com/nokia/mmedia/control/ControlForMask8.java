/*
 * Wraps a player handle in a Control that adds nothing to what BaseControl already does with that
 * handle.
 */
package com.nokia.mmedia.control;

import n7710.javax.microedition.media.Control;

/**
 * The control a player hands out for control id 8. It has no calls of its own.
 */
public class ControlForMask8 extends BaseControl implements Control {

    public ControlForMask8(int playerHandle) {
        super(playerHandle);
    }
}
