package com.torletro.cesar.media.motionGraphics;

public enum ResultCode {
    S_OK(0),                    // Success
    S_FALSE(1),
    E_FAIL(0x80004005),         // Unspecified failure
    E_NOTIMPL(0x80004001),      // Not implemented
    E_INVALIDARG(0x80070057),   // One or more arguments are invalid
    E_NOT_VALID_STATE(0x8007139f); // The state of the resource being used affects the operation's success

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }

    /**
     * Failure codes have the top bit set, so they are negative as an int; S_OK and S_FALSE both
     * count as success.
     */
    public static boolean isFailure(ResultCode _result) {
        return _result.code < 0;
    }
}
