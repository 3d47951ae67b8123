/*
 * Callback told when a TextHolder item changes, with an int change type.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

public interface ItemCallback
{
    public void onChanged( TextHolder item, int type );
}
