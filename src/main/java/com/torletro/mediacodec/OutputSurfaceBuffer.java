package com.torletro.mediacodec;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.effect.ColorInfo;

/**
 * Draws decoded frames into the current EGL surface (an encoder's input): a bitmap through
 * drawBitmap, or a YUV 4:2:0 buffer of the decoder (planar or semi-planar, rows stride bytes
 * apart, sliceHeight rows to the chroma) through renderer.prepareFrame and renderer.render. The
 * crop picks the part of the frame shown; the colour info picks the BT.601 or BT.709 conversion
 * and the range. Made and used on the GL thread.
 */
public class OutputSurfaceBuffer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String RGB_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    private static final String YUV_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "uniform float semiPlanar;\n"
            + "uniform mat3 yuvToRgb;\n"
            + "uniform vec3 yuvOffset;\n"
            + "void main() {\n"
            + "    float y = texture2D(yTexture, vTexCoord).r;\n"
            + "    vec4 uv = texture2D(uTexture, vTexCoord);\n"
            + "    float u = uv.r;\n"
            + "    float v = semiPlanar > 0.5 ? uv.a : texture2D(vTexture, vTexCoord).r;\n"
            + "    gl_FragColor = vec4(clamp(yuvToRgb * (vec3(y, u, v) - yuvOffset), 0.0, 1.0), 1.0);\n"
            + "}\n";

    public final int colorFormat;
    public final int width;
    public final int height;
    public final int stride;
    public final int sliceHeight;
    public final BufferRenderer renderer = new BufferRenderer();
    public ColorInfo colorInfo = null;

    // Shown part of the frame, in fractions of the picture.
    private float cropLeft = 0.0f;
    private float cropTop = 0.0f;
    private float cropRight = 1.0f;
    private float cropBottom = 1.0f;

    private int rgbProgram = 0;
    private int yuvProgram = 0;
    private final int[] textures = new int[4];
    private final FloatBuffer positions;
    private final FloatBuffer texCoords;

    public OutputSurfaceBuffer(int colorFormat, int width, int height, int stride, int sliceHeight) {
        this.colorFormat = colorFormat;
        this.width = width;
        this.height = height;
        this.stride = stride > 0 ? stride : width;
        this.sliceHeight = sliceHeight > 0 ? sliceHeight : height;
        positions = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        positions.put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f}).position(0);
        texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        rgbProgram = createProgram(VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        yuvProgram = createProgram(VERTEX_SHADER, YUV_FRAGMENT_SHADER);
    }

    public void setColorInfo(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public void setCrop(float left, float top, float right, float bottom) {
        cropLeft = left;
        cropTop = top;
        cropRight = right;
        cropBottom = bottom;
    }

    /**
     * Draws the whole bitmap over the surface.
     */
    public void drawBitmap(Bitmap bitmap) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[3]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glUseProgram(rgbProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(rgbProgram, "sTexture"), 0);
        // Bitmap rows start at the top, GL's at the bottom.
        drawQuad(rgbProgram, 0.0f, 1.0f, 1.0f, 0.0f);
    }

    private void drawQuad(int program, float left, float bottom, float right, float top) {
        texCoords.position(0);
        texCoords.put(new float[]{left, bottom, right, bottom, left, top, right, top}).position(0);
        GLES20.glViewport(0, 0, width, height);
        int positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }

    static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        GLES20.glAttachShader(program, vertexShader);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("program link failed: " + log);
        }
        return program;
    }

    public void release() {
        GLES20.glDeleteTextures(textures.length, textures, 0);
        if (rgbProgram != 0) {
            GLES20.glDeleteProgram(rgbProgram);
            rgbProgram = 0;
        }
        if (yuvProgram != 0) {
            GLES20.glDeleteProgram(yuvProgram);
            yuvProgram = 0;
        }
    }

    /**
     * Uploads the planes of one decoded YUV buffer and draws them converted to RGB.
     */
    public class BufferRenderer {
        private boolean semiPlanar = true;

        public void prepareFrame(Buffer frame) {
            ByteBuffer buffer = (ByteBuffer) frame;
            int lumaSize = stride * sliceHeight;
            int chromaWidth = stride / 2;
            int chromaHeight = sliceHeight / 2;
            semiPlanar = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            buffer.position(0);
            upload(textures[0], GLES20.GL_LUMINANCE, stride, sliceHeight, buffer);
            if (semiPlanar) {
                // Interleaved U and V: luminance takes U, alpha takes V.
                buffer.position(lumaSize);
                upload(textures[1], GLES20.GL_LUMINANCE_ALPHA, chromaWidth, chromaHeight, buffer.slice());
            } else {
                buffer.position(lumaSize);
                upload(textures[1], GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, buffer.slice());
                buffer.position(lumaSize + chromaWidth * chromaHeight);
                upload(textures[2], GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, buffer.slice());
            }
            buffer.position(0);
        }

        private void upload(int texture, int format, int w, int h, ByteBuffer data) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, w, h, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        }

        public void render() {
            GLES20.glUseProgram(yuvProgram);
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            }
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "yTexture"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "uTexture"), 1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "vTexture"), 2);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(yuvProgram, "semiPlanar"), semiPlanar ? 1.0f : 0.0f);
            boolean bt709 = colorInfo != null && colorInfo.colorStandard == MediaFormat.COLOR_STANDARD_BT709;
            boolean fullRange = colorInfo != null && colorInfo.colorRange == MediaFormat.COLOR_RANGE_FULL;
            // Columns: the Y, U and V coefficients of R, G and B.
            float[] matrix;
            if (bt709) {
                matrix = fullRange
                        ? new float[]{1f, 1f, 1f, 0f, -0.1873f, 1.8556f, 1.5748f, -0.4681f, 0f}
                        : new float[]{1.164f, 1.164f, 1.164f, 0f, -0.213f, 2.112f, 1.793f, -0.533f, 0f};
            } else {
                matrix = fullRange
                        ? new float[]{1f, 1f, 1f, 0f, -0.344f, 1.772f, 1.402f, -0.714f, 0f}
                        : new float[]{1.164f, 1.164f, 1.164f, 0f, -0.392f, 2.017f, 1.596f, -0.813f, 0f};
            }
            GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(yuvProgram, "yuvToRgb"), 1, false, matrix, 0);
            GLES20.glUniform3f(GLES20.glGetUniformLocation(yuvProgram, "yuvOffset"), fullRange ? 0f : 16f / 255f, 0.5f, 0.5f);
            // Only width x height of the stride x sliceHeight planes is picture; the crop is a
            // part of that. Buffer rows start at the top.
            float scaleX = (float) width / stride;
            float scaleY = (float) height / sliceHeight;
            drawQuad(yuvProgram, cropLeft * scaleX, cropBottom * scaleY, cropRight * scaleX, cropTop * scaleY);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }
}
