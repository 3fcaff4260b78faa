/*
 * Caches per-file media facts (path, type, modification time, and a video's width, height and
 * rotation) in one process-wide map, loaded lazily from media_info.json in the app's base storage
 * directory. getInfo returns the stored entry while the file's modification time still matches;
 * otherwise it builds a new entry and puts it in the map. Only save writes the map back to disk.
 * Every access to the map locks the single store instance.
 */
package app.background;

import android.media.MediaMetadataRetriever;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletro.videoaddesigner.App;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import app.log.LogHelper;

/**
 * What is known about a media file the editor decodes: its size and rotation, read once with
 * MediaMetadataRetriever, and how often decoding it failed. A file that keeps failing is marked
 * inactive. The entries are kept in a JSON file under the app's storage so they outlive the
 * process.
 */
public final class MediaInfoRegistry {
    private static final String TAG = "MediaInfoRegistry";

    public enum MediaType {
        VIDEO,
        AUDIO,
        IMAGE
    }

    public static final class MediaFileInfo {
        public String path;
        public MediaType type;
        public long lastModified;
        public int width;
        public int height;
        public int rotation;
        public int failCount;
        public boolean active = true;
    }

    /** The saved entries, by file path. */
    public static final class MediaInfoStore {
        public static final MediaInfoStore store = new MediaInfoStore();

        private HashMap<String, MediaFileInfo> entries;

        private File file() {
            return new File(App.getBaseStorageDir(), "media_info.json");
        }

        /**
         * Loads on first call. A missing or unreadable file leaves an empty map, so callers never
         * get null.
         */
        synchronized HashMap<String, MediaFileInfo> entries() {
            if (entries == null) {
                entries = new HashMap<>();
                File file = file();
                if (file.exists()) {
                    try (FileReader reader = new FileReader(file)) {
                        HashMap<String, MediaFileInfo> saved = new Gson().fromJson(reader,
                                new TypeToken<HashMap<String, MediaFileInfo>>() {}.getType());
                        // Gson yields null for an empty file; keeping the empty map here stops the
                        // field from becoming null.
                        if (saved != null) entries = saved;
                    } catch (Exception e) {
                        LogHelper.debug(TAG, "Error loading media info: " + e.getMessage());
                    }
                }
            }
            return entries;
        }

        /**
         * Replaces any entry with the same path, then rewrites the whole map as JSON. A write
         * failure is only logged, and the entry stays in memory.
         */
        public static void save(MediaInfoStore store, MediaFileInfo info) {
            synchronized (store) {
                store.entries().put(info.path, info);
                try (FileWriter writer = new FileWriter(store.file())) {
                    writer.write(new Gson().toJson(store.entries));
                } catch (Exception e) {
                    LogHelper.debug(TAG, "Error saving media info: " + e.getMessage());
                }
            }
        }
    }

    /** The entry of the file, read from the file itself when it is new or has changed since. */
    public static MediaFileInfo getInfo(File file, MediaType type) {
        String path = file.getAbsolutePath();
        MediaFileInfo info;
        synchronized (MediaInfoStore.store) {
            info = MediaInfoStore.store.entries().get(path);
        }
        // A changed modification time forces a re-read. File.lastModified gives 0 for a missing
        // file, so a missing file matches only an entry that was stored as 0.
        if (info != null && info.lastModified == file.lastModified()) {
            return info;
        }
        info = new MediaFileInfo();
        info.path = path;
        info.type = type;
        info.lastModified = file.lastModified();
        // Audio and image entries keep width, height and rotation at 0.
        if (type == MediaType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception e) {
                // A failed read still stores the entry, with its numbers left at 0.
                LogHelper.debug(TAG, "Cannot read " + path + ": " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // This changes only the in-memory map; the entry reaches disk only through save.
        synchronized (MediaInfoStore.store) {
            MediaInfoStore.store.entries().put(path, info);
        }
        return info;
    }

    /**
     * Turns metadata text into a number; a null or non-numeric value gives 0, e.g. "90" gives 90
     * and a missing rotation gives 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
