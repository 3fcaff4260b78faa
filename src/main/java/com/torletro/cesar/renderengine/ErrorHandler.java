/*
 * Turns thrown errors and failing media into ErrorInfo records and passes them to one registered
 * editing-manager error listener. handleError sorts a throwable by its class into a MediaErrorType
 * and an ErrorExtra. createErrorInfo or createMediaErrorInfo builds the record, and notifyError
 * logs it and delivers it. Delivery depends on shared static state: managerRef must be set before
 * any error is reported, because notifyError calls get() on it. The listener is called only while
 * the manager is still reachable and errorListener is non-null.
 */
package com.torletro.cesar.renderengine;

import android.util.Log;

import app.error.CodedException;
import app.error.DecodeException;
import app.error.GlException;
import app.error.ProtocolException;
import app.error.RequestException;
import app.error.ResourceException;
import app.error.StateException;

import com.torletro.cesar.editing.CESARPlayer;
import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.movie.Media;
import com.torletro.cesar.movie.MediaAudio;
import com.torletro.cesar.movie.MediaColorPattern;
import com.torletro.cesar.movie.MediaDrawable;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.movie.MediaVideo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class ErrorHandler {
    /**
     * Held weakly, so the handler does not keep the editing manager alive; once the manager is
     * collected, notifyError still logs but no longer calls the listener.
     */
    public static WeakReference<EditingManager> managerRef;
    /**
     * Typed as Object but cast to EditingManager.OnErrorListener on every delivery, so anything
     * else stored here fails with a ClassCastException when an error is reported.
     */
    public static Object errorListener;
    public static CESARPlayer.WarningListener playerListener;

    /**
     * Immutable error record; path is the empty string when handleError has no file or name to
     * report.
     */
    public static final class ErrorInfo {
        public final MediaErrorType type;
        public final ErrorExtra extra;
        public final String message;
        public final String path;
        public final Throwable cause;

        private ErrorInfo(MediaErrorType type, ErrorExtra extra, String message, String path, Throwable cause) {
            this.type = type;
            this.extra = extra;
            this.message = message;
            this.path = path;
            this.cause = cause;
        }

        @Override
        public final String toString() {
            // Puts each of the five fields on its own line, with null fields printed as "null";
            // notifyError logs exactly this text.
            return type + "\n" + extra + "\n" + message + "\n" + path + "\n" + cause;
        }
    }

    /**
     * Says which kind of media or processing stage an error concerns; here each code happens to
     * equal the constant's declaration position, 0 through 8.
     */
    public static enum ErrorExtra {
        EXTRA_NONE(0),
        EXTRA_VIDEO(1),
        EXTRA_AUDIO(2),
        EXTRA_IMAGE(3),
        EXTRA_SEEK(4),
        EXTRA_COLOR_PATTERN(5),
        EXTRA_DRAWABLE(6),
        EXTRA_TITLE(7),
        EXTRA_GLFX(8);

        public final int code;
        ErrorExtra(int code) { this.code = code; }
        /**
         * Maps each code back to its constant's name, filled once when the enum class loads.
         */
        private static HashMap<Integer, String> MAP = new HashMap<Integer, String>();
        static {
            MAP.put(EXTRA_NONE.code, "EXTRA_NONE");
            MAP.put(EXTRA_VIDEO.code, "EXTRA_VIDEO");
            MAP.put(EXTRA_AUDIO.code, "EXTRA_AUDIO");
            MAP.put(EXTRA_IMAGE.code, "EXTRA_IMAGE");
            MAP.put(EXTRA_SEEK.code, "EXTRA_SEEK");
            MAP.put(EXTRA_COLOR_PATTERN.code, "EXTRA_COLOR_PATTERN");
            MAP.put(EXTRA_DRAWABLE.code, "EXTRA_DRAWABLE");
            MAP.put(EXTRA_TITLE.code, "EXTRA_TITLE");
            MAP.put(EXTRA_GLFX.code, "EXTRA_GLFX");
        }
    }

    /**
     * Codes are not in declaration order (MEDIA_ERROR_MALFORMED is -1007 but follows -1014), and
     * they must stay unique or a later MAP entry overwrites an earlier one.
     */
    public static enum MediaErrorType {
        MEDIA_ERROR_UNKNOWN(1),
        MEDIA_ERROR_IO(-1004),
        MEDIA_ERROR_OPEN_GL(-1005),
        MEDIA_ERROR_UNSUPPORTED(-1010),
        MEDIA_ERROR_NO_ENCODER(-1011),
        MEDIA_ERROR_DECODER(-1012),
        MEDIA_ERROR_PREPARE(-1013),
        MEDIA_ERROR_TITLE_RENDERING(-1014),
        MEDIA_ERROR_MALFORMED(-1007),
        MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK(200),
        MEDIA_ERROR_SERVER_DIED(100),
        MEDIA_ERROR_TIMED_OUT(-110),
        MEDIA_NOT_FOUND(-9001),
        STORAGE_FULL(-8001),
        OUT_OF_MEMORY(-8002),
        EFFECT_ERROR(-8003);

        public final int code;
        MediaErrorType(int code) { this.code = code; }
        private static HashMap<Integer, String> MAP = new HashMap<Integer, String>();
        static {
            MAP.put(MEDIA_ERROR_UNKNOWN.code, "MEDIA_ERROR_UNKNOWN");
            MAP.put(MEDIA_ERROR_IO.code, "MEDIA_ERROR_IO");
            MAP.put(MEDIA_ERROR_OPEN_GL.code, "MEDIA_ERROR_OPEN_GL");
            MAP.put(MEDIA_ERROR_UNSUPPORTED.code, "MEDIA_ERROR_UNSUPPORTED");
            MAP.put(MEDIA_ERROR_NO_ENCODER.code, "MEDIA_ERROR_NO_ENCODER");
            MAP.put(MEDIA_ERROR_DECODER.code, "MEDIA_ERROR_DECODER");
            MAP.put(MEDIA_ERROR_PREPARE.code, "MEDIA_ERROR_PREPARE");
            MAP.put(MEDIA_ERROR_TITLE_RENDERING.code, "MEDIA_ERROR_TITLE_RENDERING");
            MAP.put(MEDIA_ERROR_MALFORMED.code, "MEDIA_ERROR_MALFORMED");
            MAP.put(MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.code, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
            MAP.put(MEDIA_ERROR_SERVER_DIED.code, "MEDIA_ERROR_SERVER_DIED");
            MAP.put(MEDIA_ERROR_TIMED_OUT.code, "MEDIA_ERROR_TIMED_OUT");
            MAP.put(MEDIA_NOT_FOUND.code, "MEDIA_NOT_FOUND");
            MAP.put(STORAGE_FULL.code, "STORAGE_FULL");
            MAP.put(OUT_OF_MEMORY.code, "OUT_OF_MEMORY");
            MAP.put(EFFECT_ERROR.code, "EFFECT_ERROR");
        }
    }

    /**
     * The first matching instanceof branch wins, so if one listed class extends another, the
     * earlier branch takes it; keep that in mind when reordering. The message is always
     * t.toString(), so t must be non-null. Each branch logs a warning here and notifyError logs
     * again at error level.
     */
    public static void handleError(Throwable t) {
        if(t instanceof DecodeException)
        {
            Log.w("ErrorHandler", "No supported encoder error!", t);
        	notifyError(createErrorInfo(
       			 MediaErrorType.MEDIA_ERROR_NO_ENCODER,
       			 ErrorExtra.EXTRA_NONE,
       			 t.toString(),
       			 "",
       			 t));
        }
        else if(t instanceof ProtocolException)
        {
        	Log.w("ErrorHandler", "UnknownPrepareVideoException!", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_PREPARE,
        			ErrorExtra.EXTRA_VIDEO,
        			t.toString(),
        			"",
        			t));
        }
        else if(t instanceof RequestException)
        {
        	Log.w("ErrorHandler", "UnknownPrepareAudioException!", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_PREPARE,
        			ErrorExtra.EXTRA_AUDIO,
        			t.toString(),
        			"",
        			t));
        }
        else if(t instanceof IOException)
        {
        	Log.w("ErrorHandler", "IOException", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_IO,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			"",
        			t));
        }
        else if (t instanceof ResourceException) {
        	// The resource's name goes in the path slot, so the listener learns which item was
        	// missing.
        	Log.w("ErrorHandler", "MediaNotFoundException", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_NOT_FOUND,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			((ResourceException) t).name,
        			t));
        } else if (t instanceof CodedException) {
        	// The exception's own code is carried in the path slot instead of a file path.
        	Log.w("ErrorHandler", "Failed to handle video cut.", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_UNSUPPORTED,
        			ErrorExtra.EXTRA_VIDEO,
        			t.toString(),
        			((CodedException) t).code,
        			t));
        } else if (t instanceof StateException) {
        	Log.w("ErrorHandler", "Decoder illegal state exception!", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_DECODER,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			"",
        			t));
        } else if (t instanceof GlException) {
        	Log.w("ErrorHandler", "OpenGL ES has error", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_OPEN_GL,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			"",
        			t));
        } else if (t instanceof OutOfMemoryError) {
        	// Reachable because the parameter is Throwable, not Exception; reported as
        	// OUT_OF_MEMORY rather than falling into the unknown branch.
        	Log.w("ErrorHandler", "OutOfMemoryError", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.OUT_OF_MEMORY,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			"",
       			 t));
       } else if (t instanceof TimeoutException) {
       	      // Timeouts are tagged EXTRA_GLFX, not EXTRA_NONE like most other branches.
       	      Log.w("ErrorHandler", "TimeoutException", t);
       	      notifyError(createErrorInfo(
       			 MediaErrorType.MEDIA_ERROR_TIMED_OUT,
       			 ErrorExtra.EXTRA_GLFX,
       			 t.toString(),
       			 "",
       			 t));
        } else {
        	// Fallback for every other throwable, logged with an empty message and reported as
        	// MEDIA_ERROR_UNKNOWN with code 1.
        	Log.w("ErrorHandler", "", t);
        	notifyError(createErrorInfo(
        			MediaErrorType.MEDIA_ERROR_UNKNOWN,
        			ErrorExtra.EXTRA_NONE,
        			t.toString(),
        			"",
        			t));
        }
    }

    /**
     * Picks the extra from the media's runtime class, first match first; a Media of none of these
     * classes keeps EXTRA_NONE. For example, a MediaVideo gives EXTRA_VIDEO and that video's
     * getPath() as path. media must be non-null because its path is always read.
     */
    public static ErrorInfo createMediaErrorInfo(
            MediaErrorType type,
            String message,
            Media  media,
            Throwable cause
    ) {
        ErrorExtra extra = ErrorExtra.EXTRA_NONE;
        if (media instanceof MediaAudio) {
            extra = ErrorExtra.EXTRA_AUDIO;
        }
        else if (media instanceof MediaVideo) {
            extra = ErrorExtra.EXTRA_VIDEO;
        }
        else if (media instanceof MediaImage) {
            extra = ErrorExtra.EXTRA_IMAGE;
        }
        else if (media instanceof MediaColorPattern) {
            extra = ErrorExtra.EXTRA_COLOR_PATTERN;
        }
        else if (media instanceof MediaDrawable) {
            extra = ErrorExtra.EXTRA_DRAWABLE;
        }
        else if (media instanceof MediaTitle) {
            extra = ErrorExtra.EXTRA_TITLE;
        }
        return new ErrorInfo(
                type, extra, message, media.getPath(), cause
        );
    }

    /**
     * Public route to an ErrorInfo, since that class's constructor is private.
     */
    public static ErrorInfo createErrorInfo(
            MediaErrorType type,
            ErrorExtra extra,
            String message,
            String path,
            Throwable cause
    ) {
        return new ErrorInfo(type, extra, message, path, cause);
    }

    /**
     * Runs synchronously on the caller's thread; the error is logged even when no listener is
     * registered.
     */
    public static void notifyError(ErrorInfo errorInfo) {
        Log.e("ErrorHandler", errorInfo.toString());
        EditingManager manager = managerRef.get();
        if (manager != null && errorListener != null) {
            ((EditingManager.OnErrorListener) errorListener).onError(manager, errorInfo);
        }
    }
}
