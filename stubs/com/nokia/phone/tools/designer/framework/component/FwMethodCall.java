// A stand-in for the UI-designer host program's FwMethodCall, which can't be had.
// Only the member the plug-in's ImageEditor calls is here.
package com.nokia.phone.tools.designer.framework.component;

import com.nokia.phone.tools.nds.component.java.model.IMethodInvocationExpression;

public interface FwMethodCall {

    IMethodInvocationExpression getIMethodInvocationExpression();
}
