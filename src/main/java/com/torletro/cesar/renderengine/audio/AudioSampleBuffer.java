/*
 * Assembles decoded PCM samples into one continuous buffer that follows targetTimeUs, the time
 * reached by the data buffered so far. A sample within 30 ms of that time is written straight in.
 * A sample further away starts a side queue. The queue is merged once its timing lines up, or
 * after five samples or at end of stream, with silence padded in or overlap trimmed. When input
 * and output formats differ, a FormatConverterProcessor converts the assembled data into
 * resampledBuffer, and getOutputBuffer returns that buffer instead. Format setters rebuild the
 * converter only when needed, and reset clears buffers, queue and target.
 */
package com.torletro.cesar.renderengine.audio;

import android.util.Log;

import com.torletro.cesar.media.MediaSample;

import java.util.Arrays;
import java.util.Locale;

public class AudioSampleBuffer implements AudioIterator.AudioModule {
    public final AudioBuffer audioSampleBuffer = new AudioBuffer();
    public final AudioBuffer resampledBuffer = new AudioBuffer();
    /**
     * Holds samples that arrived too far from targetTimeUs until they are merged into
     * audioSampleBuffer; -1 in queueStartUs and queueEndUs and zero in queueCount mean no queue is
     * open.
     */
    public final AudioBuffer queueBuffer = new AudioBuffer();
    public int queueCount = 0;
    public long queueStartUs = -1;
    public long queueEndUs = -1;

    /**
     * -1 until the first write; see onSampleReceived for how this affects the first sample.
     */
    public long targetTimeUs = -1;

    public int inputSampleRate = 48000;
    public int inputChannels = 2;
    public int inputBytesPerSample = 2;

    public FormatConverterProcessor formatConverter = null;
    public int outputSampleRate = 48000;
    public int outputChannels = 2;
    public int outputBytesPerSample = 2;

    public final void reset() {
        audioSampleBuffer.reset();
        queueBuffer.reset();
        resampledBuffer.reset();
        queueCount = 0;
        queueStartUs = -1;
        queueEndUs = -1;
        if (formatConverter != null) {
            formatConverter.reset();
        }
        targetTimeUs = -1;
    }

    public final void setOutputFormat(int sampleRate, int channels, int bytesPerSample) {
        boolean formatChanged = (outputSampleRate != sampleRate || outputChannels != channels || outputBytesPerSample != bytesPerSample);
        outputSampleRate = sampleRate;
        outputChannels = channels;
        outputBytesPerSample = bytesPerSample;
        resampledBuffer.setFormat(sampleRate, channels, bytesPerSample);
        // The converter is also re-evaluated while it is null, so a first call with matching
        // formats still runs updateConverter, which then keeps it null.
        if (formatChanged || formatConverter == null) {
            updateConverter();
        }
    }

    public final void setInputFormat(int sampleRate, int channels, int bytesPerSample) {
        boolean formatChanged = (inputSampleRate != sampleRate || inputChannels != channels || inputBytesPerSample != bytesPerSample);
        inputSampleRate = sampleRate;
        inputChannels = channels;
        inputBytesPerSample = bytesPerSample;
        audioSampleBuffer.setFormat(sampleRate, channels, bytesPerSample);
        queueBuffer.setFormat(inputSampleRate, inputChannels, inputBytesPerSample);
        if (formatChanged || formatConverter == null) {
            updateConverter();
        }
    }

    public final void updateConverter() {
        // Matching formats need no conversion, so any existing converter is released and
        // getOutputBuffer falls back to the raw input buffer.
        if (inputSampleRate == outputSampleRate && inputChannels == outputChannels && inputBytesPerSample == outputBytesPerSample) {
            if (formatConverter != null) {
                formatConverter.release();
                formatConverter = null;
            }
        } else {
            if (formatConverter == null) {
                formatConverter = new FormatConverterProcessor();
            }
            if (formatConverter != null) {
                // Formats are passed in bits, e.g. 2 bytes per sample becomes 16.
                formatConverter.formatConverter.setInputFormat(inputSampleRate, inputChannels, inputBytesPerSample * 8);
                formatConverter.formatConverter.setOutputFormat(outputSampleRate, outputChannels, outputBytesPerSample * 8);
                formatConverter.initialize();
            }
        }
    }

    public AudioSampleBuffer() {
    }

    public final void logError(String format, Object... args) {
        Log.e("k", String.format(Locale.US, "[" + this.hashCode() + "] " + format, args));
    }

