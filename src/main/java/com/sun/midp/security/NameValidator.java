/*
 * Extends SuiteSettings with a character check for names and an entry hook that passes every
 * key/value pair straight to addEntry. When SecurityToken.controlFlag is zero, isValidName accepts
 * ASCII letters and digits at any position and four punctuation marks after the first position. It
 * rejects everything else, such as spaces or non-ASCII letters.
 */
package com.sun.midp.security;

import n7710.com.sun.midp.midletsuite.SuiteSettings;

public class NameValidator extends SuiteSettings
{
    protected void checkEntry(String s, String s1)
    {
        // No validation is done here, and isValidName is not called.
        addEntry(s, s1);
    }

    // Letters and digits are allowed anywhere; '-', '_', '(' and ')' only after the first character.
    protected boolean isValidName(String s)
    {
        int i = SecurityToken.controlFlag;
        char chars[] = s.toCharArray();
        int j = chars.length;
        for(int k = 0; k < j;)
        {
            char c = chars[k];
            if(i != 0)
                return (c & 1) != 0;
            label0:
            {
                if(c >= 'A' && c <= 'Z')
                    break label0;
                if(c >= 'a' && c <= 'z')
                    break label0;
                if(c >= '0' && c <= '9')
                    break label0;
                if(k > 0 && (c == '-' || c == '_'))
                    break label0;
                if(k > 0 && (c == '(' || c == ')'))
                    break label0;
                // Any other character ends the scan at once; for example "App-1" passes but "-App"
                // fails at index 0.
                return false;
            }
            k++;
            if(i != 0)
                break;
        }
        // An empty string passes because the loop body never runs.
        return true;
    }

    public NameValidator()
    {
    }
}
