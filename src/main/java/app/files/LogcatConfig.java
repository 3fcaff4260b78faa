/*
 * Reports whether a file named logcat.config exists in a fixed folder directly under the external
 * storage root, by passing its absolute path to SharedHelpers.fileExists.
 */
package app.files;

import android.os.Environment;

import java.io.File;
import util.SharedHelpers;

public class LogcatConfig {
    public static boolean hasLogcatConfig() {
        File sdcard = Environment.getExternalStorageDirectory();
        File internaFolder = new File(sdcard, "PowerDirector");
        String path = internaFolder.getAbsolutePath() + File.separator + "logcat.config";
        return SharedHelpers.fileExists(path);
    }
}
