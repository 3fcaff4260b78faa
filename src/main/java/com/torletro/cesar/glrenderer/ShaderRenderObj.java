/*
 * Base for effect nodes that pair the usual cropped, rotated shape with a detector and a second,
 * fixed shader that converts its input to YCbCr. init creates the detector through the subclass
 * hook and sizes a working texture so that its short side is 360 pixels. It also links the
 * conversion program and sets up a plain shape with flip, look-at and perspective matrices.
 * release frees these GL objects and calls releaseDetector. Because init and release are final,
 * subclasses supply the detector through createDetector and releaseDetector.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import glfx.param.EffectParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ShaderRenderObj extends GLRenderHandlerFx {
    public int fboHeight;
    public int fboWidth;
    /**
     * Identity matrix with the Y scale negated, which flips vertically. It is built in init.
     */
    public final float[] flipMatrix = new float[16];
    public final int[] framebufferIds = {-1};
    public final float[] lookAtMatrix = new float[16];
    public final float[] perspectiveMatrix = new float[16];
    /**
     * -1 before init, after release, and after a failed link.
     */
    public int shaderProgram = -1;
    public GLShape shape;
    public final int[] textureIds = {-1};

    public abstract void createDetector();

    public abstract void releaseDetector();

    public ShaderRenderObj(Map<String, Object> map) {
        super(map);
        new AtomicBoolean(false);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = this.mGLFX.getParameter("rotateAngleY");
        this.mGLShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
        // A second, default-built shape that gets an identity model matrix in init. It is separate
        // from the cropped shape in mGLShapeList.
        this.shape = new ShapeFactory.Builder().build();
    }

    @Override
    public final void init(Map map) {
        super.init(map);
        // The detector is created right after base init and released in release, so its lifetime
        // follows this node's.
        createDetector();
        // The shorter side of the working framebuffer is 360 pixels, the longer one is rounded down to an even size.
        if (this.mViewWidth < this.mViewHeight) {
            this.fboWidth = 360;
            // & ~1 applies to the whole quotient and clears its lowest bit. For example, 1000x1442
            // gives 1442*360/1000 = 519, stored as 518. A zero divisor throws ArithmeticException.
            this.fboHeight = this.mViewHeight * 360 / this.mViewWidth & ~1;
        } else {
            this.fboHeight = 360;
            this.fboWidth = this.mViewWidth * 360 / this.mViewHeight & ~1;
        }
        int vertexShader = 0;
        int fragmentShader = 0;
        int program;
        try {
            // Vertex positions are transformed by the model, then view, then projection matrix.
            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, "attribute vec4 a_position;attribute vec2 a_texCoords;uniform mat4 u_MMatrix;uniform mat4 u_VMatrix;uniform mat4 u_PMatrix;varying vec2 v_texCoords;void main() {    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * a_position;    v_texCoords = a_texCoords;}");
            // Converts the input color to YCbCr
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES u_textureOES;uniform sampler2D u_texture0;uniform int u_useOES;precision mediump float;varying vec2 v_texCoords;void main() {    vec4 v4Src;    if (u_useOES>0) {        v4Src = texture2D(u_textureOES, v_texCoords);    } else {\n        v4Src = texture2D(u_texture0, v_texCoords);    }    float fY = (65.738 * v4Src.r) + (129.057 * v4Src.g) + (25.064 * v4Src.b) + 16.0;    float fCb = -(37.945 * v4Src.r) - (74.494 * v4Src.g) + (112.439 * v4Src.b) + 128.0;    float fCr = (112.439 * v4Src.r) - (94.154 * v4Src.g) - (18.285 * v4Src.b) + 128.0;    if (fY < 16.0)\t    fY = 16.0 / 255.0;    else if (fY > 255.0)\t    fY = 1.0;    else \t    fY = fY / 255.0;    if (fCb < 0.0)        fCb = 0.0;    else if (fCb > 255.0)        fCb = 1.0;    else        fCb = fCb / 255.0;    if (fCr < 0.0)        fCr = 0.0;    else if (fCr > 255.0)        fCr = 1.0;    else        fCr = fCr / 255.0;    gl_FragColor = vec4(fY, fCb, fCr, 1.0);}");
            int[] linkStatus = new int[1];
            program = GLES20.glCreateProgram();
            // If glCreateProgram returns 0, that 0 is stored as the program and no linking is
            // attempted.
            if (program != 0) {
                GLES20.glAttachShader(program, vertexShader);
                GLES20.glAttachShader(program, fragmentShader);
                GLES20.glLinkProgram(program);
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // On link failure the log is written and the program is deleted, leaving -1.
                if (linkStatus[0] == 0) {
                    logShaderError("Error linking program: \"%s\"", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = -1;
                }
            }
        } finally {
            // Shaders are deleted in every case, including after a successful link, because a
            // linked program keeps working without them. compileShader returns 0 on failure, and
            // GL ignores a delete of 0.
            if (vertexShader >= 0) {
                GLES20.glDeleteShader(vertexShader);
            }
            if (fragmentShader >= 0) {
                GLES20.glDeleteShader(fragmentShader);
            }
        }
        this.shaderProgram = program;
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        int[] textures = this.textureIds;
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Allocates RGBA storage of fboWidth x fboHeight with no initial data.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.fboWidth, this.fboHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        this.shape.initBuffers();
        this.shape.setModelMatrix(modelMatrix);
        float[] flip = this.flipMatrix;
        Matrix.setIdentityM(flip, 0);
        flip[5] = -1.0f;
        // The camera sits at z=1 looking at the origin, with +Y up. With the 90 degree, aspect 1
        // projection and near and far planes at 0.9 and 1.1, the z=0 plane spans exactly -1..1 on
        // both axes.
        Matrix.setLookAtM(this.lookAtMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.perspectiveM(this.perspectiveMatrix, 0, 90.0f, 1.0f, 0.9f, 1.1f);
        ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
        // Buffer sizes follow the working frame at 4 bytes per pixel for RGBA and 1.5 for YUV. For
        // example, 360x640 gives 921600 and 345600 bytes.
        ByteBuffer rgbaBuffer = ByteBuffer.allocateDirect(this.fboWidth * this.fboHeight * 4).order(byteOrder);
        ByteBuffer yuvBuffer = ByteBuffer.allocateDirect(this.fboWidth * this.fboHeight * 3 / 2).order(byteOrder);
    }

    @Override
    public final void release() {
        super.release();
        releaseDetector();
        if (this.shape != null) {
            this.shape = null;
        }
        int[] textures = this.textureIds;
        // Ids above 0 are freed and reset to -1, so a second release deletes nothing.
        if (textures[0] > 0) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures[0] = -1;
        }
        int[] framebuffers = this.framebufferIds;
        if (framebuffers[0] > 0) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers[0] = -1;
        }
        int program = this.shaderProgram;
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            this.shaderProgram = -1;
        }
    }

    /**
     * Returns the compiled shader id, or 0 if creation or compilation fails. On compile failure
     * the info log is written and the shader is deleted.
     */
    public final int compileShader(int type, String source) {
        int[] compileStatus = new int[1];
        int glCreateShader = GLES20.glCreateShader(type);
        int shader = 0;
        if (glCreateShader == 0) {
            return 0;
        }
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != 0) {
            shader = glCreateShader;
        } else {
            logShaderError("loadShaderCode(type %d), failed: \"%s\"", type, GLES20.glGetShaderInfoLog(glCreateShader));
            GLES20.glDeleteShader(glCreateShader);
        }
        return shader;
    }

    public final void logShaderError(String message, Object... args) {
        // Messages are prefixed with this object's hash code and the effect name, and formatted
        // with the US locale.
        Log.e("h", String.format(Locale.US, "[" + hashCode() + " " + this.mGLFX.getName() + "] " + message, args));
    }
}
