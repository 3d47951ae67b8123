/*
 * Models a menu that is itself a menu item and holds child items, growing its layout sizes as
 * items are added. add tracks the widest child and a content height capped at seven rows, turning
 * on scrolling past that; clearItems resets those sizes. The MenuPopup that shows the menu is
 * created on first use by add, setLocation or setVisible. Static accessors hand the private layout
 * fields and scroll-button skins to other classes in the package.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.Image;
import java.util.ArrayList;

public class Menu extends MenuItem {

    private ArrayList items;
    MenuPopup popup;
    private int locationX;
    private int locationY;
    private int maxItemWidth;
    private int contentHeight;
    private int maxBaseWidth;
    private int lastHeight;
    private Image normalImage;
    private Image focusedImage;
    private ScrollButton normalSkin;
    private ScrollButton focusedSkin;
    private boolean scrollable;
    private static final int ROW_HEIGHT = 27;
    private static final int SCROLL_MARGIN = 3;
    private static final int ITEM_MARGIN = 20;
    private static final int SKIN_WIDTH = 16;
    private static final int SKIN_HEIGHT = 13;
    private static final int SKIN_WIDTH_ALT = 16;
    private static final int SKIN_HEIGHT_ALT = 13;
    private static final int ITEM_MARGIN_ALT = 20;

    public Menu(String s) {
        super(s);
        items = new ArrayList();
        locationX = 0;
        locationY = 0;
        maxItemWidth = 0;
        contentHeight = 0;
        maxBaseWidth = 0;
        lastHeight = 0;
        scrollable = false;
        initImages();
    }

    public Menu(Command command) {
        super(command);
        items = new ArrayList();
        locationX = 0;
        locationY = 0;
        maxItemWidth = 0;
        contentHeight = 0;
        maxBaseWidth = 0;
        lastHeight = 0;
        scrollable = false;
        initImages();
    }

    /**
     * Loads six images: the two icons returned by getImage, and two pairs each wrapped in a
     * ScrollButton as the normal and focused skins.
     */
    private void initImages() {
        normalImage = loadImage(decryptString2(""));
        focusedImage = loadImage(decryptString2(""));
        java.awt.Image image1 = loadImage(decryptString2(""));
        java.awt.Image image2 = loadImage(decryptString2(""));

        normalSkin = new ScrollButton(image1, image2);
        java.awt.Image image = loadImage(decryptString2(""));
        image1 = loadImage(decryptString2(""));
        focusedSkin = new ScrollButton(image, image1);
    }

    public void setLocation(int i, int j) {
        // While Command.mappingFlag is set, only the y coordinate is stored and no popup is
        // created.
        if (!Command.mappingFlag) {
            if (popup == null)
                popup = new MenuPopup(this);
            locationX = i;
        }
        locationY = j;
    }

    public boolean hasItems() {
        int size = items.size();
        if (!Command.mappingFlag)
            return size > 0;
        return (size & 1) != 0;
    }

    public Image getImage() {
        boolean flag = Command.mappingFlag;
        // A menu with children shows the focused or normal icon by its selected state; an empty
        // menu falls back to MenuItem's image.
        if (!flag && hasItems())
            if (isSelected())
                return focusedImage;
            else
                return normalImage;
        else
            return super.getImage();
    }

    public void add(MenuItem menuitem) {
        boolean flag = Command.mappingFlag;
        MenuItem measured = this;
        // Only while the flag is clear is the child stored and measured; otherwise the menu
        // measures itself and its list is unchanged.
        if (!flag) {
            if (popup == null)
                popup = new MenuPopup(this);
            items.add(menuitem);
            measured = menuitem;
        }
        // The row width is the child's width plus 32, plus 23 more for a submenu; maxBaseWidth
        // takes that back off, so it keeps the widest child's own getWidth: a child 62 wide gives
        // 94 and a base width of 62.
        int i = measured.getWidth() + 20 + 12;
        if (!flag) {
            if (menuitem instanceof Menu)
                i += 23;
            if (i > maxItemWidth) {
                maxItemWidth = i;
                maxBaseWidth = i - 32;
                if (menuitem instanceof Menu)
                    maxBaseWidth -= 23;
            }
            // 27 per row, matching ROW_HEIGHT, for at most 7 visible rows: 3 items give 81, any
            // count above 7 gives 189.
            contentHeight = items.size() <= 7 ? (int) (items.size() * 27) : (int) (189);
        } else {
            if (menuitem instanceof Menu)
                maxBaseWidth -= 23;
            contentHeight = items.size() * 7;
        }
        lastHeight = contentHeight;
        // Two 13-unit skin heights are added; past seven items two 20-unit margins follow, so nine
        // items give 189 + 26 + 40 = 255 while lastHeight keeps the 189 of rows alone.
        contentHeight += 13 * 2;
        if (flag || items.size() > 7) {
            if (!flag)
                contentHeight += 20 * 2;
            scrollable = ((boolean) (true));
        }
    }

    public void clearItems() {
        items.clear();
        maxItemWidth = 0;
        contentHeight = 0;
        maxBaseWidth = 0;
        lastHeight = 0;
        // The popup, location and skins survive a clear, so the same menu can be refilled and
        // shown again.
        scrollable = false;
    }

    public void setVisible(boolean flag) {
        MenuPopup menupopup = popup;
        if (!Command.mappingFlag) {
            if (popup == null)
                popup = new MenuPopup(this);
            menupopup = popup;
        }
        menupopup.setVisible(flag);
    }

    public boolean isVisible() {
        MenuPopup menupopup = popup;
        if (!Command.mappingFlag) {
            // Before any popup exists the menu counts as hidden instead of creating one.
            if (popup == null)
                return false;
        }
        return menupopup.isVisible();
    }

    static ArrayList getItems(Menu menu) {
        return menu.items;
    }

    static int getLocationY(Menu menu) {
        return menu.locationY;
    }

    static int getContentHeight(Menu menu) {
        return menu.contentHeight;
    }

    static int shiftLocationY(Menu menu, int i) {
        // A positive i moves the stored y up by that amount.
        menu.locationY -= i;
        return menu.locationY;
    }

    static int getLocationX(Menu menu) {
        return menu.locationX;
    }

    static int getMaxItemWidth(Menu menu) {
        return menu.maxItemWidth;
    }

    static boolean isScrollable(Menu menu) {
        return menu.scrollable;
    }

    static ScrollButton getFocusedSkin(Menu menu) {
        return menu.focusedSkin;
    }

    static ScrollButton getNormalSkin(Menu menu) {
        return menu.normalSkin;
    }

    static int getMaxBaseWidth(Menu menu) {
        return menu.maxBaseWidth;
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString2(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        while (j < i) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 95;
                    break;
            }
            // The key repeats every five positions, so applying the method twice returns the
            // input.
            ac[j] = (char) (ac[j] ^ key);
            j++;
        }
        String s1 = new String(ac);
        return s1;
    }
}
