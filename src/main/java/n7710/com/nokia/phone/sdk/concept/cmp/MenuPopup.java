/*
 * Draws and drives the pop-up window for one Menu. setVisible sizes and places the window from the
 * menu's item list and registers it with the WindowManager. The key and pointer handlers move
 * selectedIndex and scrollOffset, or open, close and hide popups, and paint renders the visible
 * slice of items. A submenu is opened by making this window the parent of the child's popup, so
 * dismissal walks the getParent chain upward. Scroll-button state lives in the menu's two
 * ScrollButton skins, which paint positions and the handlers press and release.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.Rectangle;

import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.Window;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;

/**
 * Internal class
 */
 
class MenuPopup extends Window {

  /**
   * Vertical layout in pixels: each row is 27 high, and in a scrolling menu the top and bottom
   * margins each grow by the 20 pixels kept for a scroll button.
   */
  private static final int ITEM_HEIGHT = 27;
  private static final int CONTENT_MARGIN = 16;
  private static final int TOP_MARGIN_NORMAL = 13;
  private static final int BOTTOM_MARGIN_NORMAL = 13;
  private static final int SCROLL_BUTTON_SPACE = 20;
  private static final int TOP_MARGIN_SCROLL = TOP_MARGIN_NORMAL + SCROLL_BUTTON_SPACE;
  private static final int BOTTOM_MARGIN_SCROLL = BOTTOM_MARGIN_NORMAL + SCROLL_BUTTON_SPACE;

  /**
   * setVisible caps visibleCount at this many rows, and scrollDown moves scrollOffset once the
   * selection passes the last of them.
   */
  private static final int VISIBLE_ITEMS_NO_SCROLL = 7;
  
  private static final int MENU_CONTENT_ARROW_GAP          = 14;

  private final int       colorBlack;
  private final int       colorWhite;
  private final int       colorGray;
  private final int       colorDarkGray;
  private final int       colorHighlight;
  private final int       colorWhiteAlt;
  private final int       colorBlue;

  private final Menu      menu;
  /**
   * Corner arc diameter for the rounded background and border drawn in paint.
   */
  int             arcSize             = 35;
  private int           startIndex;

  private int           visibleCount;
  /**
   * selectedIndex indexes the full item list, while scrollOffset is the index of the first row
   * drawn, so the selected row appears at selectedIndex - scrollOffset on screen.
   */
  private int           selectedIndex;
  private int           scrollOffset;
  
  private boolean       dirty;
  
  MenuPopup(Menu menu) {
    this.menu = menu;
  
  
    colorBlack      = 0xFF000000;
    colorWhite      = 0xffffffff;

    colorGray       = 0xff999999;
    colorDarkGray   = 0xff777777;
  
    colorHighlight  = 0xffC6DBFF;
    colorWhiteAlt   = 0xffFFFFFF;
    colorBlue       = 0xff0000FF;
    setBackgroundFaded(false);
  }

  public void setVisible(boolean v) {
    if (v) {
      // Every show starts at the first item with no scroll.
      selectedIndex = scrollOffset = startIndex = 0;
      //Determine the number of visible items based on the item count,
      //showing at most VISIBLE_ITEMS_NO_SCROLL items at once
      visibleCount = Menu.getItems(menu).size();
      if (visibleCount > VISIBLE_ITEMS_NO_SCROLL) {
        visibleCount = VISIBLE_ITEMS_NO_SCROLL;
      }
  
      // Keeps the bottom edge at or above y 305. For example, a menu at y 200 with content height
      // 150 ends at 350, so 45 is passed to shiftLocationY before the bounds are read again.
      if (Menu.getLocationY(menu) + Menu.getContentHeight(menu) > 305) {
        Menu.shiftLocationY(menu, Menu.getLocationY(menu) + Menu.getContentHeight(menu) - 305);  
      }
  
      //update bounds
      super.setBounds(Menu.getLocationX(menu), Menu.getLocationY(menu), Menu.getMaxItemWidth(menu), Menu.getContentHeight(menu));
      // The window is registered with the manager before it becomes visible, and in the else
      // branch it is unregistered before it is hidden.
      WindowManager.getInstance().registerWindow(this);
      super.setVisible(true);
    } else {
      // Closing a popup first hides any submenu items, so no child popup stays on screen after its
      // parent closes.
      for (int i=0; i< Menu.getItems(menu).size(); i++) {
        Object item = Menu.getItems(menu).get(i);
  
        if (item instanceof Menu) {
          //hide open submenus
          ((Menu) item).setVisible(false);
        }
      }
      
      WindowManager.getInstance().unregisterWindow(this);
      super.setVisible(false);
    }
  }

