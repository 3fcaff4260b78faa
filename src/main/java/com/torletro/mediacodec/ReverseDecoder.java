package com.torletro.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.torletro.media.CLMediaCodec;
import com.torletro.media.CLMediaExtractor;
import com.torletro.media.DataSource;
import com.torletro.media.LicenseException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.files.FileLogger;

/**
 * Decodes one window of a file (a video range and an audio range) into memory for
 * ReverseTranscoder: each stream is sought to the sync sample before its range start and decoded
 * to the range end, and the frames inside the range are kept (video as YUV buffers, audio as PCM)
 * to be handed out newest first. run() decodes on the calling thread; the callback hears the
 * decoders' output formats.
 */
public class ReverseDecoder implements Runnable {
    private static final long TIMEOUT_US = 10000L;

    public enum DecodeStatus {
        STATUS_PENDING,
        STATUS_DECODING,
        STATUS_SUCCESS,
        STATUS_ERROR_INVALID_INPUT,
        STATUS_ERROR_CREATING_EXTRACTOR,
        STATUS_ERROR_CREATING_DECODER,
        STATUS_ERROR_INSUFFICIENT_LICENSE,
        STATUS_ERROR_OUT_OF_MEMORY,
        STATUS_ERROR_UNKNOWN
    }

    public interface ReverseDecoderCallback {
        void onVideoOutputFormatChanged(MediaFormat format);

        void onAudioOutputFormatChanged(MediaFormat format, int maxInputSize);

        void onComplete(ReverseDecoder reverseDecoder);

        void onProgress(int progress);
    }

    /**
     * Frames come as bitmaps instead of YUV buffers; this decoder gives buffers.
     */
    public final boolean bitmapOutput;
    public volatile DecodeStatus status = DecodeStatus.STATUS_PENDING;
    private String statusMessage = "Pending.";
    private volatile boolean finished = false;

    private ReverseDecoderCallback callback = null;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean trimOnKeyframe = false;
    private boolean forceSoftwareDecoder = false;
    private String inputPath = null;
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private long videoRangeStartUs = 0;
    private long videoRangeEndUs = 0;
    private long audioRangeStartUs = 0;
    private long audioRangeEndUs = 0;

    private final List<Adjustable.ByteBufferFrame> videoFrames = new ArrayList<Adjustable.ByteBufferFrame>();
    private final List<Adjustable.ByteBufferFrame> audioFrames = new ArrayList<Adjustable.ByteBufferFrame>();

    public ReverseDecoder(boolean bitmapOutput) {
        this.bitmapOutput = bitmapOutput;
    }

    private static void logInfo(String format, Object... args) {
        FileLogger.info("ReverseDecoder", String.format(Locale.US, format, args));
    }

    public void setCallback(ReverseDecoderCallback callback) {
        this.callback = callback;
    }

