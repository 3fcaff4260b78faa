/*
 * Stand-in for the native FormatConverter of com.torletro.audio (see AudEffect), in plain Java:
 * it converts 16-bit PCM between channel counts (mono and multichannel, by averaging or copying)
 * and sample rates (linear interpolation).
 */
package com.torletro.audio;

import java.nio.ByteBuffer;

public class FormatConverter extends AudEffect {
    private int inRate = 48000, inChannels = 2;
    private int outRate = 48000, outChannels = 2;
    private double position = 0.0;
    private short[] lastFrame = null;

    public boolean setInputFormat(int sampleRate, int channelCount, int bitsPerSample) {
        if (sampleRate <= 0 || channelCount <= 0 || bitsPerSample != 16) return false;
        inRate = sampleRate;
        inChannels = channelCount;
        return true;
    }

    public boolean setOutputFormat(int sampleRate, int channelCount, int bitsPerSample) {
        if (!setFormat(sampleRate, channelCount, bitsPerSample)) return false;
        outRate = sampleRate;
        outChannels = channelCount;
        return true;
    }

    @Override
    public boolean reset() {
        position = 0.0;
        lastFrame = null;
        return true;
    }

    @Override
    public int getOutputSize(int size) {
        long frames = size / (2L * inChannels);
        return (int) ((frames * outRate / inRate + 2) * 2L * outChannels);
    }

    private short[] convertChannels(short[] in) {
        if (inChannels == outChannels) return in;
        short[] out = new short[outChannels];
        if (outChannels == 1) {
            int sum = 0;
            for (short s : in) sum += s;
            out[0] = (short) (sum / in.length);
        } else {
            for (int c = 0; c < outChannels; c++) out[c] = in[Math.min(c, in.length - 1)];
        }
        return out;
    }

    @Override
    public int process(ByteBuffer in, int size, ByteBuffer out) {
        int inFrameSize = 2 * inChannels;
        int frames = size / inFrameSize;
        short[][] input = new short[frames + 1][];
        input[0] = lastFrame;
        for (int f = 0; f < frames; f++) {
            short[] frame = new short[inChannels];
            for (int c = 0; c < inChannels; c++) frame[c] = in.getShort();
            input[f + 1] = convertChannels(frame);
        }
        in.position(in.position() + size - frames * inFrameSize);
        int outFrameSize = 2 * outChannels;
        int written = 0;
        if (inRate == outRate) {
            for (int f = 1; f <= frames && out.remaining() >= outFrameSize; f++) {
                for (short s : input[f]) out.putShort(s);
                written += outFrameSize;
            }
        } else {
            double step = (double) inRate / outRate;
            int start = input[0] != null ? 0 : 1;
            while (position + 1 <= frames && out.remaining() >= outFrameSize) {
                double p = position + 1;
                int i0 = (int) Math.floor(p);
                if (i0 < start) { position += step; continue; }
                int i1 = Math.min(i0 + 1, frames);
                double t = p - i0;
                for (int c = 0; c < outChannels; c++) {
                    out.putShort((short) Math.round(input[i0][c] * (1 - t) + input[i1][c] * t));
                }
                written += outFrameSize;
                position += step;
            }
            position -= frames;
        }
        if (frames > 0) lastFrame = input[frames];
        return written;
    }
}
