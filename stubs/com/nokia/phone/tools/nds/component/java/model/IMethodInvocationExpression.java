// A stand-in for the UI-designer host program's Java source model of a method call, which can't be had.
// Only the members the plug-in's ImageEditor calls are here.
package com.nokia.phone.tools.nds.component.java.model;

public interface IMethodInvocationExpression extends IExpression {

    String getMethodName();

    IExpression[] getArguments();
}
