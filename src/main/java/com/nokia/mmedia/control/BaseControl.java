/*
 * Base for media controls: keeps the player handle each request sends, and one global
 * error-reporting switch.
 */
package com.nokia.mmedia.control;

public abstract class BaseControl { 
    protected int playerHandle;
    protected static final String EMPTY = ""; 
    public static boolean skipErrors = false; 
       
    public BaseControl( int playerHandle ) { 
           this.playerHandle = playerHandle;
    }
}
