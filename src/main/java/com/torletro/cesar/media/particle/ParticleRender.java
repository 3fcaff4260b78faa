/*
 * Rendering follows a fixed order: loadProgram builds the shaders, setTextureSize and then
 * createTexture allocate the atlas, and each frame bindData uploads pending images and rebuilds
 * the vertices before draw issues one indexed draw call. The vertex array and index buffer are
 * sized once in the constructor for maxParticles quads, so particles beyond that count are not
 * drawn. unloadProgram and releaseTexture free the GL objects.
 */
package com.torletro.cesar.media.particle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * The GL renderer ParticleFactory draws its particles with, on the GL thread: one texture atlas
 * holding the factory's source images in a grid of cells (ParticleResource gives each image its
 * cell), and one textured, tinted quad per particle, drawn as indexed triangles with alpha or
 * additive blending. Particles are placed in output pixels; the quad is the particle's size times
 * its size ratio, turned by its angle (radians), tinted by its colour and faded by its fade rate.
 */
public class ParticleRender {

    private static final String TAG = ParticleRender.class.getSimpleName();

    /* x, y, z, u, v, r, g, b, a */
    private static final int FLOATS_PER_VERTEX = 9;

    /**
     * Positions arrive already in clip space, so the vertex shader passes them through without a
     * matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoords;\n"
            + "attribute vec4 a_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec4 v_color;\n"
            + "void main() {\n"
            + "    gl_Position = a_position;\n"
            + "    v_texCoords = a_texCoords;\n"
            + "    v_color = a_color;\n"
            + "}\n";

    /**
     * The texel colour is multiplied by the vertex colour, so the tint and fade from bindData
     * apply per particle.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_texture0;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec4 v_color;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture0, v_texCoords) * v_color;\n"
            + "}\n";

    private final int mMaxParticles;
    /**
     * Staging array on the Java side, copied into the direct buffer GL reads at the end of
     * bindData.
     */
    private final float[] mVertexData;
    private final FloatBuffer mVertexBuffer;
    /**
     * Filled once in the constructor, since the index pattern depends only on the quad number.
     */
    private final ShortBuffer mIndexBuffer;
    private int mProgram = 0;
    /**
     * -1 means no texture, which releaseTexture checks before deleting.
     */
    private int mTextureId = -1;
    private int mTextureSizeX;
    private int mTextureSizeY;
    private int mSampleSizeX = 1;
    private int mSampleSizeY = 1;
    private boolean mPremultiplied;
    private boolean mAdditiveAlpha;
    /**
     * Number of quads written by the last bindData; draw uses it for the index count.
     */
    private int mDrawCount = 0;

