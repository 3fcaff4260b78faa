/*
 * Transcodes a file path or asset descriptor into an MP4 written by MediaMuxer. run() checks the
 * input, then opens a video and an audio Track as the flags allow, each with its own extractor,
 * decoder and encoder. It loops over both tracks: it feeds the decoder, moves decoder output into
 * the encoder (video through the encoder's input surface, audio as resampled PCM) and drains the
 * encoder into the muxer, until each open track's encoder reports end of stream. The muxer starts
 * only once every open encoder has given its output format, and the shared muxerStarted flag
 * governs both encoder draining and waits for audio input. At the end run() sets status, message,
 * elapsed time and finished, releases everything and calls onComplete.
 */
package com.torletro.mediacodec;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import app.files.FileLogger;

import com.torletro.media.LicenseException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * Transcodes one clip, or a time range of it, to an H.264/AAC MP4 at a target size: the video
 * decoder renders straight into the encoder's input surface, the audio is decoded to PCM (and
 * resampled to outputSampleRate) and encoded again. Runs on its own thread; the callback gets
 * the progress and, at the end, the transcoder with its status.
 */
public class Transcoder extends Thread
{
    /**
     * Formatting with Locale.US keeps numbers in log lines the same whatever the device locale.
     */
    public static void logInfo(String format, Object... args)
    {
        FileLogger.info("Transcoder", String.format(Locale.US, format, args));
    }

    public static void logError(Throwable t, String format, Object... args)
    {
        FileLogger.errorWithThrowable("Transcoder", String.format(Locale.US, format, args), t);
    }

    /**
     * A run starts as PENDING, is TRANSCODING while the loop runs, and ends as SUCCESS or one
     * ERROR value. An interrupted run keeps TRANSCODING.
     */
    public enum TranscodeStatus
    {
        STATUS_SUCCESS,
        STATUS_PENDING,
        STATUS_TRANSCODING,
        STATUS_ERROR_INVALID_INPUT,
        STATUS_ERROR_CREATING_EXTRACTOR,
        STATUS_ERROR_CREATING_MUXER,
        STATUS_ERROR_CREATING_VIDEO_DECODER,
        STATUS_ERROR_CREATING_VIDEO_ENCODER,
        STATUS_ERROR_CREATING_AUDIO_DECODER,
        STATUS_ERROR_CREATING_AUDIO_ENCODER,
        STATUS_ERROR_RELEASING_MUXER,
        STATUS_ERROR_INSUFFICIENT_LICENSE,
        STATUS_ERROR_STORAGE_FULL,
        STATUS_ERROR_RUNTIME_EXCEPTION,
        STATUS_ERROR_UNKNOWN
    }

    public interface TranscodeCallback
    {
        void onComplete(Transcoder transcoder);

        void onProgress(int progress);
    }

    /**
     * Making one logs its message at once, so each thrown TranscodeException is in the log before
     * run() catches it and copies its status into the transcoder's status.
     */
    public class TranscodeException extends RuntimeException
    {
        public final TranscodeStatus status;

        public TranscodeException(String message, TranscodeStatus status)
        {
            super(message);
            logInfo(message);
            this.status = status;
        }

        public TranscodeException(String message, TranscodeStatus status, Exception e)
        {
            // The cause's message is added in braces, so statusMessage shows both, for example
            // "Cannot create muxer! {...}".
            super(message + " {" + e.getMessage() + "}");
            logError(e, "%s", message);
            this.status = status;
        }
    }

    /**
     * Wait for every dequeue call, 10 ms; a dequeue that times out returns a negative index and
     * the step just returns, and the next pass of the loop in run() retries.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * The source: a file path, or an asset descriptor when set.
     */
    public String inputPath = null;
    /**
     * When set, openExtractor reads from it and ignores inputPath.
     */
    public AssetFileDescriptor assetFileDescriptor = null;
    public String outputPath = null;

    /**
     * Only used when both are set. Otherwise the source size is encoded.
     */
    public int targetWidth = -1, targetHeight = -1;
    /**
     * Used when the video track does not tell its frame rate.
     */
    public int defaultFrameRate = 30;
    /**
     * Bitrate and sample rate of the encoded audio; 0 keeps the source sample rate and picks the
     * bitrate from it.
     */
    public int audioBitrate = 0;
    public int outputSampleRate = 0;

