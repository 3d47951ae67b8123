// A stand-in for the UI-designer host program's Java source model IExpression, which can't be had.
// Only the member the plug-in's ImageEditor calls is here.
package com.nokia.phone.tools.nds.component.java.model;

public interface IExpression {

    /** The expression's source text. */
    String getText();
}
