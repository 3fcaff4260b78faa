/*
 * Static wrappers over platform calls: scaled frame grabs from a MediaMetadataRetriever with a
 * fixed seek option, and creation of a delegate-last class loader.
 */
package app.scene.tools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import dalvik.system.DelegateLastClassLoader;

public abstract class MediaFrameUtils {

    public static Bitmap getClosestFrame(MediaMetadataRetriever mediaMetadataRetriever, long timeUs, int width, int height) {
        // Option 3 is OPTION_CLOSEST, the frame nearest timeUs even if it is not a sync frame;
        // getScaledFrameAtTime needs API 27.
        return mediaMetadataRetriever.getScaledFrameAtTime(timeUs, 3, width, height);
    }

    public static DelegateLastClassLoader createDelegateClassLoader(ClassLoader classLoader, String dexPath) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void init() {
    }

    public static Bitmap getNextSyncFrame(MediaMetadataRetriever mediaMetadataRetriever, long timeUs, int width, int height) {
        // Option 1 is OPTION_NEXT_SYNC, the first sync frame at or after timeUs.
        return mediaMetadataRetriever.getScaledFrameAtTime(timeUs, 1, width, height);
    }
}
