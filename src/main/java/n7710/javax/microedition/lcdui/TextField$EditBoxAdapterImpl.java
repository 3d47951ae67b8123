/*
 * Connects a TextField's editor widget to the form that holds the field. The editor calls back
 * here to find the current Display, request a repaint, look up system keys, report its input mode
 * and switch screens. The last reported input mode is kept in currInpMode, which the field reads
 * when it fills the status zone.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.sdk.concept.ui.widgets.FormHost;

class TextField$EditBoxAdapterImpl extends FormHost
{

    private TextField owner;
    public int currInpMode;
    TextField$EditBoxAdapterImpl(TextField textfield)
    {
        owner = textfield;
    }

    public Display getDisplay()
    {
       if(owner.iForm != null)
          return owner.iForm.currentDisplay;
       return null;

    }

    public void callRepaint()
    {
     owner.repaint();
    }

    public void notifyContentChanged()
    {
    }

    public int getSystemKey(int i)
    {
       return Display.getSystemKey(i);
    }

    public void showInputMode(int i)
    {
       currInpMode = i;
    }

    public void setCurrent(Displayable x,Display disp)
    {
     // The owning form refreshes its commands before any screen switch, even when the switch is
     // then skipped because x or disp is null.
     if(owner.iForm != null)
        owner.iForm.updateCommandSet();
      if(x == null)
         return;
      if(disp == null)
        return;
      disp.setCurrent(x);
    }


    public boolean hasIndicators()
    {
       return true;
    }
}
