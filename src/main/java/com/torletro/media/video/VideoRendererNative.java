package com.torletro.media.video;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Renderer of the NATIVE mode: the decoder was given the display surface itself, so a frame is
 * shown by releasing its output buffer with render set. Stateless, so one instance serves all.
 */
final class VideoRendererNative implements VideoRenderer {
    private static final VideoRendererNative sInstance = new VideoRendererNative();

    private VideoRendererNative() {
    }

    static VideoRendererNative getInstance() {
        return sInstance;
    }

    @Override
    public void render(BufferHolder<ByteBuffer> renderBuffer) {
        renderBuffer.render();
    }

    /** The decoder owns the surface, so nothing can be painted over it from here. */
    @Override
    public void clear(int color) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
    }
}
