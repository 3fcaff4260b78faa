/*
 * Creates the empty atlas texture, sized atlasWidth by atlasHeight, with linear filtering and edge
 * clamping. It must run on a thread with a current GL context after the atlas size is set.
 * textureId is assigned only after the allocation succeeds, and SubTextureUploader checks that
 * value before uploading.
 */
package app.particle;

import android.opengl.GLES20;

import app.error.GlException;

import javax.microedition.khronos.opengles.GL10;

public class TextureCreator implements Runnable {
    public final ParticleRenderer renderer;

    public TextureCreator(ParticleRenderer particleRenderer) {
        renderer = particleRenderer;
    }

    @Override
    public final void run() {
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, iArr[0]);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        ParticleRenderer particleRenderer = renderer;
        // Null data allocates storage without pixels, and SubTextureUploader fills the cells
        // later.
        GLES20.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, particleRenderer.atlasWidth, particleRenderer.atlasHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
        int glError = GLES20.glGetError();
        if (glError != 0) {
            throw new GlException("createTexture", glError);
        }
        renderer.textureId = iArr[0];
    }
}
