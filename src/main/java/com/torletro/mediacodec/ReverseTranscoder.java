/*
 * Reverses a media file so its video and audio play backwards, writing the result to a new MPEG-4
 * file. run() first reads the input's track formats, sets up an AVC encoder that takes frames
 * through an EGL input surface, and adds an AAC encoder once a decoder reports its audio format.
 * It then loops. Each pass may decode one window of source, working backward from the end, through
 * a ReverseDecoder sized by getBufferBudget. It feeds that window's frames to the encoders
 * last-to-first with remapped timestamps, queues the encoded output and writes it to a MediaMuxer.
 * Decoder format callbacks fill shared fields and ready flags that the loop polls, and results
 * come back through status, statusMessage, elapsedMillis and the callback's onProgress and
 * onComplete.
 */
package com.torletro.mediacodec;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;

import app.effect.ColorInfo;
import app.files.FileLogger;

import com.torletro.cesar.media.MediaCodecUtil;
import com.torletro.media.CLMediaExtractor;
import com.torletro.media.LicenseException;
import com.torletro.media.DataSource;
import com.torletro.service.ReverseTranscodeCompletionCallback;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * Runs the whole job through run(), and its public fields serve both as job settings and as
 * results, so they are assigned before the thread starts. As the ReverseDecoderCallback it learns
 * the decoded audio and video formats from each worker.
 */
public class ReverseTranscoder extends Thread implements ReverseDecoder.ReverseDecoderCallback
{
    /**
     * Formats with Locale.US so numbers print the same whatever the device locale, then hands the
     * text to FileLogger under the class tag.
     */
    public static void logInfo(String format, Object... args)
    {
        FileLogger.info("ReverseTranscoder", String.format(Locale.US, format, args));
    }
    /**
     * Same formatting as logInfo, but also passes the throwable to FileLogger along with the
     * message.
     */
    public static void logError(Throwable t, String format, Object... args)
    {
        FileLogger.errorWithThrowable("ReverseTranscoder", String.format(Locale.US, format, args), t);
    }

    /**
     * Outcome of a run. resetState sets PENDING and run sets TRANSCODING, then the catch block or
     * the success branch assigns the final value. A failure while releasing an encoder or the
     * muxer in finally replaces any earlier value, success included.
     */
    public enum ReverseTranscodeStatus
    {
        STATUS_SUCCESS,                         // Success
        STATUS_PENDING,                         // Pending
        STATUS_TRANSCODING,                     // Transcoding

        STATUS_ERROR_UNSUPPORTED_SDK_VERSION,   // Unsupported SDK version
        STATUS_ERROR_INVALID_INPUT,             // Invalid input
        STATUS_ERROR_CREATING_EXTRACTOR,        // Cannot create extractor
        STATUS_ERROR_SETTING_EXTRACTOR_SOURCE,  // Extractor, failed to set source
        STATUS_ERROR_CREATING_MUXER,            // Cannot create muxer
        STATUS_ERROR_CONFIGURING_MUXER,         // Cannot configure muxer
        STATUS_ERROR_RELEASING_MUXER,           // Cannot release muxer
        STATUS_ERROR_UNSUPPORTED_OPERATION_VIDEO_DECODER_OUTPUT_BUFFER,    // Unsupported operation from VideoDecoder output buffer

        STATUS_ERROR_CREATING_VIDEO_ENCODER,    // Cannot create videoEncoder
        STATUS_ERROR_CONFIGURING_VIDEO_ENCODER, // VideoEncoder, failed to configure
        STATUS_ERROR_FORMAT_CHANGED_VIDEO_ENCODER,  // VideoEncoder, format changed twice
        STATUS_ERROR_RELEASING_VIDEO_ENCODER,   // VideoEncoder, failed to release
        STATUS_ERROR_CREATING_AUDIO_ENCODER,    // Cannot create audioEncoder
        STATUS_ERROR_CONFIGURING_AUDIO_ENCODER, // AudioEncoder, failed to configure

        STATUS_ERROR_FORMAT_CHANGED_AUDIO_ENCODER,  // AudioEncoder, format changed twice
        STATUS_ERROR_RELEASING_AUDIO_ENCODER,   // AudioEncoder, failed to release

        STATUS_ERROR_INSUFFICIENT_LICENSE,

        STATUS_ERROR_STORAGE_FULL,

        STATUS_ERROR_REVERSE_DECODER_ERROR,
        STATUS_ERROR_OUT_OF_MEMORY,
        STATUS_ERROR_RUNTIME_EXCEPTION,
        STATUS_ERROR_UNKNOWN
    }

    public interface ReverseTranscodeCallback
    {
        void onComplete(ReverseTranscoder transcoder);

        void onProgress(int progress);
    }

    /**
     * Inner exception carrying the status that run() copies into the transcoder when it catches
     * it. Every constructor logs the message when the exception is created, so a throw site needs
     * no separate log call.
     */
    public class TranscodeException extends RuntimeException
    {
        public final ReverseTranscodeStatus status;

        public TranscodeException(String message, ReverseTranscodeStatus status)
        {
            super(message);
            logInfo(message);
            this.status = status;
        }

        public final ReverseTranscodeStatus getStatus()
        {
            return this.status;
        }

        /**
         * The cause's message is appended in braces, e.g. "Cannot create muxer! (output file:
         * out.mp4) {reason}", and the cause is also logged with its stack through logError.
         */
        public TranscodeException(String message, ReverseTranscodeStatus status, Exception e)
        {
            super(message + " {" + e.getMessage() + "}");
            logInfo(message);
            logError(e, "Extra information: %s", e.getMessage());
            this.status = status;
        }
    }

    /**
     * Filled first from the source track format, then replaced by onVideoOutputFormatChanged. The
     * new values are the decoder's cropped size plus its buffer stride and slice height, which
     * describe memory layout rather than the visible picture.
     */
    public int videoWidth, videoHeight, videoStride, videoSliceHeight;

    /**
     * Handed to every ReverseDecoder worker unchanged.
     */
    public boolean trimOnKeyframe = false;
    /**
     * Both flags are inputs, and run() clears either one when the input has no decodable track of
     * that kind, which also removes that stream from getBufferBudget.
     */
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;

    /**
     * Required, like outputPath; run() fails with STATUS_ERROR_INVALID_INPUT if either is null.
     */
    public String inputPath = null;

    public String outputPath = null;
    /**
     * Parent directory of outputPath, whose usable space is checked each time the reported
     * progress rises.
     */
    public File outputDir = null;
    public MediaMuxer muxer = null;

    public MediaCodec videoEncoder = null;

    public MediaCodec audioEncoder = null;

    /**
     * Length in microseconds of the range that will be output, end minus start. It is -1 until a
     * matching track is found, and getProgress treats a non-positive value as a missing stream.
     */
    public long audioDurationUs = -1;
    public long videoDurationUs = -1;

    /**
     * Start of the source range to reverse; run() clamps it to lie between 0 and the range end.
     */
    public long audioStartUs = 0;
    /**
     * Upper bound on the range end. -1 means unset; otherwise run() keeps the smaller of this and
     * the track duration, so a preset value shortens the range.
     */
    public long audioSourceDurationUs = -1;

    public long videoStartUs = 0;
    public long videoSourceDurationUs = -1;

    /**
     * Presentation time of the latest sample written to the muxer, on the output timeline, which
     * begins near 0.
     */
    public long audioProgressUs = -1;
    public long videoProgressUs = -1;

    /**
     * Source frame rate, replaced from the track format or from capture frame rate metadata. It
     * sizes the decode window and picks the video bitrate tier.
     */
    public float frameRate = 30;
    /**
     * Decoder output color format, passed to OutputSurfaceBuffer unless the worker delivers
     * bitmaps.
     */
    public int colorFormat = 0;
    public ColorInfo colorFormatInfo = null;
    /**
     * Set by onVideoOutputFormatChanged; the main loop waits for it before creating the
     * OutputSurfaceBuffer.
     */
    public boolean videoFormatReady = false;

    public boolean forceSoftwareDecoder = false;

