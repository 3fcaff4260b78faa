package app.background;

import android.media.MediaMetadataRetriever;

/**
 * 取得媒體檔時間
 */
public class MediaDurationUtils {
    private MediaDurationUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static long getDurationMs(final String filePath) {
        String s;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(filePath);
            s = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            s = "0";
        }
        return Long.parseLong(s) * 1000;
    }
}
