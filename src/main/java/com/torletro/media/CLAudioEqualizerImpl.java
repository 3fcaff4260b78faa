/*
 * Adapts an AudioEqualizerPMP instance to both the media-transformer API and the AudioEqualizer
 * interface, forwarding calls to it; the added logic is status translation in process, the failure
 * check in setBandAmp, and interface lookup by cast.
 */
package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.torletro.media.extra.AudioEqualizer;

import java.nio.ByteBuffer;
import java.util.Map;

public class CLAudioEqualizerImpl implements CLMediaTransformer.MediaTransformerAPI, AudioEqualizer {
    private static final String TAG = "CLAudioEqualizerImpl";
    private AudioEqualizerPMP impl;

    CLAudioEqualizerImpl(MediaFormat format) {
        impl = new AudioEqualizerPMP(format);
    }

    /**
     * Same forwarding as configureEqualizer; both reach impl.configure unchanged.
     */
    @Override
    public void configure(String key, String value) {
        impl.configure(key, value);
    }

    @Override
    public void configureEqualizer(String key, String value) { impl.configure(key, value); }

    @Override
    public Map<Long, Float> getBands() throws RuntimeException {
        return impl.getBands();
    }

    /**
     * Returns this object when it implements clazz, which is how getPostProcessorInterface hands
     * out the equalizer view; a failed cast yields null instead of throwing.
     */
    @Override
    public <T> T getExtraInterface(Class<T> clazz) {
        T obj = null;
        try {
            obj = clazz.cast(this);
        } catch (Throwable e) {
            // Not supported interface, return null.
        }
        return obj;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return impl.getOutputFormat();
    }

    @Override
    public float getPreamp() throws RuntimeException {
        return impl.getPreamp();
    }

    @Override
    public CLMediaTransformer.Status process(MediaCodec.BufferInfo inInfo, ByteBuffer inputBuffer, MediaCodec.BufferInfo outInfo, ByteBuffer outputBuffer) {
        // Any status other than PROCESS_OK collapses to ERROR_UNKOWN, so callers cannot tell
        // failure causes apart.
        if(impl.process(inInfo, inputBuffer, outInfo, outputBuffer) == AudioEqualizerPMP.Status.PROCESS_OK)
            return CLMediaTransformer.Status.PROCESS_OK;
        return CLMediaTransformer.Status.ERROR_UNKOWN;
    }

    @Override
    public void release() {
        impl.release();
    }

    /**
     * A null map throws NullPointerException in the log call; a false result from setBands becomes
     * a RuntimeException.
     */
    @Override
    public void setBandAmp(Map<Long, Float> bandToLevelMap) throws RuntimeException {
        Log.d(TAG, "setBandAmp: " + bandToLevelMap.toString());
        boolean ret = impl.setBands(bandToLevelMap);
        if(!ret)
            throw new RuntimeException("setBandAmp failed");
    }

    /**
     * Unlike setBandAmp, no result is checked here.
     */
    @Override
    public void setPreamp(float level_dB) throws RuntimeException {
        Log.d(TAG, "setPreamp: " + Float.toString(level_dB));
        impl.setPreamp(level_dB);
    }
}
