/*
 * Tests full 3840x2160 at 30fps from the same sample used for the 2160p-to-1080p test. It runs
 * only once that downscale has been recorded as supported. Then it moves on to the 1080p 60fps
 * step, which each early exit posts directly.
 */
package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import app.log.LogHelper;

public class Detect2160pStep extends CodecSupportManager.TranscodeCompletion {
    public final Detect2160To1080pStep owner;

    public Detect2160pStep(Detect2160To1080pStep owner) {
        // The enclosing CodecSupportManager for this inner class comes from Detect1080pStep, two
        // owner links back.
        owner.owner.manager.super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        final CodecSupportManager manager = owner.owner.manager;
        final CodecSupportManager.TranscodeCompletion callback = new Detect1080p60fpsStep(this);
        final SupportPrefs preferences = manager.support;
        final SharedPreferences sp = preferences.prefs;

        // A stored result, even false, ends this step without another transcode.
        if (sp.contains("support2160To2160encode")) {
            LogHelper.info("p", "2160p had been detected | result : " + sp.getBoolean("support2160To2160encode", false));
            callback.post();
            return;
        }

        if (!sp.getBoolean("support2160To1080encode", false)) {
            LogHelper.info("p", "Skip 2160P detection. It does not support 2160p to 1080p");
            callback.post();
            return;
        }

        // For example, a stored 3 becomes 4, wraps to 0 and is saved, so the transcode below runs;
        // a stored 1 becomes 2 and is skipped.
        int times = sp.getInt("times_skip_2160pTo2160p_detect", 3);
        if (++times > 3)
            times = 0;

        preferences.setInt(times, "times_skip_2160pTo2160p_detect");
        if (times > 0) {
            LogHelper.info("p", "Skip 2160P detection.");
            callback.post();
            return;
        }

        AssetFileDescriptor fd = CodecSupportManager.openAssetFd("video/testuhd.mp4");
        if (fd == null) {
            LogHelper.info("p", "Null fd to skip 2160P detection.");
            callback.post();
            return;
        }

        // Detect2160pCallback receives the descriptor to close and the next step to post once the
        // transcode ends.
        final Transcoder transcoder = CodecSupportManager.createTranscoder(fd, 3840, 2160, 30, "Detecting 2160P...");
        transcoder.callback = new Detect2160pCallback(manager, fd, callback);
        CodecSupportManager.startWithTimeout(transcoder);
    }
}
