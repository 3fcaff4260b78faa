package com.torletro.cesar.glrenderer;

/**
 * Told when the size of the input texture changes.
 */
public interface TextureSizeUpdateListener {
    void onUpdatedTextureSize(int width, int height);
}
