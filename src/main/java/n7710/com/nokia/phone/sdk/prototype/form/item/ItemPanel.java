/*
 * Lays out a form item's optional label and content controls as one focusable panel, either side
 * by side (LAYOUT_HORIZONTAL) or stacked (LAYOUT_VERTICAL). computeLayoutSize measures the panel
 * and stores the label and content sizes in labelSize and contentSize, using the owning FormItem's
 * requested preferred size, balanceDimension or layoutFixed. SizeChanged later reads those same
 * fields, fits them into the actual size and calls layoutControls to place both children by the
 * item's alignment bits, so computeLayoutSize must run before SizeChanged. Key events go to the
 * content, focus goes to both children, and content event kind 4 is passed on to this panel's
 * listener. The static reversed flag changes which children are counted, returned, given keys and
 * focused.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import com.nokia.phone.sdk.prototype.metrics.ItemListener2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.lcdui.DateField;
import n7710.javax.microedition.lcdui.Gauge;
import n7710.javax.microedition.lcdui.Item;
import n7710.javax.microedition.lcdui.TextField;

/**
 * Implements ItemListener2 so that the label and content controls, which register this panel as
 * their listener, report their events through HandleControlEvent.
 */
public class ItemPanel extends PrototypeState implements ItemListener2 {

    public static final int LAYOUT_HORIZONTAL = 0;
    public static final int LAYOUT_VERTICAL = 1;

    /**
     * Isolates the horizontal alignment bits of the item's effective layout, so layoutControls can
     * switch on them alone.
     */
    static final int HALIGN_MASK = Item.LAYOUT_LEFT | Item.LAYOUT_RIGHT |
            Item.LAYOUT_CENTER;

    /**
     * Isolates the vertical alignment bits of the effective layout in the same way.
     */
    static final int VALIGN_MASK = Item.LAYOUT_TOP | Item.LAYOUT_BOTTOM |
            Item.LAYOUT_VCENTER;

    // mainaxis: 0 = horizontal, 1 = vertical
    private void layoutFixed(Offset sz1, Offset sz2, int mainaxis, int availableDimension) {

        // Each child is given the whole availableDimension on the main axis, not a share of it.
        // The label text and the form then fill in the other axis from that extent, and an absent
        // child gets a zero size.
        if (labelControl != null) {
            if (mainaxis == 0) {
                sz1.dx = availableDimension;
            } else {
                sz1.dy = availableDimension;
            }
            labelControl.layoutText( mainaxis, sz1);
        } else {
            sz1.dy = 0;
            sz1.dx = 0;
        }

        if (contentControl != null) {
            if (mainaxis == 0) {
                sz2.dx = availableDimension;
            } else {
                sz2.dy = availableDimension;
            }

            form.computeDimension(mainaxis, sz2);
        } else {
            sz2.dy = 0 ;
            sz2.dx = 0 ;
        }        
    }

