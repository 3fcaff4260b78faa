/*
 * Stand-in for the maker's native audio effect library (com.torletro.audio, a JNI library that is
 * not in the first commit and not served anywhere). An effect keeps the format and the parameters
 * it is given and passes the audio through unchanged; subclasses that must change the length or
 * the layout of the audio (TimeStretch, FormatConverter) do that in plain Java.
 */
package com.torletro.audio;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class AudEffect {
    protected int sampleRate = 48000;
    protected int channelCount = 2;
    protected int bitsPerSample = 16;
    protected final Map<Integer, Object> params = new HashMap<>();

    public boolean setFormat(int sampleRate, int channelCount, int bitsPerSample) {
        if (sampleRate <= 0 || channelCount <= 0 || bitsPerSample != 16) {
            return false;
        }
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
        return true;
    }

    public boolean setParam(int id, boolean value) { params.put(id, value); return true; }
    public boolean setParam(int id, int value)     { params.put(id, value); return true; }
    public boolean setParam(int id, long value)    { params.put(id, value); return true; }
    public boolean setParam(int id, float value)   { params.put(id, value); return true; }
    public boolean setParam(int id, double value)  { params.put(id, value); return true; }

    public int getParam(int id, int defaultValue) {
        Object v = params.get(id);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public double getParam(int id, double defaultValue) {
        Object v = params.get(id);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public boolean enable(int id, boolean enabled) {
        return setParam(id, enabled);
    }

    public boolean reset() {
        params.clear();
        return true;
    }

    /** Frames of this format in size bytes. */
    protected final int frameSize() {
        return channelCount * bitsPerSample / 8;
    }

    /**
     * Processes size bytes of 16-bit PCM from in (at its position) into out (at its position) and
     * returns the bytes written; both positions move on. This stand-in copies what fits.
     */
    public int process(ByteBuffer in, int size, ByteBuffer out) {
        int n = Math.min(size, out.remaining());
        n -= n % frameSize();
        for (int i = 0; i < n; i++) {
            out.put(in.get());
        }
        return n;
    }

    /** Output bytes at most for size input bytes. */
    public int getOutputSize(int size) {
        return size;
    }

    /** Audio held back inside the effect; this stand-in holds none. */
    public int flush(ByteBuffer out) {
        return 0;
    }

    public void release() {
        params.clear();
    }
}