    /**
     * A false flag skips opening that track; with neither track opened run() fails with
     * STATUS_ERROR_INVALID_INPUT.
     */
    public boolean hasVideo = true;
    public boolean hasAudio = true;
    /**
     * When set, createDecoder makes the decoder through CLMediaCodec.createDecoderByType and uses
     * the MediaCodec inside it.
     */
    public boolean forceSoftwareDecoder = false;

    /**
     * The range to transcode; an end of 0 or less means the end of the source. With
     * trimOnKeyframe the range starts at the key frame at or before the start.
     */
    public long videoStartUs = 0, videoEndUs = -1;
    public long audioStartUs = 0, audioEndUs = -1;
    public boolean trimOnKeyframe = false;

    /**
     * Durations of the tracks in the source, -1 until read.
     */
    public long videoSourceDurationUs = -1;
    public long audioSourceDurationUs = -1;

    /**
     * Output times of the last samples written to the muxer. Both count from the start of the
     * range (video render times are shifted by startUs, audio times start at 0), so getProgress
     * can divide them by durationUs.
     */
    public long videoProgressUs = 0;
    public long audioProgressUs = 0;

    public boolean finished = false;
    /**
     * Last percent passed to onProgress; starting at -1 means 0% is reported on the first pass.
     */
    public int lastReportedProgress = -1;
    public TranscodeStatus status = TranscodeStatus.STATUS_PENDING;
    public String statusMessage = "Pending.";
    public long elapsedMs = -1;

    public TranscodeCallback callback = null;

    private MediaMuxer muxer;
    /**
     * Set once the muxer has started; drainEncoder holds back encoders with a known format until
     * then, and waitForAudioInput moves the video on while it is false.
     */
    private boolean muxerStarted;
    private Track video;
    private Track audio;

    /**
     * One stream of the source: its extractor, decoder, encoder and muxer track.
     */
    private final class Track
    {
        final boolean isVideo;
        MediaExtractor extractor;
        MediaCodec decoder;
        MediaCodec encoder;
        Surface inputSurface;
        MediaFormat encoderFormat;
        /**
         * Stays -1 until the muxer is started, since addTrack is only called once every open track
         * has its format.
         */
        int muxerTrack = -1;
        long startUs;
        long endUs;
        long durationUs;
        int inSampleRate, outSampleRate, channelCount;
        /**
         * Number of PCM frames (one sample per channel) queued into the audio encoder so far;
         * pcmTimeUs turns it into the time stamp of the next buffer.
         */
        long pcmFramesOut;
        /**
         * inputDone is set once end of stream is queued into the decoder, decoderDone once it has
         * been passed to the encoder, and encoderDone once the encoder emits it; run() loops until
         * each open track has encoderDone.
         */
        boolean inputDone, decoderDone, encoderDone;
        /**
         * Shared by decoder and encoder dequeues; each dequeue overwrites it, so its fields must
         * be read before the next one.
         */
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Track(boolean isVideo)
        {
            this.isVideo = isVideo;
        }

        /**
         * Each part is released only if it was made, so a track left half set up by openTrack's
         * catch can be released too.
         */
        void release()
        {
            if (extractor != null)
                extractor.release();
            releaseCodec(decoder);
            releaseCodec(encoder);
            if (inputSurface != null)
                inputSurface.release();
        }
    }

    /**
     * release() runs whether or not stop() succeeds.
     */
    private static void releaseCodec(MediaCodec codec)
    {
        if (codec == null)
            return;
        try
        {
            codec.stop();
        }
        catch (Exception e)
        {
            // not started
        }
        codec.release();
    }

    /**
     * Each call opens a new extractor, so video and audio read the source on their own and keep
     * separate positions.
     */
    private MediaExtractor openExtractor() throws IOException
    {
        MediaExtractor extractor = new MediaExtractor();
        if (assetFileDescriptor != null)
            extractor.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        else
            extractor.setDataSource(inputPath);
        return extractor;
    }

