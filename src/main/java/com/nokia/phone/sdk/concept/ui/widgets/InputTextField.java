/*
 * A text entry field on top of SelectableList whose input rules come from the model's selected
 * index. The low 16 bits choose a mode that handleKey filters by: 2 takes numbers, 5 takes digits
 * with one period and a leading minus, and 3 takes dial characters. Bit 0x10000 masks the text
 * with '*' when drawing and measuring, and bit 0x20000 makes the field read-only. remove,
 * overwriteChars and setChars snapshot the text, check the result with InputFormatter, and restore
 * the snapshot and throw IllegalArgumentException on failure. handleKey and handleAction turn
 * these rejections into a warning sound or an alert. A CursorBlinker controls whether paintItems
 * draws at all.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.CursorState;
import n7710.com.nokia.phone.sdk.concept.ui.InputFormatter;
import n7710.com.nokia.phone.sdk.concept.ui.DebugLog;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.javax.microedition.lcdui.Alert;
import n7710.javax.microedition.lcdui.AlertType;

public class InputTextField extends SelectableList {
    protected FormHost host;
    protected TextInputModel model;
    protected CursorState caret;
    protected boolean editable;
    protected boolean numeric;
    /**
     * Set when handleAction writes a character. While it is set, the next handleKey first removes
     * the character at the position, paintItems skips painting, and masked drawing shows the
     * character under the cursor.
     */
    protected boolean modified;
    protected CursorBlinker blinker;
    /**
     * Kept until applyPendingText hands it to model.setTitle.
     */
    protected String pendingText;
    
    /**
     * The model and caret are linked to each other before setConstraints runs, because
     * setConstraints calls into both. The contents are set only after the constraints are in
     * place.
     */
    public InputTextField(FormHost host,String contents,int maxlength,int constraints) {
        super();
        setMark(maxlength);
        this.host = host;
        this.caret = new CursorState();
        this.model = new TextInputModel(this, null);
        model.setHandler(caret);
        caret.setModel(model);
        setConstraints(constraints);
        setString(contents);
        blinker = new CursorBlinker(this);
    }
    
    // Places the cursor on the character under the given point
    public void moveCursorToX(int x,int hw,int param_height) {
        // A vertical offset outside 0..height is ignored and leaves the selection unchanged.
        if (hw < 0 || hw > this.getHeight()) {
            return;
        }       
        GDIFont font = getFont();
        int displayable_width = getWidth();
        int num = this.length();
        int x_pos = 0;
        int column = 0;
        int y = hw / param_height;
        int y_pos = 0;
        
        try {
            // Character widths are summed along the text. When the running width reaches the field
            // width, the line counter advances and the column restarts at zero. The loop stops at
            // the first character whose right edge reaches x on the target line.
            for (int i = 0; i < num; i++) {
                x_pos += font.charWidth(this.charAt(i));
                if (x_pos >= x && y_pos == y) {
                    break;
                }
                if (x_pos >= displayable_width) {
                    ++y_pos;
                    x_pos = 0;
                    column = 0;
                }
                column++;
            }
        } catch (IndexOutOfBoundsException ex) {
            column = num;
        }
        // A point past the end of the measured text puts the column after the last character.
        if (x > x_pos)
            column = num;
        this.setSelection(y, column);
    }
    
    synchronized public void paintItems(GDIGraphics g, int flags) {
        // Nothing is drawn while the blinker is in its hidden phase, which makes the field blink.
        if (!blinker.isVisible()) {
            return;
        }
        // While a character is being written, the repaint is dropped and its request flag is
        // cleared.
        if (modified) {
            repaintNeeded = false;
            return;
        }
        super.paintItems(g,flags);
    }

    public int getCursorPosition() {
        return caret.getPosition();
    }
    
    public void setCursorIndex(int cursor_index) {
        caret.setPosition(cursor_index);
    }
    
    public int getCaretPosition() {
        return getPosition();
    }

    public void setCaretPosition(int index) {
        setPosition(index);
    }

    /** The line the caret is on. */
    public int getCaretLine() {
        // Returns the first visible line, which the caret line is taken to be.
        return getFirstVisible();
    }

    public void moveCaret(int chars) {
        moveCursor(chars);
    }

    public void moveCaretLine(int lines) {
        scrollBy(lines);
    }

    /** Focus back from a picker: the caret blinks again. */
    public void setFocused(boolean focused) {
        if (focused) {
            startBlink();
        } else {
            stopBlink();
        }
    }

    public void setActive(boolean active) {
        if (active) {
            host.callRepaint();
        }
    }

    public void setPendingText(String text) {
        pendingText = text;
    }
    
    public void handleKey(int keyCode) 
    {
        int code = keyCode;
        // A character still being written from handleAction is removed before the key is applied,
        // and the flag is cleared.
        if (modified) {
            if (length() > 0) {
                remove(getPosition(),1);
                modified = false;
            }
        }
        switch (code) {
            // Backspace does nothing at position 0. A position past the end is pulled back to the
            // length first. If the backspace throws, the whole text is cleared instead.
            case -2: { // Backspace condition
                try {
                    if (getPosition() <= 0) {
                        return;
                    }
                    if (getPosition() > length()) {
                        setPosition(length());
                    }
                    backspace();
                    host.notifyContentChanged();
                } catch (Exception ex) {
                    if (length() > 0) {
                        remove(0, length());
                        host.notifyContentChanged();
                    }
                    ex.printStackTrace();
                }
                return;
            }
            // Clear empties the text and notifies the host even when the text was already empty.
            case -3: { // Clear condition
                if (this.length() > 0) {
                    remove(0, length());
                }
                host.notifyContentChanged();
                return;
            }
            // In mode 2, +/- toggles a leading minus. An existing '-' is removed and the cursor
            // moves back one. Otherwise '-' is written at index 0 and the cursor moves forward
            // one. A rejected edit plays the warning sound.
            case -4: { // +/- condition
                try {
                    if ((this.model.getSelectedIndex() & 0xFFFF) == 2) {
                        if (this.length() > 0) {
                            code = this.charAt(0);
                            if (code == '-') {
                                this.remove(0, 1);
                                this.moveCursor(-1);
                            } else {
                                this.overwriteChar('-', 0);
                                this.moveCursor(1);
                            }   
                            host.notifyContentChanged();
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    AlertType.WARNING.playSound(host.getDisplay());
                }
                return;
            }
        }
        try {
            // In mode 2 any key code is appended as a character, and the host is told the content
            // changed.
            if ((model.getSelectedIndex() & 0xFFFF) == 2 ) { // restrict numbers only 
                this.appendChar((char)code);
                host.notifyContentChanged();
                return;
            } else if ((model.getSelectedIndex() & 0xFFFF) == 5) { // allow numbers and period and possibly a minus
                char key = (char)code;
                // In mode 5, a period on empty text writes "0." and puts the cursor at 2. On text
                // "-" it writes "-0.". In both cases the indexOf check below then finds the period
                // and returns. A second period is never added.
                if (key == '.') { // Do not allow additional period after initial entry and insert decimal place at appropriate charcter
                    int len = this.length();
                    if (len == 0) {
                        this.overwriteChar('0', 0);
                        this.overwriteChar('.', 1);
                        this.setPosition(2);
                        host.notifyContentChanged();
                    } else if (len == 1) {
                        int first = this.charAt(0);
                        if (first == '-') {
                            this.overwriteChar('0', 1);
                            this.overwriteChar('.', 2);
                            this.setPosition(2);
                            host.notifyContentChanged();
                        }
                    }
                    int pos = this.indexOf('.', 0);
                    if (pos >= 0) {
                        return;
                    } 
                    this.appendChar(key);
                    host.notifyContentChanged();
                    return;
                } if (key == '-') {
                    int len = this.length();
                    if (len == 0)  {
                        this.appendChar((char)code);
                        host.notifyContentChanged();
                        return;
                    } else {
                        int first = this.charAt(0);
                        if (first == '-') {
                            this.remove(0, 1);
                            this.setPosition(getPosition());
                            return;
                        } else
                            this.overwriteChar('-', 0);
                        this.moveCursor(1);
                        return;
                    }
                } else if (!Character.isDigit(key)) {
                    return;
                } else { // allow only numbers, decimal and minus
                    this.appendChar(key);
                    host.notifyContentChanged();
                    return;
                }
                    
            } else if ((model.getSelectedIndex() & 0xFFFF) == 3) { // allow dial digits, pause and wait characters
                char key = (char)code;
                if (!Character.isDigit(key) && key != '+' && key != '*' && key != '#') {
                    switch (key) {
                        case 'p':
                        case 'P':
                            this.appendChar('p');
                            host.notifyContentChanged();
                            break;
                        case 'w':
                        case 'W':
                            this.appendChar('w');
                            host.notifyContentChanged();
                            break;
                    }
                    return;
                } else { // allow digits, plus, star and hash
                    this.appendChar(key);
                    host.notifyContentChanged();
                    return;
                }
            }
            // In the remaining modes the key is appended as is. An IllegalArgumentException from
            // any edit above plays the warning sound instead.
            this.appendChar((char)code);
            host.notifyContentChanged();
        } catch (IllegalArgumentException ex) {
            AlertType.WARNING.playSound(host.getDisplay());
        }
    }

    protected void drawChars(GDIGraphics g,int start,char[] chars,int offset, int len, int x, int y, int anchor) {
        // In masked mode, while a character is being written, every drawn position shows '*'
        // except the one at the cursor. For example, len 3, offset 0 and cursor 1 draw "*x*",
        // where x is the real character.
        if ((model.getSelectedIndex()&0x10000)!=0) {
            StringBuffer buffer = new StringBuffer(len);
            if (!modified) {
                for (int i=0;i<len;++i) {
                    buffer.append("");
                }
                g.drawString(buffer.toString(),x,y,anchor);
                return;
            }
            int cursor = this.getPosition();
            for (int i=0;i<len;++i) {
                if ((cursor==offset+i))  {
                    buffer.append(charAt(cursor));
                } else {
                    buffer.append('*');
                }
            }
            g.drawString(buffer.toString(),x,y,anchor);
        } else {
            super.drawChars(g,start,chars,offset,len,x,y,anchor);
        }
    }
    
    public void handleAction(int action) {
        // System key 2 only logs the text in mode 3, and system key 3 is swallowed. Neither one
        // edits the text.
        int unicode = host.getSystemKey(action);
        if (unicode == 2) {
            if (((model.getSelectedIndex() & 0xFFFF) == 3)) {
                DebugLog.log(this.toString());
            }
            return;
        }
        unicode = host.getSystemKey(action);
        if (unicode == 3) {
            return;
        }
        // A read-only field shows an alert with timeout -2, which is Alert.FOREVER in MIDP, and
        // plays the warning sound.
        if (!editable) {
            Alert alert = new Alert(null,decodeText(""),null,AlertType.INFO);
            alert.setTimeout(-2);
            AlertType.WARNING.playSound(this.host.getDisplay());
            this.host.setCurrent(alert,host.getDisplay());
            return;
        }
        // Keys that handleKeyCode consumes only trigger a repaint.
        if (handleKeyCode(action)) {
            host.callRepaint();
            return;
        }
        // Keys that map to -1 have no character and are ignored.
        int c = caret.keyToChar(action);
        if (c == -1) {
            return;
        }
        // The first press checks the limit against getMark, writes the character at the position
        // and sets modified. Later presses replace that same character with setCharAt until
        // handleKey clears the flag.
        boolean full = length()==getMark();
        if (!modified) {
            if (full) {
                AlertType.WARNING.playSound(host.getDisplay());
                return;
            }
            overwriteChar((char)c,getPosition());
            modified = true;
        } 
        else {
            setCharAt((char)c,getPosition());
        }
    }
    
    public void scrollLeft(int action) {
        // Caret movement is ignored unless the field is editable.
        if (editable) {
            caret.moveLeft(action);
        }
    }
    
    public void scrollRight(int action) {
        if (editable) {
            caret.moveRight(action);
        }
    }
    
    /**
     * In a read-only field, typing shows the same blocking alert as handleAction instead of
     * editing.
     */
    public void typeCharacter(char c) {
        if (editable) {
            caret.typeChar(c);
        } else {
            Alert alert = new Alert(null,decodeText(""),null,AlertType.INFO);
            alert.setTimeout(-2);
            AlertType.WARNING.playSound(this.host.getDisplay());
            this.host.setCurrent(alert,host.getDisplay());
        }
    }
    
    public void setMark(int mark) {
        // Marks of zero or less are rejected. When the new mark is shorter than the text, the
        // prefix that would remain must still be valid in the current mode, or the call throws
        // before the mark changes.
        if (mark <= 0) {
            throw new IllegalArgumentException(decodeText(""));
        }
        String current = toString();
        if (mark < current.length()) {
            String text = current.substring(0, mark);
            // test whether the new text matches input constraints
            if (!InputFormatter.isValidInput(text.toCharArray(),model.getSelectedIndex())) {
                throw new IllegalArgumentException(decodeText(""));
            }
        }
        super.setMark(mark);
    }
    
    /**
     * The removal is undone, and IllegalArgumentException thrown, when what remains breaks the
     * mode. A removal that leaves the text empty is always accepted.
     */
    public int remove(int index,int length) { 
        String prev = toString();
        int retno = super.remove(index,length);
        
        if (length() > 0) {
            if (!InputFormatter.isValidInput(toCharArray2() ,model.getSelectedIndex())) {
                super.setString(prev);
                throw new IllegalArgumentException(decodeText(""));
            }
        }
        return retno;

    }
    
    public synchronized void appendChar(char chr) {
        // Enforce the length limit when no indicators are shown
        if ( !host.hasIndicators() && getMark()!=-1 && count+1>getMark() ) {
            Alert alert = new Alert(null,decodeText(""),null,AlertType.INFO);
            host.setCurrent(alert,host.getDisplay());
            return;
        }
        super.appendChar(chr);
    }
    
    /**
     * Same check-and-restore as remove: an invalid non-empty result is rolled back to the previous
     * text before throwing.
     */
    synchronized public int overwriteChars(char[] chars,int ofs,int len,int index) {
        String prev = toString();
        int retno = super.overwriteChars(chars,ofs,len,index);
        if (length() > 0) {
            if (!InputFormatter.isValidInput(toCharArray2(),model.getSelectedIndex())) {
                super.setString(prev);
                throw new IllegalArgumentException(decodeText(""));
            }
        }
        return retno;
    }
    
    public void setChars(char[] chars,int offs,int len) {
        // a null text clears the field
        if (chars==null) {
            super.setChars(new char[0],0,0);
            return;
        }
        // Null input clears the field. Otherwise the range is checked, and a length over the mark
        // is rejected before anything changes.
        checkRange(chars,offs,len);
        // if we have a limit..
        if (mark != -1) {
            if (len > mark)
                throw new IllegalArgumentException(decodeText(""));
        }
        String prev = toString();

        super.setChars(chars,offs,len);
        // Invalid non-empty content is rolled back to the previous text and
        // IllegalArgumentException is thrown.
        if (length() > 0) {
            if (!InputFormatter.isValidInput(toCharArray2(),model.getSelectedIndex())) {
                super.setString(prev);
                throw new IllegalArgumentException();
            }
        }
        super.setChars(chars,offs,len);

    }
    
    public int getConstraints() {
        return model.getSelectedIndex();
    }
    
    public void setConstraints(int constraints) {
        // Only modes 0 to 5 in the low 16 bits are accepted. If applyConstraints reports that the
        // base mode changed and the current text fails the new constraints, the text is cleared.
        // An empty result always passes remove's check.
        if ((constraints&0xFFFF)<0||(constraints&0xFFFF)>5)
            throw new IllegalArgumentException();
        // Test: reclear the text if it happens to be of incompatible type.
        boolean modebasechanged = model.applyConstraints(constraints);
        if (modebasechanged) { 
            if (!InputFormatter.isValidInput(toCharArray2(),constraints))  {
                remove(0,length());
            }
        }
        // Read-only when bit 0x20000 is set. numeric is false only for mode 3.
        editable = ((constraints&0x20000)!=0x20000);
        numeric = ((constraints&0xFFFF)!=3);
        caret.setConstraints(constraints);
        model.applyConstraints(constraints);
        
    }
    
    public void applyPendingText() {
        // Passes the stored text to model.setTitle and restarts blinking.
        model.setTitle(pendingText);
        startBlink();
    }
    
    public void pauseBlink() {
        stopBlink();
    }
    
    public void setBlinkInterval(long interval) {
        blinker.setInterval(interval);
    }
    
    public void stopBlink() {
        blinker.stop();
    }
    
    public void startBlink() {
        blinker.start();
    }
    
    protected int getCharWidth(char c) {
        // In masked mode every character is measured as '*', so layout matches the asterisks that
        // drawChars draws.
        if ((model.getSelectedIndex()&0x10000)!=0) {
            return super.getCharWidth('*');
        }
        else {
            return super.getCharWidth(c);
        }
    }
    
    protected int measureChars(int offs,int len) {
        if ((model.getSelectedIndex()&0x10000)!=0) {
            // Masked width is len times the width of '*', e.g. 4 characters take 4 asterisk
            // widths.
            return len*super.getCharWidth('*');
        }
        else {
            return super.measureChars(offs,len);
        }
    }
    
    /**
     * XORs each character with one entry of a five-entry key that repeats by index modulo 5.
     * Applying it twice returns the input.
     */
    private static String decodeText( String s ) {
        char[] cs = s.toCharArray();
        int l = cs.length;
        int i = 0;
        for ( boolean b = true; !b || i < l; i++ ) {
            b = true;
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 127;
                    break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }
        return new String( cs );
    }
}
