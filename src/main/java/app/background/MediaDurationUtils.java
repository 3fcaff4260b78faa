/*
 * Reads the duration metadata of a media file with MediaMetadataRetriever and releases the
 * retriever whatever happens.
 */
package app.background;

import android.media.MediaMetadataRetriever;

/**
 * 取得媒體檔時間
 * getDurationMs gives microseconds (the retriever's milliseconds times 1000), 0 when unreadable.
 */
public class MediaDurationUtils {
    private MediaDurationUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static long getDurationMs(final String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            String s = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives null and parseLong throws; an unreadable path also
            // throws. Each such error is reported to CrashReporter and 0 is returned. For example,
            // "2500" becomes 2500000.
            return Long.parseLong(s) * 1000;
        } catch (Exception e) {
            CrashReporter.recordException(e);
            return 0;
        } finally {
            // Errors from release are swallowed so they cannot replace the value already being
            // returned.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
                // nothing more to do
            }
        }
    }
}
