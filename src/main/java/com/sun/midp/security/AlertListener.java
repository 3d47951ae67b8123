/*
 * Turns the command picked on a modal alert into a yes/no answer, stores it in
 * SecurityToken.confirmed and then dismisses the alert. When SecurityToken.controlFlag is zero,
 * any of three things counts as yes: the token's own confirm command, a command whose lowercased
 * label matches a decoded word, or a command of type 4. Any nonzero flag forces the answer to no.
 * Each instance closes only the alert it was built with.
 */
package com.sun.midp.security;

import com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import n7710.javax.microedition.lcdui.Command;
import n7710.javax.microedition.lcdui.CommandListener;
import n7710.javax.microedition.lcdui.Displayable;

class AlertListener
    implements CommandListener
{

    /**
     * The alert closed once the answer is recorded; set once in the constructor.
     */
    private final ModalAlert alert;

    AlertListener(ModalAlert modalalert)
    {
        alert = modalalert;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        int i = SecurityToken.controlFlag;
        Command command1 = command;
        boolean flag;
        label0:
        {
            // Identity comparison: only the exact Command object from getConfirmCommand matches
            // here, not another command with the same label.
            if(i == 0 && command1 == SecurityToken.getConfirmCommand())
            {
                flag = true;
                break label0;
            }
            // The label is lowercased first, so its case does not affect the match.
            flag = command1.getLabel().toLowerCase().equals(xorDecode(""));
            if(i == 0)
            {
                if(flag)
                    break label0;
                // Type 4 is the last way to confirm, tried only when neither check above matched.
                if(command.getCommandType() == 4)
                    flag = true;
                else
                    flag = false;
            }
        }
        // The answer is stored before dismiss() is called.
        SecurityToken.confirmed = flag;
        if(i != 0)
            SecurityToken.confirmed = false;
        alert.dismiss();
    }

    // Decodes an obfuscated string by XOR with a five-value key.
    private static String xorDecode(String s)
    {
        char chars[] = s.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i)
        {
            char c = chars[j];
            switch(j % 5)
            {
            case 0:
                chars[j] = (char)(c ^ 0xb);
                break;

            case 1:
                chars[j] = (char)(c ^ 0x31);
                break;

            case 2:
                chars[j] = (char)(c ^ 0x1f);
                break;

            case 3:
                chars[j] = (char)(c ^ 0x15);
                break;

            default:
                chars[j] = (char)(c ^ 0x2d);
                break;
            }
            j++;
        }
        return new String(chars);
    }
}