    /**
     * Opens the first track of the kind, or returns null when the source has none.
     */
    private Track openTrack(boolean isVideo, long startUs, long endUs) throws IOException
    {
        MediaExtractor extractor;
        try
        {
            extractor = openExtractor();
        }
        catch (IOException e)
        {
            throw new TranscodeException("Cannot create extractor!", TranscodeStatus.STATUS_ERROR_CREATING_EXTRACTOR, e);
        }
        String prefix = isVideo ? "video/" : "audio/";
        for (int i = 0; i < extractor.getTrackCount(); i++)
        {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null || !mime.startsWith(prefix))
                continue;
            Track track = new Track(isVideo);
            track.extractor = extractor;
            extractor.selectTrack(i);
            // -1 when the track format does not give a duration.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : -1;
            if (isVideo)
                videoSourceDurationUs = duration;
            else
                audioSourceDurationUs = duration;
            // Decoding has to begin at a key frame, so the seek goes to the sync sample at or
            // before the start; frames before startUs are decoded but dropped in drainDecoder.
            extractor.seekTo(Math.max(0, startUs), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // With trimOnKeyframe the range begins where the seek landed, for example a start of
            // 2.5 s with a key frame at 2.0 s gives 2,000,000. Otherwise, or when no sample is
            // there (time -1), the asked start is kept, with negatives clamped to 0.
            track.startUs = trimOnKeyframe && extractor.getSampleTime() >= 0 ? extractor.getSampleTime() : Math.max(0, startUs);
            // The asked end if positive, else the source duration, else Long.MAX_VALUE so the
            // range runs to the end of the stream.
            track.endUs = endUs > 0 ? endUs : (duration > 0 ? duration : Long.MAX_VALUE);
            // Range length, capped by the source duration and at least 1 so getProgress never
            // divides by zero; a start of 2 s with no end on a 10 s track gives 8,000,000.
            track.durationUs = Math.max(1, (duration > 0 ? Math.min(track.endUs, duration) : track.endUs) - track.startUs);
            try
            {
                if (isVideo)
                    setupVideo(track, format, mime);
                else
                    setupAudio(track, format, mime);
            }
            catch (IOException | RuntimeException e)
            {
                track.release();
                throw e;
            }
            return track;
        }
        // No track of this kind: the extractor is freed and null tells run() to go on without it.
        extractor.release();
        return null;
    }

    private MediaCodec createDecoder(String mime, TranscodeStatus error) throws IOException
    {
        try
        {
            if (forceSoftwareDecoder)
            {
                com.torletro.media.CLMediaCodec codec = com.torletro.media.CLMediaCodec.createDecoderByType(mime, true);
                return codec.codecApi.codec;
            }
            return MediaCodec.createDecoderByType(mime);
        }
        catch (IOException | IllegalArgumentException e)
        {
            // MediaCodec.createDecoderByType throws IllegalArgumentException for a type it does
            // not know; both failures map to the status the caller gives.
            throw new TranscodeException("Cannot create decoder for " + mime, error, e);
        }
    }

