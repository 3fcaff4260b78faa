/*
 * Records the outcome of the 720p-to-720p test transcode. A finished success sets
 * support720To720encode to true and drops its skip counter, while any other finished status
 * advances that counter. Whether or not the task finished, the asset descriptor is then closed and
 * the completion posted.
 */
package app.welbelio;

import android.content.res.AssetFileDescriptor;

import app.files.StreamUtils;
import app.log.LogHelper;

import com.torletro.mediacodec.Transcoder;

public class Detect720pCallback implements Transcoder.TranscodeCallback {

    public final CodecSupportManager manager;
    public final AssetFileDescriptor descriptor;
    public final CodecSupportManager.TranscodeCompletion completion;

    public Detect720pCallback(CodecSupportManager manager, AssetFileDescriptor descriptor, CodecSupportManager.TranscodeCompletion completion) {
        this.manager = manager;
        this.descriptor = descriptor;
        this.completion = completion;
    }

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final void onComplete(Transcoder task) {
        if (task.finished) {
            Transcoder.TranscodeStatus status = task.status;
            LogHelper.info("p", "Detecting 720P finished: " + status + ", " + task.elapsedMs + "ms");
            if (Transcoder.TranscodeStatus.STATUS_SUCCESS == status) {
                // A failure never writes false to the flag; it only moves the counter.
                manager.support.setBoolean("support720To720encode", true);
                manager.support.removeKey("times_skip_720pTo720p_detect");
            } else {
                // the skip counter wraps back to 0 once it passes 3
                int timesSkip = manager.support.prefs.getInt("times_skip_720pTo720p_detect", 3) + 1;
                manager.support.setInt(timesSkip > 3 ? 0 : timesSkip, "times_skip_720pTo720p_detect");
            }
        }
        // Runs on every path, including an unfinished task, so the descriptor opened for the probe
        // is closed here.
        StreamUtils.closeQuietly(descriptor);
        completion.post();
    }

}
