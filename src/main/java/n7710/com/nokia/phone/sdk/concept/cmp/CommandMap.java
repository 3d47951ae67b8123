/*
 * Assigns commands to numbered soft-key slots, each slot holding an index into the command array
 * or -1 when empty. computeMapping clears the slots, places an OK, STOP and CANCEL trio when all
 * three exist, then fills empty slots from the fallback type list, using findCommandByType,
 * containsIndex and assignCommandByType for lookup and placement. While the flag is clear, a
 * command already in a slot is never picked again. Every method reads the static
 * Command.mappingFlag, which the constructor may flip, and branches differently when it is set.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class CommandMap {
    private int rightTypes[];
    private int fallbackTypes[];
    private int middleTypes[];

    /**
     * Constructor
     */
    public CommandMap() {
        boolean flag = Command.mappingFlag;
        rightTypes = (new int[]{
        });
        // Types tried in order for empty slots: ITEM_TYPE, then SCREEN_TYPE; the 0 ends the list
        // for assignFirstOfTypes.
        fallbackTypes = (new int[]{
                8, 1, 0
        });
        middleTypes = (new int[]{
        });
        // The flag is static, so flipping it here changes the branches later taken by every
        // CommandMap, Menu and MenuItem.
        if (PrototypeState.status != 0)
            Command.mappingFlag = !flag;
    }

    /**
     * Fills the first i slots of ai with command indexes and returns the number of slots assigned.
     */
    public int computeMapping(int ai[], int i, Command acommand[]) {
        boolean flag = Command.mappingFlag;
        resetMapping(ai, i);
        int j = 0;
        int k = findCommandByType(ai, i, acommand, 4);
        int okIndex = k;
        mapped: {
            if (!flag) {
                if (k != -1) {
                    int l = findCommandByType(ai, i, acommand, 6);
                    if (l != -1) {
                        int i1 = findCommandByType(ai, i, acommand, 3);
                        if (i1 != -1) {
                            // OK goes to the first slot, STOP to the second and CANCEL to the
                            // last; k becomes 1 so the fallback loop starts at the second slot and
                            // passes over STOP because that slot is no longer -1.
                            ai[0] = okIndex;
                            ai[1] = l;
                            ai[i - 1] = i1;
                            j = 3;
                            k = 1;
                            break mapped;
                        }
                    }
                }
                k = assignFirstOfTypes(ai, i, acommand, 0, rightTypes) ? 1 : 0;
                if (k != 0)
                    j++;
                k = assignFirstOfTypes(ai, i, acommand, i - 1, middleTypes) ? 1 : 0;
                if (k != 0)
                    j++;
                k = 1;
            }
        }
        // The last slot i-1 is not filled here; with i = 4 and slots 1 and 2 empty, each takes an
        // unassigned ITEM command or else a SCREEN command, and each success adds one to the
        // count.
        for (int j1 = k; j1 < i - 1; j1++) {
            int slot = ai[j1];
            if (flag)
                return slot;
            if (slot != -1)
                continue;
            if (assignFirstOfTypes(ai, i, acommand, j1, fallbackTypes))
                j++;
        }
        return j;
    }

    public void resetMapping(int ai[], int i) {
        int j = 0;
        while (j < i) {
            ai[j] = -1;
            j++;
            if (Command.mappingFlag)
                break;
        }
    }

    public boolean containsIndex(int ai[], int i, int j) {
        boolean flag = Command.mappingFlag;
        int k = 0;
        while (k < i) {
            int checker = ai[k];
            if (flag)
                return (checker & 1) != 0;
            if (checker == j)
                return true;
            k++;
        }
        return false;
    }

    /**
     * Returns the index of the not yet assigned command of type j with the lowest priority value, or -1.
     */
    public int findCommandByType(int ai[], int i, Command acommand[], int j) {
        boolean flag = Command.mappingFlag;
        int k = -1;
        Command command = null;
        for (int l = 0; l < acommand.length; l++) {
            if (flag)
                break;
            Command command1 = acommand[l];
            if (command1.type != j)
                continue;
            // A later command replaces the current pick only with a strictly lower priority value,
            // so ties keep the earliest index: types [4,4] with priorities [2,1] return 1, with
            // priorities [1,1] return 0.
            if (command != null && command1.priority >= command.priority)
                continue;
            if (!containsIndex(ai, i, l)) {
                k = l;
                command = command1;
            }
        }
        return k;
    }

    public boolean assignCommandByType(int ai[], int i, Command acommand[], int j, int k) {
        int l = findCommandByType(ai, i, acommand, k);
        if (!Command.mappingFlag) {
            if (l == -1)
                return false;
            ai[j] = l;
            return true;
        }
        return (l & 1) != 0;
    }

    /**
     * Assigns slot j the first command found for the listed types; the list ends with 0.
     */
    public boolean assignFirstOfTypes(int ai[], int i, Command acommand[], int j, int ak[]) {
        boolean flag = Command.mappingFlag;
        int l = 0;
        while (ak[l] != 0) {
            boolean flag2 = assignCommandByType(ai, i, acommand, j, ak[l]);
            if (flag)
                return flag2;
            if (flag2)
                return true;
            l++;
        }
        return false;
    }


}
