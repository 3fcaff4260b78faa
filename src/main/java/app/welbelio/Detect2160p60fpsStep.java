/*
 * Tests 3840x2160 encoding at 60fps with a bundled sample, but only once plain 2160p support is
 * recorded. Then it moves on to DeleteFileStep. Each early exit posts that step, so the file is
 * deleted whether the test is skipped or already known. When the test does run, the step is handed
 * to Detect2160p60fpsCallback instead.
 */
package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import app.log.LogHelper;

public class Detect2160p60fpsStep extends CodecSupportManager.TranscodeCompletion {
    public final Detect1080p60fpsStep owner;

    public Detect2160p60fpsStep(Detect1080p60fpsStep owner) {
        // Four owner links lead back to Detect1080pStep, whose manager is the enclosing instance
        // this inner class requires.
        owner.owner.owner.owner.manager.super();
        this.owner = owner;
    }

    @Override
    public final void execute() {

        final CodecSupportManager manager = owner.owner.owner.owner.manager;
        final CodecSupportManager.TranscodeCompletion callback = new DeleteFileStep(this);
        final SupportPrefs preferences = manager.support;
        final SharedPreferences sp = preferences.prefs;

        if (sp.contains("support2160_60fps_encode")) {
            LogHelper.info("p", "2160p 60fps had been detected | result : " + sp.getBoolean("support2160_60fps_encode", false));
            callback.post();
            return;
        }

        // Depends on Detect2160pCallback having stored true for plain 2160p.
        if (!sp.getBoolean("support2160To2160encode", false)) {
            LogHelper.info("p", "Skip 2160P 60fps detection. It does not support 2160p");
            callback.post();
            return;
        }

        // After a run the counter is 0, so the next three passes store 1, 2 and 3 and skip; the
        // fourth wraps to 0 and tests again.
        int times = sp.getInt("times_skip_2160_60fps_detect", 3);
        if (++times > 3)
            times = 0;

        preferences.setInt(times, "times_skip_2160_60fps_detect");
        if (times > 0) {
            LogHelper.info("p", "Skip 2160P 60fps detection.");
            callback.post();
            return;
        }
        AssetFileDescriptor fd = CodecSupportManager.openAssetFd("video/uhd60.mp4");
        if (fd == null) {
            LogHelper.info("p", "Null fd to skip 2160P 60fps detection.");
            callback.post();
            return;
        }

        final Transcoder transcoder = CodecSupportManager.createTranscoder(fd, 3840, 2160, 60, "Detecting 2160P 60fps...");
        transcoder.callback = new Detect2160p60fpsCallback(manager, fd, callback);
        CodecSupportManager.startWithTimeout(transcoder);
    }
}
