/*
 * Content object that a Spacer installs in its cap control, keeping a fixed reference back to that
 * Spacer.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

class Spacer$CMIDSpacerControl extends PrototypeState
{

    Spacer$CMIDSpacerControl(Spacer spacer1)
    {
        owner = spacer1;
    }

    private final Spacer owner;
}
