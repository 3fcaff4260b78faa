/*
 * Copies one decoded bitmap into the renderer's atlas texture at the resource's cell offset, on a
 * thread with the GL context. Nothing happens until TextureCreator has set textureId. After a
 * clean upload the resource turns Loaded, which recycles its bitmap, and renderer.premultiplied is
 * ORed in, so one premultiplied image keeps it true.
 */
package app.particle;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.error.GlException;

import javax.microedition.khronos.opengles.GL10;

public class SubTextureUploader implements Runnable {
    public final Bitmap bitmap;
    public final int destX;
    public final int destY;
    public final ImageResource resource;
    public final ParticleRenderer renderer;

    public SubTextureUploader(ParticleRenderer particleRenderer, Bitmap bitmap, int x, int y, ImageResource imageResource) {
        renderer = particleRenderer;
        this.bitmap = bitmap;
        destX = x;
        destY = y;
        resource = imageResource;
    }

    @Override
    public final void run() {
        if (renderer.textureId != -1) {
            bitmap.isRecycled();
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, renderer.textureId);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, destX, destY, bitmap);
            int glError = GLES20.glGetError();
            if (glError != 0) {
                // A GL error throws before the state change, so the resource stays Loading and
                // keeps its bitmap.
                throw new GlException("loadSubTexture", glError);
            }
            resource.setState(ImageResource.LoadState.Loaded);
            ParticleRenderer particleRenderer = renderer;
            particleRenderer.premultiplied = particleRenderer.premultiplied | resource.premultiplied;
        }
    }
}
