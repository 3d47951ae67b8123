package com.nokia.phone.sdk.concept.ui.widgets;

public interface ItemListener2 {

    void onAction(ImageButton button);
}
