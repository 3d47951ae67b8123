/*
 * Mutable string holder; the no-arg constructor starts with an empty string, and the other stores
 * whatever it is given.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

public class TextHolder {

    protected String text;

    public TextHolder() {
        this.text = "";
    }

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }
}
