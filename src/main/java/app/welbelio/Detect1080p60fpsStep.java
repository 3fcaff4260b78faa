/*
 * Checks whether 1920x1080 encoding at 60fps works by transcoding a bundled sample, then moves on
 * to the 2160p 60fps step. Each early exit posts that step, so the chain continues whether the
 * test is skipped or already known. When the test does run, the step goes to
 * Detect1080p60fpsCallback instead.
 */
package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import app.log.LogHelper;

public class Detect1080p60fpsStep extends CodecSupportManager.TranscodeCompletion {
    public final Detect2160pStep owner;

    public Detect1080p60fpsStep(Detect2160pStep owner) {
        // TranscodeCompletion is an inner class of CodecSupportManager, so the manager reached
        // through three owner links is used as the enclosing instance.
        owner.owner.owner.manager.super();
        this.owner = owner;
    }

    @Override
    public final void execute() {

        final CodecSupportManager manager = owner.owner.owner.manager;
        final CodecSupportManager.TranscodeCompletion callback = new Detect2160p60fpsStep(this);
        final SupportPrefs preferences = manager.support;
        final SharedPreferences sp = preferences.prefs;

        if (sp.contains("support1080_60fps_encode")) {
            LogHelper.info("p", "1080p 60fps had been detected | result : " + sp.getBoolean("support1080_60fps_encode", false));
            callback.post();
            return;
        }

        // Tried only once the plain 1080p test has stored true.
        if (!sp.getBoolean("support1080To1080encode", false)) {
            LogHelper.info("p", "Skip 1080P 60fps detection. It does not support 1080p");
            callback.post();
            return;
        }

        // Skip counter: a missing key reads 3, becomes 4, wraps to 0 and the test runs. A stored
        // 0, 1 or 2 becomes 1, 2 or 3 and the test is skipped. A stored 3 wraps to 0 again, so the
        // test runs on one pass in four.
        int times = sp.getInt("times_skip_1080_60fps_detect", 3);
        if (++times > 3)
            times = 0;

        preferences.setInt(times, "times_skip_1080_60fps_detect");
        if (times > 0) {
            LogHelper.info("p", "Skip 1080P 60fps detection.");
            callback.post();
            return;
        }
        AssetFileDescriptor fd = CodecSupportManager.openAssetFd("video/fhd60.mp4");
        if (fd == null) {
            LogHelper.info("p", "Null fd to 1080P 60fps detection.");
            callback.post();
            return;
        }

        final Transcoder transcoder = CodecSupportManager.createTranscoder(fd, 1920, 1080, 60, "Detecting 1080P 60fps...");
        transcoder.callback = new Detect1080p60fpsCallback(manager, fd, callback);
        CodecSupportManager.startWithTimeout(transcoder);
    }
}
