/*
 * start runs download on a new worker thread, and cancel only sets a flag that the copy loop reads
 * after each read. Each listener call is posted to this handler, so callbacks run on the main
 * thread in posting order. A thrown exception posts onError in place of onFinished or onCancel.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into archiveFile on a worker thread and reports to its listener on the main
 * thread: progress from 0 to 1 against the expected size, then finished, cancelled or failed.
 */
public class ProgressTracker extends Handler {
    public final String url;
    public final File archiveFile;
    public final long fileSize;
    public final int type;
    public final DownloadListener listener;
    /**
     * Volatile so the worker thread sees a cancel set from another thread.
     */
    public volatile boolean cancelled;

    public ProgressTracker(String url, File archiveFile, long fileSize, int type, DownloadListener listener) {
        // Binding to the main looper makes post deliver on the main thread, whichever thread
        // builds the tracker.
        super(Looper.getMainLooper());
        this.url = url;
        this.archiveFile = archiveFile;
        this.fileSize = fileSize;
        this.type = type;
        this.listener = listener;
    }

    /** The archive goes to the app's cache folder as cms_download_tmp.zip, where the CMS listeners unpack it. */
    public ProgressTracker(String url, long fileSize, int type, DownloadListener listener) {
        this(url, new File(App.instance.getApplicationContext().getExternalCacheDir(), "cms_download_tmp.zip"), fileSize, type, listener);
    }

    public void start() {
        new Thread(this::download).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            File dir = archiveFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A positive fileSize wins; otherwise the server's content length is used, which is -1
            // when unknown, and then no progress is posted.
            long total = fileSize > 0 ? fileSize : connection.getContentLengthLong();
            long read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(archiveFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after a read, so the chunk just read is dropped unwritten.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0 && listener != null) {
                        // For example, 4096 bytes of 8192 gives 0.5; 9000 bytes against a fileSize
                        // of 8192 is clamped to 1.
                        float progress = Math.min(1f, (float) read / total);
                        post(() -> listener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                // The partly written archive is removed before the listener hears of the cancel.
                archiveFile.delete();
                if (listener != null) {
                    post(listener::onCancel);
                }
            } else if (listener != null) {
                post(listener::onFinished);
            }
        } catch (Exception e) {
            if (listener != null) {
                post(() -> listener.onError(e));
            }
        } finally {
            // Runs after success, cancel and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
