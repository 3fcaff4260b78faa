package com.torletro.shutterstock.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

/**
 * Downloads one URI into a file on the thread that runs it (callers submit it to an executor).
 * The listener hears onPreExecute, the progress, then exactly one of complete, error or cancel,
 * and last onPostExecute.
 */
public class DownloadUriTask implements Runnable {

    /** Told how a download goes; the calls come on the download thread. */
    public abstract static class DownloadListener {
        public void onPreExecute() {
        }

        /** done and total are in bytes; total is -1 when the server does not say. */
        public void progress(long done, long total) {
        }

        public abstract void complete(File file);

        public abstract void error(Exception ex);

        /** The download was cancelled; the partial file is the listener's to delete. */
        public abstract void cancel();

        public void onPostExecute() {
        }
    }

    public final URI uri;
    public final File file;
    private DownloadListener listener;
    private volatile boolean cancelled;

    public DownloadUriTask(URI uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Stops the download at the next chunk. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onPreExecute();
        }
        URLConnection connection = null;
        try {
            connection = uri.toURL().openConnection();
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            boolean wasCancelled = false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        wasCancelled = true;
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null) {
                        listener.progress(done, total);
                    }
                }
            }
            if (listener != null) {
                if (wasCancelled) {
                    listener.cancel();
                } else {
                    listener.complete(file);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.error(e);
            }
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (listener != null) {
                listener.onPostExecute();
            }
        }
    }
}
