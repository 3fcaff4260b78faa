package app.files;

import android.os.Environment;

import java.io.File;

public class LogcatConfig {
    public static boolean hasLogcatConfig() {
        File sdcard = Environment.getExternalStorageDirectory();
        File internaFolder = new File(sdcard, "PowerDirector");
        String path = internaFolder.getAbsolutePath() + File.separator + "logcat.config";
        // Reports whether a "logcat.config" file exists in the PowerDirector folder on external
        // storage.
        return androidx.constraintlayout.core.a_2.B(path);
    }
}