    public final long getBufferedDurationUs() {
        // A negative time from the input buffer selects the resampled buffer's time instead.
        long duration = audioSampleBuffer.getCurrentTime();
        return duration >= 0 ? duration : resampledBuffer.getCurrentTime();
    }

    public final boolean isEndOfStream() {
        return audioSampleBuffer != null ? audioSampleBuffer.isFlushed : true;
    }

    @Override
    public final String getIdentification() {
        return "[AudioSampleBuffer " + this.hashCode() + "]";
    }

    @Override
    public final AudioBuffer getOutputBuffer() {
        if (formatConverter != null) {
            AudioBuffer resampledBuffer = this.resampledBuffer;
            this.resampledBuffer.hashCode();
            return resampledBuffer;
        } else {
            AudioBuffer audioSampleBuffer = this.audioSampleBuffer;
            this.audioSampleBuffer.hashCode();
            return audioSampleBuffer;
        }
    }

    public final void onSampleReceived(MediaSample.ByteArraySample sample) {
        int smpBytesWritten = 0;
        if (sample == null) return;
        final AudioBuffer buffer = audioSampleBuffer;
        // Bytes per frame, e.g. 2 channels × 2 bytes = 4.
        final int baseSize = inputChannels * inputBytesPerSample;
        long sampleTime = sample.info.presentationTimeUs;
        int sampleSize = sample.info.size;
        // Example: 4096 bytes at 48000 Hz with 4-byte frames gives 4096 × 1000000 / 192000 = 21333
        // µs.
        long sampleDuration = ((long) sampleSize) * 1000000 / ((long) (inputSampleRate * baseSize));
        long sampleEndTime = sampleTime + sampleDuration;
        boolean isEOS = sample.isEndOfStream();
        if (sampleSize > 0) {
            // Partial frames are rejected, e.g. 4098 bytes with 4-byte frames is logged and
            // dropped.
            if (sampleSize % baseSize != 0) {
                logError("setAudioSample, unexpected sampleSize %d (not a multiple of baseSize %d), sampleDuration %d", sampleSize, baseSize, sampleDuration);
                return;
            }
            // While targetTimeUs is -1 this is sampleTime + 1, so a first sample at 0 is written
            // directly but one at 100000 µs opens a queue.
            long targetDurationDiff = sampleTime - targetTimeUs;
            // 30 ms window for direct writes, 1 ms tolerance for merging the queue, and five
            // samples before a forced merge.
            final long QUEUE_FILL_BOUNDARY = 30000;
            final long QUEUE_FLUSH_BOUNDARY = 1000;
            final int QUEUE_SAMPLE_COUNT_BOUNDARY = 5;
            final AudioBuffer queueSamples = queueBuffer;
            if (queueCount > 0) {
                int currQueueCount = ++queueCount;
                queueSamples.writeFromCodecBuffer(sample);
                queueEndUs += sampleDuration;
                long currQueueDuration = queueEndUs - queueStartUs;
                // How far the queue would overshoot if placed at targetTimeUs; when each sample
                // starts where the previous one ended, this reduces to targetTimeUs −
                // queueStartUs.
                long diffQueueDuration = (targetTimeUs + currQueueDuration) - sampleEndTime;
                Object[] objs = new Object[]{currQueueCount, queueStartUs, queueEndUs, (queueEndUs - queueStartUs), targetTimeUs, queueSamples.getReadableSize()};
                final String message = "  add to queue, count %d, %s ~ %s, duration %s, sampleTarget %d, currDataSize %d";
                logError(message, objs);
                if (diffQueueDuration < QUEUE_FLUSH_BOUNDARY &&
                        diffQueueDuration > -QUEUE_FLUSH_BOUNDARY) {
                    logError("  Copy queueSamples to audioSampleBuffer for targetDurationDiff %d", diffQueueDuration);
                    // Both buffers belong to same time segment, make a continues buffer
                    if (sampleSize > 0) {
                        smpBytesWritten += buffer.transferFrom(queueSamples, queueSamples.getReadableSize());
                    }

                    queueCount = 0;
                    queueStartUs = -1;
                    queueEndUs = -1;

                    // Align the buffer timestamp with the target time
                    buffer.hashCode();
                    buffer.timestampUs = targetTimeUs;
                } else if (isEOS || currQueueCount >= QUEUE_SAMPLE_COUNT_BOUNDARY) {
                    // Queue contains too many samples or the stream ended: transfer data into buffer and reset the queue
                    long diffQueueStart = queueStartUs - targetTimeUs;
                    if (diffQueueStart > 0) {
                        // need to insert some silence between last and queue samples
                        logError("  Copy queueSamples to audioSampleBuffer with gap %d for QUEUE_SAMPLE_COUNT_BOUNDARY case", diffQueueStart);
                        // Whole frames of silence for the gap, e.g. 10000 µs at 48000 Hz is 480
                        // frames × 4 = 1920 bytes.
                        int diffBytes = (int) (diffQueueStart * inputSampleRate / 1000000) * inputChannels * inputBytesPerSample;
                        byte[] silenceSamples = new byte[diffBytes];
                        Arrays.fill(silenceSamples, 0, silenceSamples.length, (byte) 0);
                        smpBytesWritten += buffer.copyFrom(0, diffBytes, queueStartUs, silenceSamples);
                        logError("  Fill %d byte (by duration %d) of silence", diffBytes, diffQueueStart);
                    } else if (diffQueueStart < 0) {
                        logError("  Copy queueSamples to audioSampleBuffer with overlapped %d for QUEUE_SAMPLE_COUNT_BOUNDARY case", diffQueueStart);
                        // Overlapped part already exists in audioSampleBuffer, discard
                        int diffBytes = (int) (-diffQueueStart * inputSampleRate / 1000000) * inputChannels * inputBytesPerSample;
                        int currDataSize = queueSamples.getReadableSize();
                        logError("  Discard %d byte (by duration %d) of overlapped, currDataSize %d", diffBytes, diffQueueStart, currDataSize);
                        if (diffBytes > currDataSize) {
                            logError("  Discard %d byte by currDataSize", currDataSize);
                            diffBytes = currDataSize;
                        }
                        queueSamples.consume(diffBytes);
                    }
                    smpBytesWritten += buffer.transferFrom(queueSamples, queueSamples.getReadableSize());

                    queueCount = 0;
                    queueStartUs = -1;
                    queueEndUs = -1;

                    // Align the buffer timestamp with the target time
                    buffer.hashCode();
                    buffer.timestampUs = targetTimeUs;
                }
                // Set from every queued sample, merged or not.
                buffer.isFlushed = isEOS;
            } else if (isEOS || (targetDurationDiff <= QUEUE_FILL_BOUNDARY && targetDurationDiff >= -QUEUE_FILL_BOUNDARY)) {
                // Not going to queue samples, check for EOS and put in buffer directly
                smpBytesWritten += buffer.writeFromCodecBuffer(sample);
                buffer.isFlushed = isEOS;
            } else {
                // Start a new queue with this sample
                logError("setAudioSample (%d, %d), duration %d, size %d, diff %d to targetTime %s", sampleTime, sampleEndTime, sampleDuration, sampleSize, targetDurationDiff, targetTimeUs);
                if (queueCount != 0 && queueSamples.getReadableSize() != 0) {
                    logError("QueueAudioSampleBuffer is not empty (count %d, size %d)", queueCount, queueSamples.getReadableSize());
                }
                queueSamples.writeFromCodecBuffer(sample);
                queueCount = 1;
                queueStartUs = sampleTime;
                queueEndUs = sampleTime + sampleDuration;
                logError("  new to queue, count %d, %s ~ %s, duration %s, currDataSize %d", 1, queueStartUs, queueEndUs, sampleEndTime - sampleTime, queueSamples.getReadableSize());
            }
        } else {
            // Empty samples, such as a bare end-of-stream marker, still go to the buffer so its
            // flushed flag is updated.
            buffer.writeFromCodecBuffer(sample);
            buffer.isFlushed = isEOS;
        }
        // Queued samples leave smpBytesWritten at 0, so targetTimeUs only moves when data reaches
        // audioSampleBuffer or the stream ends.
        if (smpBytesWritten > 0 || isEOS) {
            if (formatConverter == null) {
                targetTimeUs = getBufferedDurationUs();
            } else {
                if (buffer.getReadableSize() > 0) {
                    // Converts everything readable into resampledBuffer, passing the flushed flag
                    // so the converter can finish at end of stream.
                    formatConverter.process(buffer, buffer.getReadableSize(), resampledBuffer, buffer.isFlushed);
                    targetTimeUs = getBufferedDurationUs();

                    long bufferTime = buffer.getCurrentTime();
                    long resTimeUs = resampledBuffer.timestampUs;
                    long resampledTime = resampledBuffer.getCurrentTime();
                }
            }
        }
    }

    /**
     * Accepts no input modules; samples arrive only through onSampleReceived.
     */
    @Override
    public final boolean setInputModule(int index, AudioIterator.AudioModule module) {
        return false;
    }
}
