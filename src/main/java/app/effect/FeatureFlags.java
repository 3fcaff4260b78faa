package app.effect;

import android.os.StatFs;

import java.util.regex.Pattern;

/**
 * Device probes the decoders and the storage checks share: whether an Allwinner video decoder is
 * present (looked up once by FormatUpdater), the hardware names whose decoders pad frames to 16
 * lines, the valid fraction of an aligned decoder buffer, and the free space of a folder.
 */
public class FeatureFlags {
    /* Read by LayerGroupCreator when it builds a transition; nothing sets it */
    public static Boolean enabled = null;

    /* null until FormatUpdater has looked through the decoders */
    public static Boolean hasAllwinnerDecoder = null;

    /* Hardware names of the platforms known to crop to 16 lines; the first commit names none */
    public static final Pattern cropHardwarePattern = Pattern.compile("(?!)");

    /**
     * The fraction of a buffer aligned up to {@code alignment} that the {@code size} real pixels
     * fill, e.g. 1080 lines in a 1088-line buffer give 1080/1088.
     */
    public static float cropScale(int size, int alignment) {
        int aligned = ((size + alignment - 1) / alignment) * alignment;
        return aligned > 0 ? size / (float) aligned : 1.0f;
    }

    /**
     * Bytes free for the app on the file system holding {@code path}.
     */
    public static long getAvailableBytes(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBytes();
    }
}