    /**
     * Defaults used until onAudioOutputFormatChanged reports the decoded format. They configure
     * the AAC encoder and set the channel layout used when reversing audio.
     */
    public int sampleRate = 48000;
    /**
     * Decoded audio is treated as 16-bit PCM, 2 bytes per sample per channel, both for reversal
     * and for the memory budget.
     */
    public final int bitsPerSample = 16;
    public int channelCount = 2;
    /**
     * Largest decoded buffer the decoder reported; 0 means unknown, and KEY_MAX_INPUT_SIZE is then
     * left off the encoder format.
     */
    public int audioMaxInputSize = 0;

    public boolean audioFormatReady = false;

    /**
     * Encoder size override, used only when neither value is -1; otherwise the source size is
     * kept.
     */
    public int targetWidth = -1, targetHeight = -1;

    /**
     * Taken from the track's display-width and display-height keys. When both are positive they
     * set the encoded width from the display aspect ratio.
     */
    public int displayWidth = -1, displayHeight = -1;

    /**
     * Set at the start of run()'s finally block. status can still change afterwards if releasing
     * an encoder or the muxer fails, so all results are final only by the time onComplete is
     * called.
     */
    public boolean finished = false;
    /**
     * Highest percentage sent through callback.onProgress. It starts at -1 so the first computed
     * value, even 0, is reported.
     */
    public int lastReportedProgress = -1;

    public ReverseTranscodeStatus status = ReverseTranscodeStatus.STATUS_PENDING;
    public String statusMessage = "Pending.";
    /**
     * Wall-clock milliseconds spent in run(), set in finally; -1 until then.
     */
    public long elapsedMillis = -1;

    /**
     * Receives onProgress with whole percentages while muxing, and onComplete once at the very end
     * of run().
     */
    public ReverseTranscodeCompletionCallback callback = null;

    // fractions of the heap used for the decoding window, lowered after out-of-memory
    public float maxMemoryFraction = -1.0f;
    /**
     * A negative value means unset: getBufferBudget picks both fractions from the heap limit on
     * its first call. They are kept across runs because resetState leaves them alone.
     */
    public float freeMemoryFraction = -1.0f;

    public ReverseTranscoder()
    {
        // FileLogger.forceLogging is reached through the class, so this turns forced logging off
        // for every user of FileLogger, not just this instance.
        FileLogger.forceLogging = false;
    }

    /**
     * AAC bitrate by sample rate: up to 22050 Hz gives 64000 bit/s, and anything higher, e.g.
     * 44100 or 48000 Hz, gives 128000 bit/s.
     */
    public static int getAudioBitrate(int sampleRate)
    {
        if (sampleRate <= 22050)
            return 64000;
        else
            return 128000;
    }

    /**
     * Bitrate tiers are keyed on the shorter edge and the frame rate. run() passes the encoder
     * height as the short edge and a truncated frame rate, so 1280x720 at 29.97 fps (cast to 29)
     * gets 5000000, and 1920x1080 at 60 gets 20000000.
     */
    public static int getVideoBitrate(int short_edge, int frameRate)
    {
        if (short_edge <= 480)
        {
            if (frameRate <= 30)
                return 1500000;
            else if (frameRate <= 60)
                return 3000000;
            else
                return 6000000;
        }
        else if (short_edge <= 720)
        {
            if (frameRate <= 30)
                return 5000000;
            else if (frameRate <= 60)
                return 9000000;
            else
                return 16000000;
        }
        else if (short_edge <= 1080)
        {
            if (frameRate <= 30)
                return 12000000;
            else if (frameRate <= 60)
                return 20000000;
            else
                return 34000000;
        }
        else
        {
            if (frameRate <= 30)
                return 48000000;
            else
                return 50000000;
        }
    }

    // audio reverter
    public static ByteBuffer reverseAudioBuffer(ByteBuffer src, int bitsPerSample, int numOfChannel)
    {
        // Bytes per sample rounds bits up: 16 bits gives 2 and 8 gives 1. 24 bits gives 3, which
        // returns null, and the caller then queues nothing for that buffer.
        int bytesPerSample = (bitsPerSample + 7) / 8;
        if (1 != bytesPerSample && 2 != bytesPerSample)
        {
            logInfo("revertAudioBuffer, unsupported bytesPerSample %d", bytesPerSample);
            return null;
        }

        // The result has the same byte count as the source, and is direct or heap-backed to match
        // it.
        int size = src.remaining();
        ByteBuffer dst;
        if (src.isDirect())
            dst = ByteBuffer.allocateDirect(size);
        else
            dst = ByteBuffer.allocate(size);

        // Reverses the order of sample frames while keeping channel order inside each frame. For
        // stereo L0 R0 L1 R1 L2 R2 (6 shorts), index takes the values 4, 2 and 0 in turn,
        // producing L2 R2 L1 R1 L0 R0.
        if (2 == bytesPerSample)
        {
            ShortBuffer srcShortBuffer = src.asShortBuffer();
            ShortBuffer dstShortBuffer = dst.asShortBuffer();
            // The short view starts at the source's position, so its capacity is the remaining
            // bytes divided by two, and absolute gets leave the source position unchanged.
            int numOfShort = srcShortBuffer.capacity();

            for (int offset = 0; offset < numOfShort; offset += numOfChannel)
            {
                int index = numOfShort - offset - numOfChannel;
                for (int ch = 0; ch < numOfChannel; ++ch)
                {
                    dstShortBuffer.put(srcShortBuffer.get(index + ch));
                }
            }
        }
        else if (1 == bytesPerSample)
        {
            // For 8-bit data the loop walks the source's whole capacity with absolute indices, one
            // byte per channel, in the same frame-reversing order as the 16-bit path.
            int numOfByte = src.capacity();

            for (int offset = 0; offset < numOfByte; offset += numOfChannel)
            {
                int index = numOfByte - offset - numOfChannel;
                for (int ch = 0; ch < numOfChannel; ++ch)
                {
                    dst.put(src.get(index + ch));
                }
            }
        }
        // Only the 8-bit path moves dst's own position, through relative puts, so position and
        // limit are reset to expose all size bytes to the caller in either case.
        dst.position(0);
        dst.limit(size);

        return dst;
    }

    // Length in microseconds of source that one decoding pass may hold in memory
    public final long getBufferBudget()
    {
        // The budget is the smaller of a share of the heap limit and a share of the memory still
        // obtainable. It is divided by the bytes per second of decoded output and returned in
        // microseconds.
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
        long maxMemory = runtime.maxMemory();
        // Memory the VM can still obtain: the room left before the heap limit plus what is free
        // inside the current heap.
        long availableMemory = maxMemory - totalMemory + freeMemory;

        if (freeMemoryFraction < 0.0f)
        {
            // Heaps of 128 MiB or less get the smaller shares, 0.4 and 0.5; larger heaps get 0.7
            // and 0.8.
            if (maxMemory <= 134217728L)
            {
                maxMemoryFraction = 0.4f;
                freeMemoryFraction = 0.5f;
            }
            else
            {
                maxMemoryFraction = 0.7f;
                freeMemoryFraction = 0.8f;
            }
        }

        // Example: a 256 MiB limit gives a budget of about 179 MiB. With 200 MiB obtainable the
        // free share is 160 MiB, and that smaller value is used.
        float budget = maxMemory * maxMemoryFraction;
        float freeBudget = availableMemory * freeMemoryFraction;
        if (budget > freeBudget)
            budget = freeBudget;

        float videoBytesPerSecond;
        if (videoEnabled)
        {
            // A decoded frame is counted as 1.5 bytes per pixel, the size of a 4:2:0 YUV frame.
            // 1280x720 gives 1382400 bytes per frame, or 41472000 bytes per second at 30 fps.
            float frameBytes = videoWidth * videoHeight * 1.5f;
            videoBytesPerSecond = frameRate * frameBytes;
        }
        else
        {
            videoBytesPerSecond = 0.0f;
        }
        // Audio adds bytes per sample times channels times sample rate, e.g. 2*2*48000 = 192000;
        // the integer product is then converted to float.
        float bytesPerSecond = videoBytesPerSecond + (audioEnabled ? (bitsPerSample + 7) / 8 * channelCount * sampleRate : 0.0f);
        // Continuing the example, 167772160 / 41664000 is about 4.03, so a window covers about
        // 4030000 us of source. When the rate is 1 or less, e.g. with both streams off, the byte
        // budget itself is multiplied by a million.
        return (long) ((bytesPerSecond > 1.0f ? budget / bytesPerSecond : budget) * 1E06F);
    }

