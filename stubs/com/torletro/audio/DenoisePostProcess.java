/*
 * Stand-in for the native denoise post process of com.torletro.audio (see AudEffect): it accepts
 * 16-bit PCM and leaves the frames as they are (processFrame writes its result over io, which
 * already holds the input).
 */
package com.torletro.audio;

import java.nio.ByteBuffer;

public class DenoisePostProcess {
    protected int sampleRate;
    protected int channelCount;

    public boolean setFormat(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        return sampleRate > 0 && channelCount > 0;
    }

    public boolean processFrame(int frames, int level, ByteBuffer in, ByteBuffer io) {
        return true;
    }

    public void flush() {
    }

    public void destroy() {
    }
}
