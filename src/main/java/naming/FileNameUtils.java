package naming;

import java.io.File;

/**
 * File name helpers for the render creators (LayerGroupCreator names a stabilized copy after its
 * source file).
 */
public class FileNameUtils {

    /**
     * The last part of the file's path, e.g. "clip.mp4" for /sdcard/DCIM/clip.mp4.
     */
    public static String getName(File file) {
        return file.getName();
    }
}
