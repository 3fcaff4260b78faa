package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The equalizer engine behind CLAudioEqualizerImpl: one peaking biquad per band and channel over
 * 16-bit PCM, then the preamp gain. With no output buffer the input is processed in place.
 */
final class AudioEqualizerPMP {

    enum Status {
        PROCESS_OK,
        ERROR
    }

    private static final long[] DEFAULT_BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final double BAND_Q = 1.41;

    private final MediaFormat mFormat;
    private final int mSampleRate;
    private final int mChannels;
    private final Map<String, String> mParams = new HashMap<>();
    private final TreeMap<Long, Float> mBands = new TreeMap<>();
    private float mPreamp;
    /** Per band: b0, b1, b2, a1, a2 (normalised). */
    private double[][] mCoeffs = new double[0][];
    /** Per band and channel: x1, x2, y1, y2. */
    private double[][][] mState = new double[0][][];

    AudioEqualizerPMP(MediaFormat format) {
        mFormat = format;
        mSampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
        mChannels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
        for (long band : DEFAULT_BANDS)
            mBands.put(band, 0f);
        updateFilters();
    }

    synchronized void configure(String key, String value) {
        mParams.put(key, value);
    }

    synchronized Map<Long, Float> getBands() {
        return new TreeMap<>(mBands);
    }

    MediaFormat getOutputFormat() {
        return mFormat;
    }

    synchronized float getPreamp() {
        return mPreamp;
    }

    synchronized boolean setBands(Map<Long, Float> bandToLevelMap) {
        for (Long band : bandToLevelMap.keySet()) {
            if (band == null || band <= 0 || band >= mSampleRate / 2)
                return false;
        }
        mBands.clear();
        mBands.putAll(bandToLevelMap);
        updateFilters();
        return true;
    }

    synchronized void setPreamp(float level_dB) {
        mPreamp = level_dB;
    }

    synchronized Status process(MediaCodec.BufferInfo inInfo, ByteBuffer inputBuffer, MediaCodec.BufferInfo outInfo, ByteBuffer outputBuffer) {
        ByteBuffer in = inputBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = (outputBuffer != null ? outputBuffer : inputBuffer).duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int start = in.position();
        int count = (in.remaining() / 2);
        double gain = Math.pow(10, mPreamp / 20.0);
        for (int i = 0; i < count; i++) {
            int ch = i % mChannels;
            double x = in.getShort(start + i * 2);
            for (int b = 0; b < mCoeffs.length; b++) {
                double[] c = mCoeffs[b];
                double[] s = mState[b][ch];
                double y = c[0] * x + c[1] * s[0] + c[2] * s[1] - c[3] * s[2] - c[4] * s[3];
                s[1] = s[0];
                s[0] = x;
                s[3] = s[2];
                s[2] = y;
                x = y;
            }
            x *= gain;
            out.putShort(out.position() + i * 2, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x))));
        }
        if (outInfo != null && inInfo != null)
            outInfo.set(0, count * 2, inInfo.presentationTimeUs, inInfo.flags);
        return Status.PROCESS_OK;
    }

    synchronized void release() {
        mCoeffs = new double[0][];
        mState = new double[0][][];
    }

    /** Peaking EQ biquads (RBJ cookbook) for the current bands. */
    private void updateFilters() {
        double[][] coeffs = new double[mBands.size()][];
        double[][][] state = new double[mBands.size()][mChannels][4];
        int i = 0;
        for (Map.Entry<Long, Float> e : mBands.entrySet()) {
            double a = Math.pow(10, e.getValue() / 40.0);
            double w0 = 2 * Math.PI * e.getKey() / mSampleRate;
            double alpha = Math.sin(w0) / (2 * BAND_Q);
            double a0 = 1 + alpha / a;
            coeffs[i++] = new double[]{
                    (1 + alpha * a) / a0,
                    -2 * Math.cos(w0) / a0,
                    (1 - alpha * a) / a0,
                    -2 * Math.cos(w0) / a0,
                    (1 - alpha / a) / a0
            };
        }
        mCoeffs = coeffs;
        mState = state;
    }
}
