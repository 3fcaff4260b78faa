/*
 * Downloads one Drive file on a background thread into a local folder picked by its MIME type. The
 * caller sets drive, fileId, fileName and mimeType before execute(). A TaskProgressListener
 * attached to the request passes percentages back through reportProgress, and onProgressUpdate
 * forwards them to the callback. The callback's onDownlodFailure runs on the background thread,
 * while its other hooks run on the UI thread.
 */
package app.drive;

import android.os.AsyncTask;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadTask extends AsyncTask<Void, Integer, File> {
    public com.google.api.services.drive.Drive drive;
    public final GoogleDriveNetworkCallback<File> callback;
    public String mimeType = null;
    public String fileId = null;
    public String fileName = null;

    public DownloadTask(GoogleDriveNetworkCallback<File> callback) {
        this.callback = callback;
    }

    // Lets the progress listener publish progress on this task.
    public static void reportProgress(DownloadTask task, Integer[] values) {
        task.publishProgress(values);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    public final File doInBackground(Void... voids) {
        File file = null;
        if (fileId != null) {
            // Directory type: 0 video, 1 image, 2 audio, 3 anything else
            int dirType = 3;
            // The switch compares the whole string, so only exactly "video/", "image/" or "audio/"
            // pick 0 to 2; any other value keeps 3.
            switch (mimeType) {
                case "video/":
                    dirType = 0;
                    break;
                case "image/":
                    dirType = 1;
                    break;
                case "audio/":
                    dirType = 2;
                    break;
            }

            File dir = new File(App.getGoogleDriveDir(dirType));
            if (!dir.exists())
                dir.mkdirs();

            file = new File(App.getGoogleDriveDir(dirType), fileName);
            // Rejects names that resolve outside the target folder, such as "../x", before any
            // file is created.
            if (!isInsideDir(dir, file)) {
                callback.onDownlodFailure(new IOException("Invalid file name: " + fileName));
                return null;
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Passing false truncates an existing file, so a repeated download overwrites rather
            // than appends.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                Drive.Files.Get get = drive.files().get(fileId);
                get.getMediaHttpDownloader().setProgressListener(new TaskProgressListener(this));
                get.executeMediaAndDownloadTo(fos);

                // Cancellation is only seen after the transfer returns; the partial file is then
                // removed, and a null result means onPostExecute reports nothing.
                if (isCancelled()) {
                    file.delete();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();

                // The partial file is deleted so a failed download leaves no truncated file
                // behind.
                file.delete();
                callback.onDownlodFailure(e);
                return null;
            }

            file = new File(file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved before the prefix test.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/a/dir2/f" from matching the base
            // "/a/dir".
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    @Override
    public final void onPostExecute(File file) {
        // The result is null when fileId was null, the name was rejected, the download failed or
        // the task was cancelled.
        if (file != null && callback != null) {
            callback.onPostDownloading(file);
        }
    }


    @Override
    public final void onProgressUpdate(Integer... values) {
        if (callback != null && values != null) {
            // TaskProgressListener always sends two values, a constant 2 and the percentage, and
            // these are passed on in that order.
            if (values.length > 1)
                callback.onProgressUpdate(values[0], values[1]);
        }
    }
}
