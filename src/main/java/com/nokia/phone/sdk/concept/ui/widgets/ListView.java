package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * Basic List view.
 * 
 *
 */
public class ListView extends WidgetContainer implements ItemListener2
{
    /** Width of internal widget border. */
    private static final int borderWidth = 2;

    /** Default number of visible rows. */
    private static final int maxRows = 4;

    /** ScrollBar. */
    protected ScrollBar2 scrollBar;

    protected TextZone model;

    protected int visibleRows;

    protected boolean fitContent;

    protected boolean cyclic;

    protected boolean centered;

    public ListView()
    {
        scrollBar = new ScrollBar2();
        addChild(scrollBar);
        scrollBar.addListener(this);
        visibleRows = maxRows;
        fitContent = true;
        cyclic = true;
    }

    /**
     * Sets whether the list is centered, without padding and border.
     * 
     * @param centered Centered or not
     */
    public void setCentered(boolean centered)
    {
        this.centered = centered;
    }

    /**
     * Sets the fit-content flag.
     * 
     * @param fitContent New value
     */
    public void setFitContent(boolean fitContent)
    {
        this.fitContent = fitContent;
    }

    /**
     * Sets the cyclic flag.
     * 
     * @param b New value
     */
    public void setCyclic(boolean b)
    {
        cyclic = b;
    }

    /**
     * Returns the number of visible rows.
     * 
     * @return Number of visible rows
     */
    public int getVisibleRows()
    {
        return visibleRows;
    }

    /**
     * Set the number of visible rows.
     * 
     * @param visibleRows Number of items
     */
    public void setVisibleRows(int visibleRows)
    {
        this.visibleRows = visibleRows;
    }

    public void paint(GDIGraphics aGraphics)
    {
        short oldClipX = aGraphics.getClipX();
        short oldClipY = aGraphics.getClipY();
        short oldClipW = aGraphics.getClipWidth();
        short oldClipH = aGraphics.getClipHeight();

        // Clip to the widget bounds
        aGraphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth() + 1, getBoundsHeight());

        // Clear background
        aGraphics.setColor(0xFFFFFFFF);
        aGraphics.fillRect(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());

        updateScrollBar();
        if (scrollBar.getVisible() || cyclic)
        {
            // Draw border
            if (!centered)
            {
                WidgetBorders.drawInsetBorder(aGraphics, getAbsoluteX(), getAbsoluteY(),
                        getBoundsWidth(), getBoundsHeight());
            }
        }

        paintModel(aGraphics);

        // Reset clipping
        aGraphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth() + 1, getBoundsHeight());
        if (scrollBar.getVisible())
        {
            scrollBar.paint(aGraphics);
        }
        aGraphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    protected int getPageSize()
    {
        return model.getHeight() / model.getLineHeight();
    }

    /**
     * Sets of the model.
     * 
     * @param aModel Model.
     */
    public void setModel(TextZone aModel)
    {
        model = aModel;
    }

    /**
     * Recovery of the model.
     * 
     * @return Model
     */
    public TextZone getModel()
    {
        return model;
    }

    /**
     * Feeding the model
     * 
     * @param aText Content Text.
     */
    public void setText(String aText)
    {
        model.setString(aText);
        onLayout();
    }

    /**
     * Paint the model in <code>ListView</code>.
     * 
     * @param aGraphics Graphics.
     */
    protected void paintModel(GDIGraphics aGraphics)
    {
        model.paint(aGraphics);
    }

    public int getWidth()
    {
        return getBoundsWidth();
    }

    public int getPreferredHeight()
    {
        return (model == null ? 0 : Math.min(model.getLineCount(), visibleRows)
                * model.getLineHeight()) + 2 * borderWidth;
    }

    public void onLayout()
    {
        super.onLayout();

        if (model == null)
        {
            scrollBar.setVisible(false);
            return;
        }

        int padding = centered ? 0 : 2;
        boolean barShown = scrollBar.getVisible();
        int reserved = barShown ? scrollBar.getWidth() + 2 * padding + borderWidth
                : 2 * padding;

        // Bounds of scroll bar
        scrollBar.storeBounds(getBoundsWidth() - scrollBar.getWidth() - padding, padding,
                scrollBar.getWidth(), getBoundsHeight() - 2 * padding);

        model.setBounds((short) (getAbsoluteX() + padding), (short) (getAbsoluteY() + padding),
                (short) (getBoundsWidth() - reserved), (short) (getBoundsHeight() - 2 * padding));

        updateScrollBar();
        // the text was laid out for the scroll bar's old visibility
        if (scrollBar.getVisible() != barShown)
            onLayout();
    }

    protected void updateScrollBar()
    {
        int lines;

        lines = model.getLineCount();
        if (lines <= getPageSize())
        {
            scrollBar.setVisible(false);
            return;
        }
        scrollBar.setVisible(true);
        int padding = centered ? 0 : 2;
        scrollBar.setRange(model.getScrollOffset() * model.getLineHeight(),
                model.getVisibleLineCount() * model.getLineHeight(), model.getLineCount()
                        * model.getLineHeight());
    }

    public void onButtonPressed(ImageButton aButton)
    {
        int scrollOffset;
        scrollOffset = model.getScrollOffset();

        int visibleSize = model.getVisibleLineCount();
        if (aButton == scrollBar.getUpButton())
        {
            scrollOffset--;
            scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
            model.setScrollOffset(scrollOffset);
            updateScrollBar();
            refreshBounds();
        }
        else if (aButton == scrollBar.getDownButton())
        {
            int n;
            scrollOffset++;
            n = scrollOffset + visibleSize;
            scrollOffset = n <= model.getLineCount() ? scrollOffset : model.getLineCount()
                    - visibleSize;
            model.setScrollOffset(scrollOffset);
            updateScrollBar();
            refreshBounds();
        }
    }
}
