package com.torletro.media.video;

import android.media.MediaFormat;

import com.torletro.media.OnFormatChangedListener;

import java.nio.ByteBuffer;

/**
 * Renders frames from buffer holders and reacts to format changes.
 */
interface VideoRenderer extends OnFormatChangedListener {
    void render(BufferHolder<ByteBuffer> renderBuffer);

    void clear(int color);

    void reset();

    void release();

    /** A renderer takes a new format without waiting on anything, so it throws no checked exception. */
    @Override
    void onFormatChanged(MediaFormat mediaFormat);
}
