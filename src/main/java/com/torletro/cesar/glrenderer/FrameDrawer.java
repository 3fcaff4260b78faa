/*
 * Holds the GL program and the interleaved vertex data for drawing a frame texture to the screen
 * turned a quarter turn, with the screen's viewport size stored beside them. The constructor fills
 * the vertex buffer, builds the program and looks up both attribute locations, so it needs a
 * current GL context. Each vertex spans five floats (20 bytes), and its texture coordinates start
 * at float 3.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a rendered frame texture onto the screen turned a quarter turn: the frame was rendered
 * with width and height swapped, and the viewport takes the screen's own size. Vertices are
 * interleaved, three position floats then two texture coordinate floats, in triangle strip order.
 */
public class FrameDrawer {
    private static final String TAG = "FrameDrawer";

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // x, y, z, u, v; the texture coordinates are turned a quarter turn against the positions.
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Stays 0 when compiling or linking fails; both attribute handles are then -1.
     */
    public int program;
    public final int positionHandle;
    public final int textureHandle;
    public final FloatBuffer vertexBuffer;
    public final int viewportWidth;
    public final int viewportHeight;

    public FrameDrawer(int viewportWidth, int viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        // The buffer is direct and in native order because GL reads client-side vertex arrays
        // straight from native memory.
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
    }

    public static void checkGlError(String op) {
        int error;
        // Loops because glGetError returns and clears one error flag per call, so several pending
        // errors need several calls.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure the shader is deleted and 0 returned, which makes createProgram give up
        // before making a program.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting after the link is enough: GL frees the shaders only when the program itself is
        // deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // A failed link is logged and the program deleted, leaving the caller with 0.
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
