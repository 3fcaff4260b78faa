/*
 * Maps each ServerErrorCode ordinal to a case number: CreateSession is 1, UploadImage is 2,
 * ApplyEffect is 3, and any other constant is 0. Each store is guarded, so a missing constant
 * leaves its slot at 0.
 */
package app.quaverio;

import app.data.ServerErrorCode;

public abstract class ServerErrorCodeSwitchMap {
    public static final int[] SERVER_ERROR_CODE_CASES;

    static {
        int[] mapping = new int[ServerErrorCode.values().length];
        try {
            mapping[ServerErrorCode.CreateSession.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerErrorCode.UploadImage.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerErrorCode.ApplyEffect.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        SERVER_ERROR_CODE_CASES = mapping;
    }
}
