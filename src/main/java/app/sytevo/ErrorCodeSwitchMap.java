/*
 * Builds, once when the class loads, a table from each ServerErrorCode ordinal to a case number
 * from 1 to 8, so a switch can branch on that number. Any constant not listed keeps 0.
 */
package app.sytevo;

import app.data.ServerErrorCode;

/** Switch map over {@link ServerErrorCode} ordinals. */
public abstract class ErrorCodeSwitchMap {
    public static final int[] SERVER_ERROR_CODE_CASES;

    static {
        // Sized by values().length, so every ordinal is a valid index. Any constant without an
        // entry below reads 0 and falls to the default case.
        int[] map = new int[ServerErrorCode.values().length];
        try {
            // Each entry has its own try, so a constant missing at run time throws
            // NoSuchFieldError and skips only its own slot.
            map[ServerErrorCode.Done.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.Error.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerError4001.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerErrorMaterialExceedsLimit4003.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerError3PartyUnavailable5003.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerErrorBusy5004.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerErrorInputNeedAdjust4002.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[ServerErrorCode.ServerErrorNSFW.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        SERVER_ERROR_CODE_CASES = map;
    }
}
