/*
 * Tracks which video encode paths the device handles, as boolean flags and per-path skip counters
 * in the shared SupportFallback preferences. The single instance, reached through InstanceHolder,
 * seeds those flags from DeviceCapability when it is built. createTranscoder, openAssetFd and
 * startWithTimeout set up and run a test transcode with a 15-second interrupt. The Detect*Callback
 * classes take the manager, write the outcome into support, close the descriptor and post a
 * TranscodeCompletion to the main thread.
 */
package app.welbelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.text.format.DateUtils;

import app.log.LogHelper;

import com.torletro.mediacodec.Transcoder;
import com.torletro.util.DeviceCapability;
import com.torletro.videoaddesigner.App;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * A convenient way for detecting codec's capability.
 * </p><p>
 *     Known devices' spec is taken from {@link DeviceCapability} as flags.
 * </p>
 */
public class CodecSupportManager {
    
    public static final int DEFAULT_VALUE = 0;

    /**
     * Inner, non-static class, so each instance needs an enclosing CodecSupportManager; subclasses
     * put the follow-up work in execute.
     */
    public abstract class TranscodeCompletion {
        public abstract void execute();

        /**
         * Wraps this in a CompletionRunnable and hands it to App.runOnMainThread, so execute runs
         * on the main thread.
         */
        public final void post() {
            App.runOnMainThread(new CompletionRunnable(this));
        }
    }

    /**
     * Lazy holder: INSTANCE, and with it the constructor's preference writes, is created on first
     * access to this class, and JVM class initialization runs that only once even across threads.
     * A CapabilityException thrown from the constructor makes that initialization fail.
     */
    public static class InstanceHolder {
        public static final CodecSupportManager INSTANCE = new CodecSupportManager();

        private InstanceHolder() {
        }
    }

    /**
     * Field initializers run before the constructor body, so this store exists by the time the
     * constructor writes flags.
     */
    public final SupportFallback support = new SupportFallback();

    private CodecSupportManager() {
        try {
            DeviceCapability.Capability capability = DeviceCapability.getCapability();
            // No known spec for this device: only flags already stored as false are dropped, while
            // true flags and skip counters are kept.
            if (capability == null) {
                support.clearDisabledFlags();
                return;
            }
            // For each path the device spec covers, its known answer overwrites any earlier probe
            // result and the matching skip counter is dropped; paths it does not cover keep their
            // stored values.
            if (capability.can720To720()) {
                support.setBoolean("support720To720encode", capability.support720To720Value());
                support.removeKey("times_skip_720pTo720p_detect");
            }
            if (capability.can1080To1080()) {
                support.setBoolean("support1080To1080encode", capability.support1080To1080Value());
                support.removeKey("times_skip_1080pTo1080p_detect");
            }
            if (capability.can2160To2160()) {
                support.setBoolean("support2160To2160encode", capability.support2160To2160Value());
                support.removeKey("times_skip_2160pTo2160p_detect");
            }
            if (capability.can2160To1080()) {
                support.setBoolean("support2160To1080encode", capability.support2160To1080Value());
                support.removeKey("times_skip_2160To1080p_detect");
            }
            if (capability.can1080Fps60()) {
                support.setBoolean("support1080_60fps_encode", capability.support1080Fps60Value());
                support.removeKey("times_skip_1080_60fps_detect");
            }
            if (capability.can2160Fps60()) {
                support.setBoolean("support2160_60fps_encode", capability.support2160Fps60Value());
            }
            if (capability.canPip()) {
                support.setBoolean("edit.pip.video", capability.supportPipValue());
                support.removeKey("edit.pip.video.extra");
            }
        } catch (DeviceCapability.CapabilityException e) {
            // Rethrown unchanged, while any other exception is only logged, leaving in place
            // whatever flags were written before it.
            throw e;
        } catch (Exception e) {
            LogHelper.errorWithThrowable("p", "Cannot setup device capability", e);
        }
    }

    /**
     * Starts the transcoder first, then arms a one-shot timer that runs TranscodeTimeoutTask after
     * 15 * 1000 = 15000 ms.
     */
    public static void startWithTimeout(Transcoder transcoder) {
        transcoder.start();
        // Timeout is 15 seconds from start; a new Timer thread is created per call and ends after the task.
        final Timer timer = new Timer(transcoder.getName() + " Timer");
        final TranscodeTimeoutTask timeoutTask = new TranscodeTimeoutTask(transcoder);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timeoutTask.run();
                } finally {
                    // Without this cancel the Timer's non-daemon thread would keep waiting with no
                    // tasks left.
                    timer.cancel();
                }
            }
        }, 15 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Builds an unstarted Transcoder for the given asset descriptor, target size and frame rate;
     * the caller keeps the descriptor and must close it.
     */
    public static Transcoder createTranscoder(AssetFileDescriptor descriptor, int width, int height, int frameRate, String tag) {
        Transcoder transcoder = new Transcoder();
        Context applicationContext = App.instance.getApplicationContext();
        File cacheDir;
        // No mounted external storage means the internal cache dir is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = applicationContext.getCacheDir();
        } else if (Environment.isExternalStorageEmulated()) {
            cacheDir = applicationContext.getExternalCacheDir();
        } else {
            cacheDir = applicationContext.getCacheDir();
        }
        // Every transcoder built here gets the same .Test_Transcode.tmp file name in the chosen
        // cache dir; if that dir is null, new File("") resolves to the process working directory
        // path.
        transcoder.outputPath = (cacheDir == null ? new File("") : new File(cacheDir, ".Test_Transcode.tmp")).getAbsolutePath();
        transcoder.assetFileDescriptor = descriptor;
        transcoder.targetWidth = width;
        transcoder.targetHeight = height;
        transcoder.defaultFrameRate = frameRate;
        transcoder.setName(tag);
        return transcoder;
    }

    /**
     * Returns null, after printing the stack trace, when the asset cannot be opened, for example a
     * missing or compressed asset; callers must check for null and close a non-null result.
     */
    public static AssetFileDescriptor openAssetFd(String assetName) {
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = App.appResources().getAssets().openFd(assetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descriptor;
    }

    /**
     * The private constructor means only CodecSupportManager creates this, through its support
     * field.
     */
    public static class SupportFallback extends AppPreferences {

        private SupportFallback() {
        }

        /**
         * Drops each of five encode flags only when it is present and false, so afterwards
         * contains() reports them absent instead of holding a stored false; true values stay, and
         * the two 60fps flags are not touched.
         */
        public final void clearDisabledFlags() {
            SharedPreferences prefs = this.prefs;
            // the flag will STILL OFF if value set to false (already disabled)
            if (prefs.contains("support2160To2160encode")
                    && !prefs.getBoolean("support2160To2160encode", false)) {
                removeKey("support2160To2160encode");
            }
            if (prefs.contains("support1080To1080encode")
                    && !prefs.getBoolean("support1080To1080encode", false)) {
                removeKey("support1080To1080encode");
            }
            if (prefs.contains("support720To720encode")
                    && !prefs.getBoolean("support720To720encode", false)) {
                removeKey("support720To720encode");
            }
            if (prefs.contains("support2160To1080encode")
                    && !prefs.getBoolean("support2160To1080encode", false)) {
                removeKey("support2160To1080encode");
            }
            if (prefs.contains("edit.pip.video")
                    && !prefs.getBoolean("edit.pip.video", false)) {
                removeKey("edit.pip.video");
            }
        }
    }

}
