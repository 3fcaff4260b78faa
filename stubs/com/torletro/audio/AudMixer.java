/*
 * Stand-in for the native AudMixer of com.torletro.audio, in plain Java: it mixes its inputs'
 * 16-bit PCM, each scaled by its volume keyframes (time in ms, gain in percent, linear between
 * keyframes), and clips the sum.
 */
package com.torletro.audio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AudMixer {
    private int sampleRate = 48000;
    private int channelCount = 2;
    private final List<TreeMap<Integer, Integer>> keyframes = new ArrayList<>();
    private int[] mix = new int[0];
    private int mixFrames = 0;

    public boolean setFormat(int sampleRate, int channelCount, int bitsPerSample) {
        if (sampleRate <= 0 || channelCount <= 0 || bitsPerSample != 16) return false;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        return true;
    }

    public boolean setInputCount(int count) {
        while (keyframes.size() < count) keyframes.add(new TreeMap<Integer, Integer>());
        while (keyframes.size() > count) keyframes.remove(keyframes.size() - 1);
        return true;
    }

    private TreeMap<Integer, Integer> track(int input) {
        if (input >= keyframes.size()) setInputCount(input + 1);
        return keyframes.get(input);
    }

    public boolean clearKeyframes(int input) {
        if (input < 0) return false;
        track(input).clear();
        return true;
    }

    public boolean setKeyframe(int input, int timeMs, int gainPercent) {
        if (input < 0) return false;
        track(input).put(timeMs, gainPercent);
        return true;
    }

    private double gainAt(TreeMap<Integer, Integer> kf, double timeMs) {
        if (kf.isEmpty()) return 1.0;
        Map.Entry<Integer, Integer> lo = kf.floorEntry((int) Math.floor(timeMs));
        Map.Entry<Integer, Integer> hi = kf.ceilingEntry((int) Math.ceil(timeMs));
        if (lo == null) return hi.getValue() / 100.0;
        if (hi == null || lo.getKey().equals(hi.getKey())) return lo.getValue() / 100.0;
        double t = (timeMs - lo.getKey()) / (hi.getKey() - lo.getKey());
        return (lo.getValue() + (hi.getValue() - lo.getValue()) * t) / 100.0;
    }

    /** Adds frames frames of the input's audio, read from the start of buffer, starting at timeMs. */
    public boolean input(int input, ByteBuffer buffer, int frames, int timeMs) {
        if (input < 0 || buffer == null) return false;
        TreeMap<Integer, Integer> kf = track(input);
        int samples = frames * channelCount;
        if (mix.length < samples) {
            int[] grown = new int[samples];
            System.arraycopy(mix, 0, grown, 0, mix.length);
            mix = grown;
        }
        int available = Math.min(samples, buffer.capacity() / 2);
        for (int i = 0; i < available; i++) {
            double gain = gainAt(kf, timeMs + (i / channelCount) * 1000.0 / sampleRate);
            mix[i] += (int) Math.round(buffer.getShort(i * 2) * gain);
        }
        mixFrames = Math.max(mixFrames, frames);
        return true;
    }

    /** Writes the mix from the start of buffer and returns its frames; the mix starts again empty. */
    public int output(ByteBuffer buffer) {
        int frames = Math.min(mixFrames, buffer.capacity() / (2 * channelCount));
        for (int i = 0; i < frames * channelCount; i++) {
            buffer.putShort(i * 2, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i])));
            mix[i] = 0;
        }
        mixFrames = 0;
        return frames;
    }

    public void destroy() {
        keyframes.clear();
        mix = new int[0];
        mixFrames = 0;
    }
}