    public ParticleRender(int maxParticles) {
        mMaxParticles = maxParticles;
        // Four vertices of nine floats per quad: 100 particles take 3600 floats.
        mVertexData = new float[maxParticles * 4 * FLOATS_PER_VERTEX];
        // Direct, native-order storage, as GL client-side pointers need; 4 bytes per float.
        mVertexBuffer = ByteBuffer.allocateDirect(mVertexData.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Two triangles per quad: 0-1-2 and 2-3-0
        short[] indices = new short[maxParticles * 6];
        for (int i = 0; i < maxParticles; i++) {
            // Indices are 16-bit and read as GL_UNSIGNED_SHORT, so vertex numbers up to 65535
            // address correctly, which is 16384 quads.
            short base = (short) (i * 4);
            indices[i * 6] = base;
            indices[i * 6 + 1] = (short) (base + 1);
            indices[i * 6 + 2] = (short) (base + 2);
            indices[i * 6 + 3] = (short) (base + 2);
            indices[i * 6 + 4] = (short) (base + 3);
            indices[i * 6 + 5] = base;
        }
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        // Rewound after put so every draw reads from the first index.
        mIndexBuffer.put(indices).position(0);
    }

    /**
     * Returns 0 on a compile failure, after logging the info log and deleting the shader object.
     */
    private static int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Load Shader Failed : " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Builds the program. premultiplied says the atlas colours are premultiplied by alpha;
     * additiveAlpha adds the particles onto what is drawn instead of blending over it.
     */
    public void loadProgram(boolean premultiplied, boolean additiveAlpha) {
        mPremultiplied = premultiplied;
        mAdditiveAlpha = additiveAlpha;
        // If either shader failed, loadShader returned 0 and the link below fails, leaving
        // mProgram at 0 so draw returns early.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        // Deleting after linking only flags the shaders; GL frees them once the program is
        // deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e(TAG, "Link Program Failed : " + GLES20.glGetProgramInfoLog(mProgram));
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    public void unloadProgram() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /** The atlas size and its grid: sampleSizeX images across, sampleSizeY down. */
    public void setTextureSize(int textureSizeX, int textureSizeY, int sampleSizeX, int sampleSizeY) {
        mTextureSizeX = textureSizeX;
        mTextureSizeY = textureSizeY;
        mSampleSizeX = sampleSizeX;
        mSampleSizeY = sampleSizeY;
    }

    public int getTextureSizeX() {
        return mTextureSizeX;
    }

    public int getTextureSizeY() {
        return mTextureSizeY;
    }

    /** An empty RGBA atlas of the texture size; the images are put in by bindData. */
    public void createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps samples at the atlas edge from wrapping to the opposite side.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Null data only allocates the storage, sized from setTextureSize, so that must be called
        // first; bindData then fills it cell by cell with texSubImage2D.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mTextureSizeX, mTextureSizeY, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    public void releaseTexture() {
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }

    /**
     * Puts every decoded image not yet in the atlas into its cell (the resource then drops its
     * bitmap), and fills the quads of the live particles, at most the renderer's capacity, in
     * clip space of an outputWidth x outputHeight frame; flipBottom puts the first row at the
     * bottom.
     */
    public void bindData(List<Particle> particles, List<ParticleResource> resources, int outputWidth,
            int outputHeight, boolean flipBottom) {
        // The atlas must be bound for texSubImage2D to write into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        for (ParticleResource resource : resources) {
            // Each resource is uploaded only once and is skipped on later calls once Loaded; a
            // missing or recycled bitmap leaves it pending, so a later call can try again.
            if (resource.getStatus() != ParticleResource.Status.Loaded) {
                Bitmap bitmap = resource.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, resource.getOffsetX(), resource.getOffsetY(), bitmap);
                    resource.setStatus(ParticleResource.Status.Loaded);
                }
            }
        }

        float[] cornerX = {-0.5f, 0.5f, 0.5f, -0.5f};
        float[] cornerY = {-0.5f, -0.5f, 0.5f, 0.5f};
        // Clip-space y points up: with flipBottom false, pixel row 0 maps to +1, the top; with it
        // true, row 0 maps to -1.
        float ySign = flipBottom ? 2.0f : -2.0f;
        int count = 0;
        // The limit counts quads written, not list entries, so skipped particles do not use up
        // capacity.
        for (int i = 0; i < particles.size() && count < mMaxParticles; i++) {
            Particle particle = particles.get(i);
            // Dead particles, ones without a position and ones whose image index lies outside the
            // resource list are skipped.
            if (particle.m_bIsDead || particle.m_CurrentPos == null
                    || particle.m_nSourceIndex < 0 || particle.m_nSourceIndex >= resources.size()) {
                continue;
            }
            ParticleResource resource = resources.get(particle.m_nSourceIndex);
            // The cell, inset by one texel so neighbouring cells do not bleed in
            float texLeft = (resource.getOffsetX() + 1.0f) / mTextureSizeX;
            float texTop = (resource.getOffsetY() + 1.0f) / mTextureSizeY;
            float texWidth = (resource.getWidth() - 2.0f) / mTextureSizeX;
            float texHeight = (resource.getHeight() - 2.0f) / mTextureSizeY;

            float width = particle.m_fSizeWidth * particle.m_fSizeRatio;
            // With no height set, the height follows the image's aspect: width 20 on a 64 x 32
            // image gives 10, and a zero-width image gives a square.
            float height = particle.m_fSizeHeight > 0 ? particle.m_fSizeHeight * particle.m_fSizeRatio
                    : (resource.getWidth() > 0 ? width * resource.getHeight() / resource.getWidth() : width);
            // Each corner is rotated about the particle centre in pixels, before the conversion to
            // clip space.
            float cos = (float) Math.cos(particle.m_fRotateAngle);
            float sin = (float) Math.sin(particle.m_fRotateAngle);
            int color = particle.m_nColorValue;
            // Colour alpha 255 at a fade rate of 0.5 gives 0.5.
            float alpha = Color.alpha(color) / 255.0f * particle.m_fFadeRate;
            float red = Color.red(color) / 255.0f;
            float green = Color.green(color) / 255.0f;
            float blue = Color.blue(color) / 255.0f;
            // With premultiplied images the tint is premultiplied too, to match the GL_ONE source
            // factor used in draw.
            if (mPremultiplied) {
                red *= alpha;
                green *= alpha;
                blue *= alpha;
            }

            for (int corner = 0; corner < 4; corner++) {
                float localX = cornerX[corner] * width;
                float localY = cornerY[corner] * height;
                float x = particle.m_CurrentPos.x + localX * cos - localY * sin;
                float y = particle.m_CurrentPos.y + localX * sin + localY * cos;
                int v = (count * 4 + corner) * FLOATS_PER_VERTEX;
                // Pixel to clip space: x = 0 gives -1 and x = outputWidth gives +1.
                mVertexData[v] = (x / outputWidth - 0.5f) * 2.0f;
                mVertexData[v + 1] = (y / outputHeight - 0.5f) * ySign;
                mVertexData[v + 2] = 0.0f;
                // Corner offsets of -0.5 and 0.5 map to 0 and 1 across the inset cell.
                mVertexData[v + 3] = texLeft + (cornerX[corner] + 0.5f) * texWidth;
                mVertexData[v + 4] = texTop + (cornerY[corner] + 0.5f) * texHeight;
                mVertexData[v + 5] = red;
                mVertexData[v + 6] = green;
                mVertexData[v + 7] = blue;
                mVertexData[v + 8] = alpha;
            }
            count++;
        }
        mDrawCount = count;
        mVertexBuffer.position(0);
        // Only the filled part is copied; older vertices beyond it stay in the buffer but are not
        // indexed by draw.
        mVertexBuffer.put(mVertexData, 0, count * 4 * FLOATS_PER_VERTEX);
        mVertexBuffer.position(0);
    }

    /** Draws the quads bindData filled, then restores the blend state it found. */
    public void draw() {
        if (mProgram == 0 || mDrawCount == 0) {
            return;
        }
        boolean blendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
        GLES20.glUseProgram(mProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        int source = mPremultiplied ? GLES20.GL_ONE : GLES20.GL_SRC_ALPHA;
        // A GL_ONE destination adds the particle onto the frame; otherwise the particle blends
        // over it.
        GLES20.glBlendFunc(source, mAdditiveAlpha ? GLES20.GL_ONE : GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "u_texture0"), 0);

        // The stride is in bytes. Attributes are interleaved in one buffer, so each pointer starts
        // at its float offset: 0, 3 and 5.
        int stride = FLOATS_PER_VERTEX * 4;
        int position = GLES20.glGetAttribLocation(mProgram, "a_position");
        int texCoords = GLES20.glGetAttribLocation(mProgram, "a_texCoords");
        int color = GLES20.glGetAttribLocation(mProgram, "a_color");
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, stride, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        mVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoords, 2, GLES20.GL_FLOAT, false, stride, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoords);
        mVertexBuffer.position(5);
        GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, stride, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(color);
        mVertexBuffer.position(0);

        mIndexBuffer.position(0);
        // Six indices per quad, using only the quads bindData filled.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mDrawCount * 6, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoords);
        GLES20.glDisableVertexAttribArray(color);
        if (!blendEnabled) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The blend function is set to SRC_ALPHA, ONE_MINUS_SRC_ALPHA after every draw, whatever
        // it was before.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
