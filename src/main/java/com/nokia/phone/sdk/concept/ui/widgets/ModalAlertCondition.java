/*
 * Adapts a ModalAlert to the Conditional interface: evaluate asks ModalAlert.isDispatchPending
 * about the held alert on every call.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.event.Conditional;

class ModalAlertCondition implements Conditional
{
    private final ModalAlert alert;
    
    ModalAlertCondition(ModalAlert alert) 
    {
        this.alert = alert;
    }

    public boolean evaluate() 
    {
        return ModalAlert.isDispatchPending(this.alert);
    }
}