  public boolean handleKeyLongPress(int keyCode) {
    // A long press on any key deselects the menu and closes this popup together with all its
    // ancestors.
    menu.setSelected(false);
  
    hideAll();
    return true;
  }

  public boolean handleKeyRelease(int keyCode) {
  
    // Releasing a key clears the pressed look that scrollUp or scrollDown set on the scroll
    // buttons, and repaints only if a button was pressed.
    if (Menu.isScrollable(menu)) {
      if (Menu.getFocusedSkin(menu).isPressed() || Menu.getNormalSkin(menu).isPressed()) {
        Menu.getFocusedSkin(menu).setPressed(false);
        Menu.getNormalSkin(menu).setPressed(false);
  
        repaint();
      }
    }
  
    return true;
  }
  
  public boolean handleKeyPress(int keyCode) {
    // up
    if (keyCode == -1) {
      scrollUp();
      return true;
    }
  
    // down
    if (keyCode == -2) {
      scrollDown();
      return true;
    }
  
    // right
    if (keyCode == -4) {
      openSubmenu();
      return true;
    }
    // left
    if (keyCode == -3) {
      dismiss();
      return true;
    }
    // select
    if (keyCode == -5 || keyCode == -10) {
      // An enabled item with a command closes the whole chain, and an enabled submenu with items
      // opens. Otherwise the item is just marked selected and redrawn; disabled items change
      // nothing.
      MenuItem item = (MenuItem) Menu.getItems(menu).get(selectedIndex);
  
      if (item.isEnabled()) {
        menu.setSelected(false);
        item.setSelected(true);
  
        if (item.getCommand() != null) {
          hideAll();
          repaint();
          return true;
        } else if (item instanceof Menu && ((Menu) item).hasItems()) {
          openSubmenu();
          return true;
        }
        repaint();
      }
  
      return true;
    }
    hideAll();
    return true;
  }

  public boolean handlePointerPress(int x, int y) {
  
    Rectangle bounds = getBounds();
    int topOffset = TOP_MARGIN_NORMAL;
    int bottomOffset = BOTTOM_MARGIN_NORMAL;
  
    // Scrollable menus keep room for the scroll buttons, so the item area starts and ends 20
    // pixels further in.
    if (Menu.isScrollable(menu)) {
      topOffset   = TOP_MARGIN_SCROLL;
      bottomOffset = BOTTOM_MARGIN_SCROLL;
    }
  
    //if x,y coordinates are outside of the menu, dismiss current and parent menus
    if (!bounds.contains(x, y)) {
      setVisible(false);
      menu.setSelected(false);
      //cascade over all parent menus, starting from the leaf one
      Window prtnt = getParent();
      boolean retVal = false;
      while (prtnt != null) {
        // The event is passed to the first parent window
        // that contains the tap; that window stays visible.
        if (prtnt.getBounds().contains(x, y)) {
          retVal = prtnt.handlePointerEvent(2, x, y);
          break;
        }
  
        prtnt.setVisible(false);
        prtnt = prtnt.getParent();
      }
  
      // Returns false when no ancestor contains the tap, by which point every ancestor has been
      // hidden.
      return retVal;
    }
  
    // Row hit test: with no scrolling, a tap 70 pixels below the top gives itemY 57 and row 57 /
    // 27 = 2, and adding scrollOffset gives the list index.
    if (y - bounds.y >= topOffset && y - bounds.y < Menu.getContentHeight(menu) - bottomOffset) {
      y -= bounds.y;
      int     itemY       = y - topOffset;
      int     itemSelected  = itemY / ITEM_HEIGHT + scrollOffset;
      MenuItem item   = (MenuItem) Menu.getItems(menu).get(itemSelected);
  
      if (selectedIndex != itemSelected) {
        selectedIndex = itemSelected;
      }
  
      // A submenu with items opens on tap even when disabled, because this check comes before the
      // enabled check.
      if (item instanceof Menu && ((Menu) item).hasItems()) {
        openSubmenu();
        return true;
      }
  
      if (item.isEnabled()) {
        menu.setSelected(false);
  
        if (item.getCommand() != null) {
          hideAll();        
        }
        
        item.setSelected(true);
        repaint();
  
        return true;
      }
      repaint();
  
      return true;
    }
  
    // From here on, taps on the scroll buttons

    if (!Menu.isScrollable(menu)) {
      return true;
    }
  
    // scrolled down
    if (Menu.getFocusedSkin(menu).getBounds().contains(x,y)) {
      Menu.getFocusedSkin(menu).setPressed(true);
      scrollDown();
      return true;
  
      // scrolled up
    } else if (Menu.getNormalSkin(menu).getBounds().contains(x,y)) {
      Menu.getNormalSkin(menu).setPressed(true);
      scrollUp();
    }
  
    return true;
  }

