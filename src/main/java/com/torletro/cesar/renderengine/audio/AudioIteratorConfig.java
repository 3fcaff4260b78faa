package com.torletro.cesar.renderengine.audio;

/**
 * The output format the audio iterator mixes at, which AudioCutData.updateOutputFormat takes:
 * sample rate in Hz, channel count and bytes per sample.
 */
public class AudioIteratorConfig {
    public int outputSampleRate = 48000;
    public int outputChannelCount = 2;
    public int outputSampleSize = 2;
}
