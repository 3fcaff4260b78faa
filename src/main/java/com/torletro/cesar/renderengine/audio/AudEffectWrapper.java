package com.torletro.cesar.renderengine.audio;

import com.torletro.audio.AudEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One AudEffect of an AudioCutData with the buffer its output goes to: processing() runs the
 * effect over the readable audio of a buffer and appends the result to getAudBuffer().
 */
public class AudEffectWrapper {
    private final AudEffect audEffect;
    private final AudioBuffer audBuffer = new AudioBuffer();
    private int chunkSize = 4096;

    public AudEffectWrapper(AudEffect audEffect) {
        this.audEffect = audEffect;
    }

    public AudEffect getAudEffect() {
        return audEffect;
    }

    public AudioBuffer getAudBuffer() {
        return audBuffer;
    }

    /** Sizes the output buffer for what the effect gives back for one chunk of input. */
    public void queryAndSetCapability() {
        chunkSize = audEffect.getOutputSize(4096);
        if (audBuffer.capacity < chunkSize) {
            audBuffer.allocate(chunkSize);
        }
    }

    public void processing(AudioBuffer in) {
        int size = in.getReadableSize();
        if (size <= 0) {
            return;
        }
        long timeUs = in.timestampUs;
        ByteBuffer src = ByteBuffer.wrap(in.getArray(), in.getReadOffset(), size).order(ByteOrder.LITTLE_ENDIAN);
        byte[] result = new byte[audEffect.getOutputSize(size) + chunkSize];
        ByteBuffer dst = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        int written = audEffect.process(src, size, dst);
        if (in.isEndOfStream) {
            written += audEffect.flush(dst);
        }
        in.consume(size);
        if (written > 0) {
            audBuffer.copyFrom(0, written, timeUs, result);
        }
    }

    public void resetAudioBuffer() {
        audBuffer.reset();
    }

    public void release() {
        audEffect.release();
        audBuffer.reset();
    }
}