    // searches the label/content split along the main axis that best balances the other axis
    private void balanceDimension(Offset sz1, Offset sz2, int mainaxis, int availableDimension) {   
        // This is the axis across the split; candidate splits are judged by how closely label and
        // content match along it.
        int secondary = mainaxis == 1 ? 0 : 1;
        
        // With only one child present, that child takes the whole available extent and no search
        // is needed.
        if( contentControl != null && labelControl == null) {
            sz1.dy = 0;
            sz1.dx = 0;
            
             if(mainaxis == 0) {
                sz2.dx = availableDimension;
            } else {
                sz2.dy = availableDimension;
            }
            form.computeDimension(mainaxis, sz2);
            
        } else  if( contentControl == null && labelControl != null) {
            sz2.dy = 0;
            sz2.dx = 0;
            
            if(mainaxis == 0) {
                sz1.dx = availableDimension;
            } else {
                sz1.dy = availableDimension;
            }
            labelControl.layoutText( mainaxis, sz1);
            
        } else 
        if( contentControl == null && labelControl == null ) {
            sz1.dy = 0;
            sz1.dx = 0;
            sz2.dy = 0;
            sz2.dx = 0;
        } else {
            

            // When the form reports its dimensions are not linked, both children simply take their
            // preferred sizes and availableDimension is not consulted.
            if (!form.dimensionsAreLinked()) {
                Offset contentPreferredSize = form.getContentPreferredSize();
                sz2.dx = contentPreferredSize.dx;
                sz2.dy = contentPreferredSize.dy;
                Offset labelPreferredSize = labelControl.getPreferredSize();
                sz1.dx = labelPreferredSize.dx;
                sz1.dy = labelPreferredSize.dy;
                
            } else {
                // The search range for the label's main-axis extent runs from its minimum up to
                // the smaller of its preferred size and what remains after the content minimum.
                // For example, available 100, label minimum 10, label preferred 70 and content
                // minimum 40 give a range of 10 to 60.
                int minLow, minHigh;

                if (mainaxis == 0) {
                    minLow = labelControl.getMinimumSize().dx;
                    minHigh = Math.min(labelControl.getPreferredSize().dx, 
                        availableDimension -  form.getContentMinimumSize().dx);
                    
                } else {
                    minLow = labelControl.getMinimumSize().dy;
                    minHigh = Math.min(labelControl.getPreferredSize().dy, 
                        availableDimension -  form.getContentMinimumSize().dy);
                }

                int lo = minLow;
                int hi = minHigh;
                int kScore = Integer.MAX_VALUE;

                // Starts the best label extent at the largest int so that the first candidate can
                // pass the smaller-than test.
                if (mainaxis == 0) {
                    sz1.dx = Integer.MAX_VALUE;
                } else {
                    sz1.dy = Integer.MAX_VALUE;
                }

                     for(;;) {
                    // Each round gives the label k and the content the rest, lays both out, and
                    // scores the split by the absolute difference of the two along the secondary
                    // axis. A candidate replaces the best only if its score is no worse and its
                    // label main-axis extent is smaller than the best so far.
                    int k = (lo + hi) / 2;
                    Offset k1 = new Offset();
                    Offset k2 = new Offset();
                    int tempDi;

                    if (mainaxis == 0) {
                        k1.dx = k;
                        k2.dx = availableDimension - k;

                        labelControl.layoutText(mainaxis, k1);
                        form.computeDimension(mainaxis, k2);

                        if (secondary == 0) {
                            tempDi = k1.dx - k2.dx;
                            int fk1 = Math.abs(tempDi);

                            if (fk1 <= kScore && k1.dx < sz1.dx) {
                                sz1.dx = k1.dx;
                                sz1.dy = k1.dy;
                                sz2.dx = k2.dx;
                                sz2.dy = k2.dy;

                                kScore = fk1;   
                            }

                        } else {
                            tempDi = k1.dy - k2.dy;
                            int fk1 = Math.abs(tempDi);

                            if (fk1 <= kScore && k1.dx < sz1.dx) {
                                sz1.dx = k1.dx;
                                sz1.dy = k1.dy;
                                sz2.dx = k2.dx;
                                sz2.dy = k2.dy;

                                kScore = fk1;
                            }

                        }
                    } else {
                        k1.dy = k;
                        k2.dy = availableDimension - k;

                        labelControl.layoutText( mainaxis, k1);
                        form.computeDimension(mainaxis, k2);

                        if (secondary == 0) {
                            tempDi = k1.dx - k2.dx;
                            int fk1 = Math.abs(tempDi);

                            if (fk1 <= kScore && k1.dy < sz1.dy) {
                                sz1.dx = k1.dx;
                                sz1.dy = k1.dy;
                                sz2.dx = k2.dx;
                                sz2.dy = k2.dy;

                                kScore = fk1;
                            }

                        } else {
                            tempDi = k1.dy - k2.dy;
                            int fk1 = Math.abs(tempDi);

                            if (fk1 <= kScore && k1.dy < sz1.dy) {
                                sz1.dx = k1.dx;
                                sz1.dy = k1.dy;
                                sz2.dx = k2.dx;
                                sz2.dy = k2.dy;

                                kScore = fk1;
                            }
                        }
                    }

                    // Bisection: when the label is not larger than the content on the secondary
                    // axis, the label can shrink, so the upper bound moves to k; otherwise the
                    // lower bound moves. A range of 10 to 60 tries 35, then 22 or 47, and so on
                    // until the bounds are adjacent.
                    if (tempDi <= 0) {
                        hi = k;
                    } else {
                        lo = k;
                    }

                    // Ends the search once no untried integer lies strictly between the bounds.
                    if (hi - lo <= 1) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the children's current sizes (zero for an absent child) and the panel bounds, and only
     * sets positions, so SizeChanged must have sized the children first.
     */
    private void layoutControls() {
        Offset szl = (labelControl != null) ? labelControl.getSize() : new Offset();
        Offset szc = (contentControl != null) ? contentControl.getSize() : new Offset();
        Rect contentRect = getBounds();
        
        Point2 posl = new Point2();
        Point2 posc = new Point2();

        if ((layout == ItemPanel.LAYOUT_HORIZONTAL)) {
            int w;
            
            if (labelControl != null && contentControl != null) {
                // The prefix gap separates label and content only when both exist.
                w = FontHelper.getPrefixAdvance();
            } else {
                w = 0;
            }
            switch( form.getEffectiveLayout() & HALIGN_MASK ) {
                case Item.LAYOUT_LEFT:
                case Item.LAYOUT_DEFAULT:
                    posl.x = contentRect.topLeft.x;
                    
                    break;
                    
                case Item.LAYOUT_RIGHT:
                    // Right alignment makes the whole row of label, gap and content end at the
                    // right edge.
                    posl.x = contentRect.bottomRight.x - szc.dx - w - szl.dx;
                    
                    break;
                    
                case Item.LAYOUT_CENTER:
                    // Centering example: width 200, label 50, gap 4 and content 100 leave 46
                    // spare, so the label starts 23 in.
                    posl.x = contentRect.topLeft.x + 
                        (contentRect.getWidth() - (szl.dx + w + szc.dx)) / 2;
                    break;
                    
                // Unrecognised alignment bits only print a message containing the masked value;
                // posl.x keeps the value new Point2() gave it.
                default:
                        System.out.println(decodeText("")+
                               (form.getEffectiveLayout() & HALIGN_MASK) + decodeText(""));
                        break;
                }

            // The content always follows the label plus the gap, whatever the horizontal
            // alignment.
            posc.x = posl.x + szl.dx + w;
            

            switch( form.getEffectiveLayout() & VALIGN_MASK ) {
                // Any vertical alignment other than VCENTER or TOP, including bottom and none,
                // aligns each child's bottom to the panel bottom separately.
                default:
                    posl.y = contentRect.bottomRight.y - szl.dy ;
                    posc.y = contentRect.bottomRight.y - szc.dy ;
                    
                    break;
                    
                case Item.LAYOUT_VCENTER:
                    posl.y = contentRect.topLeft.y + (contentRect.getHeight() - szl.dy )/2;
                    posc.y = contentRect.topLeft.y + (contentRect.getHeight() - szc.dy )/2;
                    
                    break;
                    
                case Item.LAYOUT_TOP:
                    posl.y = contentRect.topLeft.y ;
                    posc.y = contentRect.topLeft.y ;
                    break;
            }
            
        } else {
            // In the stacked layout, label and content are aligned horizontally each on its own.
            switch( form.getEffectiveLayout() & HALIGN_MASK ) {
                case Item.LAYOUT_LEFT:
                case Item.LAYOUT_DEFAULT:
                    posl.x = contentRect.topLeft.x;
                    posc.x = contentRect.topLeft.x;
                    break;
                    
                case Item.LAYOUT_RIGHT:
                    posl.x = contentRect.bottomRight.x - szl.dx;
                    posc.x = contentRect.bottomRight.x - szc.dx;
                    break;
                    
                case Item.LAYOUT_CENTER:
                    posl.x = contentRect.topLeft.x + (contentRect.getWidth() - szl.dx) / 2;
                    posc.x = contentRect.topLeft.x + (contentRect.getWidth() - szc.dx) / 2;
                    break;
                    
                default:
                        System.out.println(decodeText("")+
                               (form.getEffectiveLayout() & HALIGN_MASK) + decodeText(""));
                        break;
            }

            switch( form.getEffectiveLayout() & VALIGN_MASK ) {
                default:
                    // The default bottom-aligns the whole stack, placing the label above the
                    // content by the sum of both heights.
                    posl.y = contentRect.bottomRight.y - szc.dy - szl.dy;
                    
                    break;
                    
                case Item.LAYOUT_VCENTER:
                    posl.y = contentRect.topLeft.y + (contentRect.getHeight() - (szl.dy + szc.dy)) / 2;
                    
                    break;
                    
                case Item.LAYOUT_TOP:
                    posl.y = contentRect.topLeft.y;
                    break;
            }
            // The content always starts directly under the label, with no prefix gap between them.
            posc.y = posl.y + szl.dy;
        }

        if (labelControl != null) {
            labelControl.setPosition(posl);
        }

        if (contentControl != null) {
            contentControl.setPosition(posc);
        }
    }

    /**
     * Stores the given Offset object itself, so later setWidth and setHeight calls change the
     * caller's object.
     */
    public void setBounds(Offset val) {
        size = val;
    }

    public void setWidth(int adjustedContentWidth) {
        size.dx = adjustedContentWidth;
    }

    public void setHeight(int height) {
        size.dy = height;
    }

    private FormItem form;
    private int layout;
    private TextItem labelControl;
    private PrototypeState contentControl;
    private String labelText;
    private GDIFont font;
    /**
     * labelSize and contentSize are written by computeLayoutSize and then read and adjusted by
     * SizeChanged.
     */
    private Offset labelSize = new Offset() ;
    private Offset contentSize = new Offset() ;
    /**
     * Because it is static, one value applies to every ItemPanel at once.
     */
    public static boolean reversed ;

    /**
     * Panels start hidden and focusable.
     */
    public ItemPanel(FormItem f) {
        form = f;
        setVisible(false);
        setFocusable(true);
    }

    public Offset getLabelSize() {
        return labelSize;
    }

    public FormItem getForm() {
        return form;
    }

    public void setLayout(int aLayout) {
        layout = aLayout;
    }

    public int getLayout() {
        return layout;
    }

    public void setContent(PrototypeState content) {
        contentControl = content;
        if( contentControl != null) {
            // Registering this panel as listener routes the content's events into
            // HandleControlEvent. Visibility follows isHidden, and the enabled state is applied to
            // the whole content subtree.
            contentControl.setListener(this);
            contentControl.setVisible(!isHidden());
            LayoutUtil.setStateRecursive(contentControl,isEnabled());
        }
    }

    public PrototypeState getContent() {
        return contentControl;
    }

    public void clearContent() {
        contentControl = null;
    }

    public TextItem getLabel() {
        return labelControl;
    }

    /**
     * Normally counts each child that exists; when reversed, only the label is counted.
     */
    public int CountComponentControls() {
        int count = 0;
        PrototypeState child = labelControl;
        if (!reversed) {
            if (child != null) {
                count++;
            }
            child = contentControl;
        }
        if (child != null) {
            count++;
        }
        return count;
    }

    public PrototypeState ComponentControl(int index) {
        // Index 0 yields the label if it exists, or whenever reversed is set even if the label is
        // null; any other index, or index 0 without a label, yields the content.
        if (index == 0) {
            if (reversed || labelControl != null) {
                return labelControl;
            }
        }
        return contentControl;
    }

    public String getLabelText() {
        // A stored labelText, set by setLabel for labels ending in a line break, takes priority
        // over the label control's text.
        if (labelText != null) {
            return labelText;
        } else if (labelControl != null) {
            return labelControl.getText();
        } else {
            return null;
        }
    }

    public boolean hasSeparator() {
        String labelstring = getLabelText();
        
        if (labelstring == null) {
            return false;
        } else {
            // A line break anywhere in the label counts as a separator.
            return TextUtil.indexOfLineBreak(labelstring) != -1;
        }
    }

    public void setLabel(String labelString, boolean separator) {
        // lastcharsavenl becomes true only when the final character is a line break, and then the
        // full string is kept in labelText. For example, a label of length 6 whose last break is
        // at index 5 sets it.
        int firstnl = TextUtil.lastIndexOfLineBreak(labelString);
        boolean lastcharsavenl = false;
        
        if( labelString != null)
            if( firstnl == labelString.length()-1) {
                if( firstnl != -1)
                    lastcharsavenl = true;
            }
        
        labelText = null;

        // An empty or null label with no separator removes the label control; when a separator is
        // requested, an empty label control is still kept or created.
        if ((labelString == null) || (labelString.length() == 0)) {
            if (separator == false) {
                labelControl = null;
                
                return;
            }
        }

        if (lastcharsavenl) {
            labelText = labelString;
        }

        // The label control is created lazily and reused afterwards; validate runs only while the
        // panel is shown.
        if (labelControl == null) {
            labelControl = new TextItem(this);
            labelControl.setListener(this);
            labelControl.setEnabled(isEnabled());
        }

        if (font != null) {
            labelControl.setFont(font);
        }
        labelControl.setText(labelString);
        boolean show = !isHidden();
        if (show) {
            labelControl.validate();
        }
        labelControl.setVisible(show);
    }

    /**
     * A null font is stored but leaves the label's current font unchanged.
     */
    public void setFont(GDIFont font) {
        this.font = font;
        if (labelControl != null) {
            if (font != null) {
                labelControl.setFont(font);
            }
        }
    }

    public Offset computeSize() {
        // Starts from the content minimum and adds the label's preferred size for flowed forms, or
        // its minimum otherwise. Sizes are summed along the layout axis and the larger is taken
        // across it, plus the prefix gap when both children exist. Horizontal example: content
        // 100x20, label 40x16 and gap 4 give 144x20.
        Offset preferred = new Offset();
        boolean horizontal = (layout == LAYOUT_HORIZONTAL);

        if (contentControl != null) {
            preferred = new Offset(form.getContentMinimumSize());
        }
        if (labelControl != null) {
            Offset p3;
            if( form.isFlowed()) p3 = labelControl.getPreferredSize();
            else p3 = labelControl.getMinimumSize();
            
            if (horizontal) {
                preferred.dx += p3.dx;                
                preferred.dy = Math.max(preferred.dy, p3.dy);
            } else {
                preferred.dx = Math.max(preferred.dx, p3.dx);
                preferred.dy += p3.dy;
            }
        }
        if( labelControl != null && contentControl != null) {
            if (horizontal){
                preferred.dx += FontHelper.getPrefixAdvance();
            } else {
                preferred.dy += FontHelper.getPrefixAdvance();
            }
        }
        return preferred;
    }

    public int OfferKeyEvent(KeyEvent2 event, int status) {
        // Keys go only to the content; with no content and reversed clear, the result is -2.
        PrototypeState state = contentControl;
                
        if( !reversed) {
        if (state == null) {
            return -2;
        }
        state = contentControl;
        }
        
        return state.OfferKeyEvent(event, status);
    }

    /**
     * Passes the focus on to the label and the content, then redraws the form item.
     */
    protected void FocusChanged(boolean focused) {
        // Each child gets focus only if the panel is focused and, when not reversed, that child is
        // enabled; the form item is redrawn afterwards.
        boolean state = isFocused();
        PrototypeState child = labelControl;

        if (!reversed) {
            if( labelControl != null) {
                TextItem labelState = labelControl;
                labelState.setFocused(state && labelState.isEnabled(), false);
            }
            child = contentControl;
        }
        
        if( child != null) {
            PrototypeState testState = contentControl;

            boolean partialset = state;
            if( !reversed && partialset ) {
                partialset = testState.isEnabled();
            }

            testState.setFocused(partialset,false);
        }

        form.handleDrawNow();
    }
    
    public Offset computeLayoutSize() {
        // Chooses the sizing rule from which of the form's requested preferred width and height
        // are set, and from the layout direction. It fills labelSize and contentSize for
        // SizeChanged, then limits the width to the form width.
        Offset n = new Offset();
        int prefix = 0;

        if (labelControl != null && contentControl != null) {
            prefix = FontHelper.getPrefixAdvance();
        }
        
        int formWidth = form.getFormWidth();
        
        Item formItem = form.getItem();
        boolean isTextField = false;
        
        if( formItem instanceof TextField) {
            isTextField = true;            
        }
        
        // A requested size of -1 on an axis means none was requested.
        boolean prevWhenWidth = form.getRequestedPreferredSize().dx != -1;
        boolean prevWhenHeight = form.getRequestedPreferredSize().dy != -1;

        int widthNeeded = -1, heightNeeded = -1;

        // A requested size never goes below the form's minimum on that axis.
        if (prevWhenWidth) {
            widthNeeded = Math.max(form.getRequestedPreferredSize().dx, form.getMinimumSize().dx);
        }

        if (prevWhenHeight) {
            heightNeeded = Math.max(form.getRequestedPreferredSize().dy, form.getMinimumSize().dy);
        }
        
        // With both set, a horizontal layout splits the height between label and content by
        // balanceDimension, while a vertical layout gives both the whole width.
        if (prevWhenWidth && prevWhenHeight) {

            if (layout == LAYOUT_HORIZONTAL) {
                balanceDimension(labelSize, contentSize, 1, heightNeeded);
            } else {
                layoutFixed(labelSize, contentSize, 0, widthNeeded);
            }

            n.dx = Math.min(formWidth, widthNeeded);
            n.dy = heightNeeded;

        } else if (!prevWhenWidth && prevWhenHeight && (layout == LAYOUT_HORIZONTAL)) {
            // Only the height is requested, horizontal: both take the full height, and the width
            // is label plus gap plus content.
            layoutFixed(labelSize, contentSize, 1, heightNeeded);

            n.dx = Math.min(formWidth, labelSize.dx + prefix + contentSize.dx );
            n.dy = heightNeeded;

        } else if (prevWhenWidth && !prevWhenHeight && (layout == LAYOUT_VERTICAL)) {
            // Only the width is requested, vertical: both take the full width, and the heights add
            // up.
            layoutFixed(labelSize, contentSize, 0, widthNeeded);

            n.dx = widthNeeded;
            n.dy = labelSize.dy + contentSize.dy ;

        } else if (!prevWhenWidth && prevWhenHeight && (layout == LAYOUT_VERTICAL)) {

            // Only the height is requested, vertical: the height is split by balanceDimension, and
            // the wider child sets the width.
            balanceDimension(labelSize, contentSize, 1, heightNeeded);

            n.dx = Math.min(formWidth, Math.max(labelSize.dx, contentSize.dx));
            n.dy = heightNeeded;

        } else if (prevWhenWidth && !prevWhenHeight && (layout == LAYOUT_HORIZONTAL)) {

            // Only the width is requested, horizontal: the gap is taken off before the width is
            // split, and the taller child sets the height.
            balanceDimension(labelSize, contentSize, 0, widthNeeded - prefix);

            n.dx = widthNeeded;
            n.dy = Math.max(labelSize.dy, contentSize.dy);

        } else {
            // No requested size on either axis: both children use their preferred sizes.
            if (labelControl != null) {
                labelSize = labelControl.getPreferredSize();
            } else {
                labelSize = new Offset();
            }

            if( isTextField) {
                // a text field takes all the width the label leaves free
                int cWidth = formWidth;
                // Example: form width 240, with a horizontal label 60 wide and a gap of 4, leaves
                // 176; a content preferred width under 176 is raised to it and its height is
                // recomputed from that width.
                if( labelControl != null && layout == LAYOUT_HORIZONTAL) {
                    cWidth -= labelSize.dx + prefix;
                }
                  
                if( cWidth > form.getContentPreferredSize().dx) {
                    form.getContentPreferredSize().dx = cWidth;
                    form.getContentPreferredSize().dy = form.ComputeHeightFromWidthL(cWidth);
                }
            }
            contentSize = form.getContentPreferredSize();

            // If either child measures zero on both axes, the other child's size is used alone and
            // no gap is added.
            if ((labelSize.dx == 0) && (labelSize.dy == 0)) {
                n = contentSize;
            } else if ((contentSize.dx==0) && (contentSize.dy==0)) {
                n = labelSize;
            } else {
                n.dx = labelSize.dx + prefix + contentSize.dx;
                n.dy = Math.max(labelSize.dy, contentSize.dy);
                form.setLabelPreferredWidth(labelSize.dx);            
            }

            // Flags the form when label and content together do not fit the form width.
            if (labelControl != null && n.dx > formWidth) {
                form.setLabelNeedsMoreSpace(true);
            }
        }

        // Every case ends no wider than the form, and a text field without a requested width
        // always takes the full form width.
        if( n.dx > formWidth) {
            n.dx = formWidth;
        }
            if( isTextField && !prevWhenWidth) {
                n.dx = formWidth ;
            }
            
        return n;
    }

    /**
     * Fits labelSize and contentSize from computeLayoutSize into the panel's current size, gives
     * them to the children, then positions them; a lone child simply takes the whole panel size.
     */
    public void SizeChanged() {
        int prefix = 0;

        if (labelControl != null && contentControl != null) {
            prefix = FontHelper.getPrefixAdvance();
        }

        int avC = size.dx;
        int maxHeight = size.dy;

        if (contentControl != null && labelControl == null) {
            contentControl.setSize(size);
        } else if (labelControl != null && contentControl == null) {
            labelControl.setSize(size);
        } else if (labelControl != null && contentControl != null) {
            // val refers to the same Offset as contentSize, so changes made through either are
            // seen in both.
            Offset val = contentSize;
            
            if (layout == LAYOUT_HORIZONTAL) {
                avC -= prefix;

                int n1 = labelSize.dx + contentSize.dx;

                // too wide: shrink label and content proportionally, keeping their minimum widths
                if (n1 != 0 && n1 > avC) {
                    // Worked example: width 200 minus gap 4 gives 196, and label 80 plus content
                    // 160 sum to 240. The label becomes max(80*196/240 = 65, its minimum) and the
                    // content 131; with a content minimum of 140, the content becomes 140 and the
                    // label 56.
                    labelSize.dx = Math.max((labelSize.dx * avC / n1), labelControl.getMinimumSize().dx);
                    Offset minSiz = new Offset(form.getContentMinimumSize());

                    contentSize.dx = avC - labelSize.dx;
                    if (contentSize.dx < minSiz.dx) {
                        contentSize.dx = Math.max((contentSize.dx * avC / n1), minSiz.dx);
                        labelSize.dx = avC - contentSize.dx;
                    }
                } else {
                    // Everything fits, so the content takes all the width the label leaves.
                    contentSize.dx = avC - labelSize.dx;
                }
                // Lays the label text out at its new width, which may change its height.
                labelControl.layoutText(0, labelSize);

                // In the side-by-side layout the content always gets the full panel height.
                contentSize.dy = maxHeight;

                if (labelSize.dy > maxHeight) {
                    // label taller than the panel: limit it to whole lines
                    int realline = Math.max(form.getContentMinimumSize().dy, 
                        labelControl.getFont().getHeight() + labelControl.getLineSpacing());
                    // Example: panel height 50 with insets 2 and 2 and a line height of 14 allows
                    // 46/14 = 3 lines, so the label gets 42. At least one line and at most the
                    // label's line count are kept.
                    int lines = maxHeight - labelControl.layout.topInset;
                    
                    lines -= labelControl.layout.bottomInset;
                    lines = lines / realline;
                    lines = Math.max(1, Math.min(lines, labelControl.getLineCount()));
                    labelSize.dy = lines * realline;
                }
            } else {
                contentSize.dx = avC;

                int n1 = labelSize.dy + contentSize.dy;

                if (n1 != 0 && n1 > maxHeight) {
                    // The stacked split works the same way on heights: shrink proportionally, keep
                    // the label minimum, then restore the content minimum if needed.
                    labelSize.dy = Math.max(labelSize.dy * maxHeight / n1, labelControl.getMinimumSize().dy);
                    Offset minSiz = new Offset(form.getContentMinimumSize());

                    contentSize.dy = maxHeight - labelSize.dy;

                    if (contentSize.dy < minSiz.dy) {
                        contentSize.dy = Math.max((contentSize.dy * maxHeight / n1), minSiz.dy);
                        labelSize.dy = maxHeight - contentSize.dy;
                    }
                } else {
                    contentSize.dy = maxHeight - labelSize.dy;
                }
            }

            // fitSize may report that the label needs less than it was given; the spare extent on
            // the layout axis is handed to the content.
            Offset sz1 = labelControl.fitSize(labelSize);

            if (layout == LAYOUT_HORIZONTAL && sz1.dx < labelSize.dx) {
                val.dx += labelSize.dx - sz1.dx;
                labelSize.dx = sz1.dx;
            }

            if (layout == LAYOUT_VERTICAL && sz1.dy < labelSize.dy) {
                val.dy += labelSize.dy - sz1.dy;
                labelSize.dy = sz1.dy;
            }

            if( (form.getItem() instanceof Gauge)|| (form.getItem() instanceof DateField) ) {
                contentSize = val ;
            }

            // The content is sized from val, which includes any space returned by the label.
            labelControl.setSize(labelSize);
            contentControl.setSize(val);
        }
        layoutControls();
    }

    public void HandleControlEvent(PrototypeState state, int eventKind) {
        // pass event 4 of the content on to this panel's observer
        if( (state == contentControl) && (eventKind == 4)) {
            // Label events, and content events of any other kind, stop here.
            notifyListener(eventKind);
        }
    }
        
    // XOR-decodes an obfuscated string literal
    private static String decodeText(String text) {
        // XORs each character with one of five keys chosen by its index modulo 5, so the key
        // sequence repeats every five characters. An empty input yields an empty string, and
        // applying the routine twice restores the input.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;

        while (index < length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 85;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 58;
                break;
            default:
                key = 27;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars);
    }

}
