/*
 * Opens the first playable track of a given MIME type prefix in a media file and, for video,
 * estimates the per-frame interval from its first timestamps. findTrack builds a data source and
 * extractor, picks the first track whose type matches the prefix and has a decoder, and selects
 * it. The constructor tries the default extractor first and the FFmpeg one second. The open
 * extractor and its format are then kept for the seek and sample-time calls, which act only once
 * opened is true.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.torletro.media.CLMediaExtractor;
import com.torletro.media.DataSource;
import com.torletro.media.MediaFormatChecker;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class MediaTrackSource {
    public boolean opened = false;
    public CLMediaExtractor extractor;
    public MediaFormat format = null;
    public long duration = 0;

    public MediaTrackSource(@NonNull String path, @NonNull String typePrefix) {
        // Tries the default extractor first, then repeats with FFmpeg forced; construction fails
        // only when both find nothing.
        ExtractorTrack track = findTrack(path, typePrefix, false);
        if (track == null) {
            track = findTrack(path, typePrefix, true);
        }
        if (track == null) {
            throw new InvalidParameterException(
                    "Could not find any track of specific MIME Type: prefix:"
                    + typePrefix + ", path:" + path);
        }
        extractor = track.extractor;
        format = track.format;

        if (typePrefix.startsWith("video/")) {
            // Scans at most five samples for the largest positive gap between consecutive
            // timestamps and stores it in duration, which therefore holds a frame interval:
            // timestamps 33333, 66666 and 100000 give 33333.
            final int VIDEO_FORMAT_PATTERN_LENGTH = 5;
            long[] sampleTimestamp = new long[VIDEO_FORMAT_PATTERN_LENGTH];
            long prevST = 0;
            long maxSTDiff = 0;
            extractor.seekTo(0, 0);
            boolean hasNoSample = false;
            for (int i = 0; hasNoSample == false && i < VIDEO_FORMAT_PATTERN_LENGTH; ++i) {
                // Advances until a sample with a non-negative time is found; running out of
                // samples ends the whole scan.
                for (; ; ) {
                    if (extractor.advance() == false) {
                        // No more samples
                        hasNoSample = true;
                        break;
                    }
                    extractor.seekTo(extractor.getSampleTime(), 1);
                    if (extractor.getSampleTime() >= 0) {
                        break;
                    }
                }
                if (hasNoSample) {
                    break;
                }
                sampleTimestamp[i] = extractor.getSampleTime();
                int sampleFlag   = extractor.getSampleFlags();
                long diff = sampleTimestamp[i] - prevST;
                // An end-of-stream flag still lets this sample count but stops the outer loop
                // after it.
                hasNoSample = ((sampleFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                // A repeated or backward timestamp ends the scan, keeping the largest gap found so
                // far.
                if (diff <= 0) {
                    break;
                }
                if (diff > maxSTDiff) {
                    maxSTDiff = diff;
                }
                prevST = sampleTimestamp[i];
            }
            // Rewinds so reading starts from the beginning after the scan.
            extractor.seekTo(0, 0);
            duration = maxSTDiff;
        }
    }

    public static class ExtractorTrack {
        public final CLMediaExtractor extractor;
        public final MediaFormat format;

        public ExtractorTrack(CLMediaExtractor extractor, MediaFormat format) {
            this.extractor = extractor;
            this.format = format;
        }
    }

    public static ExtractorTrack findTrack(String path, String typePrefix, boolean forceFFmpeg) {
        Map<String, String> headerMap = new HashMap<>();
        DataSource dataSource;

        // For video, read the track format with FFmpeg to take its display size
        MediaFormat rich = null;
        // When FFmpeg is forced, only the header for the main extractor is set; the separate
        // display-size probe below runs only for video without forcing.
        if (forceFFmpeg) {
            headerMap.put("CL-Use-FFmpeg-Extractor", "1");
        } else if (typePrefix.startsWith("video/")) {
            Map<String, String> ffmpegMeta = new HashMap<>();
            ffmpegMeta.put("CL-Use-FFmpeg-Extractor", "1");
            DataSource.DataSourceBuilder richBuilder = new DataSource.DataSourceBuilder(path);
            richBuilder.headers = ffmpegMeta;
            dataSource = richBuilder.build();
            CLMediaExtractor richExtractor = null;
            try {
                richExtractor = CLMediaExtractor.create(dataSource, true);
                if (richExtractor != null) {
                    for (int i = 0; i < richExtractor.getTrackCount(); i++) {
                        MediaFormat format = richExtractor.getTrackFormat(i);
                        // Keeps every format read, so when no track matches, rich ends up as the
                        // last track's format.
                        rich = format;
                        if (format.containsKey(MediaFormat.KEY_MIME)) {
                            String mimeStr = format.getString(MediaFormat.KEY_MIME);
                            if (mimeStr.startsWith(typePrefix)) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Keep the format read so far
            } finally {
                if (richExtractor != null) {
                    richExtractor.release();
                }
            }
        }

        // The main extractor gets the FFmpeg header only when forced; otherwise headerMap stays
        // empty.
        DataSource.DataSourceBuilder builder = new DataSource.DataSourceBuilder(path);
        builder.headers = headerMap;
        dataSource = builder.build();
        CLMediaExtractor extractor = null;
        try {
            if (forceFFmpeg) {
                extractor = CLMediaExtractor.create(dataSource, true);
            } else {
                extractor = CLMediaExtractor.create(dataSource, false);
            }
            if (extractor == null) {
                return null;
            }
            ExtractorTrack result = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);

                String mimeStr = format.getString(MediaFormat.KEY_MIME);
                // Takes the first track whose MIME type matches the prefix, is not marked unknown
                // and has a decoder available.
                if (mimeStr.startsWith(typePrefix) && !mimeStr.contains("unknown")
                        && MediaFormatChecker.findDecoder(mimeStr) != null) {
                    format.toString();
                    extractor.selectTrack(i);

                    if (format.containsKey(MediaFormat.KEY_WIDTH)
                            && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                        // Display size is copied from the probe only when this track has a frame
                        // size and the probe gave both display values.
                        if (rich != null && rich.containsKey("display-width") && rich.containsKey("display-height")) {
                            int displayWidth = rich.getInteger("display-width");
                            int displayHeight = rich.getInteger("display-height");
                            format.setInteger("display-width", displayWidth);
                            format.setInteger("display-height", displayHeight);
                        }
                    }

                    // The caller now owns the open extractor with this track selected; every path
                    // that returns null releases any extractor it opened.
                    result = new ExtractorTrack(extractor, format);
                    break;
                }
            }
            if (result == null) {
                extractor.release();
            }
            return result;
        } catch (Exception e) {
            // Failed to open
            if (extractor != null) {
                extractor.release();
            }
        }
        return null;
    }

    /**
     * Seeks only once opened is true, and reports whether the seek was done.
     */
    public final synchronized boolean seekTrack(final int seekMode, final long position) {
        if (opened == false) {
            return false;
        }
        extractor.seekTo(position, seekMode);
        return true;
    }

    public final synchronized long getSampleTime() {
        if (opened) {
           return extractor.getSampleTime();
        }
        return 0;
    }
}
