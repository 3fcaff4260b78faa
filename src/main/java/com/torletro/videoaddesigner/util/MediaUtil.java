package com.torletro.videoaddesigner.util;

import android.media.MediaMetadataRetriever;

/**
 * What the media files themselves tell: the length of an audio file.
 */
public class MediaUtil {

    /** The length of the audio file at [path] in microseconds; 0 when it cannot be read. */
    public static long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) * 1000L : 0L;
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
