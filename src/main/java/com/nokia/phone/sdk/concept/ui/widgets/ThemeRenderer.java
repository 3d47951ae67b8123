/*
 * Static renderer for skinned title bars and bordered menu boxes, plus helpers that measure the
 * size such a box needs. Class initialisation loads every image and both fonts once, and all calls
 * share them. Each paint method picks normal or focused artwork, draws the fixed end or corner
 * pieces, then tiles the stretchable pieces. Tiling sets temporary clips, then restores the
 * caller's saved clip. Most steps also branch on Widget.controlFlag; the notes trace the path
 * taken when it is 0.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class ThemeRenderer {

    /**
     * Alignment values that paintTitleBar uses to choose which end-cap images frame the bar.
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_FOCUSED = 1;
    private static final int PART_EDGE_LEFT = 0;
    private static final int PART_CAP_LEFT = 1;
    private static final int PART_CENTER = 2;
    private static final int PART_CAP_RIGHT = 3;
    private static final int PART_FILL = 4;
    /**
     * Title-bar artwork indexed as [MODE_NORMAL or MODE_FOCUSED][PART_*]; paintTitleBar uses
     * column PART_FILL as the tile repeated across the middle.
     */
    private static final GDIImage[][] imageSets = new GDIImage[2][5];
    private static GDIImage spareImage1;
    private static GDIImage spareImage2;
    private static GDIImage spareImage3;
    private static GDIImage spareImage4;
    private static GDIImage spareImage5;
    private static GDIImage topLeftCorner;
    private static GDIImage leftEdge;
    private static GDIImage bottomLeftCorner;
    private static GDIImage topEdge;
    private static GDIImage fillCenter;
    private static GDIImage bottomEdge;
    private static GDIImage topRightCorner;
    private static GDIImage rightEdge;
    private static GDIImage bottomRightCorner;
    private static GDIImage topLeftCornerFocused;
    private static GDIImage leftEdgeFocused;
    private static GDIImage bottomLeftCornerFocused;
    private static GDIImage topEdgeFocused;
    private static GDIImage fillCenterFocused;
    private static GDIImage bottomEdgeFocused;
    private static GDIImage topRightCornerFocused;
    private static GDIImage rightEdgeFocused;
    private static GDIImage bottomRightCornerFocused;
    private static GDIFont titleFont;
    private static GDIFont itemFont;
    /**
     * The title is kept MARGIN_LARGE from each side; MARGIN_SMALL pads item widths twice and
     * separates a menu's content image from its labels.
     */
    private static final int MARGIN_LARGE = 15;
    private static final int MARGIN_SMALL = 5;
    /**
     * Color of the strip that paintMenu fills between the two bottom corners before drawing the
     * frame.
     */
    public static final int FILL_COLOR = 16251903;
    public static final int SEPARATOR_GAP = 48;
    public static final int SEPARATOR_MAX = 58;

    /**
     * Draws the left and right end pieces, tiles the fill image between them, then draws the title
     * centred and in SHADOW_COLOR if it is non-null; focused bars use the focused image row and
     * shift the text.
     */
    public static void paintTitleBar(GDIGraphics graphics, String title, int alignment, boolean appIcon, int x, int y, int w, int h, boolean focused) {
        int flag = Widget.controlFlag;
        int shadow = focused ? 1 : 0;
        int offset = shadow;
        if (flag == 0) {
            // A focused bar draws its text 2 pixels right and down; an unfocused bar uses no
            // offset.
            offset = shadow != 0 ? 2 : 0;
        }
        // The caller's clip is saved here because the tiling loop narrows it and must put it back.
        short clipX = graphics.getClipX();
        short clipY = graphics.getClipY();
        short clipW = graphics.getClipWidth();
        short clipH = graphics.getClipHeight();
        int mode = shadow != 0 ? MODE_FOCUSED : MODE_NORMAL;
        GDIImage imgLeft = imageSets[mode][PART_EDGE_LEFT];
        GDIImage imgRight = imageSets[mode][PART_FILL];
        GDIImage imgCenter = imageSets[mode][PART_CENTER];
        int tiledArea;
        // The default is the edge-left piece on the left and the centre piece on the right. TOP
        // swaps in the right cap, LEFT the left cap, RIGHT keeps both defaults, and any other
        // value (such as BOTTOM) uses both caps.
        if (flag == 0) {
            if (alignment == TOP) {
                imgCenter = imageSets[mode][PART_CAP_RIGHT];
            } else if (alignment == LEFT) {
                imgLeft = imageSets[mode][PART_CAP_LEFT];
            } else if (alignment != RIGHT) {
                imgLeft = imageSets[mode][PART_CAP_LEFT];
                imgCenter = imageSets[mode][PART_CAP_RIGHT];
            }
            graphics.drawImage(imgLeft, x, y, 20);
            graphics.drawImage(imgCenter, (x + w) - imgCenter.getWidth(), y, 20);
            // Width left for tiling between the end pieces; it can be zero or negative, and then
            // no tile is drawn.
            tiledArea = (w - imgLeft.getWidth()) - imgCenter.getWidth();
        } else {
            tiledArea = alignment - 2;
        }
        int tileX = x + imgLeft.getWidth();
        int tileW = imgRight.getWidth();
        // Each tile's clip is limited to the remaining width, so the last tile is cut off at the
        // right end piece. For example, 80 pixels with a 30-pixel tile draws tiles at +0, +30 and
        // +60, the last one clipped to 20.
        while (true) {
            if (tiledArea > 0) {
                graphics.setClip(tileX, y, tiledArea, h);
                graphics.drawImage(imgRight, tileX, y, 20);
                tileX += tileW;
                tiledArea -= tileW;
                if (flag != 0) {
                    break;
                }
                continue;
            }
            // Restores the saved clip, so later drawing and the caller are unaffected by the
            // tiling clips.
            graphics.setClip(clipX, clipY, clipW, clipH);
            break;
        }
        if (flag == 0) {
            // A null title leaves just the bar's background.
            if (title == null) {
                return;
            }
        }
        String label = title;
        int textW = titleFont.stringWidth(title);
        // For example, w = 120 gives a text budget of 90; a 60-pixel title then starts at (120 -
        // 60) / 2 = 30, or 32 when focused.
        int maxTextW = w - MARGIN_LARGE * 2;
        int textX;
        if (flag == 0) {
            if (textW > maxTextW) {
                // A title that is too wide is replaced by TextWrapper.fitText's result for the
                // budget and measured again, so centring uses the shortened width.
                label = TextWrapper.fitText(title.toCharArray(), titleFont, maxTextW);
                textW = titleFont.stringWidth(label);
            }
            textX = (w - textW) / 2;
        } else {
            textX = textW / maxTextW;
        }
        graphics.setColor(UIConstants.SHADOW_COLOR);
        graphics.setFont(titleFont);
        // Vertical centring uses the font height: h = 24 with a 16-pixel font puts the text 4
        // pixels below y, plus the focus offset.
        graphics.drawString(label, (x + textX) + offset, (y + (h - titleFont.getHeight()) / 2) + offset, 20);
    }

    /**
     * Width needed for one item: both side-edge widths, the icon width (0 for a null icon), the
     * label width and two small margins. For example, edges 4 + 4, icon 16 and label 40 give 74.
     */
    public static int measureItemWidth(GDIImage icon, String label) {
        int iconW = Widget.controlFlag == 0 ? icon == null ? 0 : icon.getWidth() : icon.getWidth();
        int textMeasure = leftEdge.getWidth() + rightEdge.getWidth() + iconW + itemFont.stringWidth(label) + MARGIN_SMALL * 2;
        return textMeasure;
    }

    /**
     * Measured from the unfocused edge images, the same ones measureItemWidth uses.
     */
    public static int getEdgeWidth() {
        return leftEdge.getWidth() + rightEdge.getWidth();
    }

    /**
     * Height needed: top and bottom edge heights plus the larger of the icon height and the font
     * height times (label count + 2). For example, 2 labels at 12 pixels give 48; a 32-pixel icon
     * does not raise that, and edges of 3 + 3 make 54.
     */
    public static int measureItemHeight(GDIImage icon, String[] labels) {
        int result = topEdge.getHeight() + bottomEdge.getHeight();
        int iconH = Widget.controlFlag == 0 ? icon == null ? 0 : icon.getHeight() : icon.getHeight();
        // A null label array counts as 0 rows, so only the icon and the edges set the height.
        int itemH = labels == null ? 0 : itemFont.getHeight() * (labels.length + 2);
        if (Widget.controlFlag == 0) {
            iconH = (iconH > itemH) ? iconH : itemH;
        }
        return result + iconH;
    }

    public static int getEdgeHeight() {
        return topEdge.getHeight() + bottomEdge.getHeight();
    }

    /**
     * Draws a framed box: the bottom fill strip, four corners, the four tiled edges, an optional
     * content image in the interior, then the labels spaced evenly down the interior. items must
     * be non-null; null entries are skipped but still take a row slot.
     */
    public static void paintMenu(GDIGraphics graphics, GDIImage content, String[] items, boolean selected, int x, int y, int w, int h) {
        int use = Widget.controlFlag;
        // selected picks the focused set of eight frame images instead of the normal set.
        GDIImage menuTopLeftCorner = selected ? topLeftCornerFocused : topLeftCorner;
        GDIImage menuLeftEdge = selected ? leftEdgeFocused : leftEdge;
        GDIImage menuBottomLeftCorner = selected ? bottomLeftCornerFocused : bottomLeftCorner;
        GDIImage menuTopEdge = selected ? topEdgeFocused : topEdge;
        GDIImage menuBottomEdge = selected ? bottomEdgeFocused : bottomEdge;
        GDIImage menuTopRightCorner = selected ? topRightCornerFocused : topRightCorner;
        GDIImage menuRightEdge = selected ? rightEdgeFocused : rightEdge;
        GDIImage menuBottomRightCorner = selected ? bottomRightCornerFocused : bottomRightCorner;
        short clipX = graphics.getClipX();
        short clipY = graphics.getClipY();
        short clipW = graphics.getClipWidth();
        short clipH = graphics.getClipHeight();
        int space2 = 0;
        int space3 = 0;
        graphics.setColor(FILL_COLOR);
        // Only the bottom strip between the two bottom corners is filled, at the bottom-left
        // corner's height.
        graphics.fillRect(x + menuBottomLeftCorner.getWidth(), (y + h) - menuBottomLeftCorner.getHeight(), (w - menuBottomLeftCorner.getWidth()) - menuBottomRightCorner.getWidth(), menuBottomLeftCorner.getHeight());
        graphics.drawImage(menuTopLeftCorner, x, y, 20);
        graphics.drawImage(menuTopRightCorner, (x + w) - menuTopRightCorner.getWidth(), y, 20);
        graphics.drawImage(menuBottomRightCorner, (x + w) - menuBottomRightCorner.getWidth(), (y + h) - menuBottomRightCorner.getHeight(), 20);
        graphics.drawImage(menuBottomLeftCorner, x, (y + h) - menuBottomLeftCorner.getHeight(), 20);
        // The left edge is tiled down the space between the left corners, each tile clipped to
        // what remains.
        int space = h - menuBottomLeftCorner.getHeight() - menuTopLeftCorner.getHeight();
        int rowY = y + menuTopLeftCorner.getHeight();
        // Despite its name, this holds the edge image's height, which is the step for tiling
        // downwards.
        int rowInnerW = menuLeftEdge.getHeight();
        int rowX;
        // Left edge, tiled downwards
        while (true) {
            if (space > 0) {
                rowX = rowInnerW;
                if (use != 0) {
                    break;
                }
                // A zero-height edge image would never reduce the space, so this check drops
                // straight to the clip restore instead of looping forever.
                if (rowX > 0) {
                    graphics.setClip(x, rowY, graphics.getClipWidth(), space);
                    graphics.drawImage(menuLeftEdge, x, rowY, 20);
                    rowY += rowInnerW;
                    space -= rowInnerW;
                    if (use == 0) {
                        continue;
                    }
                    PrototypeState.counter++;
                }
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            // The caller's clip is restored, then the space, start row and x are set up for the
            // right edge, placed flush with the box's right side.
            space = h - menuTopRightCorner.getHeight() - menuBottomRightCorner.getHeight();
            rowY = y + menuTopRightCorner.getHeight();
            rowInnerW = menuRightEdge.getHeight();
            rowX = (x + w) - menuRightEdge.getWidth();
            break;
        }
        // Right edge, tiled downwards
        int topSpan;
        while (true) {
            if (space > 0) {
                topSpan = rowInnerW;
                if (use != 0) {
                    break;
                }
                if (topSpan > 0) {
                    graphics.setClip(rowX, rowY, menuRightEdge.getWidth(), space);
                    graphics.drawImage(menuRightEdge, rowX, rowY, 20);
                    rowY += rowInnerW;
                    space -= rowInnerW;
                    if (use == 0) {
                        continue;
                    }
                }
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            // The top edge spans between the top corners; the following loop tiles it rightwards,
            // clipped horizontally to what remains and vertically to the restored caller clip.
            topSpan = (w - menuTopLeftCorner.getWidth()) - menuTopRightCorner.getWidth();
            break;
        }
        // Top edge, tiled rightwards
        int bottomSpan = topSpan;
        int remaining = topSpan;
        int topX = x + menuTopLeftCorner.getWidth();
        while (true) {
            if (remaining > 0) {
                graphics.setClip(topX, graphics.getClipY(), remaining, graphics.getClipHeight());
                graphics.drawImage(menuTopEdge, topX, y, 20);
                topX += menuTopEdge.getWidth();
                remaining -= menuTopEdge.getWidth();
                if (use != 0) {
                    break;
                }
                continue;
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            // The bottom span is measured between the bottom corners, which may differ in width
            // from the top ones.
            bottomSpan = (w - menuBottomLeftCorner.getWidth()) - menuBottomRightCorner.getWidth();
            break;
        }
        // Bottom edge, tiled rightwards
        rowX = x + menuBottomLeftCorner.getWidth();
        while (true) {
            if (bottomSpan > 0) {
                graphics.setClip(rowX, graphics.getClipY(), bottomSpan, graphics.getClipHeight());
                // Bottom edge tiles are aligned to the box's bottom, y + h minus their own height.
                graphics.drawImage(menuBottomEdge, rowX, (y + h) - menuBottomEdge.getHeight(), 20);
                rowX += menuBottomEdge.getWidth();
                bottomSpan -= menuBottomEdge.getWidth();
                if (use != 0) {
                    break;
                }
                continue;
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            break;
        }
        if (use == 0) {
            if (content != null) {
                rowX = x + menuLeftEdge.getWidth();
                rowY = y + menuTopEdge.getHeight();
                // The content image is clipped to the interior inside all four edges and anchored
                // at the interior's top-left.
                graphics.setClip(rowX, rowY, w - menuRightEdge.getWidth() - menuLeftEdge.getWidth(), h - menuTopEdge.getHeight() - menuBottomEdge.getHeight());
                graphics.drawImage(content, rowX, rowY, 20);
            }
        } else {
            graphics.setClip(rowX, rowY, w - menuRightEdge.getWidth() - menuLeftEdge.getWidth(), h - menuTopEdge.getHeight() - menuBottomEdge.getHeight());
            graphics.drawImage(content, rowX, rowY, 20);
        }
        GDIImage contentRef = content;
        // A null content image counts as zero width, so labels then start 1 pixel inside the left
        // edge.
        int contentW = use == 0 ? contentRef == null ? 0 : content.getWidth() : contentRef.getWidth();
        // Interior height that the labels are spread over.
        int textH = h - menuTopEdge.getHeight() - menuBottomEdge.getHeight();
        int i = 0;
        while (i < items.length) {
            String itemLabel = items[i];
            if (use == 0) {
                if (itemLabel != null) {
                    graphics.setColor(UIConstants.SHADOW_COLOR);
                    graphics.setFont(itemFont);
                    if (use == 0) {
                        if (content == null) {
                            rowX = (x + menuLeftEdge.getWidth()) + 1;
                        } else {
                            // With a content image, labels start after it plus MARGIN_SMALL.
                            rowX = ((x + menuLeftEdge.getWidth()) + contentW) + MARGIN_SMALL;
                        }
                    }
                    if (use != 0) {
                        rowX = (x + menuLeftEdge.getWidth()) + 1;
                    }
                    // Row i sits at interior top + textH * (i + 1) / (n + 1). For example, textH =
                    // 60 with 2 items puts them at +20 and +40.
                    rowY = (y + menuTopEdge.getHeight()) + (textH * (i + 1) / (items.length + 1));
                    if (use == 0) {
                        // A selected menu shifts each label 1 pixel right and down.
                        if (selected) {
                            rowX++;
                            rowY++;
                        }
                    } else {
                        rowY++;
                    }
                    graphics.drawString(itemLabel, rowX, rowY, 36);
                }
                i++;
            }
            if (use != 0) {
                break;
            }
        }
    }

    /**
     * Returns a new string of the same length, with each char XORed against a five-entry key
     * cycled by index; since XOR undoes itself, applying it twice returns the input.
     */
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with a repeating five-value key
        while (index < length) {
            chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? '\f' : index % 5 == 1 ? '*' : index % 5 == 2 ? '>' : index % 5 == 3 ? '0' : ';'));
            index++;
        }
        return new String(chars);
    }

    static {
        // All images are built during class initialisation, so an exception thrown here surfaces
        // on the first use of ThemeRenderer.
        imageSets[MODE_NORMAL][PART_EDGE_LEFT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_NORMAL][PART_CAP_LEFT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_NORMAL][PART_CENTER] = new GDIImage(decodeString(""), false);
        imageSets[MODE_NORMAL][PART_CAP_RIGHT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_NORMAL][PART_FILL] = new GDIImage(decodeString(""), false);
        imageSets[MODE_FOCUSED][PART_EDGE_LEFT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_FOCUSED][PART_CAP_LEFT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_FOCUSED][PART_CENTER] = new GDIImage(decodeString(""), false);
        imageSets[MODE_FOCUSED][PART_CAP_RIGHT] = new GDIImage(decodeString(""), false);
        imageSets[MODE_FOCUSED][PART_FILL] = new GDIImage(decodeString(""), false);
        topLeftCorner = new GDIImage(decodeString(""), false);
        leftEdge = new GDIImage(decodeString(""), false);
        bottomLeftCorner = new GDIImage(decodeString(""), false);
        topEdge = new GDIImage(decodeString(""), false);
        fillCenter = new GDIImage(decodeString(""), false);
        bottomEdge = new GDIImage(decodeString(""), false);
        topRightCorner = new GDIImage(decodeString(""), false);
        rightEdge = new GDIImage(decodeString(""), false);
        bottomRightCorner = new GDIImage(decodeString(""), false);
        topLeftCornerFocused = new GDIImage(decodeString(""), false);
        leftEdgeFocused = new GDIImage(decodeString(""), false);
        bottomLeftCornerFocused = new GDIImage(decodeString(""), false);
        topEdgeFocused = new GDIImage(decodeString(""), false);
        fillCenterFocused = new GDIImage(decodeString(""), false);
        bottomEdgeFocused = new GDIImage(decodeString(""), false);
        topRightCornerFocused = new GDIImage(decodeString(""), false);
        rightEdgeFocused = new GDIImage(decodeString(""), false);
        bottomRightCornerFocused = new GDIImage(decodeString(""), false);
        // These two fonts are shared by the paint and measure methods, so measured sizes match the
        // drawn text.
        titleFont = new GDIFont(0, 1, 16);
        itemFont = new GDIFont(0, 1, 0);
    }
}
