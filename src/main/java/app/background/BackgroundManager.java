package app.background;

import java.io.File;

/**
 * The background file check the launcher runs off the main thread (FileCheckCoroutine): a file
 * counts when it exists and is not empty.
 */
public final class BackgroundManager {

    private BackgroundManager() {
    }

    public static boolean checkFile(File file) {
        return file != null && file.exists() && file.length() > 0L;
    }
}
