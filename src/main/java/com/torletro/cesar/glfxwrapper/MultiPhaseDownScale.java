/*
 * Shrinks a source texture, 2D or external OES, to a target size through render passes that at
 * most halve each side. It alternates between two offscreen framebuffer/texture pairs, so each
 * pass reads the texture the previous pass wrote. Programs, vertex buffers, framebuffers and
 * textures are created lazily on the first call that needs scaling and are kept for later calls.
 * The caller's viewport and framebuffer binding are saved before the passes and restored after
 * them. The returned texture belongs to the scaler and is overwritten by its next call.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.RenderUtils;

import java.nio.FloatBuffer;
import java.nio.ByteBuffer;

/**
 * Shrinks a texture in steps of at most one half, so that linear filtering still sees every
 * source pixel, ending at the wanted size. The result is always a 2D texture owned by the
 * scaler. Runs on the GL thread.
 */
public class MultiPhaseDownScale {
    private static final String TAG = "MultiPhaseDownScale";

    private static final String VERTEX =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoords;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main() {\n" +
            "    gl_Position = a_position;\n" +
            "    v_texCoords = a_texCoords;\n" +
            "}\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
            "}\n";
    /**
     * External textures need this extension directive and samplerExternalOES; only the first pass
     * samples them, and it writes a plain 2D texture.
     */
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform samplerExternalOES u_texture0;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
            "}\n";

    /**
     * Four x, y, z, w vertices in triangle strip order cover clip space; TEX_COORDS pairs each
     * with the same corner of the source, so nothing is flipped or rotated.
     */
    private static final float[] POSITIONS = {-1f, -1f, 0f, 1f, 1f, -1f, 0f, 1f, -1f, 1f, 0f, 1f, 1f, 1f, 0f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int mProgram2D = 0;
    private int mProgramOES = 0;
    private FloatBuffer mPositions;
    private FloatBuffer mTexCoords;
    // Two ping-pong targets.
    private final int[] mFBO = new int[]{0, 0};
    private final int[] mTexture = new int[]{0, 0};
    /**
     * Size of the storage now allocated for each target; 0 until first use, so the first draw into
     * a target always allocates.
     */
    private final int[] mTexWidth = new int[]{0, 0};
    private final int[] mTexHeight = new int[]{0, 0};

    /**
     * The source texture scaled to dstWidth x dstHeight; the source itself when it is no larger.
     */
    public int scale(int srcTexture, boolean srcIsExternal, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Returns at once for a negative texture name, an empty target, or a 2D source that
        // already fits. An external source always takes at least one pass because the result must
        // be 2D, and that pass enlarges it if it is smaller.
        if (srcTexture < 0 || dstWidth <= 0 || dstHeight <= 0 || (srcWidth <= dstWidth && srcHeight <= dstHeight && !srcIsExternal)) {
            return srcTexture;
        }
        // If shader setup fails, the source is returned unscaled; mProgram2D stays 0, so the next
        // call tries the setup again.
        if (!prepare()) {
            return srcTexture;
        }
        int[] viewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);
        int[] framebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, framebuffer, 0);

        int texture = srcTexture;
        boolean external = srcIsExternal;
        int width = srcWidth;
        int height = srcHeight;
        int target = 0;
        // Each pass halves both sides but never goes below the target. For example, 1920x1080 to
        // 480x270 draws 960x540 into target 0, then 480x270 into target 1, and returns
        // mTexture[1]; a side already at its target stays there while the other keeps halving.
        do {
            width = Math.max(dstWidth, width / 2);
            height = Math.max(dstHeight, height / 2);
            draw(texture, external, target, width, height);
            // The next pass reads what this pass wrote and writes into the other target, so a
            // texture is never sampled while it is the attachment being drawn to.
            texture = mTexture[target];
            external = false;
            target = 1 - target;
        } while (width > dstWidth || height > dstHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(viewPort[0], viewPort[1], viewPort[2], viewPort[3]);
        return texture;
    }

    private void draw(int texture, boolean external, int target, int width, int height) {
        // Storage is reallocated only when this target's size changes, so repeated calls with the
        // same sizes reuse it.
        if (mTexWidth[target] != width || mTexHeight[target] != height) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[target]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            mTexWidth[target] = width;
            mTexHeight[target] = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBO[target]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture[target], 0);
        GLES20.glViewport(0, 0, width, height);
        // The flag picks both the program and the bind target; only the first pass can be
        // external.
        int program = external ? mProgramOES : mProgram2D;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture0"), 0);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        int texCoords = GLES20.glGetAttribLocation(program, "a_texCoords");
        GLES20.glVertexAttribPointer(position, 4, GLES20.GL_FLOAT, false, 0, mPositions);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoords, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLRendererBase.checkGlError("MultiPhaseDownScale draw %dx%d", width, height);
    }

    private boolean prepare() {
        // A nonzero 2D program marks setup as done; a failed setup resets both programs to 0, so
        // the whole setup repeats.
        if (mProgram2D != 0) {
            return true;
        }
        mProgram2D = buildProgram(VERTEX, FRAGMENT_2D);
        mProgramOES = buildProgram(VERTEX, FRAGMENT_OES);
        if (mProgram2D == 0 || mProgramOES == 0) {
            Log.e(TAG, "programs failed");
            // Deleting both is harmless even when one is 0, since GL ignores program 0.
            GLES20.glDeleteProgram(mProgram2D);
            GLES20.glDeleteProgram(mProgramOES);
            mProgram2D = 0;
            mProgramOES = 0;
            return false;
        }
        mPositions = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(POSITIONS.length * Float.BYTES));
        mPositions.put(POSITIONS).position(0);
        mTexCoords = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(TEX_COORDS.length * Float.BYTES));
        mTexCoords.put(TEX_COORDS).position(0);
        GLES20.glGenFramebuffers(2, mFBO, 0);
        GLES20.glGenTextures(2, mTexture, 0);
        // Linear filtering lets each halving pass blend neighbouring source pixels; clamping keeps
        // edge samples from wrapping to the opposite side.
        for (int texture : mTexture) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        return true;
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // GL frees shaders deleted after linking only once the program no longer holds them, so
        // the linked program stays usable.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The 0 returned on failure makes buildProgram fail the whole program.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