    private void setupVideo(Track track, MediaFormat format, String mime) throws IOException
    {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // The target size is used only when both sides are positive; otherwise the source size is
        // kept.
        if (targetWidth > 0 && targetHeight > 0)
        {
            width = targetWidth;
            height = targetHeight;
        }
        // encoders want even sizes
        width &= ~1;
        // Clearing the lowest bit rounds an odd size down, so 1081 becomes 1080.
        height &= ~1;
        int frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : defaultFrameRate;

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, ReverseTranscoder.getVideoBitrate(Math.min(width, height), frameRate));
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Surface input, so the encoder takes frames from createInputSurface rather than from
        // buffers.
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Asks for a key frame every second.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // The encoder and its input surface must exist before the decoder is configured, because
        // the decoder is configured to render into that surface.
        try
        {
            track.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            track.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            track.inputSurface = track.encoder.createInputSurface();
            track.encoder.start();
        }
        catch (IOException | RuntimeException e)
        {
            throw new TranscodeException("Cannot create video encoder " + width + "x" + height,
                    TranscodeStatus.STATUS_ERROR_CREATING_VIDEO_ENCODER, e);
        }
        track.decoder = createDecoder(mime, TranscodeStatus.STATUS_ERROR_CREATING_VIDEO_DECODER);
        track.decoder.configure(format, track.inputSurface, null, 0);
        // Frames decoded at the source size are stretched to the encoder surface's size, which is
        // how the output size is reached.
        track.decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        track.decoder.start();
    }

    private void setupAudio(Track track, MediaFormat format, String mime) throws IOException
    {
        track.inSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The channel count stays as in the source; only the sample rate may change.
        track.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        track.outSampleRate = outputSampleRate > 0 ? outputSampleRate : track.inSampleRate;
        track.decoder = createDecoder(mime, TranscodeStatus.STATUS_ERROR_CREATING_AUDIO_DECODER);
        track.decoder.configure(format, null, null, 0);
        track.decoder.start();

        MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, track.outSampleRate, track.channelCount);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate > 0 ? audioBitrate : ReverseTranscoder.getAudioBitrate(track.outSampleRate));
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // queueAudio splits PCM over whatever buffer size the encoder hands out, so this only sets
        // the capacity asked for.
        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 256 * 1024);
        try
        {
            track.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            track.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            track.encoder.start();
        }
        catch (IOException | RuntimeException e)
        {
            throw new TranscodeException("Cannot create audio encoder",
                    TranscodeStatus.STATUS_ERROR_CREATING_AUDIO_ENCODER, e);
        }
    }

    /**
     * Feeds the decoder with samples of the range.
     */
    private void feedDecoder(Track track)
    {
        if (track.inputDone)
            return;
        int index = track.decoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0)
            return;
        ByteBuffer buffer = track.decoder.getInputBuffer(index);
        int size = track.extractor.readSampleData(buffer, 0);
        long time = track.extractor.getSampleTime();
        // End of stream is queued when the extractor runs out or the next sample lies past endUs;
        // that sample itself is never queued.
        if (size < 0 || time > track.endUs)
        {
            track.decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            track.inputDone = true;
            return;
        }
        // Of the extractor's flags only the key frame bit is passed on.
        track.decoder.queueInputBuffer(index, 0, size, time, track.extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
        track.extractor.advance();
    }

    /**
     * Moves decoded frames on: video frames are rendered into the encoder surface with their
     * time in the output, audio PCM is resampled and queued into the encoder.
     */
    private void drainDecoder(Track track)
    {
        if (track.decoderDone)
            return;
        int index = track.decoder.dequeueOutputBuffer(track.info, TIMEOUT_US);
        if (index < 0)
            return;
        // A frame past endUs also ends the stream, since decoders can still return frames from
        // samples queued before the end was found.
        boolean eos = (track.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                || track.info.presentationTimeUs > track.endUs;
        // Frames before startUs are the lead-in decoded from the earlier key frame and are not
        // passed on.
        boolean inRange = track.info.size > 0 && track.info.presentationTimeUs >= track.startUs
                && track.info.presentationTimeUs <= track.endUs;
        if (track.isVideo)
        {
            // Rendering with a time in nanoseconds stamps the surface frame that the encoder then
            // encodes, shifted so the range starts at 0; 2,533,333 µs with startUs 2,000,000
            // becomes 533,333,000 ns.
            if (inRange)
                track.decoder.releaseOutputBuffer(index, (track.info.presentationTimeUs - track.startUs) * 1000);
            else
                track.decoder.releaseOutputBuffer(index, false);
            if (eos)
            {
                // An encoder fed through a surface takes end of stream this way, not as a queued
                // buffer.
                track.encoder.signalEndOfInputStream();
                track.decoderDone = true;
            }
            return;
        }
        if (inRange)
        {
            // The valid region is sliced out and read as 16-bit samples in native byte order.
            ByteBuffer pcm = track.decoder.getOutputBuffer(index);
            pcm.position(track.info.offset);
            pcm.limit(track.info.offset + track.info.size);
            queueAudio(track, resample(track, pcm.slice().order(ByteOrder.nativeOrder()).asShortBuffer()));
        }
        // Released after the copy, since resample copies the samples into an array.
        track.decoder.releaseOutputBuffer(index, false);
        if (eos)
        {
            int in;
            // End of stream needs an input buffer, so this waits for one, draining the encoder in
            // between; it is stamped just past the last queued PCM.
            while ((in = track.encoder.dequeueInputBuffer(TIMEOUT_US)) < 0)
                waitForAudioInput(track);
            track.encoder.queueInputBuffer(in, 0, 0, pcmTimeUs(track), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            track.decoderDone = true;
        }
    }

    private long pcmTimeUs(Track track)
    {
        // For example 44,100 frames at 44,100 Hz give 1,000,000 µs; time stamps run on from 0
        // however the source was timed.
        return track.pcmFramesOut * 1000000L / track.outSampleRate;
    }

    /**
     * Linear resampling of interleaved 16-bit PCM to the output sample rate.
     */
    private static short[] resample(Track track, ShortBuffer in)
    {
        short[] src = new short[in.remaining()];
        in.get(src);
        // Same rate: the copied samples are returned as they are.
        if (track.inSampleRate == track.outSampleRate)
            return src;
        int channels = track.channelCount;
        int inFrames = src.length / channels;
        // The long product avoids int overflow; the result is truncated, so 1024 frames at 48,000
        // to 44,100 Hz give 940.
        int outFrames = (int) ((long) inFrames * track.outSampleRate / track.inSampleRate);
        short[] dst = new short[outFrames * channels];
        for (int f = 0; f < outFrames; f++)
        {
            // Position of output frame f in input frames; at 48,000 to 44,100 Hz frame 1 lies at
            // 1.088, between input frames 1 and 2. Each buffer is resampled on its own, starting
            // at position 0.
            double pos = (double) f * track.inSampleRate / track.outSampleRate;
            int i0 = (int) pos;
            // Clamped so the last output frames never read past the end of the buffer.
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double frac = pos - i0;
            for (int c = 0; c < channels; c++)
                dst[f * channels + c] = (short) (src[i0 * channels + c] * (1 - frac) + src[i1 * channels + c] * frac);
        }
        return dst;
    }

    /**
     * Frees audio encoder input: drains it, and moves the video on while the muxer still waits
     * for the video format.
     */
    private void waitForAudioInput(Track track)
    {
        // These waits loop inside queueAudio and drainDecoder, away from the check in run(); the
        // interrupt flag stays set, so run() still leaves finished false.
        if (isInterrupted())
            throw new TranscodeException("Interrupted while encoding audio", TranscodeStatus.STATUS_TRANSCODING);
        drainEncoder(track);
        // drainEncoder holds back an audio encoder whose format is known until the muxer starts,
        // and the muxer also needs the video format; without moving the video on here this wait
        // would never end.
        if (!muxerStarted && video != null)
        {
            feedDecoder(video);
            drainDecoder(video);
            drainEncoder(video);
        }
    }

    private void queueAudio(Track track, short[] pcm)
    {
        int offset = 0;
        while (offset < pcm.length)
        {
            int index = track.encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0)
            {
                waitForAudioInput(track);
                continue;
            }
            ShortBuffer buffer = track.encoder.getInputBuffer(index).order(ByteOrder.nativeOrder()).asShortBuffer();
            // Only whole frames go in: the room is rounded down to a multiple of the channel
            // count, so with 2 channels, room for 4097 samples and 10,000 left, 4096 are copied.
            int count = Math.min(buffer.remaining() - buffer.remaining() % track.channelCount, pcm.length - offset);
            buffer.put(pcm, offset, count);
            // Size is in bytes, two per sample; the time stamp is that of the buffer's first
            // frame, taken before pcmFramesOut moves on.
            track.encoder.queueInputBuffer(index, 0, count * 2, pcmTimeUs(track), 0);
            track.pcmFramesOut += count / track.channelCount;
            offset += count;
        }
    }

    /**
     * Writes the encoded samples to the muxer. The muxer starts once every track knows its
     * format; until then an encoder with a known format is left alone.
     */
    private void drainEncoder(Track track)
    {
        // Returning leaves the output buffers in the encoder, since nothing can be written before
        // the muxer starts.
        if (track.encoderDone || (track.encoderFormat != null && !muxerStarted))
            return;
        int index = track.encoder.dequeueOutputBuffer(track.info, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            track.encoderFormat = track.encoder.getOutputFormat();
            // addTrack must come before start(), so all tracks are added together once the last
            // open encoder reports its format.
            if ((video == null || video.encoderFormat != null) && (audio == null || audio.encoderFormat != null))
            {
                if (video != null)
                    video.muxerTrack = muxer.addTrack(video.encoderFormat);
                if (audio != null)
                    audio.muxerTrack = muxer.addTrack(audio.encoderFormat);
                muxer.start();
                muxerStarted = true;
            }
            return;
        }
        if (index < 0)
            return;
        // Codec config buffers are skipped; the muxer takes that data from the format given to
        // addTrack.
        if ((track.info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && track.info.size > 0)
        {
            muxer.writeSampleData(track.muxerTrack, track.encoder.getOutputBuffer(index), track.info);
            if (track.isVideo)
                videoProgressUs = track.info.presentationTimeUs;
            else
                audioProgressUs = track.info.presentationTimeUs;
        }
        track.encoder.releaseOutputBuffer(index, false);
        if ((track.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            track.encoderDone = true;
    }

    public final double getProgress()
    {
        // The slower track sets the progress: video at 4 s of 8 and audio at 6 of 8 give 0.5.
        double progress = 1.0;
        if (video != null)
            progress = Math.min(progress, (double) videoProgressUs / video.durationUs);
        if (audio != null)
            progress = Math.min(progress, (double) audioProgressUs / audio.durationUs);
        return Math.max(0.0, Math.min(1.0, progress));
    }

    @Override
    public void run()
    {
        long start = System.currentTimeMillis();
        // The public results are reset so anyone polling them sees this run's state from the
        // start.
        finished = false;
        elapsedMs = -1;
        lastReportedProgress = -1;
        status = TranscodeStatus.STATUS_TRANSCODING;
        statusMessage = "Transcoding.";
        boolean interrupted = false;
        try
        {
            if ((inputPath == null && assetFileDescriptor == null) || outputPath == null)
                throw new TranscodeException("Input or output is not set!", TranscodeStatus.STATUS_ERROR_INVALID_INPUT);
            // Null when the output path has no parent, and then the storage check below is
            // skipped.
            File outputDir = new File(outputPath).getParentFile();
            if (hasVideo)
                video = openTrack(true, videoStartUs, videoEndUs);
            if (hasAudio)
                audio = openTrack(false, audioStartUs, audioEndUs);
            if (video == null && audio == null)
                throw new TranscodeException("Not a valid clip", TranscodeStatus.STATUS_ERROR_INVALID_INPUT);
            // The muxer is made only after the tracks, so a source with no usable track fails
            // before the output file is created.
            try
            {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            catch (IOException e)
            {
                throw new TranscodeException("Cannot create muxer!", TranscodeStatus.STATUS_ERROR_CREATING_MUXER, e);
            }

            while ((video != null && !video.encoderDone) || (audio != null && !audio.encoderDone))
            {
                if (isInterrupted())
                {
                    interrupted = true;
                    logInfo("Interrupted.");
                    // Returning inside the try still runs the finally block, which releases
                    // everything and leaves status at STATUS_TRANSCODING.
                    return;
                }
                // One step of each stage per track per pass, so the two tracks move on side by
                // side; each dequeue waits at most TIMEOUT_US.
                for (Track track : new Track[] {video, audio})
                {
                    if (track == null)
                        continue;
                    feedDecoder(track);
                    drainDecoder(track);
                    drainEncoder(track);
                }
                if (callback != null)
                {
                    int progressPercent = (int) (getProgress() * 100.0);
                    if (lastReportedProgress < progressPercent)
                    {
                        lastReportedProgress = progressPercent;
                        callback.onProgress(progressPercent);
                        // Storage is checked only when the percent rises, so at most about a
                        // hundred times in a run.
                        if (outputDir != null && outputDir.getUsableSpace() <= 0L)
                            throw new TranscodeException("Device ran out of storage space.", TranscodeStatus.STATUS_ERROR_STORAGE_FULL);
                    }
                }
            }
            status = TranscodeStatus.STATUS_SUCCESS;
            statusMessage = "Transcoded successfully.";
        }
        catch (Throwable t)
        {
            logError(t, "Exception: %s", t.getMessage());
            // A TranscodeException thrown by waitForAudioInput on interrupt also lands here and
            // keeps STATUS_TRANSCODING.
            if (t instanceof TranscodeException)
                status = ((TranscodeException) t).status;
            else if (t instanceof LicenseException)
                status = TranscodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE;
            else if (t instanceof RuntimeException)
                status = TranscodeStatus.STATUS_ERROR_RUNTIME_EXCEPTION;
            else
                status = TranscodeStatus.STATUS_ERROR_UNKNOWN;
            statusMessage = t.getMessage();
        }
        finally
        {
            // An interrupted run is not finished: its callers leave their results untouched.
            finished = !interrupted && !isInterrupted();
            elapsedMs = System.currentTimeMillis() - start;
            if (video != null)
                video.release();
            if (audio != null)
                audio.release();
            if (muxer != null)
            {
                try
                {
                    // The inner finally releases the muxer even when stop() throws; either failure
                    // replaces the status, even after a successful run.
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
                    status = TranscodeStatus.STATUS_ERROR_RELEASING_MUXER;
                    statusMessage = "Muxer, failed to stop/release muxer";
                }
                muxer = null;
            }
            // Called after every run, interrupted or failed ones too, on this thread.
            if (callback != null)
                callback.onComplete(this);
        }
    }
}
