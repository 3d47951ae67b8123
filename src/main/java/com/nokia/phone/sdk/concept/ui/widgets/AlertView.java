/*
 * Keeps the character set for a picker popup and shows that popup. The constructor builds the
 * popup with this view as its owner; show then resets the offset, chooses a fixed character array
 * by picker id and adds the popup to the window manager before making it visible.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.CursorState;

   public class AlertView {
   
  char[] text;
   SelectableList list;
   CursorState cursorState;
   CharPicker popup;
   /** The field the picked character goes to, and the host told of the change. */
   InputTextField editor;
   FormHost listener;
   
   private static char[] EMPTY_CHARS = {};
   
   private static char[] DASH_CHARS = {
       '-'
   };
   
   int index;
   private static char[] BLANK_CHARS = {};
   int offset;
   
   	public AlertView(SelectableList list, CursorState cursorState) {
         this.list = list;
         this.cursorState = cursorState;
         popup = new CharPicker(this);
     }
   
   	public void show(int pickerId) {
         offset = 0;
     switch (pickerId) {
       case 5:
       // Ids 5 and 2 share the one-dash array, while id 3 and every other id get an empty array,
       // so only ids 2 and 5 offer any character.
       case 2: text = DASH_CHARS; break;
       case 3: text = BLANK_CHARS; break;
       default: text = EMPTY_CHARS; break;
     }
     WindowManager.getInstance().addWindow(popup);
          popup.setVisible(true);
         popup.close((Object) null);
     }
   }