  public boolean handlePointerDrag(int x, int y) {
  
    // release pressed scroll buttons
    if (Menu.isScrollable(menu)) {
      if (Menu.getFocusedSkin(menu).isPressed() || Menu.getNormalSkin(menu).isPressed()) {
        Menu.getFocusedSkin(menu).setPressed(false);
        Menu.getNormalSkin(menu).setPressed(false);
  
        repaint();
      }
    }
    return true;
  }

  /**
   * Hides this popup and every ancestor by following getParent until it returns null.
   */
  void hideAll() {
    Window w = this; 

    while (w != null) {
      w.setVisible(false);
      w = w.getParent();
    }

    //Force complete window repaint
    repaint();
  }

  void scrollDown() {
    // Stops at the last item. With scrollOffset 0, moving from index 6 to 7 gives 7 - 0 > 6, so
    // scrollOffset becomes 1 and the selection stays on the bottom visible row.
    if (selectedIndex >= Menu.getItems(menu).size() - 1) {
      return;
    }
  
    selectedIndex++;
  
    // scrolling allowed
    if (selectedIndex - scrollOffset > VISIBLE_ITEMS_NO_SCROLL - 1) {
      scrollOffset++;
    }
  
    if (Menu.isScrollable(menu)) {
      Menu.getFocusedSkin(menu).setPressed(true);
    }
  
    repaint();
  }

  void scrollUp() {
    // Stops at the first item; moving above the first visible row pulls scrollOffset back by one.
    if (selectedIndex <= 0) {
      return;
    }
  
    selectedIndex--;
  
    // scrolling allowed
    if (selectedIndex < scrollOffset) {
      scrollOffset--;
    }
  
    if (Menu.isScrollable(menu)) {
      Menu.getNormalSkin(menu).setPressed(true);
    }
    repaint();
  }

  void openSubmenu() {
    // Returns early unless the item is a Menu with items. The submenu then overlaps this menu's
    // right edge by 14 pixels, level with the selected row; for index 2 its y is this menu's y +
    // 13 + 54.
    Object item    = Menu.getItems(menu).get(selectedIndex);
  
    if (!(item instanceof Menu)) {
      return;
    }
  
    Menu subMenu = (Menu) item;
  
    if (!subMenu.hasItems()) {
      return;
    }
  
    subMenu.setSelected(true);
  
    //pass parent and location information
    subMenu.setLocation(
      Menu.getLocationX(menu) + Menu.getMaxItemWidth(menu) - MENU_CONTENT_ARROW_GAP,
      Menu.getLocationY(menu) + TOP_MARGIN_NORMAL + (selectedIndex * ITEM_HEIGHT));
  
    // Linking the child popup to this window is what lets hideAll, dismiss and outside taps walk
    // back up the chain.
    subMenu.popup.setParent(this);
    subMenu.setVisible(true);
  }

