/*
 * Repeats a scrollbar press while the pointer stays down: every 500 ms it calls
 * Form.updateScrollbar with the coordinates of the original press. The loop ends once scrollActive
 * turns false, which every pointer press, release and drag sets first. scrollActive is read under
 * scrollLock both before and after the sleep, so a release during the sleep stops the thread
 * without one more scroll step. Locks are taken in the order LCDUILock then scrollLock, the same
 * order callPointerPressed uses.
 */
package n7710.javax.microedition.lcdui;

class Form$ScrollerThread extends Thread
{
	
    private int pointerX;
    private int pointerY;
    private final Form form;
    
    public Form$ScrollerThread(Form that, int X, int Y)
    {
        form = that;
        pointerX = X;
        pointerY = Y;
    }

    public void run()
    {
        do
        {
            synchronized(Form._access$400(form))
            {
                if(!Form._access$500(form))
                    break;
            }
            try
            {
                sleep(500L);
            }
            catch(InterruptedException ie) { }
            synchronized(Display.LCDUILock)
            {
                synchronized(Form._access$400(form))
                {
                    if(!Form._access$500(form))
                        break;
                }
                form.updateScrollbar(pointerX, pointerY);
            }
        } while(true);
    }
}
