/*
 * Groups of numbered int constants. As interface fields they are implicitly public, static and
 * final.
 */
package com.nokia.phone.sdk.concept.gateway;

public interface GatewayConstants {

    static int MODE_ONE = 1;
    static int MODE_TWO = 2;
    static int MODE_THREE = 3;
    static int MODE_FOUR = 4;

    static int LEVEL_ONE = 1;
    static int LEVEL_TWO = 2;
    static int LEVEL_THREE = 3;
    /**
     * Has the same value as LEVEL_THREE, so code comparing ints cannot tell the two apart.
     */
    static int LEVEL_THREE_ALT = 3;
    static int LEVEL_FOUR = 4;
    static int LEVEL_FIVE = 5;

    static int KIND_ONE = 1;
    static int KIND_TWO = 2;
    static int KIND_THREE = 3;
    static int KIND_FOUR = 4;

    static int STEP_ONE = 1;
    static int STEP_TWO = 2;
    static int STEP_THREE = 3;
    static int STEP_FOUR = 4;
    static int STEP_FIVE = 5;
    static int STEP_SIX = 6;
}
