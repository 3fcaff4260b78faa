package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * A post processor over decoded media buffers, made by create() for one module (the audio
 * equalizer that AudioRenderer runs on each PCM chunk). The module's own interfaces (such as
 * extra.AudioEqualizer) are reached through getExtraInterface.
 */
public final class CLMediaTransformer {

    public enum TransformerModule {
        CL_AUDIO_EQUALIZER
    }

    public enum Status {
        PROCESS_OK,
        ERROR_UNKOWN
    }

    /** What a module implements. */
    public interface MediaTransformerAPI {
        void configure(String key, String value);

        <T> T getExtraInterface(Class<T> clazz);

        MediaFormat getOutputFormat();

        Status process(MediaCodec.BufferInfo inInfo, ByteBuffer inputBuffer, MediaCodec.BufferInfo outInfo, ByteBuffer outputBuffer);

        void release();
    }

    private final MediaTransformerAPI mImpl;

    private CLMediaTransformer(MediaTransformerAPI impl) {
        mImpl = impl;
    }

    public static CLMediaTransformer create(TransformerModule module, MediaFormat format) {
        switch (module) {
            case CL_AUDIO_EQUALIZER:
                return new CLMediaTransformer(new CLAudioEqualizerImpl(format));
            default:
                throw new IllegalArgumentException("Unknown module " + module);
        }
    }

    public <T> T getExtraInterface(Class<T> clazz) {
        return mImpl.getExtraInterface(clazz);
    }

    public Status process(MediaCodec.BufferInfo inInfo, ByteBuffer inputBuffer, MediaCodec.BufferInfo outInfo, ByteBuffer outputBuffer) {
        return mImpl.process(inInfo, inputBuffer, outInfo, outputBuffer);
    }

    public void release() {
        mImpl.release();
    }
}