    public void setStreamsEnabled(boolean audioEnabled, boolean videoEnabled) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
    }

    /**
     * With trimming on keyframes, the window starts at the sync sample before the range start
     * instead of at the range start.
     */
    public void setTrimOnKeyframe(boolean trimOnKeyframe) {
        this.trimOnKeyframe = trimOnKeyframe;
    }

    public void setForceSoftwareDecoder(boolean forceSoftwareDecoder) {
        this.forceSoftwareDecoder = forceSoftwareDecoder;
    }

    /**
     * Clears the frames and status of an earlier run.
     */
    public void init() {
        videoFrames.clear();
        audioFrames.clear();
        status = DecodeStatus.STATUS_PENDING;
        statusMessage = "Pending.";
        finished = false;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setTrackIndices(int videoTrackIndex, int audioTrackIndex) {
        this.videoTrackIndex = videoTrackIndex;
        this.audioTrackIndex = audioTrackIndex;
    }

    public void setVideoRange(long startUs, long endUs) {
        videoRangeStartUs = startUs;
        videoRangeEndUs = endUs;
    }

    public void setAudioRange(long startUs, long endUs) {
        audioRangeStartUs = startUs;
        audioRangeEndUs = endUs;
    }

    public long getVideoRangeStartUs() {
        return videoRangeStartUs;
    }

    public long getAudioRangeStartUs() {
        return audioRangeStartUs;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public ReversedVideoFrames getVideoFrames() {
        return new ReversedVideoFrames(videoFrames);
    }

    public ReversedAudioFrames getAudioFrames() {
        return new ReversedAudioFrames(audioFrames);
    }

    @Override
    public void run() {
        status = DecodeStatus.STATUS_DECODING;
        try {
            if (inputPath == null) {
                fail(DecodeStatus.STATUS_ERROR_INVALID_INPUT, "No input file");
                return;
            }
            if (videoEnabled && videoTrackIndex >= 0 && videoRangeStartUs < videoRangeEndUs) {
                decodeTrack(videoTrackIndex, videoRangeStartUs, videoRangeEndUs, true);
            }
            if (status == DecodeStatus.STATUS_DECODING && audioEnabled && audioTrackIndex >= 0 && audioRangeStartUs < audioRangeEndUs) {
                decodeTrack(audioTrackIndex, audioRangeStartUs, audioRangeEndUs, false);
            }
            if (status == DecodeStatus.STATUS_DECODING) {
                status = DecodeStatus.STATUS_SUCCESS;
                statusMessage = "Success.";
            }
        } catch (OutOfMemoryError e) {
            // The transcoder retries the window with a smaller budget.
            videoFrames.clear();
            audioFrames.clear();
            fail(DecodeStatus.STATUS_ERROR_OUT_OF_MEMORY, "Out of memory");
        } catch (LicenseException e) {
            fail(DecodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE, e.getMessage());
        } catch (Exception e) {
            fail(DecodeStatus.STATUS_ERROR_UNKNOWN, e.getMessage());
        } finally {
            finished = true;
            if (callback != null) {
                callback.onComplete(this);
            }
        }
    }

    private void fail(DecodeStatus failure, String message) {
        status = failure;
        statusMessage = message;
        logInfo("decode failed: %s, %s", failure, message);
    }

    /**
     * Decodes one track from the sync sample before startUs to endUs and keeps the frames that
     * start inside [startUs, endUs).
     */
    private void decodeTrack(int trackIndex, long startUs, long endUs, boolean video) throws Exception {
        CLMediaExtractor extractor;
        DataSource source = new DataSource.DataSourceBuilder(inputPath).build();
        try {
            extractor = CLMediaExtractor.create(source, false);
        } catch (Exception e) {
            extractor = null;
        }
        if (extractor == null) {
            extractor = CLMediaExtractor.create(source, true);
        }
        if (extractor == null) {
            fail(DecodeStatus.STATUS_ERROR_CREATING_EXTRACTOR, "Cannot create extractor");
            return;
        }
        CLMediaCodec decoder = null;
        try {
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            extractor.selectTrack(trackIndex);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long keepFromUs = trimOnKeyframe ? Math.min(startUs, extractor.getSampleTime()) : startUs;
            try {
                decoder = CLMediaCodec.createDecoderByType(mime, forceSoftwareDecoder);
            } catch (Exception e) {
                decoder = null;
            }
            if (decoder == null) {
                fail(DecodeStatus.STATUS_ERROR_CREATING_DECODER, "Cannot create decoder for " + mime);
                return;
            }
            decoder.configure(format, null, 0);
            decoder.start();
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
            float frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30.0f;
            int sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
            int channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
            int maxInputSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
            List<Adjustable.ByteBufferFrame> frames = video ? videoFrames : audioFrames;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            int index = 0;
            long rangeSpan = Math.max(1L, endUs - startUs);
            while (!outputDone) {
                if (!inputDone) {
                    int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex >= 0) {
                        long sampleTime = extractor.getSampleTime();
                        int size = sampleTime < 0 || sampleTime >= endUs ? -1 : extractor.readSampleData(inputBuffers[inputIndex], 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, size, sampleTime, extractor.getSampleFlags());
                            extractor.advance();
                        }
                    }
                }
                int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = decoder.getOutputFormat();
                    if (video) {
                        if (callback != null) {
                            callback.onVideoOutputFormatChanged(outputFormat);
                        }
                    } else {
                        sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (callback != null) {
                            callback.onAudioOutputFormatChanged(outputFormat, maxInputSize);
                        }
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = decoder.getOutputBuffers();
                } else if (outputIndex >= 0) {
                    if (info.size > 0 && info.presentationTimeUs >= keepFromUs && info.presentationTimeUs < endUs) {
                        long duration = video
                                ? (long) (1000000.0f / frameRate)
                                : (info.size / 2L / Math.max(1, channelCount)) * 1000000L / Math.max(1, sampleRate);
                        Adjustable.ByteBufferFrame frame = new Adjustable.ByteBufferFrame(outputBuffers[outputIndex], info.offset, info.size, info.presentationTimeUs, index++, duration);
                        frame.flags = info.flags;
                        frames.add(frame);
                        if (callback != null) {
                            callback.onProgress((int) (100L * (info.presentationTimeUs - startUs) / rangeSpan));
                        }
                    }
                    decoder.releaseOutputBuffer(outputIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception e) {
                    logInfo("decoder stop: %s", e.getMessage());
                }
                decoder.release();
            }
            extractor.release();
        }
    }
}
