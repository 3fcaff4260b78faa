package com.torletro.cesar.renderengine.audio;

import com.torletro.audio.FormatConverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts decoded 16-bit PCM from the input sample rate and channel count to the output ones,
 * for AudioCutData; a playback speed is given as a scaled input rate. The conversion itself is the
 * FormatConverter audio effect's. Set the formats, then init() before run().
 */
public class AudioResampler {
    private int inFreq = 48000, inCh = 2, inByPS = 2;
    private int outFreq = 48000, outCh = 2, outByPS = 2;
    private FormatConverter converter = new FormatConverter();

    public void setInFreq(int freq) {
        inFreq = freq;
    }

    public void setInCh(int channels) {
        inCh = channels;
    }

    /** Bytes per sample of the input. */
    public void setInByPS(int bytes) {
        inByPS = bytes;
    }

    public void setOutFreq(int freq) {
        outFreq = freq;
    }

    public void setOutCh(int channels) {
        outCh = channels;
    }

    public void setOutByPS(int bytes) {
        outByPS = bytes;
    }

    /** Applies the formats set and restarts the conversion; false when a format is not supported. */
    public boolean init() {
        if (converter == null) {
            converter = new FormatConverter();
        }
        converter.reset();
        return converter.setInputFormat(inFreq, inCh, inByPS * 8)
                & converter.setOutputFormat(outFreq, outCh, outByPS * 8);
    }

    public void release() {
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }

    /** The most output bytes that inSize input bytes can give. */
    public int estimateOutputSize(int inSize) {
        return converter.getOutputSize(inSize);
    }

    /** Converts inSize bytes of in into out and returns the bytes written. */
    public int run(byte[] in, int inSize, byte[] out) {
        ByteBuffer src = ByteBuffer.wrap(in, 0, inSize).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer dst = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        return converter.process(src, inSize, dst);
    }
}
