/*
 * Decides whether a local video, audio or image file can be used, and remembers what it learned
 * about each file. Public calls go through getResult. It answers with a FileNotFoundResult for a
 * missing path, or with a cached MediaFormatResult whose stored size and modification time still
 * match the file; otherwise it runs the Type's check and stores the new result. Cache keeps
 * results in a 128-entry in-memory LRU in front of a SQLite table keyed by path and media type,
 * and both layers hand out the same mutable result objects. confirmSupported and
 * increaseFailedCount later adjust a result's support and write it back through the same cache.
 */
package com.torletro.videoaddesigner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.torletro.cesar.media.animationGIF.GifDecoder;
import com.torletro.media.CLMediaExtractor;
import com.torletro.media.CLMediaFormat;
import com.torletro.media.DataSource;
import com.torletro.media.MediaFormatChecker;
import com.torletro.media.video.VideoFrameFetcher;
import app.background.FileUtils;
import app.background.TrimmingLruCache;
import app.files.StreamUtils;
import com.torletro.util.Size;
import com.torletro.videoaddesigner.App;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MediaFormatPolicy {

    private static final String TAG = "MediaFormatPolicy";
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_NO_DB = false;

    /**
     * Fallback key for the rotation, read only when a track format carries no "rotation" entry.
     */
    private static final String KEY_ROTATION_DEGREES = "rotation-degrees";

    /**
     * Pixel areas computed as width times height in long arithmetic, e.g. 1280 × 720 = 921,600 and
     * 1920 × 1088 = 2,088,960.
     */
    public static final long MAX_MEDIA_AREA_HD = 1280L * 720L;
    public static final long MAX_MEDIA_AREA_FULL_HD = 1920L * 1088L;
    public static final long MAX_MEDIA_AREA_QUAD_FULL_HD = 3840L * 2304L;
    /**
     * Shortest video accepted by VIDEO.check, in microseconds as MediaFormat.KEY_DURATION reports
     * them: 500000 us is half a second, so a 0.4 s clip is marked unsupported.
     */
    public static final long MINIMUM_MEDIA_DURATION_US = 500000L;

    /**
     * Marks a file as usable after a caller has used it successfully. The result is looked up or
     * freshly checked, its failure count is cleared and support forced on, then it is written to
     * both cache layers. This also lifts a result whose check failed, because such results start
     * at the failure threshold rather than at zero.
     */
    public static void confirmSupported(final File file, final Type expectedType) {
        final MediaFormatResult result = getResult(file, expectedType);
        result.resetFailedCount();
        Cache.INSTANCE.put(result);
    }

    /**
     * Both extractors get a DataSource for the same path, and only the FFmpeg route adds the
     * extractor header. For example, forceFFmpeg true yields createExtras with the header set,
     * while false yields createNative with an empty header map.
     */
    private static CLMediaExtractor createExtractor(final String path, final boolean forceFFmpeg) throws IOException {
        final HashMap<String, String> headers = new HashMap<>();
        if (forceFFmpeg) {
            headers.put("CL-Use-FFmpeg-Extractor", "1");
        }
        final DataSource source = new DataSource.DataSourceBuilder(path).headers(headers).build();
        return forceFFmpeg ? CLMediaExtractor.createExtras(source) : CLMediaExtractor.createNative(source);
    }

    /**
     * Opens a separate FFmpeg-flagged extractor and returns the first track whose MIME type
     * contains "video/". VIDEO.check uses it to read display size and rotation when its own
     * extractor was the native one. Returns null when no such track exists or anything throws,
     * including a track with no MIME entry. The extractor is released in finally on every path.
     */
    private static MediaFormat extractFFmpegMediaFormat(final File file) {
        CLMediaExtractor extractor = null;
        try {
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("CL-Use-FFmpeg-Extractor", "1");
            final DataSource source = new DataSource.DataSourceBuilder(file.getAbsolutePath()).headers(headers).build();
            extractor = CLMediaExtractor.createExtras(source);
            final int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                final MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).contains("video/")) {
                    return format;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return null;
    }

    /**
     * Key shared by the in-memory LRU and result objects, e.g. type "video" and path "/data/a.mp4"
     * give "video#/data/a.mp4". Keying on the type lets one file hold separate video and audio
     * results.
     */
    private static String generateIdentifyKey(final String identifyMediaType, final String path) {
        return identifyMediaType + "#" + path;
    }

    /**
     * Yields 0 for a missing or empty file, a decoder that refuses to load it, or any exception;
     * IMAGE.check stores that 0 as the duration.
     */
    private static long getGifDuration(final File file) {
        if (!file.exists() || file.length() <= 0) {
            return 0;
        }

        try {
            final GifDecoder gifDecoder = new GifDecoder();
            if (!gifDecoder.load(file.getAbsolutePath())) {
                return 0;
            }
            final long gifDuration = gifDecoder.getDuration();
            gifDecoder.close();
            return gifDuration;
        } catch (Exception err) {
            Log.e(TAG, "read gif duration fail | error:" + err);
            return 0;
        }
    }

    /**
     * Returns the rotation recorded by the VIDEO check whether or not the file turned out
     * supported. It is 0 for a missing file, when neither rotation key was present, or when the
     * check threw.
     */
    public static int getOrientationOfSupportedVideo(final String path) {
        final MediaFormatResult result = getResult(new File(path), Type.VIDEO);
        return result.orientation;
    }

    /**
     * The width and height come from BitmapUtils through the IMAGE check or its cached copy; a
     * missing file yields an empty Size.
     */
    public static Size getPhotoSize(final String path) {
        return getResult(new File(path), Type.IMAGE).getSize();
    }

    /**
     * Central lookup used by every public query. The isFile test already fails for a missing path,
     * so the exists test never decides the outcome. A missing file gets a fresh FileNotFoundResult
     * that is not cached.
     */
    public static MediaFormatResult getResult(final File file, final Type expectedType) {
        if (!file.isFile() || !file.exists()) {
            return new FileNotFoundResult(file, expectedType);
        }
        final MediaFormatResult resultFromCache = Cache.INSTANCE.get(file.getAbsolutePath(), expectedType);
        // The cache itself never checks freshness, so this comparison is what invalidates entries.
        // If the file was rewritten, its length or modification time differs and the file is
        // checked again.
        if (resultFromCache != null
                && resultFromCache.fileSize == file.length()
                && resultFromCache.lastModified == file.lastModified()) {
            return resultFromCache;
        }
        // A fresh result replaces any stale entry under the same key in both the LRU and the
        // table.
        final MediaFormatResult checkedMediaFormatResult = expectedType.check(file);
        Cache.INSTANCE.put(checkedMediaFormatResult);
        return checkedMediaFormatResult;
    }

    /**
     * Comes from the display-width and display-height keys of the detailed track format. It stays
     * 0 × 0 when those keys are absent, the file is missing, or the check threw.
     */
    public static Size getVideoDisplaySize(final String path) {
        return getResult(new File(path), Type.VIDEO).getDisplaySize();
    }

    /**
     * Zero when the track format has no frame-rate entry or the check did not reach that step.
     */
    public static float getVideoFrameRate(final String path) {
        final MediaFormatResult result = getResult(new File(path), Type.VIDEO);
        return result.frameRate;
    }

    /**
     * Records one more failed use of a file. On a supported result the count climbs by one, capped
     * at FAILED_THRESHOLD; the fifth call flips support off, which holds until confirmSupported.
     * On an already unsupported result nothing changes, but the row is still rewritten.
     */
    public static void increaseFailedCount(final File file, final Type expectedType) {
        final MediaFormatResult result = getResult(file, expectedType);
        result.increaseFailedCount();
        Cache.INSTANCE.put(result);
    }

    public static boolean isSupported(final File file, final Type expectedType) {
        // Null arguments, a missing file and a zero-length file are all rejected before any cache
        // access or media parsing.
        if (file == null || expectedType == null || !file.exists() || file.length() <= 0) {
            return false;
        }
        // Images are accepted without running the IMAGE check, so their results are only built
        // through getResult or getPhotoSize.
        if (expectedType == Type.IMAGE) {
            return true;
        }
        final MediaFormatResult result = getResult(file, expectedType);
        return result.isSupported();
    }

    /**
     * Probes real decoding rather than header data: a software decoder must deliver one 64 × 64
     * RGB_565 frame. Any Throwable, including errors, yields false, and the fetcher is released in
     * finally.
     */
    private static boolean canDecodeVideoFrame(final String path) {
        boolean isSuccess = false;
        VideoFrameFetcher fetcher = null;
        try {
            fetcher = new VideoFrameFetcher.Builder(path)
                    .withSoftwareDecoder()
                    .colorDepth(Bitmap.Config.RGB_565)
                    .maxWidth(64)
                    .maxHeight(64)
                    .build();
            // Starts the fetcher at position 0.
            fetcher.start(0);

            // Seeks to about two thirds of the length, so decoding must get past the first frames.
            // For example, a duration of 9000 gives 9000 × 0.66f = 5940.
            final long duration = (long) (fetcher.getDuration() * 0.66f);
            fetcher.getBitmap(duration, VideoFrameFetcher.SeekTo.CLOSEST).recycle();
            isSuccess = true;
        } catch (Throwable e) {
            // the frame could not be decoded
        } finally {
            if (fetcher != null) {
                fetcher.release();
            }
        }
        return isSuccess;
    }

    /**
     * Second chance for the MIME test: the container MIME type from MediaFormatChecker, or null on
     * any exception. A null never matches a supported list.
     */
    private static String mimeTypeInMediaStore(final String path) {
        try {
            return new MediaFormatChecker(path).getContainerMIME();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Each constant pairs the tag used in cache keys and database rows with the MIME types it
     * accepts and its own check. getResult picks the check through the expectedType the caller
     * passes.
     */
    public enum Type {
        VIDEO("video", "video/mp4", "video/ext-mp4", "video/x-matroska", "video/3gpp", "video/3gpp2", "video/avc",
                "video/hevc", "video/x-vnd.on2.vp8", "video/x-vnd.on2.vp9") {
            @Override
            MediaFormatResult check(final File file) {
                final String path = file.getAbsolutePath();
                final String filename = file.getName();

                String resultMimeType = null;
                int resultRotation = 0;
                long resultDuration = 0;
                boolean declaredDecoderAvailable = true;
                int width = 0;
                int height = 0;
                int displayWidth = 0;
                int displayHeight = 0;
                float frameRate = 0;

                CLMediaExtractor extractor = null;
                try {
                    // A path ending in ".mov", in any letter case, goes straight to the FFmpeg
                    // extractor. The same flag later passes the MIME test on its own.
                    final boolean useFfmpegExtractor = path.toLowerCase().endsWith(".mov");
                    extractor = createExtractor(path, useFfmpegExtractor);
                    int trackCount = extractor.getTrackCount();
                    boolean isFfmpegExtractor = useFfmpegExtractor;
                    // the native extractor found no track at all, so retry with the FFmpeg one
                    if (trackCount == 0 && !useFfmpegExtractor) {
                        // The first extractor is released before the variable is reused, since
                        // nothing else would release it afterwards.
                        extractor.release();

                        extractor = createExtractor(path, true);
                        trackCount = extractor.getTrackCount();
                        isFfmpegExtractor = true;
                    }
                    boolean hasVideoTrack = false;
                    // The break after the checks means any later video track is never examined.
                    for (int i = 0; i < trackCount; ++i) {
                        final MediaFormat format = extractor.getTrackFormat(i);
                        if (!CLMediaFormat.isVideo(format)) {
                            continue;
                        }
                        resultMimeType = format.getString(MediaFormat.KEY_MIME);
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            resultDuration = format.getLong(MediaFormat.KEY_DURATION);
                        }
                        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                            width = format.getInteger(MediaFormat.KEY_WIDTH);
                        }
                        if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                            height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        }

                        // With the native extractor, a second FFmpeg parse supplies the rotation
                        // and display-size keys. An FFmpeg track format is already detailed enough
                        // and is used as it is.
                        final MediaFormat detailedFormat = isFfmpegExtractor ? format : extractFFmpegMediaFormat(file);
                        // If the second parse returns null, the native track format stands in, so
                        // rotation and display size are still read from whatever keys it has.
                        final MediaFormat resultFormat = detailedFormat != null ? detailedFormat : (!isFfmpegExtractor ? format : null);
                        if (resultFormat != null) {
                            // "rotation" takes precedence; "rotation-degrees" is read only when it
                            // is missing.
                            if (resultFormat.containsKey("rotation")) {
                                resultRotation = resultFormat.getInteger("rotation");
                            } else if (resultFormat.containsKey(KEY_ROTATION_DEGREES)) {
                                resultRotation = resultFormat.getInteger(KEY_ROTATION_DEGREES);
                            }
                            if (resultFormat.containsKey("display-width")) {
                                displayWidth = resultFormat.getInteger("display-width");
                            }
                            if (resultFormat.containsKey("display-height")) {
                                displayHeight = resultFormat.getInteger("display-height");
                            }
                            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                // Some formats store the frame rate as a float and others as an
                                // integer, and a mismatched getFloat throws ClassCastException.
                                // For example, an integer 30 is read through getInteger and
                                // becomes 30.0f.
                                try {
                                    frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                                } catch (ClassCastException e) {
                                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                }
                            }
                        }

                        // Accepted when the path is ".mov", when the track MIME type is in VIDEO's
                        // list, or when the container MIME type is. A track reporting an unlisted
                        // type inside an "video/mp4" container therefore passes.
                        final boolean doesSupportMime = useFfmpegExtractor || VIDEO.supportedMimeType.contains(resultMimeType)
                                || VIDEO.supportedMimeType.contains(mimeTypeInMediaStore(path));
                        if (!doesSupportMime) {
                            Log.v(TAG, ": " + filename + " > unsupported: mime type");
                            declaredDecoderAvailable = false;
                        }

                        if (resultDuration < MINIMUM_MEDIA_DURATION_US) {
                            Log.v(TAG, ": " + filename + " > unsupported: duration");
                            declaredDecoderAvailable = false;
                        }

                        // Looked up by the track's MIME type, so a listed container type cannot
                        // stand in for a missing decoder.
                        final MediaCodecInfo decoderInfo = MediaFormatChecker.findDecoder(resultMimeType);
                        if (decoderInfo == null) {
                            Log.v(TAG, ": " + filename + " > unsupported: decoder unavailable");
                            declaredDecoderAvailable = false;
                        }

                        hasVideoTrack = true;
                        break;
                    }

                    extractor.release();
                    // A file with no video track at all, or whose extractor found none even after
                    // the FFmpeg retry, is unsupported.
                    if (!hasVideoTrack) {
                        Log.d(TAG, ": " + filename + " > unsupported: no track");
                        declaredDecoderAvailable = false;
                    }
                } catch (Exception e) {
                    // An exception leaves the support flag as it stood when the throw happened,
                    // and the result is still built from whatever values were read so far.
                    Log.w(TAG, "Cannot check media format: " + path, e);
                    if (extractor != null) {
                        extractor.release();
                    }
                }

                // This constructor gives an unsupported result a failure count already at the
                // threshold, so increaseFailedCount cannot change it further.
                final MediaFormatResult result = new MediaFormatResult(file, VIDEO.identifyMediaType,
                        resultRotation, resultMimeType, resultDuration, new Size(width, height),
                        new Size(displayWidth, displayHeight), declaredDecoderAvailable, frameRate);
                return result;
            }
        },
        AUDIO("audio", "audio/mp4", "audio/mpeg", "audio/wav", "audio/x-wav", "audio/aac", "audio/aac-adts",
                "audio/mp4a-latm", "audio/3gpp", "audio/quicktime", "audio/ogg", "audio/vorbis") {
            @Override
            MediaFormatResult check(final File file) {
                final String path = file.getAbsolutePath();
                final String filename = file.getName();

                String resultMimeType = null;
                long resultDuration = 0;

                boolean declaredDecoderAvailable = true;
                CLMediaExtractor extractor = null;
                try {
                    final boolean useFfmpegExtractor = path.toLowerCase().endsWith(".mov");
                    extractor = createExtractor(path, useFfmpegExtractor);
                    final int trackCount = extractor.getTrackCount();
                    boolean hasAudioTrack = false;
                    for (int i = 0; i < trackCount; ++i) {
                        final MediaFormat format = extractor.getTrackFormat(i);
                        if (!CLMediaFormat.isAudio(format)) {
                            continue;
                        }
                        resultMimeType = format.getString(MediaFormat.KEY_MIME);
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            resultDuration = format.getLong(MediaFormat.KEY_DURATION);
                        }

                        // A MIME mismatch only marks this track as failing. The loop then moves on
                        // to the next audio track instead of failing the file.
                        boolean isTrackSupported = useFfmpegExtractor || AUDIO.supportedMimeType.contains(resultMimeType)
                                || AUDIO.supportedMimeType.contains(mimeTypeInMediaStore(path));
                        if (!isTrackSupported) {
                            Log.v(TAG, "| " + filename + " > unsupported: mime type:" + resultMimeType);
                        }

                        final MediaCodecInfo decoderInfo = MediaFormatChecker.findDecoder(resultMimeType);
                        if (decoderInfo == null) {
                            Log.v(TAG, "| " + filename + " > unsupported: decoder unavailable");
                            isTrackSupported = false;
                        } else if ("OMX.google.raw.decoder".equals(decoderInfo.getName())
                                && filename.toLowerCase().endsWith(".flac")) {
                            Log.d(TAG, "| " + filename + " > unsupported: decoder is buggy");
                            isTrackSupported = false;
                        } else if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                                && format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) <= 0) {
                            Log.v(TAG, "| " + filename + " > unsupported: no channel");
                            isTrackSupported = false;
                        }

                        if (isTrackSupported) {
                            hasAudioTrack = true;
                            break;
                        }
                    }
                    extractor.release();
                    // Only a track that passes every test sets hasAudioTrack, so a file whose
                    // audio tracks all fail is unsupported.
                    if (!hasAudioTrack) {
                        Log.i(TAG, "| " + filename + " > unsupported: no track");
                        declaredDecoderAvailable = false;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Cannot check media format: " + path, e);
                    if (extractor != null) {
                        extractor.release();
                    }
                    // An exception during extraction forces the result to supported. This differs
                    // from VIDEO, where the flag is left as it stood.
                    declaredDecoderAvailable = true;
                }

                final MediaFormatResult result = new MediaFormatResult(file, AUDIO.identifyMediaType,
                        resultMimeType, resultDuration, declaredDecoderAvailable);
                return result;
            }
        },
        IMAGE("image") {
            @Override
            MediaFormatResult check(final File file) {
                final Size size = BitmapUtils.getPictureWidthHeight(file.getAbsolutePath());
                final String ext = FileUtils.getExtension(file);
                if (ext.equalsIgnoreCase("gif")) {
                    return new MediaFormatResult(file, IMAGE.identifyMediaType, 0, "image/*", getGifDuration(file), size);
                } else {
                    return new MediaFormatResult(file, IMAGE.identifyMediaType, 0, "image/*", 0, size);
                }
            }
        };

        /**
         * Tag stored in both the cache key and the mediaType column.
         */
        private final String identifyMediaType;
        /**
         * Unmodifiable; IMAGE's list is empty because its check never consults it.
         */
        private final List<String> supportedMimeType;

        Type(final String identifyMediaType, final String... mimeType) {
            this.identifyMediaType = identifyMediaType;
            this.supportedMimeType = Collections.unmodifiableList(Arrays.asList(mimeType));
        }

        /**
         * Must not return null, because getResult passes the result straight to Cache.put, which
         * reads its key.
         */
        abstract MediaFormatResult check(final File file);
    }

    /**
     * One file's check outcome for one media type, shared between callers, the LRU and the table.
     * fileSize and lastModified stamp the file state it describes. isSupported and failedCount are
     * the only fields that change after construction.
     */
    public static class MediaFormatResult {

        /**
         * Number of failed uses that turns a supported result into an unsupported one.
         */
        private static final int FAILED_THRESHOLD = 5;

        final String identifyMediaType;
        final String path;
        /**
         * Compared with the file's current length in getResult to decide whether the entry is
         * stale.
         */
        final long fileSize;
        /**
         * Compared with the file's current modification time alongside fileSize.
         */
        final long lastModified;
        public final int orientation;
        final String mimeType;
        public final long durationUs;
        final int width;
        final int height;
        final int displayWidth;
        final int displayHeight;
        final float frameRate;
        /**
         * Mutated in place by increaseFailedCount and resetFailedCount, so every holder of the
         * shared instance sees the change.
         */
        boolean isSupported;
        int failedCount;

        /**
         * Used for images, so the result is always supported with a zero failure count and frame
         * rate and an empty display size.
         */
        private MediaFormatResult(final File file, final String identifyMediaType,
                final int orientation, final String mimeType, final long durationUs, final Size size) {

            this(file, identifyMediaType, orientation, mimeType, durationUs, size, Size.emptySize(),
                    true, 0, 0);
        }

        /**
         * Derives the starting failure count from support: a failed check starts at
         * FAILED_THRESHOLD, a passed one at 0.
         */
        private MediaFormatResult(final File file, final String identifyMediaType,
                final int orientation, final String mimeType, final long durationUs, final Size size,
                final Size displaySize, final boolean isSupported, final float frameRate) {

            this(file, identifyMediaType, orientation, mimeType, durationUs, size, displaySize,
                    isSupported, isSupported ? 0 : FAILED_THRESHOLD, frameRate);
        }

        private MediaFormatResult(final File file, final String identifyMediaType,
                final int orientation, final String mimeType, final long durationUs, final Size size,
                final Size displaySize, final boolean isSupported, final int failedCount,
                final float frameRate) {

            // Captures the file's length and modification time now, so the stamp reflects the file
            // as it was when it was checked.
            this(file.getAbsolutePath(), identifyMediaType, file.length(), file.lastModified(),
                    orientation, mimeType, durationUs, size, displaySize, isSupported,
                    failedCount, frameRate);
        }

        /**
         * Used for audio. Size, display size, orientation and frame rate are all left empty or
         * zero, and the failure count starts at 0 even when unsupported.
         */
        private MediaFormatResult(final File file, final String identifyMediaType,
                final String mimeType, final long durationUs, final boolean isSupported) {

            this(file, identifyMediaType, 0, mimeType, durationUs, Size.emptySize(),
                    Size.emptySize(), isSupported, 0, 0);
        }

        /**
         * Stamp of 0 and 0 with a null MIME type and support off. FileNotFoundResult uses it
         * without touching the file system.
         */
        private MediaFormatResult(final String path, final String identifyMediaType) {
            this(path, identifyMediaType, 0, 0, 0, null, 0, Size.emptySize(), Size.emptySize(),
                    false, 0, 0);
        }

        private MediaFormatResult(final String path, final String identifyMediaType,
                final long fileSize, final long lastModified, final int orientation,
                final String mimeType, final long durationUs, final Size size,
                final Size displaySize, final boolean isSupported, final int failedCount,
                final float frameRate) {

            this.path = path;
            this.identifyMediaType = identifyMediaType;
            this.fileSize = fileSize;
            this.lastModified = lastModified;
            this.orientation = orientation;
            this.mimeType = mimeType;
            this.durationUs = durationUs;
            // The size and display size must not be null, since their width and height are read
            // here.
            this.width = size.width;
            this.height = size.height;
            this.displayWidth = displaySize.width;
            this.displayHeight = displaySize.height;
            this.isSupported = isSupported;
            this.failedCount = failedCount;
            this.frameRate = frameRate;
        }

        /**
         * An unsupported result is left alone, so the count never exceeds the threshold. For
         * example, count 4 becomes min(5, 5) = 5, and then 5 < 5 turns support off.
         */
        private void increaseFailedCount() {
            if (!isSupported) {
                return;
            }
            failedCount = Math.min(failedCount + 1, FAILED_THRESHOLD);
            isSupported = failedCount < FAILED_THRESHOLD;
        }

        /**
         * Forces support on no matter what the media check found.
         */
        private void resetFailedCount() {
            isSupported = true;
            failedCount = 0;
        }

        String getIdentifyKey() {
            return generateIdentifyKey(identifyMediaType, path);
        }

        public String getMimeType() {
            return mimeType;
        }

        /**
         * A new Size on each call, so callers cannot alter the stored width and height.
         */
        public Size getSize() {
            return new Size(width, height);
        }

        public Size getDisplaySize() {
            return new Size(displayWidth, displayHeight);
        }

        public boolean isSupported() {
            return isSupported;
        }
    }

    /**
     * Placeholder for a missing path: unsupported, stamped 0 and 0. getResult returns it without
     * storing it.
     */
    private static class FileNotFoundResult extends MediaFormatResult {

        FileNotFoundResult(final File file, final Type expectedType) {
            super(file.getAbsolutePath(), expectedType.identifyMediaType);
        }
    }

    /**
     * Two-level store for results: the LRU answers repeated lookups without SQL, and the table
     * keeps results across process restarts. get does not judge freshness, and put overwrites any
     * entry with the same key in both levels.
     */
    private static class Cache extends SQLiteOpenHelper {

        private static final String TABLE_NAME = "supportedLibraryMedia";

        private static final String COLUMN_FILE_PATH = "path";
        private static final String COLUMN_MEDIA_TYPE = "mediaType";
        private static final String COLUMN_FILE_SIZE = "fileSize";
        private static final String COLUMN_LAST_MODIFIED = "lastModified";
        private static final String COLUMN_ORIENTATION = "orientation";
        private static final String COLUMN_MIME_TYPE = "mimeType";
        private static final String COLUMN_DURATION = "duration";
        private static final String COLUMN_WIDTH = "width";
        private static final String COLUMN_HEIGHT = "height";
        private static final String COLUMN_DISPLAY_WIDTH = "displayWidth";
        private static final String COLUMN_DISPLAY_HEIGHT = "displayHeight";
        private static final String COLUMN_IS_SUPPORTED = "isSupported";
        private static final String COLUMN_FAILED_COUNT = "failedCount";
        private static final String COLUMN_FRAME_RATE = "frameRate";

        private static final String DATABASE_NAME = "SupportedLibraryMedia.db";
        /**
         * Any version change goes through onUpgrade or onDowngrade, which drop every stored
         * result.
         */
        private static final int DATABASE_VERSION = 29;

        /**
         * Created on first use of the class, which opens the database with the application
         * context. The first call to reach it therefore pays for opening the file.
         */
        private static final Cache INSTANCE = new Cache(App.getContext());

        /**
         * mediaType is left out because the query already filters on it, and get takes it from the
         * requested Type.
         */
        private static final String[] PROJECTION = {
                COLUMN_FILE_PATH,
                COLUMN_FILE_SIZE,
                COLUMN_LAST_MODIFIED,
                COLUMN_ORIENTATION,
                COLUMN_MIME_TYPE,
                COLUMN_DURATION,
                COLUMN_WIDTH,
                COLUMN_HEIGHT,
                COLUMN_DISPLAY_WIDTH,
                COLUMN_DISPLAY_HEIGHT,
                COLUMN_IS_SUPPORTED,
                COLUMN_FAILED_COUNT,
                COLUMN_FRAME_RATE
        };

        private final SQLiteDatabase database;
        /**
         * Holds at most 128 results under their identify keys and is consulted before the table.
         */
        private final TrimmingLruCache<String, MediaFormatResult> resultCache = new TrimmingLruCache<>(128, Cache.class.getName());

        private Cache(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Opening the writable database in the constructor makes get and put use one shared
            // handle.
            database = getWritableDatabase();
        }

        /**
         * Returns a result from the LRU or from the table, or null when neither has one. A row
         * read from the table is placed in the LRU, so later lookups for the same key skip the
         * query. The caller still compares the stamp with the file.
         */
        private MediaFormatResult get(final String path, final Type type) {
            final String identifyKey = generateIdentifyKey(type.identifyMediaType, path);
            final MediaFormatResult resultFromPool = resultCache.get(identifyKey);
            if (resultFromPool != null) {
                return resultFromPool;
            }

            Cursor cursor = null;
            try {
                // The selection arguments are bound as parameters, so any characters in a path
                // match literally.
                cursor = database.query(TABLE_NAME, PROJECTION, COLUMN_FILE_PATH + "=? and " + COLUMN_MEDIA_TYPE + "=?",
                        new String[] {path, type.identifyMediaType}, null, null, null, null);

                if (cursor.moveToFirst()) {
                    final long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_FILE_SIZE));
                    final long lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_MODIFIED));
                    final int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ORIENTATION));
                    final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MIME_TYPE));
                    final long durationUs = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DURATION));
                    final int width = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WIDTH));
                    final int height = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HEIGHT));
                    final int displayWidth = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DISPLAY_WIDTH));
                    final int displayHeight = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DISPLAY_HEIGHT));
                    // The flag is stored as an integer, and any non-zero value reads as supported.
                    final boolean isSupported = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_SUPPORTED)) != 0;
                    final int failedCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FAILED_COUNT));
                    final float frameRate = cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_FRAME_RATE));

                    final MediaFormatResult result = new MediaFormatResult(path, type.identifyMediaType,
                            fileSize, lastModified, orientation, mimeType, durationUs, new Size(width, height),
                            new Size(displayWidth, displayHeight), isSupported, failedCount, frameRate);
                    resultCache.put(result.getIdentifyKey(), result);
                    return result;
                }
            } catch (Exception err) {
                // a failed lookup is treated as a cache miss
            } finally {
                // Runs on hits, misses and failed queries alike.
                StreamUtils.closeQuietly(cursor);
            }
            return null;
        }

        /**
         * Updates the LRU first, so the result stays available in memory even if the table write
         * fails.
         */
        private void put(final MediaFormatResult result) {
            resultCache.put(result.getIdentifyKey(), result);

            final ContentValues values = new ContentValues();
            values.put(COLUMN_FILE_PATH, result.path);
            values.put(COLUMN_MEDIA_TYPE, result.identifyMediaType);
            values.put(COLUMN_FILE_SIZE, result.fileSize);
            values.put(COLUMN_LAST_MODIFIED, result.lastModified);
            values.put(COLUMN_ORIENTATION, result.orientation);
            values.put(COLUMN_MIME_TYPE, result.mimeType);
            values.put(COLUMN_DURATION, result.durationUs);
            values.put(COLUMN_WIDTH, result.width);
            values.put(COLUMN_HEIGHT, result.height);
            values.put(COLUMN_DISPLAY_WIDTH, result.displayWidth);
            values.put(COLUMN_DISPLAY_HEIGHT, result.displayHeight);
            values.put(COLUMN_IS_SUPPORTED, result.isSupported);
            values.put(COLUMN_FAILED_COUNT, result.failedCount);
            values.put(COLUMN_FRAME_RATE, result.frameRate);

            try {
                // The primary key is (path, mediaType), so REPLACE overwrites the earlier row for
                // the same file and type instead of adding a second one.
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLiteFullException err) {
                // the in-memory cache still holds the result
            }
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Columns mirror the fields of MediaFormatResult. The composite primary key lets video
            // and audio results for one path sit in separate rows.
            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME + "("
                            + COLUMN_FILE_PATH + " TEXT NOT NULL"
                            + ", " + COLUMN_MEDIA_TYPE + " TEXT NOT NULL"
                            + ", " + COLUMN_FILE_SIZE + " INTEGER"
                            + ", " + COLUMN_LAST_MODIFIED + " INTEGER"
                            + ", " + COLUMN_ORIENTATION + " INTEGER"
                            + ", " + COLUMN_MIME_TYPE + " TEXT"
                            + ", " + COLUMN_DURATION + " INTEGER"
                            + ", " + COLUMN_WIDTH + " INTEGER"
                            + ", " + COLUMN_HEIGHT + " INTEGER"
                            + ", " + COLUMN_DISPLAY_WIDTH + " INTEGER"
                            + ", " + COLUMN_DISPLAY_HEIGHT + " INTEGER"
                            + ", " + COLUMN_IS_SUPPORTED + " INTEGER"
                            + ", " + COLUMN_FAILED_COUNT + " INTEGER"
                            + ", " + COLUMN_FRAME_RATE + " REAL"
                            + ", " + "PRIMARY KEY (" + COLUMN_FILE_PATH + ", " + COLUMN_MEDIA_TYPE + ")"
                            + ")"
            );
        }

        @Override
        public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // A downgrade gets the same treatment as an upgrade: the table is rebuilt empty.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Stored rows are discarded rather than migrated. Every file is rechecked after a
            // schema version change, and its failure count starts over.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
