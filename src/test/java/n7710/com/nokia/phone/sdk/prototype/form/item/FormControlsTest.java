/*
 * Checks that ForwardingItem.setSize hands the Offset's two values on to the wrapped FormItem's
 * handleSizeChanged as width and height, using a dynamic proxy as the FormItem that records the
 * arguments.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;

/**
 * The form controls hand their state on to what they stand for.
 */
public class FormControlsTest
{

    @Test
    public void forwardingItemPassesWidthAndHeightOnResize()
    {
        // An array lets the lambda store results, since a lambda can capture only effectively
        // final locals.
        final int[] reported = new int[2];
        FormItem item = (FormItem)Proxy.newProxyInstance(FormItem.class.getClassLoader(), new Class[] {FormItem.class},
                (proxy, method, args) -> {
                    if(method.getName().equals("handleSizeChanged"))
                    {
                        reported[0] = ((Integer)args[0]).intValue();
                        reported[1] = ((Integer)args[1]).intValue();
                    }
                    // Null suits void methods; a proxied method returning a primitive would throw
                    // NullPointerException.
                    return null;
                });
        new ForwardingItem(item).setSize(new Offset(30, 20));
        assertEquals(30, reported[0]);
        assertEquals(20, reported[1]);
    }
}
