/*
 * The download runs in doInBackground. It streams metadata's download URL into a temporary zip,
 * unzips it into videoTemplate's folder and records the folder's total size. It returns a
 * FontQueryResult that holds either videoTemplate or the caught exception. videoTemplate and
 * metadata must be set before the task is executed. The size index is one JSON map in the default
 * shared preferences. Each of addRecord and removeRecord reads the whole map, changes one entry
 * and writes it back; they hold the class lock, so two updates cannot interleave.
 */
package com.torletro.videoaddesigner.templatexml.network;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.background.VideoTemplate;
import app.shareable.SMBMetadata;

/**
 * Downloads a shared template's zip into its folder ([videoTemplate]'s folder) and keeps the index
 * of downloaded template folders with their sizes, which the unused-data settings read and trim.
 * Progress goes to the callback as (2, percent); a failure or a cancel as (-1, 0).
 */
public class DownloadedFileIndex extends APPTemplateNetworkAsyncTask {
    /**
     * This is the preference key of the index, whose value is the JSON of a map from path to size.
     */
    private static final String KEY_INDEX = "downloaded_template_sizes";

    public VideoTemplate videoTemplate;
    public SMBMetadata metadata;

    /** The callback may be raw, as the shared-template callbacks are. */
    @SuppressWarnings("unchecked")
    public DownloadedFileIndex(APPTemplateNetworkCallback callback) {
        super(callback);
    }

    @Override
    protected FontQueryResult doInBackground(Void... voids) {
        // An empty downloadTempPath falls back to template_download.zip in the app data folder.
        // The finally block deletes this file whether the download succeeds or fails.
        File zipFile = new File(ShareableManager.downloadTempPath.isEmpty()
                ? new File(App.getAppDataPath(), "template_download.zip").getAbsolutePath()
                : ShareableManager.downloadTempPath);
        File folder = new File(videoTemplate.getFolder());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(metadata.getDownloadUrl()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("template download failed: " + conn.getResponseCode());
            }
            // When the server reports no length, the template's own download size is used as the
            // total. For example, 5,000,000 bytes done of 20,000,000 publishes a progress of 25.
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : videoTemplate.getDownloadFileSize();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A cancel is noticed at the next chunk. It goes through the catch below, so
                    // (-1, 0) is published and the partial zip is deleted.
                    if (isCancelled()) {
                        throw new IOException("template download cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        publishProgress(2, (int) (done * 100 / total));
                    }
                }
            }
            folder.mkdirs();
            ZipUtils.unzip(zipFile, folder);
            // The size is measured after unzipping, so it counts the extracted files rather than
            // the zip.
            addRecord(folderSize(folder), folder.getAbsolutePath());
            return new FontQueryResult(videoTemplate);
        } catch (Exception e) {
            publishProgress(-1, 0);
            return new FontQueryResult(e);
        } finally {
            zipFile.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sums file lengths recursively. listFiles returns null for a plain file, which ends the
     * recursion with that file's own length.
     */
    private static long folderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
    }

    /** Every downloaded template folder (absolute path) with its size in bytes. */
    public static synchronized HashMap<String, Long> getFileSizes() {
        String json = preferences().getString(KEY_INDEX, null);
        // A missing key or a JSON null gives an empty map, so callers can put into the result
        // directly.
        HashMap<String, Long> sizes = json == null ? null
                : new Gson().fromJson(json, new TypeToken<HashMap<String, Long>>() {}.getType());
        return sizes != null ? sizes : new HashMap<>();
    }

    public static synchronized void addRecord(long size, String path) {
        HashMap<String, Long> sizes = getFileSizes();
        sizes.put(path, size);
        preferences().edit().putString(KEY_INDEX, new Gson().toJson(sizes)).apply();
    }

    /** Forgets a deleted folder; size is what its record held. */
    public static synchronized void removeRecord(long size, String path) {
        HashMap<String, Long> sizes = getFileSizes();
        sizes.remove(path);
        preferences().edit().putString(KEY_INDEX, new Gson().toJson(sizes)).apply();
    }
}
