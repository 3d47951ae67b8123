/*
 * Static registry that maps any target object to its CommandAccess through one shared Hashtable.
 * register stores or replaces the entry for a key, and lookup reads it back.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import java.util.Hashtable;

public class CommandAccessRegistry
{

    public CommandAccessRegistry()
    {
    }

    public static void register(Object targetObj, CommandAccess cmdAccess)
    {
        // Hashtable rejects a null key or value with NullPointerException. Registering the same
        // key again replaces the earlier entry.
        accessTable.put(targetObj, cmdAccess);
    }

    /**
     * Both branches return null for a key that was never registered. A null key throws
     * NullPointerException from Hashtable.
     */
    public static CommandAccess lookup(Object targetObj)
    {
        if (Device.mode == 0)
        {
            if (accessTable.containsKey(targetObj))
            {
                return (CommandAccess)accessTable.get(targetObj);
            } else
            {
                return null;
            }
        } else
        {
            return (CommandAccess)accessTable.get(targetObj);
        }
    }

    private static Hashtable accessTable = new Hashtable();

}
