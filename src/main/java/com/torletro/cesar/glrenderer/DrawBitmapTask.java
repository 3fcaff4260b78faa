/*
 * Runnable that hands a bitmap, a texture index and a recycle flag to the static
 * GLRendererBase.onDrawBitmap, then runs a completion callback.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;

public class DrawBitmapTask implements Runnable {
    public final GLRendererBase renderer;
    public final Bitmap bitmap;
    public final int textureIndex;
    public final Runnable onDone;
    public final boolean recycle;

    public DrawBitmapTask(GLRendererBase renderer, Bitmap bitmap, int textureIndex, boolean recycle, Runnable onDone) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        this.textureIndex = textureIndex;
        this.recycle = recycle;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        GLRendererBase.onDrawBitmap(this.bitmap, this.textureIndex, this.recycle);
        // onDone runs on the same thread right after the draw call returns, and it must be
        // non-null or this line throws.
        this.onDone.run();
    }
}
