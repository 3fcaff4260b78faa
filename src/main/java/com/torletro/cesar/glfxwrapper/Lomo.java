/*
 * Applies a colour effect in OpenGL ES 2.0 in two stages: it shrinks the input into small
 * offscreen targets with a separate averaging program, reads 400 pixels back to the CPU, and
 * builds a 256-entry contrast table around their average. A final pass then draws the input
 * through the main program, which also reads an elliptical distance map and a fixed tone curve.
 * init must run before drawRenderObj, because it builds the averaging program, both averaging
 * framebuffers and the lookup textures. prepare rebuilds the distance map when the radius slider
 * changes, and release frees what init and prepare created. Slider values are read from the shared
 * parameter set on every draw, so a change shows up on the next frame.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.log.LogHelper;
import util.SharedHelpers;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Map;

/**
 * Holds GL object ids in one-element arrays so they can be passed straight to glGen* and
 * glDelete*; -1 marks an id that has not been created or has been freed.
 */
public class Lomo extends GLRenderHandlerFx {
    /**
     * Full-view quad with an identity model matrix, drawn by both averaging passes with the local
     * projection and view matrices instead of the caller's.
     */
    GLShape mLocalShape;
    protected int[] m_AvgBuffer;
    protected int[] m_AvgTexture;
    protected int[] m_AvgTmpBuffer;
    protected int[] m_AvgTmpTexture;
    protected IntBuffer m_BufferAvg;
    protected ByteBuffer m_BufferContrast;
    /**
     * Contrast table rebuilt every frame from the measured average; m_BufferContrast wraps it for
     * upload.
     */
    protected byte[] m_byContrast;
    protected static final int m_nDivid = 20;
    /**
     * Radius value the ellipse map was last built for; it starts at -1, so the first prepare
     * always builds the map.
     */
    protected int m_nRadius;
    /**
     * Half-ranges passed as u_Range to the horizontal and vertical averaging passes, set in init
     * from the view size.
     */
    protected int m_nRangeX;
    protected int m_nRangeY;
    /**
     * Readback target for the 20 by 20 averaging result, one RGBA pixel per int; m_BufferAvg wraps
     * it so glReadPixels writes here directly.
     */
    protected int[] m_nResAvg;
    /**
     * Row-major 4x4 colour matrices: each of the first three rows holds three coefficients plus an
     * offset in the fourth column, which a vec4 with w of 1 adds in, and the last row keeps w at
     * 1.
     */
    protected float[] mRGB2YUVMatrix = {0.257f, 0.504f, 0.098f, 0.062745f, -0.148f, -0.291f, 0.439f, 0.5f, 0.439f, -0.368f, -0.071f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f};
    protected float[] mYUV2RGBMatrix = {1.164f, 0.0f, 1.596f, 0.0f, 1.164f, -0.391f, -0.813f, 0.0f, 1.164f, 2.018f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Fixed camera for the averaging passes, set in init so the base quad fills whatever viewport
     * is active.
     */
    protected float[] mLocalProjectionMatrix = new float[16];
    protected float[] mLocalViewMatrix = new float[16];
    protected int mAvgProgramObject;
    /**
     * Half-resolution texture of squared elliptical distance from the view centre, rebuilt by
     * prepare.
     */
    protected int[] m_EllipsePosTexture;
    /**
     * 256-by-1 table rebuilt from the measured average on each draw.
     */
    protected int[] m_ContrastTexture;
    /**
     * Fixed 256-by-1 tone curve, built once in init.
     */
    protected int[] m_LomoContrastTexture;

    /**
     * Every GL id starts at -1 and mAvgProgramObject starts at -1, so release and prepare can tell
     * created objects from missing ones.
     */
    public Lomo(Map<String, Object> parameters) {
        super(parameters);
        this.mAvgProgramObject = -1;
        this.m_EllipsePosTexture = new int[]{-1};
        this.m_nRadius = -1;
        this.m_ContrastTexture = new int[]{-1};
        this.m_LomoContrastTexture = new int[]{-1};
        this.m_AvgTmpBuffer = new int[]{-1};
        this.m_AvgTmpTexture = new int[]{-1};
        this.m_AvgBuffer = new int[]{-1};
        this.m_AvgTexture = new int[]{-1};
        // The single output shape takes its crop from the four crop parameters and its rotation
        // from the three rotateAngle parameters; the final pass of drawRenderObj draws every shape
        // in this list.
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        shapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, this.mGLFX.getParameter("rotateAngleX"), this.mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void drawRenderObj(Map<String, Object> parameters) {
        // Each key read here must be present: a missing flag fails on unboxing, and a missing
        // array fails at the .length checks in the loops below.
        boolean renderToFbo = (Boolean) parameters.get("renderToFBO");
        String[] oesNameList = (String[]) parameters.get("oesNameList");
        int[] oesTexIDList = (int[]) parameters.get("oesTexIDList");
        String[] fboNameList = (String[]) parameters.get("fboNameList");
        int[] fboTexIDList = (int[]) parameters.get("fboTexIDList");
        float[] projectionMatrix = (float[]) parameters.get("projectionMatrix");
        float[] viewMatrix = (float[]) parameters.get("viewMatrix");
        String renderMode = (String) parameters.get("renderMode");
        // Integer arithmetic: a contrast slider of 50 gives 1500 / 100 = 15 and 100 gives 30,
        // truncated toward zero.
        int nRange = (30 * ((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_Contrast_Name")).value) / 100;
        // Both sliders are scaled by SharedHelpers.scaleSliderValue and then divided by 4096, so a
        // scaled value of 4096 reaches the shader as 1.0.
        float nCenterBright = SharedHelpers.scaleSliderValue(((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_CenterBrightness_Name")).value, 2048, 100, 4096) / 4096.0f;
        // Brightness becomes an offset on the 0..1 colour scale: a slider of 100 gives 30 / 255,
        // about 0.118.
        float nBrt = ((float) ((30 * ((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_Brightness_Name")).value) / 100)) / 255.0f;
        float nSat = SharedHelpers.scaleSliderValue(((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_Saturation_Name")).value, 7904, 100, 4096) / 4096.0f;
        // Nothing is drawn until the main program exists; the averaging program and targets from
        // init are used without a separate check.
        if (this.mProgramObject != -1) {
            int[] viewportCurrent = new int[4];
            // Saved so the final pass can restore the caller's viewport after the averaging passes
            // shrink it.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportCurrent, 0);
            // First averaging pass: renders into the target that is 20 columns wide and
            // view-height tall.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgTmpBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgTmpBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTmpTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTmpTexture[0]);
            // A failed completeness check is only logged, and drawing goes ahead anyway.
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mAvgProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mAvgProgramObject);
            for (ParamBinding aBind : this.mHandlerMap.keySet()) {
                aBind.bind(this.mAvgProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            attach2DTex(this.mAvgProgramObject, "u_texture1", this.m_AvgTmpTexture[0]);
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(this.mAvgProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int textureIndex = 0; textureIndex < fboNameList.length && textureIndex < fboTexIDList.length; textureIndex++) {
                attach2DTex(this.mAvgProgramObject, fboNameList[textureIndex], fboTexIDList[textureIndex]);
            }
            // Local matrices rather than the caller's, so the quad covers the small viewport
            // whatever the output transform is.
            int u_PMatrix_Location = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_PMatrix");
            GLES20.glUniformMatrix4fv(u_PMatrix_Location, 1, false, this.mLocalProjectionMatrix, 0);
            int u_VMatrix_Location = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_VMatrix");
            GLES20.glUniformMatrix4fv(u_VMatrix_Location, 1, false, this.mLocalViewMatrix, 0);
            int u_Range_Location = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_Range");
            // Pass one steps horizontally: u_Range is m_nRangeX, and the texel step is one pixel
            // along x and zero along y.
            GLES20.glUniform1i(u_Range_Location, this.m_nRangeX);
            int u_TxIndex_Location = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TxIndex");
            GLES20.glUniform1i(u_TxIndex_Location, 0);
            int u_TexelSize_Location = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TexelSize");
            GLES20.glUniform2f(u_TexelSize_Location, 1.0f / ((float) this.mViewWidth), 0.0f);
            // A viewport 20 wide by full height collapses the horizontal direction to 20 columns.
            GLES20.glViewport(0, 0, 20, this.mViewHeight);
            this.mLocalShape.draw(this.mAvgProgramObject, true);
            GLES20.glFlush();
            // Second pass: the averaging program is still in use, so the uniform locations fetched
            // above stay valid and only their values change.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUniform1i(u_Range_Location, this.m_nRangeY);
            // u_TxIndex 1 and a texel step along y only select the vertical direction; the 20 by
            // 20 viewport leaves 400 pixels.
            GLES20.glUniform1i(u_TxIndex_Location, 1);
            GLES20.glUniform2f(u_TexelSize_Location, 0.0f, 1.0f / ((float) this.mViewHeight));
            GLES20.glViewport(0, 0, 20, 20);
            this.mLocalShape.draw(this.mAvgProgramObject, true);
            GLES20.glFlush();
            ((Buffer) this.m_BufferAvg).position(0);
            // Synchronous readback of the 20 by 20 result, which waits for the GPU to finish both
            // passes.
            GLES20.glReadPixels(0, 0, 20, 20, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferAvg);
            int avg = 0;
            // Sums only the lowest byte of each packed int over all 400 pixels, so avg2 falls in
            // 0..255.
            for (int n = 0; n < 400; n++) {
                avg += this.m_nResAvg[n] & 255;
            }
            int avg2 = avg / 400;
            for (int n2 = 0; n2 < 256; n2++) {
                // A line through (avg2, avg2) with slope tan((nRange + 100) / 200 × π/2), clamped
                // to 0..255. nRange 0 gives slope 1 and an identity table. nRange 30 with avg2 128
                // gives a slope of about 1.63, so entry 200 maps to 72 × 1.63 + 128 ≈ 245. Values
                // above 127 turn negative as Java bytes but upload unchanged as unsigned bytes.
                this.m_byContrast[n2] = (byte) ((int) Math.max(Math.min(255.0f, (((float) (n2 - avg2)) * ((float) Math.tan((((float) (nRange + 100)) / 200.0f) * 1.5707964f))) + ((float) avg2)), 0.0f));
            }
            ((Buffer) this.m_BufferContrast).position(0);
            // Alignment 1 matches the tightly packed single-byte texels; it is set back to 4, the
            // GL default, right after the upload.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_ContrastTexture[0]);
            // Re-specifies the texture as GL_ALPHA on each draw, replacing the RGBA storage made
            // in init; the filter and wrap settings from init stay with the texture object.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, 256, 1, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferContrast);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            // Chooses the final target; for any other mode value no framebuffer is bound here, so
            // the second averaging framebuffer stays current.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                // Only the offscreen output is cleared; the screen path draws over what is already
                // there.
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            // Final pass: the main program receives the handler bindings, the three lookup tables,
            // the caller's inputs and the caller's matrices.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            for (ParamBinding aBind2 : this.mHandlerMap.keySet()) {
                aBind2.bind(this.mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // The three lookup textures are attached before the caller's OES and FBO inputs.
            attach2DTex(this.mProgramObject, "u_textureContrast", this.m_ContrastTexture[0]);
            attach2DTex(this.mProgramObject, "u_textureEllipsePos", this.m_EllipsePosTexture[0]);
            attach2DTex(this.mProgramObject, "u_textureLomoContrast", this.m_LomoContrastTexture[0]);
            for (int textureIndex = 0; textureIndex < oesNameList.length && textureIndex < oesTexIDList.length; textureIndex++) {
                attachOESTex(this.mProgramObject, oesNameList[textureIndex], oesTexIDList[textureIndex]);
            }
            for (int textureIndex = 0; textureIndex < fboNameList.length && textureIndex < fboTexIDList.length; textureIndex++) {
                attach2DTex(this.mProgramObject, fboNameList[textureIndex], fboTexIDList[textureIndex]);
            }
            int u_PMatrix_Location2 = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_PMatrix_Location2, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int u_VMatrix_Location2 = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_VMatrix_Location2, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Restores the viewport saved before the averaging passes.
            GLES20.glViewport(viewportCurrent[0], viewportCurrent[1], viewportCurrent[2], viewportCurrent[3]);
            // Each slider value computed at the top goes to its uniform; a name the shader lacks
            // gets location -1, which GL ignores.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mProgramObject, "u_CenterLight"), nCenterBright);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mProgramObject, "u_Brightness"), nBrt);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mProgramObject, "u_Saturation"), nSat);
            int u_RGB2YUV_Location = GLES20.glGetUniformLocation(this.mProgramObject, "u_RGB2YUV");
            // The colour matrices are uploaded only when the shader declares them; a location of
            // -1 skips the transpose and upload.
            if (u_RGB2YUV_Location >= 0) {
                // The arrays are laid out row by row, so they are transposed before upload.
                float[] rgb2yuvT = new float[16];
                Matrix.transposeM(rgb2yuvT, 0, this.mRGB2YUVMatrix, 0);
                GLES20.glUniformMatrix4fv(u_RGB2YUV_Location, 1, false, rgb2yuvT, 0);
            }
            int u_YUV2RGB_Location = GLES20.glGetUniformLocation(this.mProgramObject, "u_YUV2RGB");
            if (u_YUV2RGB_Location >= 0) {
                float[] yuv2rgbT = new float[16];
                Matrix.transposeM(yuv2rgbT, 0, this.mYUV2RGBMatrix, 0);
                GLES20.glUniformMatrix4fv(u_YUV2RGB_Location, 1, false, yuv2rgbT, 0);
            }
            // Draws with the caller's renderToFBO flag, while the averaging passes always pass
            // true.
            for (GLShape shape : this.mGLShapeList) {
                shape.draw(this.mProgramObject, renderToFbo);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void prepare(Map<String, Object> parameters) {
        super.prepare(parameters);
        // Linear map of the radius slider: 0 gives 2867 and 100 gives 10167, read below as a
        // fraction of the view size in units of 1/8192.
        int nRad = (73 * ((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_Radius_Name")).value) + 2867;
        // The map is cached by radius alone, so it is rebuilt only when this value changes.
        if (this.m_nRadius != nRad) {
            this.m_nRadius = nRad;
            // The previous map is deleted before a new id is generated, so only one map texture
            // exists at a time.
            if (this.m_EllipsePosTexture[0] >= 0) {
                GLES20.glDeleteTextures(1, this.m_EllipsePosTexture, 0);
                this.m_EllipsePosTexture[0] = -1;
            }
            // Half resolution in both directions, with two bytes per texel.
            byte[] key = new byte[(((this.mViewWidth >> 1) * (this.mViewHeight >> 1)) << 1)];
            // Semi-axes in pixels: width 1920 with nRad 2867 gives 1920 × 2867 >> 13 = 671. The
            // floor of 1 keeps the divisions below from dividing by zero.
            int nRx = Math.max((this.mViewWidth * nRad) >> 13, 1);
            int nRy = Math.max((this.mViewHeight * nRad) >> 13, 1);
            int nRx2 = nRx * nRx;
            int nRy2 = nRy * nRy;
            int offset = 0;
            // nCY is the horizontal centre and pairs with x; nCX is the vertical centre and pairs
            // with y.
            int nCY = this.mViewWidth / 2;
            int nCX = this.mViewHeight / 2;
            // Samples every second row and column; the +1 bounds give exactly width >> 1 by height
            // >> 1 texels, even for odd sizes, matching the array length.
            for (int ii = 0; ii + 1 < this.mViewHeight; ii += 2) {
                for (int jj = 0; jj + 1 < this.mViewWidth; jj += 2) {
                    int x = jj - nCY;
                    int y = ii - nCX;
                    // squared normalized distance from the ellipse center, scaled to 16 bits
                    int n = Math.min(65535, (int) ((((float) (y * y)) / nRy2 + ((float) (x * x)) / nRx2) * 65535.0f));
                    // Stored high byte first, so luminance gets the high byte and alpha the low
                    // byte. A texel at half the semi-axis along x gives 0.25 × 65535 = 16383,
                    // stored as 63 and 255; anything on or past the ellipse edge clamps to 65535.
                    key[offset] = (byte) (n / 256);
                    offset++;
                    key[offset] = (byte) (n % 256);
                    offset++;
                }
            }
            GLES20.glGenTextures(1, this.m_EllipsePosTexture, 0);
            // Alignment 2 matches the two-byte texels; each row is (width >> 1) × 2 bytes, which
            // is always even.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_EllipsePosTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, this.mViewWidth >> 1, this.mViewHeight >> 1, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(key));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Linear filtering lets the half-resolution map interpolate smoothly when sampled at
            // full size.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        }
    }

    @Override
    public void init(Map<String, Object> parameters) {
        super.init(parameters);
        // Must be built here, because drawRenderObj uses this program whenever the main program
        // exists.
        this.mAvgProgramObject = buildProgram("vertex", "fragmentAvg");
        // The near plane at 1.9999 with the eye at z 2 puts the plane z = 0 just past it, so a
        // -1..1 quad there fills the viewport.
        Matrix.frustumM(this.mLocalProjectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.9999f, 10.0f);
        Matrix.setLookAtM(this.mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        float[] matrixLocal = new float[16];
        Matrix.setIdentityM(matrixLocal, 0);
        this.mLocalShape = null;
        this.mLocalShape = RenderUtils.createBaseShape();
        this.mLocalShape.initBuffers();
        this.mLocalShape.setModelMatrix(matrixLocal);
        // Half of one column's share of the view: width 1920 gives 1920 / 20 / 2 = 48, and height
        // 1080 gives 27.
        this.m_nRangeX = (this.mViewWidth / 20) / 2;
        this.m_nRangeY = (this.mViewHeight / 20) / 2;
        // Target of the first averaging pass, 20 wide by view height, with no initial contents.
        GLES20.glGenFramebuffers(1, this.m_AvgTmpBuffer, 0);
        GLES20.glGenTextures(1, this.m_AvgTmpTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_AvgTmpTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 20, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Target of the second averaging pass, 20 by 20, matching the glReadPixels size and the
        // 400-int array.
        GLES20.glGenFramebuffers(1, this.m_AvgBuffer, 0);
        GLES20.glGenTextures(1, this.m_AvgTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_AvgTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 20, 20, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Created with RGBA storage here; drawRenderObj re-specifies it as GL_ALPHA on each draw.
        GLES20.glGenTextures(1, this.m_ContrastTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_ContrastTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        byte[] tmpBuffer = new byte[256];
        // Fixed S-shaped curve: a square below 125 (100 gives 99), a downward parabola ending near
        // 255 for 125..229 (125 gives 155), and 255 from 230 on.
        for (int ii = 0; ii < 256; ii++) {
            float ft1 = (float) ii;
            if (ft1 < 125.0f && ft1 >= 0.0f) {
                ft1 *= 0.00992f * ft1;
            } else if (ft1 < 230.0f && ft1 >= 125.0f) {
                ft1 -= 230.0f;
                ft1 = Math.max(0.0f, (-0.009070295f * ft1 * ft1) + 255.0f);
            } else if (ft1 >= 230.0f) {
                ft1 = 255.0f;
            }
            // Math.min caps the top; the byte cast keeps the bits, so values above 127 upload
            // unchanged as unsigned bytes.
            tmpBuffer[ii] = (byte) ((int) Math.min(ft1, 255.0f));
        }
        GLES20.glGenTextures(1, this.m_LomoContrastTexture, 0);
        // Alignment 1 for the single-byte rows, set back to 4 before the parameters are applied to
        // the bound texture.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_LomoContrastTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, 256, 1, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(tmpBuffer));
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // 400 ints hold the 20 by 20 readback; both wrapper buffers are backed by their arrays, so
        // drawRenderObj reads results and writes the table without copying.
        this.m_nResAvg = new int[400];
        this.m_BufferAvg = IntBuffer.wrap(this.m_nResAvg);
        this.m_byContrast = new byte[256];
        this.m_BufferContrast = ByteBuffer.wrap(this.m_byContrast);
    }

    @Override
    public void release() {
        super.release();
        // Ids are freed only when positive and then reset to -1, so a second release does nothing.
        if (this.m_EllipsePosTexture[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_EllipsePosTexture, 0);
            this.m_EllipsePosTexture[0] = -1;
        }
        if (this.m_ContrastTexture[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_ContrastTexture, 0);
            this.m_ContrastTexture[0] = -1;
        }
        if (this.m_LomoContrastTexture[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_LomoContrastTexture, 0);
            this.m_LomoContrastTexture[0] = -1;
        }
        // Each averaging texture is freed together with its framebuffer, gated on the framebuffer
        // id.
        if (this.m_AvgBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_AvgTexture, 0);
            this.m_AvgTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_AvgBuffer, 0);
            this.m_AvgBuffer[0] = -1;
        }
        if (this.m_AvgTmpBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_AvgTmpTexture, 0);
            this.m_AvgTmpTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_AvgTmpBuffer, 0);
            this.m_AvgTmpBuffer[0] = -1;
        }
        // Frees the averaging program from init; the main program is left to super.release.
        if (this.mAvgProgramObject > 0) {
            GLES20.glDeleteProgram(this.mAvgProgramObject);
            this.mAvgProgramObject = -1;
        }
    }
}
