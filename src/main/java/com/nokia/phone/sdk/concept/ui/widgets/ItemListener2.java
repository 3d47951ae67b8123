/*
 * Callback interface that receives the ImageButton that was pressed.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

public interface ItemListener2 {

    void onButtonPressed(ImageButton button);
}
