/*
 * Stand-in for the native TimeStretch of com.torletro.audio (see AudEffect). The speed is
 * parameter 1. The native effect keeps the pitch; this one changes the length of 16-bit PCM by
 * linear interpolation between frames, so the timing is right and the pitch moves with the speed.
 */
package com.torletro.audio;

import java.nio.ByteBuffer;

public class TimeStretch extends AudEffect {
    public static final int PARAM_SPEED = 1;

    // Read position in input frames, carried from one call to the next, and the last input frame.
    private double position = 0.0;
    private short[] lastFrame = null;

    public boolean setSpeed(double speed) {
        return speed > 0 && setParam(PARAM_SPEED, speed);
    }

    @Override
    public boolean reset() {
        position = 0.0;
        lastFrame = null;
        return super.reset();
    }

    @Override
    public int getOutputSize(int size) {
        double speed = getParam(PARAM_SPEED, 1.0);
        return (int) Math.ceil(size / speed) + 2 * frameSize();
    }

    @Override
    public int process(ByteBuffer in, int size, ByteBuffer out) {
        double speed = getParam(PARAM_SPEED, 1.0);
        if (Math.abs(speed - 1.0) < 1.0e-8) {
            return super.process(in, size, out);
        }
        int channels = channelCount;
        int frames = size / frameSize();
        short[][] input = new short[frames + 1][];
        input[0] = lastFrame != null ? lastFrame : null;
        for (int f = 0; f < frames; f++) {
            short[] frame = new short[channels];
            for (int c = 0; c < channels; c++) {
                frame[c] = in.getShort();
            }
            input[f + 1] = frame;
        }
        in.position(in.position() + size - frames * frameSize());
        int start = input[0] != null ? 0 : 1;
        int written = 0;
        // position counts frames from input[1]; input[0] is the last frame of the previous call.
        while (position + 1 <= frames && out.remaining() >= frameSize()) {
            double p = position + 1;
            int i0 = (int) Math.floor(p);
            if (i0 < start) {
                position += speed;
                continue;
            }
            int i1 = Math.min(i0 + 1, frames);
            double t = p - i0;
            for (int c = 0; c < channels; c++) {
                double v = input[i0][c] * (1 - t) + input[i1][c] * t;
                out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v))));
            }
            written += frameSize();
            position += speed;
        }
        position -= frames;
        if (frames > 0) {
            lastFrame = input[frames];
        }
        return written;
    }
}
