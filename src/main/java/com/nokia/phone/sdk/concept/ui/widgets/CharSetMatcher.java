package com.nokia.phone.sdk.concept.ui.widgets;

   /**
    * A CharSetMatcher matches character codes against a set of chars.
    */
 
   public class CharSetMatcher {
   
     /**
      * An empty array of chars.
      */
   	public static final char[] EMPTY_CHARS = {};
   
   	/**
     * The table of chars for implementing contains().
     */
   	protected char[] chars = EMPTY_CHARS;
  
     /**
      * Does this CharSetMatcher match the specified character code?
      * @param c the character code to be matched.
      * @return true if the specified character code is matched by this
      * CharSetMatcher.
      */
   
   	public boolean contains(char c) {
         boolean found = false;
       for (int i = 0; i < chars.length; i++) {
           if (chars[i] == c) {
               found = true;
               break;
           }
       }
         return found;
   	}
   }