  void dismiss() {
    //close self
    if (parent == null) {
      return; //only child menus can be closed
    }
  
    menu.setSelected(false);
    setVisible(false);
  }

  public void paint(GDIGraphics g) {

    Rectangle bounds = getBounds();

    // Draw Background
    g.setColor(colorWhite);

    // The background is filled first, then the border is drawn one pixel narrower and shorter so
    // it stays inside the bounds.
    g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, arcSize, arcSize);

    g.setColor(colorBlack);
    g.drawRoundRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, arcSize, arcSize);

    int contentLeftMedium = bounds.x + CONTENT_MARGIN;
    int contentTopMedium  = bounds.y + TOP_MARGIN_NORMAL;

    if (Menu.isScrollable(menu)) {
  
      // Both scroll buttons are 26 pixels square and centred horizontally; in a 120-wide menu each
      // sits at x + 47. The up button is 10 below the top and the down button 30 above the bottom,
      // and the pointer handlers test these bounds.
      Menu.getNormalSkin(menu).setBounds(bounds.x + (Menu.getMaxItemWidth(menu) - 26) / 2, bounds.y + 10, 26, 26);
      Menu.getFocusedSkin(menu).setBounds(bounds.x + (Menu.getMaxItemWidth(menu) - 26) / 2, bounds.y + bounds.height - 30, 26, 26);
  
      g.drawImage(Menu.getNormalSkin(menu).getImage(), Menu.getNormalSkin(menu).getBounds().x, Menu.getNormalSkin(menu).getBounds().y, 0);
      g.drawImage(Menu.getFocusedSkin(menu).getImage(), Menu.getFocusedSkin(menu).getBounds().x, Menu.getFocusedSkin(menu).getBounds().y, 0);
  
      contentTopMedium += SCROLL_BUTTON_SPACE;
    }
  
    int itemOffset = 0;
    // Draws only visibleCount rows starting at scrollOffset; itemOffset is the on-screen row used
    // for y positions.
    for (int itemIndex = scrollOffset; itemIndex < scrollOffset + visibleCount; itemIndex++, itemOffset++) {
      MenuItem item = (MenuItem) Menu.getItems(menu).get(itemIndex);
  
      if (selectedIndex == itemIndex) {
        drawHighlight(g, contentLeftMedium,
            contentTopMedium + (itemOffset * ITEM_HEIGHT),
            Menu.getMaxBaseWidth(menu),
            ITEM_HEIGHT - 1);
      }
  
      //Draw menu item text
      g.setFont(item.getFont());

      // Disabled items are drawn in dark gray instead of black.
      boolean enabled = item.isEnabled();

      if (enabled) {
        g.setColor(colorBlack);
      } else {
        g.setColor(colorDarkGray);
      }

      // anchor 36: bottom-left
      g.drawString(item.getLabel(),
          contentLeftMedium + 6,
          contentTopMedium + (itemOffset * ITEM_HEIGHT) + 21,
          36);

      //Draw menu item image (optional)
      if (item.getImage() != null) {
        // The optional image sits 3 pixels right of the menu's maximum base width, at the top of
        // its row.
        g.drawImage(item.getImage(),
            contentLeftMedium + Menu.getMaxBaseWidth(menu) + 3,
            contentTopMedium + (itemOffset * ITEM_HEIGHT),
            0);
      }

    }
  }

  private void drawHighlight(GDIGraphics g, int x, int y, int width, int height) {
    // The fill appears only while this popup has focus, but the blue outline is drawn either way,
    // so an unfocused parent still marks its selected row.
    if (WindowManager.getInstance().getFocusedWindow() == this) {
      g.setColor(MenuPopup.this.colorHighlight);
      g.fillRoundRect(x, y, width, height, 8, 8);
    }

    g.setColor(MenuPopup.this.colorBlue);
    g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
  }
 }
