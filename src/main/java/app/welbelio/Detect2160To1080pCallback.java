/*
 * Records the outcome of the 2160p-to-1080p transcode test and resumes the chain. A run that did
 * not finish records nothing. A successful one stores support2160To1080encode as true and clears
 * the skip counter, and any other status advances the counter. In every case the descriptor is
 * closed and the next step is posted.
 */
package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import app.files.StreamUtils;
import app.log.LogHelper;

public class Detect2160To1080pCallback implements Transcoder.TranscodeCallback {
    public final CodecSupportManager detector;
    public final AssetFileDescriptor descriptor;
    public final CodecSupportManager.TranscodeCompletion callback;

    public Detect2160To1080pCallback(CodecSupportManager detector, AssetFileDescriptor descriptor, CodecSupportManager.TranscodeCompletion callback) {
        this.detector = detector;
        this.descriptor = descriptor;
        this.callback = callback;
    }

    @Override
    public final void onProgress(int progress) {

    }

    @Override
    public final void onComplete(Transcoder transcoder) {

        // An unfinished transcoder leaves both keys untouched, so the step's stored counter of 0
        // stays as it is.
        if (transcoder.finished) {
            Transcoder.TranscodeStatus status = transcoder.status;
            LogHelper.info("p", "Detecting 2160P to 1080P finished: " + status + ", " + transcoder.elapsedMs + "ms");
            if (Transcoder.TranscodeStatus.STATUS_SUCCESS.equals(status)) {
                detector.support.setBoolean("support2160To1080encode", true);
                detector.support.removeKey("times_skip_2160To1080p_detect");
            } else {
                final SupportPrefs preferences = detector.support;
                final SharedPreferences sp = preferences.prefs;

                // The step saved 0 before running, so a failure saves 1. The next two passes skip
                // at 2 and 3, and the third wraps to 0 and retries.
                int times = sp.getInt("times_skip_2160To1080p_detect", 3);
                if (++times > 3)
                    times = 0;
                preferences.setInt(times, "times_skip_2160To1080p_detect");
            }
        }

        StreamUtils.closeQuietly(descriptor);
        callback.post();
    }
}
