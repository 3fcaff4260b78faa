/*
 * Runs once 1080p support is recorded as true. It transcodes a bundled 2160p sample down to
 * 1920x1080 at 30fps, then moves on to the 2160p step. Detect2160To1080pCallback stores the result
 * and updates the same skip counter that this step reads.
 */
package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import app.log.LogHelper;

public class Detect2160To1080pStep extends CodecSupportManager.TranscodeCompletion {
    public final Detect1080pStep owner;

    public Detect2160To1080pStep(Detect1080pStep owner) {
        // The inner TranscodeCompletion needs an enclosing CodecSupportManager, which is taken
        // from Detect1080pStep.
        owner.manager.super();
        this.owner = owner;
    }

    @Override
    public final void execute() {

        final CodecSupportManager manager = owner.manager;
        final CodecSupportManager.TranscodeCompletion callback = new Detect2160pStep(this);
        final SupportPrefs preferences = manager.support;
        final SharedPreferences sp = preferences.prefs;

        // Once stored, even as false, the result is reused and the transcode is not run again.
        if (sp.contains("support2160To1080encode")) {
            LogHelper.info("p", "2160p to 1080p had been detected | result : " + sp.getBoolean("support2160To1080encode", false));
            callback.post();
            return;
        }

        if (!sp.getBoolean("support1080To1080encode", false)) {
            LogHelper.info("p", "Skip 2160p to 1080p detection. It does not support 1080p");
            callback.post();
            return;
        }

        // Same one-in-four pattern: a missing key reads 3, becomes 4, wraps to 0 and the test
        // runs; stored 0 through 2 skip.
        int times = sp.getInt("times_skip_2160To1080p_detect", 3);
        if (++times > 3)
            times = 0;

        preferences.setInt(times, "times_skip_2160To1080p_detect");
        if (times > 0) {
            LogHelper.info("p", "Skip 2160P to 1080P detection.");
            callback.post();
            return;
        }

        // Same sample as the 2160p step; only the target size differs.
        AssetFileDescriptor fd = CodecSupportManager.openAssetFd("video/testuhd.mp4");
        if (fd == null) {
            LogHelper.info("p", "Null fd to skip 2160P to 1080P detection.");
            callback.post();
            return;
        }

        final Transcoder transcoder = CodecSupportManager.createTranscoder(fd, 1920, 1080, 30, "Detecting 2160P to 1080P...");
        transcoder.callback = new Detect2160To1080pCallback(manager, fd, callback);
        CodecSupportManager.startWithTimeout(transcoder);
    }
}
