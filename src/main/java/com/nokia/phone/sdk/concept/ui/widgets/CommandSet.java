/*
 * Sends an application's soft-key commands, command mode, menu actions and command-ID queries to
 * the ME side, each as one message over pooled mirror connection 1. Each operation reserves that
 * connection, writes a precomputed or freshly built target header and its payload, flushes, and
 * releases the connection in a finally block, printing and swallowing any exception.
 * updateCommandSet streams each distinct command through sendCommand and then sends a single
 * refresh message. The static CommandAccess set by setCommandAccess supplies command IDs and
 * forced flags, so it must be in place before commands are sent.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.CommandAccess;
import n7710.com.nokia.phone.sdk.concept.ui.CommandAccessRegistry;
import n7710.javax.microedition.lcdui.Command;

/**
 * The command set of an application, sent to the ME side over the mirror connection.
 */
public class CommandSet 
{
    /**
     * Must stay above the byte-array fields: static initializers run in textual order, so moving
     * it below them would hand mirrorTargetToBytes a target that is still null.
     */
    private static String mirrorTarget = decode("");
    private static String emptyLabel = "";
    private static CommandAccess commandAccess;
    /**
     * Each header is built once at class load from the target and a per-operation name, all with
     * the flag true; only getCommandIds builds its header with false.
     */
    private static byte[] sendCommandBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] clearCommandsBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] rightCommandBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] leftCommandBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] middleCommandBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] commandModeBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    /**
     * Soft-key positions; ScreenModeAccessor passes POS_MIDDLE to setCommandMode in full screen
     * mode and POS_LEFT in the other two modes.
     */
    public static final int POS_LEFT = 0;
    public static final int POS_MIDDLE = 1;
    public static final int POS_RIGHT = 2;
    public static boolean menuVisible= false;
    
    /**
     * Must be called before updateCommandSet, or before an add*Command with a non-null command,
     * since those read the static commandAccess for IDs and flags.
     */
    public static void setCommandAccess(CommandAccess ca)
    {
        commandAccess = ca;
        // The registry hands the same access to the other users of lcdui commands.
        CommandAccessRegistry.register(Command.class, ca);
    }
    
    /**
     * Update the command set and flush it to ME. Commands already sent are skipped.
     * @param otherCommands commands sent as not forced
     * @param defaultCommand commands sent as forced
     * @param otherCommandsCodeOnly further commands sent as forced
     * @param menuDisplayed number of commands taken from otherCommandsCodeOnly
     * @param commandListeners further commands sent as not forced
     * @param commandMode number of commands taken from commandListeners
     */
    public static void updateCommandSet(Command[] otherCommands, Command[] defaultCommand, Command[] otherCommandsCodeOnly, int menuDisplayed, Command[] commandListeners, int commandMode)
    {
        // Tracks the commands already sent in this call. Vector.contains compares with equals, so
        // a command that appears in two arrays, or twice in one, is sent only once, with the
        // forced flag of the first array that lists it. For example, a command in both
        // defaultCommand and otherCommands goes out once, as forced.
        Vector vDone = new Vector(10);
        // Order matters: defaultCommand entries are sent first and forced, then otherCommands not
        // forced; a null array here is skipped.
        for (int i = 0; defaultCommand != null && i < defaultCommand.length; i++)
        {
            if (!vDone.contains(defaultCommand[i]))
            {
                vDone.addElement(defaultCommand[i]);
                sendCommand(defaultCommand[i], true);
            }
        }
        for (int i = 0; otherCommands != null && i < otherCommands.length; i++)
        {
            if (!vDone.contains(otherCommands[i]))
            {
                vDone.addElement(otherCommands[i]);
                sendCommand(otherCommands[i], false);
            }
        }
        // Neither otherCommandsCodeOnly nor commandListeners is null-checked, so each must hold at
        // least menuDisplayed or commandMode entries whenever that count is above zero; a count of
        // zero or less sends nothing from that array.
        for (int i = 0; i < menuDisplayed; i++)
        {
            if (!vDone.contains(otherCommandsCodeOnly[i]))
            {
                vDone.addElement(otherCommandsCodeOnly[i]);
                sendCommand(otherCommandsCodeOnly[i], true);
            }
        }
        for (int i = 0; i < commandMode; i++)
        {
            if (!vDone.contains(commandListeners[i]))
            {
                vDone.addElement(commandListeners[i]);
                sendCommand(commandListeners[i], false);
            }   
        }
        // Sent once, after all command messages, so the ME side has the full set before the
        // refresh.
        refreshCommandSet();
    }
    
    /**
     * Add a left command.
     *
     * @param command a left soft key command, or null to remove current one
     */
    public static void addLeftCommand(Command command)
    {
        String commandLabel;
        // With controlFlag nonzero the label is read directly, no ID is assigned and a null label
        // is written as is. With it zero, a null command gives an empty label and a null label is
        // replaced by an empty string.
        if (Widget.controlFlag != 0) 
        {
            commandLabel = command.getLabel();
        }
        else if (command != null)
        {
            // Left uses ID -6, middle -5 and right -7. The ID is set on the command before the
            // message carries getID of it.
            commandAccess.setID(command, -6);
            commandLabel = command.getLabel();
        }
        else
        {
            commandLabel = "";
        }
        if (Widget.controlFlag == 0) 
        {
            if (commandLabel == null)
            {
                commandLabel = "";
            }
        }
        String sLabel = commandLabel;
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(leftCommandBytes);
            if (Widget.controlFlag == 0) 
            {
                sLabel = sLabel == null ? "" : sLabel;
            }
            mos.writeUTF(sLabel);
            // The payload is the label followed by an int ID. When command is null, -100 is
            // written in place of an ID to clear the key.
            mos.writeInt(command != null ? commandAccess.getID(command) : -100);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    /**
     * Add a middle command.
     *
     * @param command a middle soft key command, or null to remove current one
     */
    public static void addMiddleCommand(Command command)
    {
        String commandLabel;
        if (Widget.controlFlag != 0) 
        {
            commandLabel = command.getLabel();
        }
        else if (command != null)
        {
            commandAccess.setID(command, -5);
            commandLabel = command.getLabel();
        }
        else
        {
            commandLabel = "";
        }
        if (Widget.controlFlag == 0) 
        {
            if (commandLabel == null)
            {
                commandLabel = "";
            }
        }
        final String sLabel = commandLabel;
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            // Same layout as the left-key message: header, label, then the command's ID or -100.
            mos.write(CommandSet.middleCommandBytes);
            mos.writeUTF(sLabel);
            mos.writeInt(command != null ? commandAccess.getID(command) : -100);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            mc.release();
        }
    }

    /**
     * Add a right command.
     *
     * @param command a right soft key command, or null to remove current one
     */
    public static void addRightCommand(Command command)
    {
        String commandLabel;
        if (Widget.controlFlag != 0) 
        {
            commandLabel = command.getLabel();
        }
        else if (command != null)
        {
            commandAccess.setID(command, -7);
            commandLabel = command.getLabel();
        }
        else
        {
            commandLabel = "";
        }
        if (Widget.controlFlag == 0) 
        {
            if (commandLabel == null)
            {
                commandLabel = "";
            }
        }
        final String sLabel = commandLabel;
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(rightCommandBytes);
            mos.writeUTF(sLabel);
            mos.writeInt(command != null ? commandAccess.getID(command) : -100);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    /**
     * Set the command mode.
     *
     * @param mode the command mode
     */
    public static void setCommandMode(int mode)
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(commandModeBytes);
            // The mode is written unchecked as one int after the header. ScreenModeAccessor passes
            // the POS_ constants here.
            mos.writeInt(mode);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    /**
     * Clear the commands.
     */
    public static void clearCommands()
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            // Header only, with no payload.
            mos.write(clearCommandsBytes);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    /**
     * Display the menu.
     */
    public static void paintMenu()
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        // Here reserve runs before the try, so the release in finally runs only after a successful
        // reserve. The header is rebuilt on every call rather than cached.
        mc.reserve();
        try
        {
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true));
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }
 
    /**
     * Dismiss the menu.
     */
    public static void dismissMenu()
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        mc.reserve();
        try
        {
            MirrorOutputStream mos = mc.getMirrorOutput();
            // Same shape as paintMenu: a freshly built header with no payload.
            mos.write(MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true));
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }
    

    /**
     * Query the ME side for an array of command IDs.
     *
     * @param menu not sent to the ME side
     * @return the IDs, or an empty array on error
     */
    public static int[] getCommandIds(int menu)
    {
        // Both failure paths return an empty array: an ME error reply when controlFlag is zero,
        // and any exception.
        final int[] nullArray = new int[] {};
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        mc.reserve();
        try
        {
            MirrorOutputStream mos = mc.getMirrorOutput();
            MirrorInputStream mis = mc.getMirrorInput();
            // Request and reply share one reservation. The header is built with false, and after
            // flushing, the response header and int array are read from the same connection before
            // it is released.
            mos.write(MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), false));
            mos.flush();
            mis.readResponseHeader();
            if (Widget.controlFlag == 0) 
            {
                // With controlFlag nonzero the error state is not checked, and the int array is
                // read regardless.
                if (mis.isError()) return new int[0];
            }
            return mis.readIntArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return nullArray;
        }
        finally
        {
            mc.release();
        }
    }

    /**
     * Writes one command as header, label, long label, type, priority, ID, the forced flag, then
     * the forced-right and forced-middle flags from commandAccess. This field order is the message
     * layout.
     */
    private static void sendCommand(Command cmd, boolean forcedItem)
    {
        // Null labels go out as the shared empty label, so writeUTF is never given null.
        String sLabel = cmd.getLabel() != null ? cmd.getLabel() : emptyLabel;
        String sLongLabel = cmd.getLongLabel() != null ? cmd.getLongLabel() : emptyLabel;
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(sendCommandBytes);
            mos.writeUTF(sLabel);
            mos.writeUTF(sLongLabel);
            mos.writeInt(cmd.getCommandType());
            mos.writeInt(cmd.getPriority());
            mos.writeInt(commandAccess.getID(cmd));
            mos.writeBoolean(forcedItem);
            mos.writeBoolean(commandAccess.isForcedRight(cmd));
            mos.writeBoolean(commandAccess.isForcedMiddle(cmd));
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    private static void refreshCommandSet()
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        mc.reserve();
        try
        {
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true));;
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    // XORs each character with a key cycling over five values.
    private static String decode(String s)
    {
        // Each character is XORed with a key picked by its index modulo 5. For example, index 7
        // gives 7 % 5 = 2 and key 19. XOR is its own inverse, so decoding a result again restores
        // the input, and the length never changes.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
