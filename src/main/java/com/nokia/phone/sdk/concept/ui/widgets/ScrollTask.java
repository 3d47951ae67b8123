/*
 * Slides a ScrollableWidget upward toward its minY in 20-pixel steps through setBounds, sleeping
 * 100 ms between steps, and calls the widget's stop once it reaches minY, is no longer visible, or
 * the control flag is nonzero. ScrollableWidget.setVisible starts one of these on a new thread
 * when the widget is shown.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

class ScrollTask implements Runnable 
{
    private final ScrollableWidget target;

    private ScrollTask(ScrollableWidget target) 
    {
        this.target = target;
    }

    public void run() 
    {
        int m = Widget.controlFlag;
        ScrollableWidget widget;

        while (true) 
        {
            if ( this.target.y > this.target.minY )
            {
                widget = this.target;
                
                if ( m != 0 )
                {
                    break;
                }

                if ( widget.visible )
                {
                    // Scroll up 
                    int targetY = this.target.y - 20;
                    
                    if ( m == 0 )
                    {
                        // Clamps so the last step lands exactly on minY: from y=30 with minY=15
                        // the widget moves to 15, not 10.
                        targetY = ( targetY < this.target.minY ? this.target.minY : targetY );
                    }
                    
                    this.target.setBounds( this.target.x, targetY, this.target.width, this.target.height );

                    // An interrupted sleep just resumes the loop with the next step.
                    try {
                        Thread.sleep(100);
                        continue;
                    } catch (Exception exception) {
                        if ( m == 0 )
                        {
                            continue;
                        }
                    }
                }
            }
            
            widget = this.target;
            break;
        }
        
        widget.stop();
    }

    /**
     * Package entry point for ScrollableWidget; the marker is ignored and may be null.
     */
    ScrollTask(ScrollableWidget target, ConstructorMarker marker)
    {
        this(target);
    }
}
