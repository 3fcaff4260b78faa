/*
 * Runs face detection on its own thread. run picks detectImage or detectVideo from mimeType, and
 * each of them records its outcome in the public status, message and elapsedMillis fields instead
 * of throwing. A failure arrives as an MLKitException carrying a Status, which the catch blocks
 * copy into status. The finally blocks then time the run and free the bitmap and detector,
 * directly and through release. mimeType has to be set before start, since run reads it once to
 * choose the path.
 */
package com.torletro.mlkit;

import android.content.Context;
import android.graphics.Bitmap;

import app.files.FileLogger;

import com.torletro.media.LicenseException;
import com.google.mlkit.vision.face.FaceDetector;

import java.util.Locale;

public class MLKitFaceDetector extends Thread {

    /**
     * Formats with Locale.US so numbers look the same whatever the device locale is, and writes
     * under the "MLKitFaceDetector" tag.
     */
    public static void log(String fmt, Object... args) {
        FileLogger.debug("MLKitFaceDetector", String.format(Locale.US, fmt, args));
    }

    /**
     * Outcome of a run: PENDING until a detect method starts, RUNNING while it works, then SUCCESS
     * or one of the error values chosen in the catch blocks.
     */
    public enum Status {
        STATUS_SUCCESS,
        STATUS_PENDING,
        STATUS_RUNNING,
        STATUS_ERROR_UNSUPPORTED_SDK_VERSION,
        STATUS_ERROR_INVALID_INPUT,
        STATUS_ERROR_CREATING_EXTRACTOR,
        STATUS_ERROR_SETTING_EXTRACTOR_SOURCE,
        STATUS_ERROR_RELEASING_EXTRACTOR,
        STATUS_ERROR_CREATING_VIDEO_DECODER,
        STATUS_ERROR_CONFIGURING_VIDEO_DECODER,
        STATUS_ERROR_FORMAT_CHANGED_VIDEO_DECODER,
        STATUS_ERROR_RELEASING_VIDEO_DECODER,
        STATUS_ERROR_INSUFFICIENT_LICENSE,
        STATUS_ERROR_STORAGE_FULL,
        STATUS_ERROR_RUNTIME_EXCEPTION,
        STATUS_ERROR_UNKNOWN
    }

    public interface FaceDetectorCallback {
        void onFaceDetected(int faceIndex, long presentationTimeUs, final Bitmap falseColorBitmap);
        void onProgress(int progress);
        void onComplete(final MLKitFaceDetector processor);
    }

    /**
     * An inner class, so each instance belongs to a detector object. Both constructors log the
     * message when the exception is created, before it is thrown.
     */
    public class MLKitException extends RuntimeException {
        public final Status status;
        public MLKitException(String message, Status status) {
            super(message);
            log(message);
            this.status = status;
        }
        /**
         * Folds the cause's message into its own: "Decode failed" with cause "bad header" gives
         * "Decode failed {bad header}". It logs the two parts as separate lines.
         */
        public MLKitException(String message, Status status, Exception e) {
            super(message + " {" + e.getMessage() + "}");
            log(message);
            log("Extra information: %s", e.getMessage());
            this.status = status;
        }
    }

    public MLKitFaceDetector(final Context context) {
        // Sets the static FileLogger.forceLogging flag, so it stays on for every FileLogger user
        // in the process once any detector is built.
        FileLogger.forceLogging = true;
    }


    public String mimeType = null;
    public FaceDetector detector;
    /**
     * Result fields, reset at the start of each detect call; elapsedMillis stays -1 until the
     * finally block fills it in.
     */
    public Status status = Status.STATUS_PENDING;
    public String message = "Pending.";
    public long elapsedMillis = -1;
    public Bitmap bitmap = null;

    public final void detectImage() {
        this.status = Status.STATUS_PENDING;
        this.message = "Running...";
        this.elapsedMillis = -1;
        this.status = Status.STATUS_RUNNING;

        final long startTimeMs = System.currentTimeMillis();
        try {
            throw new MLKitException("Input/Output files are not set!", Status.STATUS_ERROR_INVALID_INPUT);
        } catch (Exception e) {
            FileLogger.errorWithThrowable("MLKitFaceDetector", "Exception " + e.getMessage(), e);
            // Order matters. MLKitException is itself a RuntimeException, so it is tested first to
            // keep its own status. LicenseException comes before the RuntimeException test, so it
            // maps to STATUS_ERROR_INSUFFICIENT_LICENSE even if it is a RuntimeException subclass.
            if (e instanceof MLKitException)
                this.status = ((MLKitException) e).status;
            else if (e instanceof LicenseException)
                this.status = Status.STATUS_ERROR_INSUFFICIENT_LICENSE;
            else if (e instanceof RuntimeException)
                this.status = Status.STATUS_ERROR_RUNTIME_EXCEPTION;
            else
                this.status = Status.STATUS_ERROR_UNKNOWN;
            this.message = e.getMessage();

        } finally {
            elapsedMillis = System.currentTimeMillis() - startTimeMs;
            // Only a successful run gets the timing appended; on failure, message stays the
            // exception text.
            if (Status.STATUS_SUCCESS == this.status)
                this.message += " Spent " + elapsedMillis + " ms.";

            // The bitmap is recycled here; release below checks it again but finds it already
            // null.
            if(bitmap!=null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (null != detector) {
                release();
            }
        }
    }

    public final void detectVideo() {
        this.status = Status.STATUS_PENDING;
        this.message = "Running...";
        this.elapsedMillis = -1;
        this.status = Status.STATUS_RUNNING;

        final long startTimeMs = System.currentTimeMillis();
        try {
            throw new MLKitException("Input/Output files are not set!", Status.STATUS_ERROR_INVALID_INPUT);
        } catch (Throwable t) {
            FileLogger.errorWithThrowable("MLKitFaceDetector", "Exception/Error " + t.getMessage(), t);
            if (t instanceof MLKitException) {
                this.status = ((MLKitException) t).status;
            } else if (t instanceof LicenseException) {
                this.status = Status.STATUS_ERROR_INSUFFICIENT_LICENSE;
            } else if (t instanceof RuntimeException) {
                this.status = Status.STATUS_ERROR_RUNTIME_EXCEPTION;
            } else {
                this.status = Status.STATUS_ERROR_UNKNOWN;
            }
            this.message = t.getMessage();
        } finally {
            elapsedMillis = System.currentTimeMillis() - startTimeMs;
            if (Status.STATUS_SUCCESS == this.status) {
                this.message += " Spent " + elapsedMillis + " ms.";
            }

            if (null != detector) {
                release();
            }
        }
    }


    /**
     * Each resource is freed once and then nulled, so a second call, or the call from a detect
     * method's finally, does nothing more.
     */
    public final void release() {
        if (null != detector) {
            detector.close();
            detector = null;
        }
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public final void run() {
        try {
            // A null or empty mimeType becomes "", which fails the "image/" test, so unknown input
            // goes down the video path. For example, "image/png" runs detectImage, while null or
            // "video/mp4" runs detectVideo.
            if (null == mimeType || mimeType.isEmpty())
                mimeType = "";
            if (mimeType.startsWith("image/"))
                detectImage();
            else
                detectVideo();
        } catch (Exception e) {
            // Catches what escapes the detect methods themselves, such as a failure inside their
            // finally blocks, and records it as STATUS_ERROR_RUNTIME_EXCEPTION.
            FileLogger.errorWithThrowable("MLKitFaceDetector", "Exception " + e.getMessage(), e);
            status = Status.STATUS_ERROR_RUNTIME_EXCEPTION;
            message = e.getMessage();
        }
    }

}
