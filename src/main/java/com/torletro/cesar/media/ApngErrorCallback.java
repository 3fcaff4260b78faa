/*
 * Reports APNG decoder failures to the render engine's error handler, but only an
 * OutOfMemoryError, as an out-of-memory media error; any other throwable passed in is ignored.
 */
package com.torletro.cesar.media;

import com.torletro.cesar.media.apng.APNGDecoder;
import com.torletro.cesar.renderengine.ErrorHandler;

public class ApngErrorCallback implements APNGDecoder.OnErrorCallback {

    public ApngErrorCallback(ApngPlaybackSession parent) {
    }

    @Override
    public final void onError(Throwable t) {
        if (t instanceof OutOfMemoryError) {
            ErrorHandler.notifyError(ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.OUT_OF_MEMORY, ErrorHandler.ErrorExtra.EXTRA_NONE, "Out of memory while APNG decoding", "", null));
        }
    }
}
