package com.torletro.cesar.renderengine.audio;

/**
 * Audio output format settings
 */
public class AudioOutputFormat {

    public int sampleRate = 48000;
    public int channelCount = 2;

    @Override
    public final String toString() {
        // sample size is fixed at 2 bytes
        return "outputSampleRate:" + sampleRate
                + " outputSampleSize:2 outputChannelCount:" + channelCount;
    }
}
