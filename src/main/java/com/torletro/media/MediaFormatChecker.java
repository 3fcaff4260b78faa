/*
 * Collects a media source's byte size, duration in microseconds and container MIME type into
 * public fields that start at -1, -1 and empty. Each constructor first takes what is cheap: a
 * content-resolver row for a Uri, or the file length for a path. It then calls loadMetadata, which
 * asks MediaMetadataRetriever for the duration only while it is still unknown and lets a non-null
 * MIME type from it replace the earlier one. http and https sources skip all of this and keep the
 * defaults.
 */
package com.torletro.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MediaFormatChecker {
    /**
     * Microseconds; -1 until known, and loadMetadata fills it whenever it is still zero or below.
     */
    public long mDurationUS = -1;
    public long mFileSize = -1;
    public String mMIMEContainer = "";

    public enum SourceType {
        UNKNOWN,
        LOCAL_FILE,
        DVD_VIDEO,
        HTTP_FILE
    }

    /**
     * Returns the first codec the shared codec cache lists for the MIME type, or null when the
     * cache holds no list or an empty one for it.
     */
    public static MediaCodecInfo findDecoder(String mimeType) {
        List list = (List) CLMediaCodec.CodecCache.codecInfosByMime.get(mimeType);
        List codecInfos;
        if (list == null) {
            codecInfos = Collections.emptyList();
        } else {
            codecInfos = Collections.unmodifiableList(list);
        }
        return !codecInfos.isEmpty() ? (MediaCodecInfo) codecInfos.get(0) : null;
    }

    /**
     * The container MIME type read from the media store or the retriever; empty when neither gave one.
     */
    public final String getContainerMIME() {
        return this.mMIMEContainer;
    }

    public final void printInfo() {
        Log.d("MediaFormatChecker", "mFileSize: " + Long.toString(this.mFileSize));
        Log.d("MediaFormatChecker", "mDurationUS: " + Long.toString(this.mDurationUS));
        Log.d("MediaFormatChecker", "mMIMEContainer: " + this.mMIMEContainer);
        Log.d("MediaFormatChecker", "mMIMEVideoCodec: ");
        Log.d("MediaFormatChecker", "mMIMEAudioCodec: ");
    }

    /**
     * A non-null path wins over the Uri, so the path constructor passes null for both. Any failure
     * is logged, leaves the later fields as they were, and still releases the retriever. This
     * includes a missing or non-numeric duration, which makes Integer.valueOf throw before the
     * MIME type is read.
     */
    public final void loadMetadata(Context context, Uri targetUri, String mediaPath) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (mediaPath != null) {
                mmr.setDataSource(mediaPath);
            } else {
                mmr.setDataSource(context, targetUri);
            }
            // Only fills the duration when no earlier source supplied a positive one. The
            // retriever's millisecond value is widened to long before it is multiplied.
            if (this.mDurationUS <= 0) {
                this.mDurationUS = (long) Integer.valueOf(mmr.extractMetadata(9)).intValue() * 1000L;
            }
            String mime = mmr.extractMetadata(12);
            if (mime != null) {
                this.mMIMEContainer = mime;
            }
            mmr.extractMetadata(17);
            mmr.extractMetadata(16);
        } catch (Throwable ex) {
            Log.w("MediaFormatChecker", "init exception ", ex);
        } finally {
            mmr.release();
        }
    }

    public MediaFormatChecker(Context context, Uri targetUri) throws IOException {
        if (context == null || targetUri == null) {
            throw new IOException();
        } else if ("http".equalsIgnoreCase(targetUri.getScheme()) || "https".equalsIgnoreCase(targetUri.getScheme())) {
            // remote sources are not inspected
        } else {
            Log.d("MediaFormatChecker", "targetUri: " + targetUri.toString());
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(targetUri, new String[]{"_size", "duration", "_data", "mime_type"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                this.mFileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                // Milliseconds times 1000 gives microseconds, e.g. 90000 becomes 90,000,000; a
                // positive value here stops loadMetadata from reading the retriever's duration.
                this.mDurationUS = cursor.getLong(cursor.getColumnIndex("duration")) * 1000;
                this.mMIMEContainer = cursor.getString(cursor.getColumnIndex("mime_type"));
            }
            if (cursor != null) {
                cursor.close();
            }
            loadMetadata(context, targetUri, null);
            printInfo();
        }
    }

    public MediaFormatChecker(String mediaPath) throws IOException {
        if (mediaPath == null || (!mediaPath.startsWith("http://") && !mediaPath.startsWith("https://"))) {
            File mediaFile = new File(mediaPath);
            if (!mediaFile.exists()) {
                throw new IOException(mediaPath);
            }
            this.mFileSize = mediaFile.length();
            loadMetadata(null, null, mediaPath);
            printInfo();
        }
    }
}
