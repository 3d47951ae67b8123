/*
 * Adapts an InputTextField to the ScreenComponent interface. It keeps a title, a private copy of
 * an item list, a selected index and an optional CursorState handler. Key, input-mode and
 * screen-switch requests go to the owner field or to the owner's host. Three boolean queries read
 * the owner's text around the caret to report an empty field, a space before the caret, or a caret
 * that follows only spaces after a full stop. The notes trace the path taken when
 * Widget.controlFlag is 0.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.CursorState;
import n7710.com.nokia.phone.sdk.concept.ui.ScreenComponent;
import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;

class TextInputModel
        implements ScreenComponent {

    private final InputTextField owner;
    /**
     * Optional handler that applyConstraints asks for a verdict; it may stay null.
     */
    private CursorState listener;
    /**
     * Holds the selected index that applyConstraints records and getSelectedIndex returns.
     */
    private int keyCode;
    private String label;
    private String[] items;

    private TextInputModel(InputTextField owner) {
        this.owner = owner;
        this.listener = null;
        this.keyCode = 0;
        this.label = null;
        this.items = null;
    }

    public void setHandler(CursorState handler) {
        this.listener = handler;
    }

    public void setTitle(String label) {
        this.label = label;
    }

    public String getTitle() {
        return this.label;
    }

    public void setItems(String[] labels) {
        // Stores a copy, so later changes to the caller's array do not reach this model; a null
        // argument fails on labels.length.
        this.items = new String[labels.length];
        System.arraycopy(labels, 0, this.items, 0, labels.length);
    }

    public String[] getItems() {
        return this.items;
    }

    public int getSelectedIndex() {
        return this.keyCode;
    }

    /**
     * Records the index before asking the handler, so getSelectedIndex reflects it even when the
     * handler returns false; with no handler the index is simply accepted.
     */
    public boolean applyConstraints(int index) {
        this.keyCode = index;
        CursorState handler = this.listener;
        if (Widget.controlFlag == 0) {
            if (handler == null) {
                return true;
            }
        }
        return handler.setConstraints(index);
    }

    /**
     * Leaves the stored index unchanged and passes the value to the owner's key handling instead.
     */
    public void setSelectedIndex(int key) {
        this.owner.handleKey(key);
    }

    public void scrollTo(int dir) {
        // Forwards the value to the host's showInputMode.
        this.owner.host.showInputMode(dir);
    }

    public Display getDisplay() {
        return this.owner.host.getDisplay();
    }

    public void showScreen(Displayable screen, Display display) {
        this.owner.host.setCurrent(screen, display);
    }

    /**
     * True when the text is empty or the character just before the caret is a space. For example,
     * "ab " with the caret at 3 checks index 2, a space, and returns true; a caret at 0 in
     * non-empty text returns false.
     */
    public boolean isVisible() {
        int flag = Widget.controlFlag;
        int caret = this.owner.length();
        if (flag == 0) {
            if (caret == 0) {
                return true;
            }
            caret = this.owner.getPosition();
        }
        if (flag == 0) {
            if (caret > 0) {
                caret = this.owner.charAt(this.owner.getPosition() - 1);
                if (caret == ' ') {
                    return true;
                }
            }
            caret = 0;
        }
        return (caret & 1) != 0;
    }

    /**
     * True when the text is empty, when the caret is at 0, or when everything between the caret
     * and an earlier '.' (or the text start) is spaces. For example, "Hi.  " with the caret at 5
     * walks back over indices 4 and 3 to the '.' at 2 and returns true, while "Hi " stops at 'i'
     * and returns false.
     */
    public boolean isFocused() {
        int flag = Widget.controlFlag;
        int caret = this.owner.length();
        if (flag == 0) {
            if (caret == 0) {
                return true;
            }
            caret = this.owner.getPosition();
        }
        if (flag == 0) {
            if (caret > 0) {
                // A non-space just before the caret rules out a sentence end without walking back.
                if (this.owner.charAt(this.owner.getPosition() - 1) != ' ') {
                    return false;
                }
            }
            // The walk starts at the character before the caret; from position 0 this is -1, so
            // the loop is skipped and the method returns true.
            caret = this.owner.getPosition() - 1;
        }
        int offset = caret;

        // Walk back over spaces looking for the end of a sentence
        while (offset >= 0) {
            char ch = this.owner.charAt(offset);
            char expected = '.';

            if (flag == 0) {
                if (ch == '.') {
                    return true;
                }
                ch = this.owner.charAt(offset);
                expected = ' ';
            }

            if (ch != expected) {
                return false;
            }
            offset--;
            if (flag != 0) {
                break;
            }
        }
        return true;
    }

    public boolean isEnabled() {
        int caret = this.owner.length();
        if (Widget.controlFlag == 0) {
            // Inverts the emptiness test, so the result is true exactly when the owner's text has
            // length 0.
            caret = caret == 0 ? 1 : 0;
        }
        return (caret & 1) != 0;
    }

    /**
     * Package-level entry point that ignores the holder and delegates to the private constructor.
     */
    TextInputModel(InputTextField owner, EmptyHolder holder) {
        this(owner);
    }
}
