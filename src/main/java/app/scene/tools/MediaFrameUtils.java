package app.scene.tools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import dalvik.system.DelegateLastClassLoader;

public abstract class MediaFrameUtils {

    /**
     * Option 3 asks for the closest frame, not the nearest sync frame; scaled retrieval needs API
     * 27.
     */
    public static Bitmap getClosestFrame(MediaMetadataRetriever mediaMetadataRetriever, long j, int i, int i2) {
        return mediaMetadataRetriever.getScaledFrameAtTime(j, 3, i, i2);
    }

    public static DelegateLastClassLoader createDelegateClassLoader(ClassLoader classLoader, String str) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void init() {
    }

    /**
     * Option 1 takes the next sync frame at or after the time, which is faster but less exact.
     */
    public static Bitmap getNextSyncFrame(MediaMetadataRetriever mediaMetadataRetriever, long j, int i, int i2) {
        return mediaMetadataRetriever.getScaledFrameAtTime(j, 1, i, i2);
    }
}
