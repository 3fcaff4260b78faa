/*
 * Copies bundled assets into app storage on a background thread and then calls back into a
 * TimelineUpdateTask. doInBackground checks storage through getTemplateDirectory, then copies
 * every entry under the app_templates assets, then copies the default template subfolders through
 * copyDefaultTemplates, then copies any init_json entries that are not yet present.
 * copyAssetFolder recurses over asset directories and uses copyAssetFile for leaves. The results
 * are combined into one success flag that is only logged. onPostExecute runs after doInBackground
 * returns, even when the storage check fails and nothing is copied.
 */
package app.startup;


import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import app.effect.FeatureFlags;
import app.log.LogHelper;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.TimelineUpdateTask;

import util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import util.SharedHelpers;

public class AssetCopyTask extends AsyncTask {
    /**
     * Callback run by onPostExecute. Any exception from its call, including a NullPointerException
     * when this is unset, is printed and swallowed.
     */
    public TimelineUpdateTask activity;

    /**
     * Streams one asset to destPath in 1024-byte chunks, creating or overwriting the file. Both
     * streams are closed on success and on failure, and close errors are attached as suppressed
     * exceptions. An IOException from opening, reading or writing is printed and becomes false.
     * Other throwables are rethrown unchecked through sneakyThrow.
     */
    public static boolean copyAssetFile(String assetPath, String destPath) {
        InputStream open;
        try {
            File file = new File(destPath);
            try {
                open = App.instance.getApplicationContext().getAssets().open(assetPath);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = open.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (Throwable th) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable copyError) {
                    if (open != null) {
                        try {
                            open.close();
                        } catch (Throwable closeError) {
                            copyError.addSuppressed(closeError);
                        }
                    }
                    throw copyError;
                }
                open.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * AssetManager.list returns no entries for a plain file, so a zero-length listing is copied as
     * one file. Otherwise the directory is made and each child is copied with &=, which does not
     * short-circuit: one failing child makes the result false, but its siblings are still tried.
     */
    public static boolean copyAssetFolder(String assetPath, String destPath) {
        boolean copied;
        try {
            String[] list = App.instance.getApplicationContext().getAssets().list(assetPath);
            if (list == null) {
                return false;
            }
            LogHelper.debug("Y4.e", "copyAssetFolder: " + assetPath + " " + list.length);
            if (list.length == 0) {
                copied = copyAssetFile(assetPath, destPath);
            } else {
                File file = new File(destPath);
                // An existing destination directory counts as already copied, so nothing inside it
                // is compared, refreshed or scanned.
                if (file.exists()) {
                    return true;
                }
                copied = file.mkdirs();
                for (String name : list) {
                    String separator = File.separator;
                    copied &= copyAssetFolder(assetPath + separator + name, destPath + separator + name);
                }
            }
            // Only the immediate children of destPath go to the media scanner, and deeper levels
            // are scanned by their own recursive calls. For a single copied file, listFiles
            // returns null, so nothing is scanned at that level.
            if (copied) {
                File[] listFiles = new File(destPath).listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    String[] paths = new String[listFiles.length];
                    for (int i = 0; i < listFiles.length; i++) {
                        paths[i] = listFiles[i].getAbsolutePath();
                    }
                    MediaScannerConnection.scanFile(App.instance.getApplicationContext(), paths, null, null);
                }
            }
            return copied;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies three fixed default_template subfolders from the app_templates assets to the same
     * relative path under the templates directory. Each result is only logged, so a failure here
     * does not change doInBackground's flag.
     */
    public static void copyDefaultTemplates() {
        StringBuilder builder = new StringBuilder("default_template");
        String separator = File.separator;
        String templatePath = PathUtils.join(builder, separator, "0002");
        String assetPath = PathUtils.join("app_templates", separator, templatePath);
        String destPath = App.getAppTemplatesDir() + separator + templatePath;
        boolean copied = copyAssetFolder(assetPath, destPath);
        LogHelper.debug("Y4.e",
                SharedHelpers.newBuilder("copyDefaultTemplateIfNeed: ", assetPath, " ", destPath, " ").append(copied)
                .toString());
        String templatePath2 = "default_template" + separator + "object_removal";
        String assetPath2 = PathUtils.join("app_templates", separator, templatePath2);
        String destPath2 = App.getAppTemplatesDir() + separator + templatePath2;
        boolean copied2 = copyAssetFolder(assetPath2, destPath2);
        LogHelper.debug("Y4.e",
                SharedHelpers.newBuilder("copyDefaultTemplateIfNeed: ", assetPath2, " ", destPath2, " ").append(copied2)
                .toString());
        String templatePath3 = "default_template" + separator + "ai_zenvino";
        String assetPath3 = PathUtils.join("app_templates", separator, templatePath3);
        String destPath3 = App.getAppTemplatesDir() + separator + templatePath3;
        boolean copied3 = copyAssetFolder(assetPath3, destPath3);
        LogHelper.debug("Y4.e",
                SharedHelpers.newBuilder("copyDefaultTemplateIfNeed: ", assetPath3, " ", destPath3, " ").append(copied3)
                .toString());
    }

    /**
     * Returns null when storage is unmounted or short of space, and doInBackground then skips all
     * copying. mkdir creates only one level and its result is ignored. The .nomedia marker tells
     * Android media scanning to skip the folder; a failure to create it is only printed.
     */
    public static File getTemplateDirectory() {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        // require at least 50 MB of free external storage
        if (FeatureFlags.getAvailableBytes(Environment.getExternalStorageDirectory().getPath()) < 52428800L) {
            return null;
        }
        File file = new File(App.getAppTemplatesDir());
        if (!file.isDirectory()) {
            file.mkdir();
        }
        File noMediaFile = new File(file, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked or not, leaves without a
     * throws clause. It never returns normally; the return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        try {
            File templateDirectory = getTemplateDirectory();
            if (templateDirectory != null) {
                String[] templates = App.appResources().getAssets().list("app_templates");
                boolean allCopied;
                // A null listing of app_templates counts as success.
                if (templates != null) {
                    allCopied = true;
                    for (String name : templates) {
                        String separator = File.separator;
                        allCopied &= copyAssetFolder("app_templates" + separator + name, templateDirectory + separator + name);
                    }
                } else {
                    allCopied = true;
                }
                copyDefaultTemplates();
                String[] initFiles = App.appResources().getAssets().list("init_json");
                if (initFiles != null) {
                    for (String name : initFiles) {
                        String separator = File.separator;
                        String assetPath = "init_json" + separator + name;
                        String destPath = App.getBaseStorageDir() + separator + name;
                        new File(destPath);
                        // Existing files in the base storage directory are never overwritten; only
                        // missing init_json entries are copied.
                        if (!new File(destPath).exists()) {
                            allCopied &= copyAssetFolder(assetPath, destPath);
                        }
                    }
                }
                StringBuilder sb = new StringBuilder("Copy assets template result: ");
                sb.append(allCopied ? "YES" : "NO");
                // The combined flag is only logged, at error level, whatever its value. An
                // IOException from listing assets is logged below, and the task still returns
                // null.
                LogHelper.error("Y4.e", sb.toString());
            }
        } catch (IOException e) {
            LogHelper.errorWithThrowable("Y4.e", "Cannot extract default bundle music files.", e);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        try {
            activity.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
