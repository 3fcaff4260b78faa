package com.torletro.cesar.renderengine.audio;

import com.torletro.audio.AudEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An audio module that runs one AudEffect. In a cut's chain (the one-argument constructor) it
 * pulls its input from inputModule on process(reset); otherwise the audio is pushed to it with
 * process(in, size, out, eos). The effect's output goes to the given buffer or to this module's
 * own output buffer.
 */
public class AudioEffectProcessor implements AudioIterator.AudioModule {
    public final AudEffect effect;
    public AudioIterator.AudioModule inputModule = null;
    public final boolean chained;
    private final AudioBuffer outputBuffer = new AudioBuffer();
    private int sampleRate = -1;
    private int channelCount = -1;
    private int bitsPerSample = -1;
    private boolean configured = false;
    private boolean stopped = false;

    public AudioEffectProcessor(AudEffect effect) {
        this(effect, true);
    }

    public AudioEffectProcessor(AudEffect effect, boolean chained) {
        this.effect = effect;
        this.chained = chained;
    }

    /** Sets the format of the audio in and out; a new format must be configured again. */
    public synchronized boolean setFormat(int sampleRate, int channelCount, int bitsPerSample) {
        if (this.sampleRate != sampleRate || this.channelCount != channelCount || this.bitsPerSample != bitsPerSample) {
            configured = false;
        }
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
        outputBuffer.setFormat(sampleRate, channelCount, bitsPerSample / 8);
        return effect.setFormat(sampleRate, channelCount, bitsPerSample);
    }

    /** Gets the effect ready with the format set, if any; the effect keeps its own otherwise. */
    public synchronized boolean initialize() {
        stopped = false;
        if (sampleRate > 0) {
            return effect.setFormat(sampleRate, channelCount, bitsPerSample);
        }
        return true;
    }

    /** The effect's parameters have been set for the current format. */
    public synchronized void apply() {
        configured = true;
        stopped = false;
    }

    public synchronized boolean needsConfig() {
        return !configured;
    }

    /** Drops the audio waiting in the output buffer. */
    public synchronized void reset() {
        outputBuffer.reset();
    }

    /** Runs the effect over the readable audio of the input module. */
    public synchronized void process(boolean reset) {
        if (reset) {
            outputBuffer.reset();
        }
        if (!chained || stopped || inputModule == null) {
            return;
        }
        AudioBuffer in = inputModule.getOutputBuffer();
        if (in == null || in.getReadableSize() == 0) {
            return;
        }
        process(in, in.getReadableSize(), outputBuffer, in.isFlushed);
    }

    /**
     * Runs the effect over size bytes of in (which are consumed) and appends the result to out, or
     * to this module's output buffer when out is null; at the end of the stream the effect is
     * drained too. Returns the bytes written.
     */
    public synchronized int process(AudioBuffer in, int size, AudioBuffer out, boolean endOfStream) {
        AudioBuffer target = out != null ? out : outputBuffer;
        if (in == null || stopped) {
            return 0;
        }
        size = Math.min(size, in.getReadableSize());
        long timeUs = in.timestampUs;
        ByteBuffer src = ByteBuffer.wrap(in.getArray(), in.getReadOffset(), Math.max(size, 0)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] result = new byte[effect.getOutputSize(Math.max(size, 0)) + 4096];
        ByteBuffer dst = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        int written = size > 0 ? effect.process(src, size, dst) : 0;
        if (endOfStream) {
            written += effect.flush(dst);
        }
        if (size > 0) {
            in.consume(size);
        }
        if (written > 0) {
            target.copyFrom(0, written, timeUs, result);
        }
        if (endOfStream) {
            target.isFlushed = true;
        }
        return written;
    }

    /**
     * Time-stretches size bytes of in into out at the effect's current speed. More of the same
     * buffer follows at another speed while moreSlices is set, so the stream only ends after the
     * last slice.
     */
    public synchronized int stretch(AudioBuffer in, int size, AudioBuffer out, boolean reset, boolean moreSlices, boolean append) {
        if (reset && !append) {
            out.reset();
        }
        return process(in, size, out, in.isFlushed && !moreSlices);
    }

    /** Drains what the effect holds back into the output buffer. */
    public synchronized void flush() {
        byte[] result = new byte[effect.getOutputSize(0) + 4096];
        ByteBuffer dst = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        int written = effect.flush(dst);
        if (written > 0) {
            outputBuffer.copyFrom(0, written, -1L, result);
        }
    }

    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void release() {
        stopped = true;
        effect.release();
        outputBuffer.reset();
    }

    @Override
    public AudioBuffer getOutputBuffer() {
        return outputBuffer;
    }

    @Override
    public String getIdentification() {
        return "[AudioEffectProcessor " + effect.getClass().getSimpleName() + " " + hashCode() + "]";
    }

    @Override
    public synchronized boolean setInputModule(int index, AudioIterator.AudioModule module) {
        if (index != 0) {
            return false;
        }
        inputModule = module;
        return true;
    }
}