    /**
     * Each stream's fraction is its written time over its range length, capped at 1. It is 0 when
     * either value is not positive.
     */
    public final double getProgress()
    {
        double audioProgress;
        if (audioDurationUs > 0L && audioProgressUs > 0L)
        {
            audioProgress = (double) audioProgressUs / audioDurationUs;
            if (audioProgress > 1.0)
                audioProgress = 1.0;
        }
        else
        {
            audioProgress = 0.0;
        }

        double videoProgress;
        if (videoDurationUs > 0L && videoProgressUs > 0L)
        {
            videoProgress = (double) videoProgressUs / videoDurationUs;
            if (videoProgress > 1.0)
                videoProgress = 1.0;
        }
        else
        {
            videoProgress = 0.0;
        }

        // With both streams present the slower one is reported, e.g. audio 0.8 and video 0.5 gives
        // 0.5. When neither duration is positive, the video value, 0, is returned.
        if (audioDurationUs > 0L && videoDurationUs > 0L)
            return videoProgress < audioProgress ? videoProgress : audioProgress;
        if (audioDurationUs > 0L)
            return audioProgress;
        return videoProgress;
    }

    /**
     * Clears per-run results and ready flags. Settings, source durations, start positions and the
     * memory fractions are kept.
     */
    public final void resetState()
    {
        audioDurationUs = -1;
        videoDurationUs = -1;
        audioProgressUs = -1;
        videoProgressUs = -1;

        finished = false;
        lastReportedProgress = -1;

        status = ReverseTranscodeStatus.STATUS_PENDING;
        statusMessage = "Transcoding...";
        elapsedMillis = -1;

        videoFormatReady = false;
        audioFormatReady = false;
    }

    /**
     * Called by the decode worker with its decoded audio format. The loop creates the AAC encoder
     * only once, so later calls update the channel count used for reversal but not the encoder.
     */
    @Override
    public final void onAudioOutputFormatChanged(MediaFormat format, int maxInputSize)
    {
        if (null == format)
            return;

        format.toString();

        this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        this.audioMaxInputSize = maxInputSize;
        audioFormatReady = true;
    }

    /**
     * Worker completion is not used here; run() polls isFinished() on the worker instead.
     */
    @Override
    public final void onComplete(ReverseDecoder reverseDecoder)
    {

    }

    /**
     * Worker percentages are ignored; callback.onProgress is driven by getProgress from muxed
     * timestamps.
     */
    @Override
    public final void onProgress(int progress)
    {

    }

    /**
     * Takes the decoder's output format: visible size from the crop keys and buffer layout from
     * stride and slice height. It then sets videoFormatReady so the loop can build the
     * OutputSurfaceBuffer.
     */
    @Override
    public final void onVideoOutputFormatChanged(MediaFormat format)
    {
        if (null == format)
            return;

        format.toString();

        this.colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);

        this.colorFormatInfo = ColorInfo.fromFormat(format);

        // Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give a width of 1920. A
        // non-zero left or top edge is only logged.
        if (format.containsKey(MediaFormat.KEY_CROP_LEFT) && format.containsKey(MediaFormat.KEY_CROP_RIGHT))
        {
            int left = format.getInteger(MediaFormat.KEY_CROP_LEFT);
            int right = format.getInteger(MediaFormat.KEY_CROP_RIGHT);
            videoWidth = right - left + 1;

            if (left != 0)
                logInfo("Unexpected cropLeft %d", left);
        }
        else
        {
            videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        }

        if (format.containsKey(MediaFormat.KEY_CROP_TOP) && format.containsKey(MediaFormat.KEY_CROP_BOTTOM))
        {
            int top = format.getInteger(MediaFormat.KEY_CROP_TOP);
            int bottom = format.getInteger(MediaFormat.KEY_CROP_BOTTOM);
            videoHeight = bottom - top + 1;

            if (top != 0)
                logInfo("Unexpected cropTop %d", top);
        }
        else
        {
            videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }

        // A missing or non-positive stride falls back to the full coded width, and slice height
        // likewise falls back to the coded height, not the cropped size.
        if (format.containsKey(MediaFormat.KEY_STRIDE) && format.getInteger(MediaFormat.KEY_STRIDE) > 0)
            videoStride = format.getInteger(MediaFormat.KEY_STRIDE);
        else
            videoStride = format.getInteger(MediaFormat.KEY_WIDTH);

