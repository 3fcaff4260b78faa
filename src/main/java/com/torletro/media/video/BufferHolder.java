package com.torletro.media.video;

/**
 * Holds a buffer lent by its owner (such as a decoder's output buffer) until it is given back,
 * with release(), or shown, with render().
 */
public interface BufferHolder<T> {
    T getBuffer();

    void release();

    void render();
}
