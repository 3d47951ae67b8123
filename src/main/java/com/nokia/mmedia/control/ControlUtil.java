/*
 * Declares an empty final class that only this package can instantiate.
 */
package com.nokia.mmedia.control;

public final class ControlUtil
{

    ControlUtil()
    {
    }
}
