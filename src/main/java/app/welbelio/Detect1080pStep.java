package app.welbelio;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.torletro.mediacodec.Transcoder;

import java.io.File;

import app.log.LogHelper;

/**
 * Root of the owner links that later detection steps follow to reach the manager and the file. It
 * tests 1920x1080 at 30fps on a bundled sample, but only once 720p support is recorded as true.
 * Then it moves on to the 2160p-to-1080p step, which each early exit posts directly.
 */
public class Detect1080pStep extends CodecSupportManager.TranscodeCompletion {
    public final CodecSupportManager manager;
    public final File file;

    public Detect1080pStep(CodecSupportManager manager, File file) {
        manager.super();
        this.manager = manager;
        this.file = file;
    }

    @Override
    public final void execute() {

        final CodecSupportManager.TranscodeCompletion callback = new Detect2160To1080pStep(this);
        final SupportPrefs preferences = manager.support;
        final SharedPreferences sp = preferences.prefs;

        // A stored result, true or false, means this test is never repeated.
        if (sp.contains("support1080To1080encode")) {
            LogHelper.info("p", "1080p had been detected | result : " + sp.getBoolean("support1080To1080encode", false));
            callback.post();
            return;
        }

        if (!sp.getBoolean("support720To720encode", false)) {
            LogHelper.info("p", "Skip 1080p detection. It does not support 720p");
            callback.post();
            return;
        }

        // The counter is saved before the test starts: a stored 2 becomes 3 and the test is
        // skipped, while a stored 3 becomes 4, wraps to 0 and the test runs.
        int times = sp.getInt("times_skip_1080pTo1080p_detect", 3);
        if (++times > 3)
            times = 0;

        preferences.setInt(times, "times_skip_1080pTo1080p_detect");
        if (times > 0) {
            LogHelper.info("p", "Skip 1080P detection.");
            callback.post();
            return;
        }

        // A missing asset records no result, so the test is tried again when the counter next
        // wraps to 0.
        AssetFileDescriptor fd = CodecSupportManager.openAssetFd("video/testfhd.mp4");
        if (fd == null) {
            LogHelper.info("p", "Null fd to skip 1080P detection");
            callback.post();
            return;
        }

        final Transcoder transcoder = CodecSupportManager.createTranscoder(fd, 1920, 1080, 30, "Detecting 1080P...");
        // The next step goes to the callback instead of being posted here, so the chain waits for
        // the transcode to end.
        transcoder.callback = new Detect1080pCallback(manager, fd, callback);
        CodecSupportManager.startWithTimeout(transcoder);
    }
}
