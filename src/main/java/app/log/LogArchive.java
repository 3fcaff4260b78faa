/*
 * Packs the logs folder under a shared root directory into a logs.zip file beside it, and deletes
 * that zip again. Both static methods read rootDir, which must be set before either is called;
 * while it is null they only log an error.
 */
package app.log;

import app.archive.ZipUtils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public final class LogArchive {
    public static final LogArchive INSTANCE = new LogArchive();
    /**
     * Set from outside this class; it holds both the logs folder and logs.zip.
     */
    public static File rootDir;

    private LogArchive() {
    }

    /**
     * A missing root or a missing zip is logged and treated as nothing to delete, and the boolean
     * returned by delete is not checked.
     */
    public static void deleteZippedLogs() {
        try {
            if (rootDir == null) {
                Log.e("LoggerUtils", "[deleteShareLogDirData] rootDir is not available");
                return;
            }
            File file = new File(rootDir, "logs.zip");
            if (!file.exists()) {
                Log.e("LoggerUtils", "[deleteShareLogDirData] zipLogFile is null");
                return;
            }
            file.delete();
        } catch (Exception e) {
            Log.e("LoggerUtils", "[deleteShareLogDirData] Error deleting log file", e);
        }
    }

    public static File zipLogDir() {
        File file;
        if (rootDir == null) {
            Log.e("LoggerUtils", "[getLogDir] rootDir is not available");
            file = null;
        } else {
            file = new File(rootDir, "logs");
        }
        if (file == null) {
            Log.e("LoggerUtils", "[zipLogDir] logDir is null");
            return null;
        }
        // FileOutputStream truncates an existing logs.zip, so each call starts a fresh archive.
        File zipFile = new File(rootDir, "logs.zip");
        try (FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
             ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
            ZipUtils.zipFolder(zipOutputStream, file, file.getAbsolutePath(), "logs/");
        } catch (Exception e) {
            // Zipping errors are ignored; the zip file is returned regardless.
        }
        return zipFile;
    }
}