        if (format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) && format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) > 0)
            videoSliceHeight = format.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
        else
            videoSliceHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

        videoFormatReady = true;
    }

    /**
     * Does the whole job on the calling thread. Every outcome ends up in status and statusMessage,
     * and finally releases the GL, codec and muxer objects before calling onComplete.
     */
    @Override
    public final void run()
    {
        resetState();
        status = ReverseTranscodeStatus.STATUS_TRANSCODING;
        long start = System.currentTimeMillis();

        // Created for the chosen video track and made current on this thread; all later GL drawing
        // and buffer swaps rely on that binding.
        EglSurfaceHolder syncerEGL = null;
        OutputSurfaceBuffer outputSurfaceBuffer = null;

        // These flags decide whether stop() is called before release() in finally, and whether the
        // muxer is stopped at all.
        boolean videoEncoderStarted = false;
        boolean audioEncoderStarted = false;
        boolean muxerStarted = false;

        try
        {
            ///////////////////////////////////////////////////////////////
            // input path & output path check
            //
            if (inputPath == null || outputPath == null)
            {
                throw new TranscodeException("Input/Output files are not set!",
                        ReverseTranscodeStatus.STATUS_ERROR_INVALID_INPUT);
            }

            CLMediaExtractor extractor = null;
            try
            {
                // The extractor here is used only to read track formats; the ReverseDecoder
                // workers do the decoding from inputPath.
                DataSource src = new DataSource.DataSourceBuilder(inputPath).build();
                extractor = CLMediaExtractor.create(src, false);

                // fall back to the other extractor mode
                if (extractor == null)
                    extractor = CLMediaExtractor.create(src, true);
            }
            catch (Exception e)
            {
                // Any failure while building the source or the extractor is reported as a source
                // error with the cause attached.
                if (inputPath != null)
                {
                    throw new TranscodeException("Extractor, failed to set data source! (input file: " + inputPath + ")",
                            ReverseTranscodeStatus.STATUS_ERROR_SETTING_EXTRACTOR_SOURCE, e);
                }
            }
            // Reached when both extractor modes return null without throwing.
            if (extractor == null)
            {
                throw new TranscodeException("Cannot create extractor!", ReverseTranscodeStatus.STATUS_ERROR_CREATING_EXTRACTOR);
            }

            ///////////////////////////////////////////////////////////////
            // create muxer
            //
            try
            {
                // Created before the tracks are known; a track is added later when each encoder
                // reports its output format.
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            catch (Exception e)
            {
                throw new TranscodeException("Cannot create muxer! (output file: " + outputPath + ")",
                        ReverseTranscodeStatus.STATUS_ERROR_CREATING_MUXER, e);
            }
            outputDir = new File(outputPath).getParentFile();

            // Index of the chosen track of each kind in the extractor, -1 if none; these indices
            // are also passed to every worker.
            int videoIndex = -1, audioIndex = -1;

            // end of the source range still to be decoded
            long videoRangeEndUs = -1;
            long audioRangeEndUs = -1;

            // orientation
            int videoRotation = 0;

            ///////////////////////////////////////////////////////////////
            // demux video/audio
            //
            extractor.getTrackCount();
            // For each kind, the last track whose MIME type has a codec is the one used, because a
            // later match overwrites the index and, for video, rebuilds the encoder.
            for (int ii = 0; ii < extractor.getTrackCount(); ++ii)
            {
                MediaFormat format = extractor.getTrackFormat(ii);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (videoEnabled && mime.startsWith("video/"))
                {
                    format.toString();

                    // A track with no codec for its MIME type is skipped, and that stream may then
                    // end up disabled.
                    if (MediaCodecUtil.findCodecsForType(mime, false).size() > 0)
                    {
                        videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                        videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

                        // The range end becomes the smaller of the preset bound and this track's
                        // length.
                        long sourceDuration = format.getLong(MediaFormat.KEY_DURATION);
                        if (-1L == videoSourceDurationUs || videoSourceDurationUs > sourceDuration)
                            videoSourceDurationUs = sourceDuration;

                        // Clamping: a start below 0 becomes 0 and a start past the end becomes the
                        // end, so the duration is never negative. E.g. a 10000000 us source with
                        // start 2000000 gives a range length of 8000000.
                        if (videoStartUs < 0)
                            videoStartUs = 0;
                        videoRangeEndUs = videoSourceDurationUs;
                        if (videoStartUs > videoRangeEndUs)
                            videoStartUs = videoRangeEndUs;

                        videoDurationUs = videoRangeEndUs - videoStartUs;

                        if (format.containsKey("display-width") && format.containsKey("display-height"))
                        {
                            displayWidth = format.getInteger("display-width");
                            displayHeight = format.getInteger("display-height");
                        }

                        // Rotation comes from the standard key, then from a plain rotation key,
                        // then from the file's metadata. The standard key is zeroed in the format,
                        // and the angle is instead applied as the muxer's orientation hint.
                        boolean getRotationFromMediaMetadata;
                        if (format.containsKey(MediaFormat.KEY_ROTATION))
                        {
                            videoRotation = format.getInteger(MediaFormat.KEY_ROTATION);
                            format.setInteger(MediaFormat.KEY_ROTATION, 0);
                            getRotationFromMediaMetadata = false;
                        }
                        else if (!format.containsKey("rotation"))
                        {
                            getRotationFromMediaMetadata = true;
                        }
                        else
                        {
                            videoRotation = format.getInteger("rotation");
                            getRotationFromMediaMetadata = false;
                        }

                        // Frame rate is read as a float, then as an integer if the key holds one,
                        // and otherwise from capture frame rate metadata. If that is also absent,
                        // the previous value (30 by default) stays.
                        boolean getFrameRateFromMediaMetadata;
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
                        {
                            try
                            {
                                frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                                getFrameRateFromMediaMetadata = false;
                            }
                            catch (Exception e)
                            {
                                try
                                {
                                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                    getFrameRateFromMediaMetadata = false;
                                }
                                catch (Exception e1)
                                {
                                    getFrameRateFromMediaMetadata = true;
                                }
                            }
                        }
                        else
                        {
                            getFrameRateFromMediaMetadata = true;
                        }

                        // The metadata retriever is opened only when one of the two values is
                        // still missing.
                        if (getRotationFromMediaMetadata || getFrameRateFromMediaMetadata)
                        {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                            if (inputPath != null)
                                retriever.setDataSource(inputPath);

                            if (getRotationFromMediaMetadata)
                            {
                                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                if (rotation != null)
                                {
                                    videoRotation = Integer.parseInt(rotation);
                                }
                            }
                            if (getFrameRateFromMediaMetadata)
                            {
                                String frameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                                if (frameRate != null)
                                {
                                    this.frameRate = Float.parseFloat(frameRate);
                                }
                            }

                            try
                            {
                                retriever.release();
                            }
                            catch (Exception e)
                            {
                                Log.e("IOException", "IOException = " + e);
                            }
                        }

                        // create the video encoder
                        if (syncerEGL != null)
                        {
                            // When a later video track is accepted, the surface and encoder built
                            // for the earlier one are released first.
                            syncerEGL.release();
                            syncerEGL = null;
                        }
                        if (videoEncoder != null)
                        {
                            videoEncoder.release();
                            videoEncoder = null;
                        }
                        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        if (videoEncoder == null)
                            throw new TranscodeException("Cannot create videoEncoder!",
                                    ReverseTranscodeStatus.STATUS_ERROR_CREATING_VIDEO_ENCODER);
                        videoEncoder.getName();

                        // Encoder size is the source size, or the target size when both are given;
                        // the display aspect ratio then overrides the width.
                        int encoderWidth = videoWidth, encoderHeight = videoHeight;
                        if (-1 != targetWidth && -1 != targetHeight)
                        {
                            encoderWidth = targetWidth;
                            encoderHeight = targetHeight;
                        }
                        // Width is the display aspect ratio times the encoder height, rounded down
                        // to even. Display 1920x1080 at height 720 gives 1280, and 853x480 at
                        // height 480 gives 853, trimmed to 852.
                        if (displayWidth > 0 && displayHeight > 0)
                        {
                            encoderWidth = displayWidth * encoderHeight / displayHeight;
                            // make it even width
                            encoderWidth = encoderWidth & ~1;
                        }

                        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, encoderWidth, encoderHeight);
                        // The bitrate tier uses the encoder height as the short edge. The
                        // configured frame rate is fixed at 30, and key frames are requested every
                        // second.
                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, getVideoBitrate(encoderHeight, (int) frameRate));
                        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                        // COLOR_FormatSurface makes the encoder take its input from
                        // createInputSurface, fed by EGL rendering rather than input buffers.
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                        try
                        {
                            outputFormat.toString();
                            videoEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        }
                        catch (Exception e)
                        {
                            throw new TranscodeException("VideoEncoder, failed to configure!",
                                    ReverseTranscodeStatus.STATUS_ERROR_CONFIGURING_VIDEO_ENCODER, e);
                        }

                        // create surface
                        syncerEGL = new EglSurfaceHolder(videoEncoder.createInputSurface());

                        EGLDisplay currentDisplay = syncerEGL.display;
                        EGLSurface currentDrawSurface = syncerEGL.surface;
                        EGLSurface currentReadSurface = currentDrawSurface;
                        EGLContext currentContext = syncerEGL.context;
                        // Binding the surface here makes the loop's renderer calls, bitmap draws
                        // and eglSwapBuffers target the encoder surface on this thread.
                        if (!EGL14.eglMakeCurrent(currentDisplay, currentDrawSurface, currentReadSurface, currentContext))
                            throw new RuntimeException("eglMakeCurrent failed");

                        videoIndex = ii;
                    }
                }
                else if (this.audioEnabled && mime.startsWith("audio/")
                        && MediaCodecUtil.findCodecsForType(mime, false).size() > 0)
                {
                    // The audio range follows the same rules as video: the end is bounded by the
                    // preset value, and the start is clamped between 0 and the end.
                    long sourceDuration = format.getLong(MediaFormat.KEY_DURATION);
                    if (-1L == audioSourceDurationUs || audioSourceDurationUs > sourceDuration)
                        audioSourceDurationUs = sourceDuration;

                    if (audioStartUs < 0)
                        audioStartUs = 0;
                    audioRangeEndUs = audioSourceDurationUs;
                    if (audioStartUs > audioRangeEndUs)
                        audioStartUs = audioRangeEndUs;

                    audioDurationUs = audioRangeEndUs - audioStartUs;

                    audioIndex = ii;
                }
            } // demux all tracks

            // At least one stream must be usable; a file with neither fails as invalid input.
            if (-1 == videoIndex && -1 == audioIndex)
            {
                throw new TranscodeException("Not a valid video clip", ReverseTranscodeStatus.STATUS_ERROR_INVALID_INPUT);
            }

            // The flags now match what was found, so workers and the memory budget ignore missing
            // streams.
            if (videoEnabled && videoIndex == -1)
                videoEnabled = false;

            if (audioEnabled && audioIndex == -1)
                audioEnabled = false;

            ///////////////////////////////////////////////////////////////
            // start video encoder
            //
            MediaCodec.BufferInfo videoInfo = null;
            FrameQueueBase videoEncFrameQueue = null;
            ByteBuffer[] videoOutputs = null;
            boolean videoDrainingDone;
            if (videoEncoder != null)
            {
                // The video encoder starts before the loop. The audio encoder starts inside the
                // loop, once the decoder reports an audio format.
                videoEncoder.start();
                videoEncoderStarted = true;

                ByteBuffer[] videoInputs = videoEncoder.getInputBuffers();
                int inCount = videoInputs.length;
                if (videoInputs.length > 0 && videoInputs[0] != null)
                    videoInputs[0].capacity();

                videoOutputs = videoEncoder.getOutputBuffers();
                int outCount = videoOutputs.length;
                if (videoOutputs.length > 0 && videoOutputs[0] != null)
                    videoOutputs[0].capacity();

                videoInfo = new MediaCodec.BufferInfo();
                videoEncFrameQueue = new FrameQueueBase("VideoEncodedFrame");
                // The encoded-frame queue is sized to the encoder's output buffer count, and each
                // entry refers to one held buffer index.
                videoEncFrameQueue.grow(outCount);
                videoDrainingDone = false;
            }
            else
            {
                // With no video encoder, the video side counts as already done for the finish
                // test.
                videoDrainingDone = true;
            }

            // First and last source timestamps of the frames in the current window, and the last
            // accepted encoder output time for each stream.
            long videoPtsFirst = -1;
            long videoPtsLast = -1;
            long audioPtsFirst = -1;
            long audioPtsLast = -1;
            long videoPtsEnc = -1;
            long audioPtsEnc = -1;

            // Muxer track indices, -1 until each encoder's output format arrives.
            int videoWrittenTrackIndex = -1, audioWrittenTrackIndex = -1;

            // decodeWorker is decoding the next window, while lastWorker owns the frames now being
            // fed to the encoders. At most one of the two is non-null at a time, so a single
            // window of decoded data is held.
            ReverseDecoder decodeWorker = null;
            ReverseDecoder lastWorker = null;

            // Set once the window reaching the range start has been decoded, or once no data
            // remains.
            boolean decoderDidEndOfSource = false;
            // Stays true until the audio encoder exists, so a file without audio never waits on
            // audio.
            boolean audioDrainingDone = true;
            boolean muxerFinished = false;

            // frames of the last worker still waiting to be encoded
            boolean videoFramesPending = false;
            boolean audioFramesPending = false;

            // Set once end of stream has been signalled to the encoder, so it is sent only once.
            boolean videoEncDrainingAll = false;
            boolean audioEncDrainingAll = false;

            // Output time already used by earlier windows. Each finished window adds its last
            // minus first timestamp, so windows follow one another on the output timeline.
            long audioTotalEncodedDurationUs = 0;
            long videoTotalEncodedDurationUs = 0;

            // Frame sets of the window being encoded; null when none remain.
            ReversedVideoFrames set = null;
            ReversedAudioFrames get = null;

            MediaCodec.BufferInfo audioInfo = null;
            FrameQueueBase audioEncFrameQueue = null;
            ByteBuffer[] audioInputs = null;
            ByteBuffer[] audioOutputs = null;

            ///////////////////////////////////////////////////////////////
            // main loop
            //
            while (true)
            {
                // An interrupt leaves the loop without success: status stays STATUS_TRANSCODING,
                // and finally still releases everything and calls onComplete.
                if (isInterrupted())
                    break;

                ///////////////////////////////////////////////////////////////
                // decoder
                //
                if (!decoderDidEndOfSource)
                {
                    // A new window is decoded only after the previous window's frames have all
                    // been handed to the encoders.
                    if (decodeWorker == null && lastWorker == null)
                    {
                        long videoWindowSize = getBufferBudget();
                        // The window ends at the current range end and reaches back by the budget,
                        // but not before the start. End 10000000, budget 4000000 and start 0 give
                        // a window from 6000000, and the next window ends where this one's first
                        // frame began. Audio uses the same length.
                        long videoUsStart = videoRangeEndUs - videoWindowSize >= videoStartUs ? videoRangeEndUs - videoWindowSize : videoStartUs;
                        long audioUsStart = audioRangeEndUs - videoWindowSize >= audioStartUs ? audioRangeEndUs - videoWindowSize : audioStartUs;

                        // When neither stream has anything left before its end, decoding is over.
                        // A missing stream's end stays -1, so its side of this test already holds.
                        if (videoUsStart >= videoRangeEndUs && audioUsStart >= audioRangeEndUs)
                        {
                            decoderDidEndOfSource = true;
                        }
                        else
                        {
                            // Each window gets a fresh worker configured with the current
                            // settings, with this object as its format callback.
                            decodeWorker = new ReverseDecoder(false);

                            decodeWorker.setCallback(this);
                            decodeWorker.setStreamsEnabled(audioEnabled, videoEnabled);
                            decodeWorker.setTrimOnKeyframe(trimOnKeyframe);
                            decodeWorker.setForceSoftwareDecoder(forceSoftwareDecoder);
                            decodeWorker.init();

                            if (inputPath != null)
                                decodeWorker.setInputPath(inputPath);

                            decodeWorker.setTrackIndices(videoIndex, audioIndex);
                            decodeWorker.setVideoRange(videoUsStart, videoRangeEndUs);
                            decodeWorker.setAudioRange(audioUsStart, audioRangeEndUs);

                            // run() is called directly, so the worker executes on this thread; its
                            // result is read through isFinished() on the following passes.
                            decodeWorker.run();
                        }
                    }
                    else if (decodeWorker != null && lastWorker == null)
                    {
                        if (decodeWorker.isFinished())
                        {
                            ReverseDecoder.DecodeStatus decodeStatus = decodeWorker.status;
                            // On out of memory, both fractions drop by 0.1 and the same range is
                            // tried again with a smaller window. Once the free share falls below
                            // 0.4 the run fails; starting from 0.5, that happens on the second
                            // failure.
                            if (ReverseDecoder.DecodeStatus.STATUS_ERROR_OUT_OF_MEMORY == decodeStatus)
                            {
                                maxMemoryFraction -= 0.1f;
                                freeMemoryFraction -= 0.1f;
                                if (freeMemoryFraction < 0.4f)
                                    throw new TranscodeException("ReverseDecoder error: Out of memory", ReverseTranscodeStatus.STATUS_ERROR_OUT_OF_MEMORY);

                                // Collection is requested before retrying so the memory held by
                                // the failed window can be reclaimed.
                                System.gc();
                                System.runFinalization();
                                System.gc();

                                decodeWorker = null;
                            }
                            else
                            {
                                // Any other decode error stops the run; only a license failure
                                // keeps its own status.
                                if (ReverseDecoder.DecodeStatus.STATUS_SUCCESS != decodeStatus)
                                {
                                    String message = "ReverseDecoder error: " + decodeWorker.getStatusMessage();
                                    ReverseTranscodeStatus status;
                                    switch (decodeWorker.status)
                                    {
                                        case STATUS_ERROR_INSUFFICIENT_LICENSE:
                                            status = ReverseTranscodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE;
                                            break;
                                        default:
                                            status = ReverseTranscodeStatus.STATUS_ERROR_REVERSE_DECODER_ERROR;
                                            break;
                                    }
                                    throw new TranscodeException(message, status);
                                }

                                set = decodeWorker.getVideoFrames();
                                get = decodeWorker.getAudioFrames();

                                // A worker that returns no frames of either kind is taken as the
                                // end of the source.
                                if (set.size() <= 0 && get.size() <= 0)
                                {
                                    logInfo("Uncertain source EOS case");
                                    lastWorker = null;
                                    decodeWorker = null;
                                    decoderDidEndOfSource = true;
                                    videoFramesPending = false;
                                    audioFramesPending = false;
                                    set = null;
                                    get = null;
                                }
                                else
                                {
                                    videoPtsFirst = set.getStartUs();
                                    videoPtsLast = set.getEndUs();
                                    set.size();
                                    audioPtsFirst = get.getStartUs();
                                    audioPtsLast = get.getEndUs();
                                    get.size();

                                    // If this window started at or before both range starts, it is
                                    // the last one.
                                    if (decodeWorker.getAudioRangeStartUs() <= audioStartUs && decodeWorker.getVideoRangeStartUs() <= videoStartUs)
                                        decoderDidEndOfSource = true;

                                    if (set.size() > 0)
                                    {
                                        // The next window will end where this window's earliest
                                        // video frame starts.
                                        videoRangeEndUs = videoPtsFirst;
                                        videoFramesPending = true;
                                    }
                                    else
                                    {
                                        videoFramesPending = false;
                                        set = null;
                                    }

                                    // worker switch here
                                    lastWorker = decodeWorker;
                                    decodeWorker = null;
                                    // Audio is handled the same way. A stream with no frames in
                                    // this window clears its set, so it counts as done.
                                    if (get.size() > 0)
                                    {
                                        audioRangeEndUs = audioPtsFirst;
                                        audioFramesPending = true;
                                    }
                                    else
                                    {
                                        audioFramesPending = false;
                                        get = null;
                                    }
                                }
                            }
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////
                // video output format ready
                //
                if (videoFormatReady && outputSurfaceBuffer == null)
                {
                    try
                    {
                        // Built once, after the decoder's video format is known; bitmap-output
                        // workers get color format 0 instead of the decoder's format.
                        if (!decodeWorker.bitmapOutput)
                            outputSurfaceBuffer = new OutputSurfaceBuffer(colorFormat, videoWidth, videoHeight, videoStride, videoSliceHeight);
                        else
                            outputSurfaceBuffer = new OutputSurfaceBuffer(0, videoWidth, videoHeight, videoStride, videoSliceHeight);
                        outputSurfaceBuffer.setColorInfo(colorFormatInfo);
                    }
                    catch (Exception e)
                    {
                        logError(e, "Failed to create outputSurfaceBuffer: %s", e.getMessage());
                        // Only UnsupportedOperationException gets its own status; other failures
                        // are rethrown as they are.
                        if (e instanceof UnsupportedOperationException)
                        {
                            throw new TranscodeException("Unsupported operation from VideoDecoder output buffer!",
                                    ReverseTranscodeStatus.STATUS_ERROR_UNSUPPORTED_OPERATION_VIDEO_DECODER_OUTPUT_BUFFER, e);
                        }
                        else
                        {
                            throw e;
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////
                // audio format ready
                //
                if (audioFormatReady)
                {
                    // Encoder creation waits for the first audio format from a worker, so sample
                    // rate and channel count come from the decoded data.
                    if (audioEncoder == null)
                    {
                        // create audio specified codec/format
                        try
                        {
                            audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        }
                        catch (Exception e)
                        {
                            throw new TranscodeException("AudioEncoder, failed to create!",
                                    ReverseTranscodeStatus.STATUS_ERROR_CREATING_AUDIO_ENCODER, e);
                        }
                        if (audioEncoder == null)
                        {
                            throw new TranscodeException("Can't create audioEncoder!",
                                    ReverseTranscodeStatus.STATUS_ERROR_CREATING_AUDIO_ENCODER);
                        }
                        audioEncoder.getName();

                        // AAC-LC at 64000 or 128000 bit/s depending on sample rate, e.g. 48000 Hz
                        // stereo gets 128000.
                        MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
                        int bitrate = getAudioBitrate(sampleRate);

                        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

                        // KEY_MAX_INPUT_SIZE is set only when the decoder reported a size.
                        if (audioMaxInputSize != 0)
                            outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioMaxInputSize);

                        try
                        {
                            outputFormat.toString();
                            audioEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        }
                        catch (Exception e)
                        {
                            throw new TranscodeException("AudioEncoder, failed to configure!",
                                    ReverseTranscodeStatus.STATUS_ERROR_CONFIGURING_AUDIO_ENCODER, e);
                        }
                        audioEncoder.start();
                        audioEncoderStarted = true;

                        audioInputs = audioEncoder.getInputBuffers();
                        int inCount = audioInputs.length;
                        if (audioInputs.length > 0 && audioInputs[0] != null)
                            audioInputs[0].capacity();

                        audioOutputs = audioEncoder.getOutputBuffers();
                        int outCount = audioOutputs.length;
                        if (audioOutputs.length > 0 && audioOutputs[0] != null)
                            audioOutputs[0].capacity();

                        audioInfo = new MediaCodec.BufferInfo();
                        audioEncFrameQueue = new FrameQueueBase("AudioEncodedFrame");
                        audioEncFrameQueue.grow(outCount);

                        // Setting this false is what brings audio into the draining step and the
                        // finish tests.
                        audioDrainingDone = false;
                    }
                }

                ///////////////////////////////////////////////////////////////
                // video draining
                //
                if (!videoDrainingDone)
                {
                    // One source frame per loop pass goes to the encoder surface, taken
                    // last-to-first from the window.
                    if (set != null && set.hasNext())
                    {
                        try
                        {
                            // The worker delivers either bitmaps, drawn through
                            // OutputSurfaceBuffer, or raw decoder buffers, rendered by its
                            // renderer.
                            if (lastWorker.bitmapOutput)
                            {
                                Adjustable.BitmapFrame frame = (Adjustable.BitmapFrame) set.next();

                                // frames come out in reverse, so they are mapped from the end of the range
                                long videoPtsPresented = videoTotalEncodedDurationUs + videoPtsLast - (frame.duration + frame.timestamp);

                                Bitmap inputBitmap = frame.getBitmap();
                                if (inputBitmap != null)
                                {
                                    inputBitmap.getWidth();
                                    inputBitmap.getHeight();
                                    outputSurfaceBuffer.drawBitmap(inputBitmap);
                                    // The presentation time is given in nanoseconds, hence the
                                    // factor of 1000, and it is set before the swap that submits
                                    // the frame.
                                    EGLExt.eglPresentationTimeANDROID(syncerEGL.display, syncerEGL.surface, videoPtsPresented * 1000L);
                                    EGL14.eglSwapBuffers(syncerEGL.display, syncerEGL.surface);
                                    // Each bitmap is recycled right after being drawn, so the
                                    // window's bitmaps are freed as they are encoded.
                                    inputBitmap.recycle();
                                }
                            }
                            else
                            {
                                Adjustable.ByteBufferFrame videoFrame = (Adjustable.ByteBufferFrame) set.next();

                                // Example: with the window's last time at 10000000, a frame at
                                // 9966667 lasting 33333 maps to 0, and a frame at 6000000 maps to
                                // 3966667, so the latest source frame is shown first.
                                long videoPtsPresented = videoTotalEncodedDurationUs + videoPtsLast - (videoFrame.duration + videoFrame.timestamp);

                                Buffer buffer = videoFrame.buffer;
                                buffer.remaining();
                                // Empty buffers are skipped and produce no output frame.
                                if (buffer.remaining() > 0)
                                {
                                    outputSurfaceBuffer.renderer.prepareFrame(buffer);
                                    outputSurfaceBuffer.renderer.render();

                                    EGLExt.eglPresentationTimeANDROID(syncerEGL.display, syncerEGL.surface, videoPtsPresented * 1000L);
                                    EGL14.eglSwapBuffers(syncerEGL.display, syncerEGL.surface);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            logError(e, "Failed to drawImage: %s", e.getMessage());
                            throw e;
                        }

                        // When the window's video runs out, its span is added to the running
                        // total; if this was the last window, end of stream is signalled.
                        if (!set.hasNext())
                        {
                            videoTotalEncodedDurationUs += videoPtsLast - videoPtsFirst;
                            if (decoderDidEndOfSource)
                            {
                                videoEncoder.signalEndOfInputStream();
                                videoEncDrainingAll = true;
                            }
                            videoFramesPending = false;
                            set = null;
                        }
                    }
                    else if (decoderDidEndOfSource && set == null && !videoEncDrainingAll)
                    {
                        // Covers the case where the final window had no video frames, so the
                        // encoder still receives end of stream.
                        videoEncoder.signalEndOfInputStream();
                        videoEncDrainingAll = true;
                    }

                    // videoEncoder draining
                    int index = videoEncoder.dequeueOutputBuffer(videoInfo, 1L);
                    // Polled with a 1 us timeout on every pass, so encoding and muxing advance in
                    // small steps alongside decoding.
                    switch (index)
                    {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            videoEncoder.getOutputFormat().toString();
                            // The muxer track is added on the first format change; a second format
                            // change fails the run.
                            if (-1 != videoWrittenTrackIndex)
                                throw new TranscodeException("VideoEncoder, format changed twice",
                                        ReverseTranscodeStatus.STATUS_ERROR_FORMAT_CHANGED_VIDEO_ENCODER);

                            MediaFormat format = videoEncoder.getOutputFormat();
                            try
                            {
                                videoWrittenTrackIndex = muxer.addTrack(format);
                                // The rotation read from the source is written as the output
                                // file's orientation hint.
                                muxer.setOrientationHint(videoRotation);
                            }
                            catch (Exception e)
                            {
                                throw new TranscodeException("Muxer, failed to add video track!",
                                        ReverseTranscodeStatus.STATUS_ERROR_CONFIGURING_MUXER, e);
                            }
                            format.toString();
                            break;

                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            videoOutputs = videoEncoder.getOutputBuffers();
                            int outCount = videoOutputs.length;
                            if (videoOutputs.length > 0 && videoOutputs[0] != null)
                            {
                                videoOutputs[0].capacity();
                            }

                            // When buffers change, the array is refreshed so queued indices
                            // resolve to the new buffers, and the queue grows to match.
                            videoEncFrameQueue.grow(videoOutputs.length);
                            break;

                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;

                        default:
                            // Output is recorded only while the queue has room.
                            if (videoEncFrameQueue.canAccept())
                            {
                                long videoEncPtsCurrentUs = videoInfo.presentationTimeUs;
                                // Delta from the last accepted output time; the starting value of
                                // -1 lets a first buffer at time 0 through.
                                long videoEncPtsDeltaUs = videoEncPtsCurrentUs - videoPtsEnc;

                                boolean isEndOfStream = ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                                // bypass invalid timestamp
                                if (videoEncPtsDeltaUs <= 0 && 0 != videoEncPtsCurrentUs)
                                {
                                    // A buffer whose time does not move past the last accepted one
                                    // is released unwritten, e.g. last 1000000 and current
                                    // 1000000; only time 0 is exempt.
                                    videoEncoder.releaseOutputBuffer(index, false);
                                }
                                else
                                {
                                    videoEncFrameQueue.insert(new Adjustable.VideoFrame(index, videoInfo));
                                    videoPtsEnc = videoEncPtsCurrentUs;
                                }

                                // The end-of-stream buffer marks the queue's end whether or not
                                // its own data was kept.
                                if (isEndOfStream)
                                {
                                    videoEncFrameQueue.markEnd();

                                    videoDrainingDone = true;
                                }
                            }
                            break;
                    }
                }

                ///////////////////////////////////////////////////////////////
                // audio draining
                //
                if (!audioDrainingDone)
                {
                    // One decoded audio buffer per pass, taken last-to-first, when the encoder has
                    // a free input buffer.
                    if (get != null && get.hasNext())
                    {
                        int inputIndex = audioEncoder.dequeueInputBuffer(1L);
                        if (inputIndex >= 0)
                        {
                            Adjustable.ByteBufferFrame frame = (Adjustable.ByteBufferFrame) get.next();
                            int decodedFlags = frame.flags;
                            ByteBuffer buffer = frame.buffer;

                            // Same timestamp mapping as video, so audio and video windows share
                            // the output timeline.
                            long audioPtsPresented = audioTotalEncodedDurationUs + audioPtsLast - (frame.duration + frame.timestamp);
                            buffer.remaining();
                            buffer.capacity();

                            // end of stream is only signalled with the last reversed frame
                            int encodeFlags = decodedFlags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            // On the window's last buffer, its span is added to the audio total,
                            // and end of stream is attached only if this is the final window.
                            if (!get.hasNext())
                            {
                                audioTotalEncodedDurationUs += audioPtsLast - audioPtsFirst;
                                if (decoderDidEndOfSource)
                                {
                                    encodeFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                    audioEncDrainingAll = true;
                                }
                                audioFramesPending = false;
                                get = null;
                            }
                            else
                            {
                                audioFramesPending = true;
                            }

                            if (buffer.remaining() > 0)
                            {
                                // The samples inside each buffer are reversed too, so the sound
                                // itself plays backwards rather than just its chunks in reverse
                                // order.
                                ByteBuffer reversed = reverseAudioBuffer(buffer, bitsPerSample, channelCount);
                                if (reversed != null)
                                {
                                    audioInputs[inputIndex].clear();
                                    audioInputs[inputIndex].put(reversed);

                                    // The size is the reversed buffer's capacity, which equals the
                                    // byte count it was built from.
                                    audioEncoder.queueInputBuffer(inputIndex, 0, reversed.capacity(), audioPtsPresented, encodeFlags);
                                }
                            }
                            else
                            {
                                // An empty buffer is still queued, with size 0, so its flags,
                                // including end of stream, reach the encoder.
                                audioEncoder.queueInputBuffer(inputIndex, 0, 0, audioPtsPresented, encodeFlags);
                            }
                        }
                        else
                        {
                            // With no free input buffer, the frame stays in the set and is retried
                            // on the next pass.
                            audioFramesPending = true;
                        }
                    }
                    else if (decoderDidEndOfSource && get == null && !audioEncDrainingAll)
                    {
                        int inputIndex = audioEncoder.dequeueInputBuffer(1L);
                        if (inputIndex >= 0)
                        {
                            // End of stream is queued 1 us after the last accepted output time so
                            // that time never moves backwards.
                            audioEncoder.queueInputBuffer(inputIndex, 0, 0, audioPtsEnc + 1L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            audioEncDrainingAll = true;
                        }
                    }

                    // Audio output is handled like video: the track is added on the first format
                    // change, and buffers pass through the same timestamp filter.
                    int index = audioEncoder.dequeueOutputBuffer(audioInfo, 1L);
                    switch (index)
                    {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            audioEncoder.getOutputFormat().toString();
                            if (-1 != audioWrittenTrackIndex)
                                throw new TranscodeException("AudioEncoder, format changed twice",
                                        ReverseTranscodeStatus.STATUS_ERROR_FORMAT_CHANGED_AUDIO_ENCODER);

                            MediaFormat format = audioEncoder.getOutputFormat();
                            try
                            {
                                audioWrittenTrackIndex = muxer.addTrack(format);
                            }
                            catch (Exception e)
                            {
                                throw new TranscodeException("Muxer, failed to add audio track!",
                                        ReverseTranscodeStatus.STATUS_ERROR_CONFIGURING_MUXER, e);
                            }
                            format.toString();
                            break;

                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            audioOutputs = audioEncoder.getOutputBuffers();
                            int outCount = audioOutputs.length;
                            if (audioOutputs.length > 0 && audioOutputs[0] != null)
                            {
                                audioOutputs[0].capacity();
                            }
                            audioEncFrameQueue.grow(audioOutputs.length);
                            break;

                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;

                        default:
                            if (audioEncFrameQueue.canAccept())
                            {
                                long audioEncPtsCurrentUs = audioInfo.presentationTimeUs;
                                long audioEncPtsDeltaUs = audioEncPtsCurrentUs - audioPtsEnc;

                                boolean isEndOfStream = ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                                // bypass invalid timestamp
                                if (audioEncPtsDeltaUs <= 0 && 0 != audioEncPtsCurrentUs)
                                {
                                    audioEncoder.releaseOutputBuffer(index, false);
                                }
                                else
                                {
                                    audioEncFrameQueue.insert(new Adjustable.AudioFrame(index, audioInfo));
                                    audioPtsEnc = audioEncPtsCurrentUs;
                                }

                                if (isEndOfStream)
                                {
                                    audioEncFrameQueue.markEnd();

                                    audioDrainingDone = true;
                                }
                            }
                            break;
                    }
                }

                // Once both streams of the window have been fully handed over, the worker is
                // dropped, which lets the next window start decoding.
                if (lastWorker != null && !audioFramesPending && !videoFramesPending)
                {
                    lastWorker.hashCode();
                    lastWorker = null;
                }

                ///////////////////////////////////////////////////////////////
                // muxing out both video & audio queue
                //
                if (!muxerFinished)
                {
                    // The muxer starts only after every present stream has its track, since
                    // MediaMuxer needs all tracks added before start().
                    if (!muxerStarted
                            && (-1 == audioIndex || -1 != audioWrittenTrackIndex)
                            && (-1 == videoIndex || -1 != videoWrittenTrackIndex))
                    {
                        muxer.start();
                        muxerStarted = true;
                    }

                    if (muxerStarted)
                    {
                        boolean drained = false;

                        // At most one audio sample and one video sample are written per pass.
                        if (audioEncFrameQueue != null && audioEncFrameQueue.isReady())
                        {
                            Adjustable.MediaFrame queuedFrame = (Adjustable.MediaFrame) audioEncFrameQueue.take();

                            if (queuedFrame != null)
                            {
                                ByteBuffer outputBuffer = audioOutputs[queuedFrame.index];
                                if (outputBuffer != null)
                                {
                                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                    // The buffer info is rebuilt from the offset, size, time and
                                    // flags stored in the queued frame.
                                    bufferInfo.set(queuedFrame.offset, queuedFrame.size, queuedFrame.presentationTimeUs, queuedFrame.flags);

                                    // codec config data is not written as a sample
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
                                        bufferInfo.size = 0;

                                    if (bufferInfo.size != 0)
                                    {
                                        // Position and limit select exactly the encoded bytes for
                                        // writeSampleData.
                                        outputBuffer.position(bufferInfo.offset);
                                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                                        muxer.writeSampleData(audioWrittenTrackIndex, outputBuffer, bufferInfo);
                                        audioProgressUs = bufferInfo.presentationTimeUs;

                                        drained = true;
                                    }
                                }
                                // The encoder buffer is returned whether or not anything was
                                // written, config data included.
                                audioEncoder.releaseOutputBuffer(queuedFrame.index, false);
                            }
                        }
                        if (videoEncFrameQueue != null && videoEncFrameQueue.isReady())
                        {
                            Adjustable.MediaFrame queuedFrame = (Adjustable.MediaFrame) videoEncFrameQueue.take();

                            if (queuedFrame != null)
                            {
                                ByteBuffer outputBuffer = videoOutputs[queuedFrame.index];
                                if (outputBuffer != null)
                                {
                                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                    bufferInfo.set(queuedFrame.offset, queuedFrame.size, queuedFrame.presentationTimeUs, queuedFrame.flags);

                                    // codec config data is not written as a sample
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
                                        bufferInfo.size = 0;

                                    if (bufferInfo.size != 0)
                                    {
                                        outputBuffer.position(bufferInfo.offset);
                                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                                        muxer.writeSampleData(videoWrittenTrackIndex, outputBuffer, bufferInfo);
                                        videoProgressUs = bufferInfo.presentationTimeUs;
                                    }
                                    drained = true;
                                }
                                videoEncoder.releaseOutputBuffer(queuedFrame.index, false);
                            }
                        }

                        // do progress back
                        if (drained)
                        {
                            // Progress is sent only when the whole percentage rises, and the
                            // storage check runs on those same occasions; zero usable space fails
                            // the run as storage full.
                            if (callback != null)
                            {
                                int progressPercent = (int) (getProgress() * 100.0);
                                if (lastReportedProgress < progressPercent)
                                {
                                    lastReportedProgress = progressPercent;
                                    callback.onProgress(progressPercent);

                                    if (outputDir != null && outputDir.getUsableSpace() <= 0L)
                                        throw new TranscodeException("Device ran out of storage space.", ReverseTranscodeStatus.STATUS_ERROR_STORAGE_FULL);
                                }
                            }
                        }
                    }

                    // Muxing is done when both encoders have emitted end of stream and both queues
                    // are empty; a missing stream counts as done.
                    if (videoDrainingDone
                            && (videoEncFrameQueue == null || videoEncFrameQueue.isDrained())
                            && audioDrainingDone
                            && (audioEncFrameQueue == null || audioEncFrameQueue.isDrained()))
                    {
                        muxerFinished = true;
                    }
                }

                if (muxerFinished && audioDrainingDone && videoDrainingDone)
                {
                    // Progress is set to the full range so getProgress reports 1.0 after success.
                    videoProgressUs = videoDurationUs;
                    audioProgressUs = audioDurationUs;

                    status = ReverseTranscodeStatus.STATUS_SUCCESS;
                    statusMessage = "Transcoded successfully.";

                    break;
                }
            } // end of main loop
        }
        catch (Throwable t)
        {
            logError(t, "Exception: %s", t.getMessage());
            // TranscodeException is tested before RuntimeException because it is itself one. Any
            // other runtime failure becomes STATUS_ERROR_RUNTIME_EXCEPTION, and errors such as
            // OutOfMemoryError become STATUS_ERROR_UNKNOWN.
            if (t instanceof TranscodeException)
                this.status = ((TranscodeException) t).getStatus();
            else if (t instanceof LicenseException)
                this.status = ReverseTranscodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE;
            else if (t instanceof RuntimeException)
                this.status = ReverseTranscodeStatus.STATUS_ERROR_RUNTIME_EXCEPTION;
            else
                this.status = ReverseTranscodeStatus.STATUS_ERROR_UNKNOWN;
            this.statusMessage = t.getMessage();
            // Progress is zeroed so a failed run reports 0.
            videoProgressUs = 0;
            audioProgressUs = 0;
        }
        finally
        {
            status.toString();

            this.finished = true;
            this.elapsedMillis = System.currentTimeMillis() - start;
            // Elapsed time is appended only on success, e.g. "Transcoded successfully. Spent 5230
            // ms."
            if (ReverseTranscodeStatus.STATUS_SUCCESS == status)
            {
                statusMessage += " Spent " + elapsedMillis + " ms.";
            }

            // release surface/buffer
            if (syncerEGL != null)
            {
                // The EGL surface is released before the encoder that provides its input surface,
                // and both go before the muxer.
                syncerEGL.release();
            }

            if (outputSurfaceBuffer != null)
            {
                outputSurfaceBuffer.release();
            }

            ///////////////////////////////////////////////////////////////
            // release video encoder
            //
            if (videoEncoder != null)
            {
                try
                {
                    // stop() is called only if start() was reached; release() runs in either case.
                    if (videoEncoderStarted)
                        videoEncoder.stop();
                    videoEncoder.release();
                }
                catch (Exception e)
                {
                    logError(e, "VideoEncoder, failed to stop/release VideoEnocder");
                    // A release failure overwrites status, even a success.
                    status = ReverseTranscodeStatus.STATUS_ERROR_RELEASING_VIDEO_ENCODER;
                    statusMessage = "VideoEncoder, failed to stop/release VideoEnocder";
                }
                videoEncoder = null;
            }
            ///////////////////////////////////////////////////////////////
            // release audio encoder
            //
            if (audioEncoder != null)
            {
                try
                {
                    if (audioEncoderStarted)
                        audioEncoder.stop();
                    audioEncoder.release();
                }
                catch (Exception e)
                {
                    logError(e, "AudioEncoder, failed to stop/release AudioEnocder");
                    status = ReverseTranscodeStatus.STATUS_ERROR_RELEASING_AUDIO_ENCODER;
                    statusMessage = "AudioEncoder, failed to stop/release AudioEnocder";
                }
                audioEncoder = null;
            }

            ///////////////////////////////////////////////////////////////
            // muxer
            //
            if (muxer != null)
            {
                try
                {
                    // release() runs even when stop() throws, and the stop failure then still
                    // reaches the outer catch.
                    try
                    {
                        if (muxerStarted)
                            muxer.stop();
                    }
                    finally
                    {
                        muxer.release();
                    }
                }
                catch (Exception e)
                {
                    logError(e, "Muxer, failed to stop/release muxer");
                    status = ReverseTranscodeStatus.STATUS_ERROR_RELEASING_MUXER;
                    statusMessage = "Muxer, failed to stop/release muxer";
                }
                muxer = null;
            }

            // call complete() at last
            if (callback != null)
                callback.onComplete(this);
        }
    }
}
