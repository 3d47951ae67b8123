/*
 * Callback that receives a SecurityToken through onToken; each implementer decides what to do with
 * it.
 */
package com.sun.midp.security;

public interface TokenListener
{
    public abstract void onToken(SecurityToken token);
}
