/*
 * Renders a stylised effect by running a chain of offscreen GLES20 passes before a final draw with
 * the handler's main program. init must run before drawRenderObj. It compiles three auxiliary
 * programs (blur, averaging and contrast) and allocates the half-resolution framebuffers, the
 * 10×10 reduction targets and a 256×1 lookup texture that drawRenderObj writes and reads in turn.
 * Each frame, separable blur passes fill two half-size images. The averaging program then reduces
 * one of them to a 10×10 grid that is read back to the CPU, and the mean intensity of that grid
 * pivots a contrast curve uploaded as a lookup texture; this measure-and-remap step runs twice.
 * The main program finally samples m_W2H2_2_Texture and m_W2H2_1_Texture, and release frees the GL
 * objects init created and resets their ids to -1.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import app.log.LogHelper;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Map;

public class ColorPainting extends GLRenderHandlerFx {
    /**
     * Fixed camera used only by the offscreen passes; the final pass uses the caller's projection
     * and view matrices instead.
     */
    protected float[] mLocalProjectionMatrix = new float[16];
    protected float[] mLocalViewMatrix = new float[16];
    /**
     * Shape with an identity model matrix, created in init and drawn by every offscreen pass; it
     * is separate from mGLShapeList, which only the final pass draws.
     */
    GLShape mLocalShape;
    /**
     * Program ids stay -1 until init builds them; release deletes any id above 0 and puts it back
     * to -1.
     */
    protected int mBlurProgramObject = -1;
    protected int mAvgProgramObject = -1;
    protected int mContrastProgramObject = -1;
    /**
     * Each framebuffer or texture id sits in a one-element array because glGen* and glDelete* fill
     * and read arrays; -1 marks not allocated. Sizes set in init, with W and H being mViewWidth
     * and mViewHeight: AvgTmp is 10 × H/2, Avg is 10 × 10, W2H is W/2 × H, and both W2H2 targets
     * are W/2 × H/2.
     */
    protected int[] m_AvgTmpBuffer = {-1};
    protected int[] m_AvgTmpTexture = {-1};
    protected int[] m_AvgBuffer = {-1};
    protected int[] m_AvgTexture = {-1};
    /**
     * 256×1 lookup texture with no framebuffer of its own; drawRenderObj re-uploads it as GL_ALPHA
     * each time it builds a contrast table.
     */
    protected int[] m_ContrastTexture = {-1};
    protected int[] m_W2HBuffer = {-1};
    protected int[] m_W2HTexture = {-1};
    protected int[] m_W2H2_1_Buffer = {-1};
    protected int[] m_W2H2_1_Texture = {-1};
    protected int[] m_W2H2_2_Buffer = {-1};
    protected int[] m_W2H2_2_Texture = {-1};
    /**
     * 100 ints backing m_BufferAvg, each holding one packed RGBA pixel of the 10×10 average grid;
     * drawRenderObj sums only the low byte of each.
     */
    protected int[] m_nResAvg;
    /**
     * 256-byte contrast table backing m_BufferContrast; entry i is the remapped value for input
     * level i, stored as raw bits, so values 128..255 show up as negative Java bytes.
     */
    protected byte[] m_byContrast;
    protected IntBuffer m_BufferAvg;
    protected ByteBuffer m_BufferContrast;
    /**
     * Sampling range passed as u_Range to the averaging program, m_nRangeX for the horizontal step
     * and m_nRangeY for the vertical one; both are computed in init from the view size.
     */
    protected int m_nRangeX;
    protected int m_nRangeY;
    protected static final int m_nDivid = 10;

    /**
     * Adds one shape to the inherited mGLShapeList, built by ShapeFactory from the crop and
     * rotation parameters; only the final pass of drawRenderObj draws this list.
     */
    public ColorPainting(Map<String, Object> arg) {
        super(arg);
        List<GLShape> mGLShapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, this.mGLFX.getParameter("rotateAngleX"), this.mGLFX.getParameter("rotateAngleY")));
    }

    /**
     * Must run with a current GL context before drawRenderObj. It builds the three auxiliary
     * programs from shader names, sets up the fixed local camera and the offscreen shape, and
     * allocates every offscreen texture sized from mViewWidth and mViewHeight.
     */
    @Override
    public void init(Map<String, Object> arg) {
        super.init(arg);
        this.mBlurProgramObject = buildProgram("vertex", "fragmentBlur");
        this.mAvgProgramObject = buildProgram("vertex", "fragmentAvg");
        this.mContrastProgramObject = buildProgram("vertex", "fragmentContrast");
        // With the eye at z=2 looking at the origin, the plane z=0 lies 2 units away, just beyond
        // the near plane at 1.9999. At that distance the ±1 frustum extents widen only to about
        // ±1.00005, so geometry spanning ±1 at z=0 covers the viewport.
        Matrix.frustumM(this.mLocalProjectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.9999f, 10.0f);
        Matrix.setLookAtM(this.mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        float[] mIdentityMatrix = new float[16];
        Matrix.setIdentityM(mIdentityMatrix, 0);
        this.mLocalShape = null;
        GLShape shape = RenderUtils.createBaseShape();
        this.mLocalShape = shape;
        shape.initBuffers();
        this.mLocalShape.setModelMatrix(mIdentityMatrix);
        // Example: a 1920×1080 view gives (1920>>2)/10 = 48 for m_nRangeX and (1080>>2)/10 = 27
        // for m_nRangeY.
        this.m_nRangeX = (this.mViewWidth >> 2) / 10;
        this.m_nRangeY = (this.mViewHeight >> 2) / 10;
        // Horizontal reduction target, 10 columns by half the view height; nearest filtering makes
        // each averaged texel read back exactly as written.
        GLES20.glGenFramebuffers(1, this.m_AvgTmpBuffer, 0);
        GLES20.glGenTextures(1, this.m_AvgTmpTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_AvgTmpTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 10, this.mViewHeight >> 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Final 10×10 reduction target that glReadPixels reads back in drawRenderObj.
        GLES20.glGenFramebuffers(1, this.m_AvgBuffer, 0);
        GLES20.glGenTextures(1, this.m_AvgTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_AvgTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 10, 10, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Half-width, full-height target for the horizontal blur passes; linear filtering lets the
        // next pass read it at a different resolution.
        GLES20.glGenFramebuffers(1, this.m_W2HBuffer, 0);
        GLES20.glGenTextures(1, this.m_W2HTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_W2HTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Two W/2 × H/2 targets that drawRenderObj alternates between as source and destination.
        GLES20.glGenFramebuffers(1, this.m_W2H2_1_Buffer, 0);
        GLES20.glGenTextures(1, this.m_W2H2_1_Texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_W2H2_1_Texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, this.m_W2H2_2_Buffer, 0);
        GLES20.glGenTextures(1, this.m_W2H2_2_Texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_W2H2_2_Texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Lookup texture, allocated as RGBA here and re-specified as GL_ALPHA on each upload;
        // nearest filtering keeps neighbouring table entries from blending.
        GLES20.glGenTextures(1, this.m_ContrastTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_ContrastTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // The heap arrays are wrapped, so glReadPixels fills the same array the averaging loop
        // sums, and the contrast loop writes the same array that is uploaded.
        int[] resAvg = new int[100];
        this.m_nResAvg = resAvg;
        this.m_BufferAvg = IntBuffer.wrap(resAvg);
        byte[] contrastTable = new byte[256];
        this.m_byContrast = contrastTable;
        this.m_BufferContrast = ByteBuffer.wrap(contrastTable);
    }

    /**
     * Runs the whole offscreen chain and then the final draw. arg must hold every key read below:
     * renderToFBO is unboxed from a Boolean, renderMode is compared with equals, and the name and
     * id arrays are read by length. Pass order matters because each pass samples textures written
     * by earlier ones and reuses uniform values left on the same program.
     */
    @Override
    public void drawRenderObj(Map<String, Object> arg) {
        boolean isRenderToFB = (Boolean) arg.get("renderToFBO");
        String[] oesNameList = (String[]) arg.get("oesNameList");
        int[] oesTexIDList = (int[]) arg.get("oesTexIDList");
        String[] fboNameList = (String[]) arg.get("fboNameList");
        int[] fboTexIDList = (int[]) arg.get("fboTexIDList");
        float[] mProjectionMatrix = (float[]) arg.get("projectionMatrix");
        float[] mViewMatrix = (float[]) arg.get("viewMatrix");
        String mRenderMode = (String) arg.get("renderMode");
        // Example: an EdgeThickness of 0 gives 80 and a value of 1 gives 99; this bias sets the
        // slope of the first contrast table.
        int biasEdgeColor = (int) ((((FloatParam) this.mGLFX.getParameter("IDS_Vi_Param_EdgeThickness_Name")).value * 19.0f) + 80.0f);
        // 0.25098 is about 64/255, so a lightness of 1 gives an adjust level near 0.251 for the
        // last vertical blur pass.
        float edgeLightness = ((FloatParam) this.mGLFX.getParameter("IDS_Vi_Param_ColorLightness_Name")).value * 0.25098f;
        // Returns before any GL work when the main program was never built; the two parameters
        // above are read regardless.
        if (this.mProgramObject == -1) {
            return;
        }
        // Saves the caller's viewport so the final draw can restore it after the offscreen passes
        // change it.
        int[] vp = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, vp, 0);
        // Pass 1 is a horizontal blur with radius 1 into m_W2HTexture (W/2 × H). A failed
        // framebuffer status is only logged, and the pass still draws.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2HBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2HBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2HTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2HTexture[0]);
        int glStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mBlurProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mBlurProgramObject);
        // Every parameter binding is pushed into the blur program; the same is repeated for each
        // program used below, because uniform values belong to a program.
        for (ParamBinding binding : this.mHandlerMap.keySet()) {
            binding.bind(this.mBlurProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        // Passes 2 to 4 reuse this program without re-attaching textures, so the units bound here
        // stay in effect until pass 5 attaches again.
        attach2DTex(this.mBlurProgramObject, "u_texture1", this.m_W2HTexture[0]);
        attach2DTex(this.mBlurProgramObject, "u_textureSub", this.m_W2H2_2_Texture[0]);
        int i = 0;
        // Caller source textures are attached in name and id pairs; entries beyond the shorter of
        // the two arrays are ignored.
        while (i < oesNameList.length && i < oesTexIDList.length) {
            attachOESTex(this.mBlurProgramObject, oesNameList[i], oesTexIDList[i]);
            i++;
        }
        for (int j = 0; j < fboNameList.length && j < fboTexIDList.length; j++) {
            attach2DTex(this.mBlurProgramObject, fboNameList[j], fboTexIDList[j]);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        int blurTxIndex = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TxIndex");
        GLES20.glUniform1i(blurTxIndex, 0);
        int blurRadius = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_Radius");
        GLES20.glUniform1i(blurRadius, 1);
        int blurTexelSize = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TexelSize");
        // A texel step of (1/W, 0) makes the blur sample along x; for example, W = 1920 gives
        // 1/1920.
        GLES20.glUniform2f(blurTexelSize, 1.0f / this.mViewWidth, 0.0f);
        int blurIntensityConvert = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_IntensityConvert");
        GLES20.glUniform1i(blurIntensityConvert, 0);
        int blurSubstract = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_Substract");
        GLES20.glUniform1i(blurSubstract, 0);
        int blurAdjustLevel = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_AdjustLevel");
        GLES20.glUniform1f(blurAdjustLevel, 0.0f);
        // The viewport matches the W/2 × H size of m_W2HTexture, so the draw covers exactly that
        // target.
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // Pass 2 uses the same program with vertical step (0, 1/H), u_TxIndex 1 and
        // u_IntensityConvert 1, and writes into m_W2H2_2_Texture at W/2 × H/2. Radius 1,
        // subtraction 0 and adjust level 0 carry over from pass 1 because uniform values persist
        // in the program.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2H2_2_Buffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2H2_2_Buffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2H2_2_Texture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2H2_2_Texture[0]);
        int glStatus2 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus2 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(blurTxIndex, 1);
        GLES20.glUniform2f(blurTexelSize, 0.0f, 1.0f / this.mViewHeight);
        GLES20.glUniform1i(blurIntensityConvert, 1);
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // Pass 3 is horizontal again, with radius 3 and intensity conversion off, into
        // m_W2HTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2HBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2HBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2HTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2HTexture[0]);
        int glStatus3 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus3 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(blurTxIndex, 0);
        GLES20.glUniform1i(blurRadius, 3);
        GLES20.glUniform2f(blurTexelSize, 1.0f / this.mViewWidth, 0.0f);
        GLES20.glUniform1i(blurIntensityConvert, 0);
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // Pass 4 is vertical with u_Substract 1, into m_W2H2_1_Texture. u_textureSub still refers
        // to m_W2H2_2_Texture, which now holds the radius-1 result of pass 2, and the radius stays
        // 3.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2H2_1_Buffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2H2_1_Buffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2H2_1_Texture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2H2_1_Texture[0]);
        int glStatus4 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus4 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(blurTxIndex, 1);
        GLES20.glUniform2f(blurTexelSize, 0.0f, 1.0f / this.mViewHeight);
        GLES20.glUniform1i(blurIntensityConvert, 1);
        GLES20.glUniform1i(blurIntensityConvert, 1);
        GLES20.glUniform1i(blurIntensityConvert, 1);
        GLES20.glUniform1i(blurSubstract, 1);
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // Averaging step 1 collapses m_W2H2_1_Texture horizontally into 10 columns at half the
        // view height, writing m_AvgTmpTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgTmpBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgTmpBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTmpTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTmpTexture[0]);
        int glStatus5 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus5 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mAvgProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mAvgProgramObject);
        for (ParamBinding binding2 : this.mHandlerMap.keySet()) {
            binding2.bind(this.mAvgProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        attach2DTex(this.mAvgProgramObject, "u_texture0", this.m_W2H2_1_Texture[0]);
        attach2DTex(this.mAvgProgramObject, "u_texture1", this.m_AvgTmpTexture[0]);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        int avgRangeX = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_Range");
        GLES20.glUniform1i(avgRangeX, this.m_nRangeX);
        int avgTxIndex = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TxIndex");
        GLES20.glUniform1i(avgTxIndex, 0);
        int avgTexelSize = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TexelSize");
        // The source is W/2 wide, so one of its texels spans 2/W in texture space; for example, W
        // = 1920 gives 1/960.
        GLES20.glUniform2f(avgTexelSize, 2.0f / this.mViewWidth, 0.0f);
        GLES20.glViewport(0, 0, 10, this.mViewHeight >> 1);
        this.mLocalShape.draw(this.mAvgProgramObject, true);
        GLES20.glFlush();
        // Averaging step 2 collapses vertically into the 10×10 grid on the same program, with
        // m_nRangeY, u_TxIndex 1 and step (0, 2/H); u_texture1 is the m_AvgTmpTexture written by
        // step 1.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTexture[0]);
        int glStatus6 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus6 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(avgRangeX, this.m_nRangeY);
        GLES20.glUniform1i(avgTxIndex, 1);
        GLES20.glUniform2f(avgTexelSize, 0.0f, 2.0f / this.mViewHeight);
        GLES20.glViewport(0, 0, 10, 10);
        this.mLocalShape.draw(this.mAvgProgramObject, true);
        GLES20.glFlush();
        ((Buffer) this.m_BufferAvg).position(0);
        // m_BufferAvg was rewound just above so the 100 packed pixels fill m_nResAvg from index 0;
        // the read takes place while m_AvgBuffer is still bound.
        GLES20.glReadPixels(0, 0, 10, 10, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferAvg);
        int nTotal = 0;
        // Only the low byte of each packed pixel is summed, and the integer division truncates.
        // Example: 100 low bytes of 120 give nTotal 12000 and nAvg 120.
        for (int pixel = 0; pixel < 100; pixel++) {
            nTotal += this.m_nResAvg[pixel] & 255;
        }
        int nAvg = nTotal / 100;
        // Contrast lookup table pivoting around the measured average intensity
        for (int level = 0; level < 256; level++) {
            // The slope is the tangent of a fraction of π/2 set by biasEdgeColor; a bias of 80
            // gives tan(0.9·π/2), about 6.31. The value is the same on every iteration.
            float tan = (float) Math.tan(((biasEdgeColor + 100) / 200.0f) * 1.5707964f);
            // Each level is stretched away from nAvg by the slope and clamped to 0..255. Example
            // with nAvg 100 and slope 6.31: level 110 maps to 163, level 80 to 0, and level 100
            // stays at 100.
            float temp = (level - nAvg) * tan;
            float temp2 = Math.min(255.0f, temp + nAvg);
            float max = Math.max(temp2, 0.0f);
            // Values above 127 wrap to negative bytes, but the GL_UNSIGNED_BYTE upload reads only
            // the bit pattern, so 200 still arrives as 200.
            this.m_byContrast[level] = (byte) (int) max;
        }
        ((Buffer) this.m_BufferContrast).position(0);
        // Unpack alignment is set to 1 around the one-byte-per-texel upload and restored to 4
        // afterwards, so other uploads in the context see the default again.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_ContrastTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, 256, 1, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferContrast);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        // Contrast pass 1 remaps m_W2H2_1_Texture through the lookup texture into m_W2H2_2_Texture
        // at W/2 × H/2.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2H2_2_Buffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2H2_2_Buffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2H2_2_Texture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2H2_2_Texture[0]);
        int glStatus7 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus7 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mContrastProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mContrastProgramObject);
        for (ParamBinding binding3 : this.mHandlerMap.keySet()) {
            binding3.bind(this.mContrastProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        attach2DTex(this.mContrastProgramObject, "u_texture0", this.m_W2H2_1_Texture[0]);
        attach2DTex(this.mContrastProgramObject, "u_textureContrast", this.m_ContrastTexture[0]);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mContrastProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mContrastProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        GLES20.glViewport(0, 0, this.mViewWidth >> 1, this.mViewHeight >> 1);
        this.mLocalShape.draw(this.mContrastProgramObject, true);
        GLES20.glFlush();
        // Second measurement: the same two averaging steps, now run over the contrast-mapped
        // m_W2H2_2_Texture, give nAvg2.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgTmpBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgTmpBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTmpTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTmpTexture[0]);
        int glStatus8 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus8 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mAvgProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mAvgProgramObject);
        for (ParamBinding binding4 : this.mHandlerMap.keySet()) {
            binding4.bind(this.mAvgProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        attach2DTex(this.mAvgProgramObject, "u_texture0", this.m_W2H2_2_Texture[0]);
        attach2DTex(this.mAvgProgramObject, "u_texture1", this.m_AvgTmpTexture[0]);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        int avgRangeX2 = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_Range");
        GLES20.glUniform1i(avgRangeX2, this.m_nRangeX);
        int avgTxIndex2 = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TxIndex");
        GLES20.glUniform1i(avgTxIndex2, 0);
        int avgTexelSize2 = GLES20.glGetUniformLocation(this.mAvgProgramObject, "u_TexelSize");
        GLES20.glUniform2f(avgTexelSize2, 2.0f / this.mViewWidth, 0.0f);
        GLES20.glViewport(0, 0, 10, this.mViewHeight >> 1);
        this.mLocalShape.draw(this.mAvgProgramObject, true);
        GLES20.glFlush();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_AvgBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_AvgBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_AvgTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_AvgTexture[0]);
        int glStatus9 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus9 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(avgRangeX2, this.m_nRangeY);
        GLES20.glUniform1i(avgTxIndex2, 1);
        GLES20.glUniform2f(avgTexelSize2, 0.0f, 2.0f / this.mViewHeight);
        GLES20.glViewport(0, 0, 10, 10);
        this.mLocalShape.draw(this.mAvgProgramObject, true);
        GLES20.glFlush();
        ((Buffer) this.m_BufferAvg).position(0);
        GLES20.glReadPixels(0, 0, 10, 10, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferAvg);
        int nTotal2 = 0;
        for (int pixel = 0; pixel < 100; pixel++) {
            nTotal2 += this.m_nResAvg[pixel] & 255;
        }
        int nAvg2 = nTotal2 / 100;
        // Second contrast table uses a fixed slope
        for (int level = 0; level < 256; level++) {
            // The fixed angle of 1.0210175514 radians is 0.65·π/2, so the slope is about 1.63
            // whatever the parameters. Example with nAvg2 at 100: level 150 maps to about 181, and
            // level 40 maps to 2.
            float tan2 = (float) Math.tan(1.0210175514221191d);
            float temp3 = (level - nAvg2) * tan2;
            float temp4 = Math.min(255.0f, temp3 + nAvg2);
            float max2 = Math.max(temp4, 0.0f);
            this.m_byContrast[level] = (byte) (int) max2;
        }
        ((Buffer) this.m_BufferContrast).position(0);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_ContrastTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, 256, 1, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, this.m_BufferContrast);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        // Contrast pass 2 remaps m_W2H2_2_Texture into m_W2H2_1_Texture, which the final pass
        // samples as u_textureEdge.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2H2_1_Buffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2H2_1_Buffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2H2_1_Texture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2H2_1_Texture[0]);
        int glStatus10 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus10 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mContrastProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mContrastProgramObject);
        for (ParamBinding binding5 : this.mHandlerMap.keySet()) {
            binding5.bind(this.mContrastProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        attach2DTex(this.mContrastProgramObject, "u_texture0", this.m_W2H2_2_Texture[0]);
        attach2DTex(this.mContrastProgramObject, "u_textureContrast", this.m_ContrastTexture[0]);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mContrastProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mContrastProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        GLES20.glViewport(0, 0, this.mViewWidth >> 1, this.mViewHeight >> 1);
        this.mLocalShape.draw(this.mContrastProgramObject, true);
        GLES20.glFlush();
        // The final blur pair starts with a horizontal radius-5 pass into m_W2HTexture that reads
        // the caller's source textures again, with u_textureSub now set to m_W2H2_1_Texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2HBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2HBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2HTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2HTexture[0]);
        int glStatus11 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus11 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(this.mBlurProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mBlurProgramObject);
        for (ParamBinding binding6 : this.mHandlerMap.keySet()) {
            binding6.bind(this.mBlurProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        attach2DTex(this.mBlurProgramObject, "u_texture1", this.m_W2HTexture[0]);
        attach2DTex(this.mBlurProgramObject, "u_textureSub", this.m_W2H2_1_Texture[0]);
        int k = 0;
        while (k < oesNameList.length && k < oesTexIDList.length) {
            attachOESTex(this.mBlurProgramObject, oesNameList[k], oesTexIDList[k]);
            k++;
        }
        for (int j = 0; j < fboNameList.length && j < fboTexIDList.length; j++) {
            attach2DTex(this.mBlurProgramObject, fboNameList[j], fboTexIDList[j]);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
        int blurTxIndex2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TxIndex");
        GLES20.glUniform1i(blurTxIndex2, 0);
        int blurRadius2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_Radius");
        GLES20.glUniform1i(blurRadius2, 5);
        int blurTexelSize2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TexelSize");
        GLES20.glUniform2f(blurTexelSize2, 1.0f / this.mViewWidth, 0.0f);
        int blurIntensityConvert2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_IntensityConvert");
        GLES20.glUniform1i(blurIntensityConvert2, 0);
        int blurSubstract2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_Substract");
        GLES20.glUniform1i(blurSubstract2, 0);
        int blurAdjustLevel2 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_AdjustLevel");
        GLES20.glUniform1f(blurAdjustLevel2, 0.0f);
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // The vertical half writes m_W2H2_2_Texture, which becomes u_texture0 of the final pass.
        // Only this pass sets u_AdjustLevel to edgeLightness; radius 5, intensity conversion 0 and
        // subtraction 0 carry over from the horizontal half.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_W2H2_2_Buffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_W2H2_2_Buffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_W2H2_2_Texture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_W2H2_2_Texture[0]);
        int glStatus12 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glStatus12 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("ColorPainting", "glCheckFramebufferStatus: fail");
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUniform1i(blurTxIndex2, 1);
        GLES20.glUniform2f(blurTexelSize2, 0.0f, 1.0f / this.mViewHeight);
        GLES20.glUniform1f(blurAdjustLevel2, edgeLightness);
        GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
        this.mLocalShape.draw(this.mBlurProgramObject, true);
        GLES20.glFlush();
        // The output target is chosen by the render-mode string. With any other mode no
        // framebuffer is bound here, so the final draw goes to m_W2H2_2_Buffer, which is still
        // bound from the previous pass.
        if (mRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (mRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }
        GLRendererBase.setTextureIndex(0);
        // The final pass uses the handler's main program with the caller's projection and view
        // matrices instead of the local camera.
        GLES20.glUseProgram(this.mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
        for (ParamBinding binding7 : this.mHandlerMap.keySet()) {
            binding7.bind(this.mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        // u_texture0 is the blurred, adjusted image from the last pass and u_textureEdge is the
        // second contrast-mapped image.
        attach2DTex(this.mProgramObject, "u_texture0", this.m_W2H2_2_Texture[0]);
        attach2DTex(this.mProgramObject, "u_textureEdge", this.m_W2H2_1_Texture[0]);
        int ppmatrixLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(ppmatrixLoc, 1, false, mProjectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");
        int pvmatrixLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pvmatrixLoc, 1, false, mViewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");
        // Restores the viewport saved at the start, so the shapes are drawn at the caller's size
        // rather than at the last offscreen W/2 × H/2.
        GLES20.glViewport(vp[0], vp[1], vp[2], vp[3]);
        for (GLShape shape : this.mGLShapeList) {
            // isRenderToFB is forwarded to each shape's draw, while every offscreen pass passes
            // true.
            shape.draw(this.mProgramObject, isRenderToFB);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    /**
     * Frees the textures, framebuffers and programs created in init after super.release() has run.
     * Each id is deleted only when it is above 0 and is then set to -1, so a repeated call, or a
     * call before init, deletes nothing here.
     */
    @Override
    public void release() {
        super.release();
        int contrastTexture = this.m_ContrastTexture[0];
        // The lookup texture has no framebuffer, so only the texture is deleted.
        if (contrastTexture > 0) {
            GLES20.glDeleteTextures(1, this.m_ContrastTexture, 0);
            this.m_ContrastTexture[0] = -1;
        }
        int w2h2FirstBuffer = this.m_W2H2_1_Buffer[0];
        // The texture paired with each framebuffer is deleted under the framebuffer's check, so
        // each pair is freed together.
        if (w2h2FirstBuffer > 0) {
            GLES20.glDeleteTextures(1, this.m_W2H2_1_Texture, 0);
            this.m_W2H2_1_Texture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_W2H2_1_Buffer, 0);
            this.m_W2H2_1_Buffer[0] = -1;
        }
        int w2h2SecondBuffer = this.m_W2H2_2_Buffer[0];
        if (w2h2SecondBuffer > 0) {
            GLES20.glDeleteTextures(1, this.m_W2H2_2_Texture, 0);
            this.m_W2H2_2_Texture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_W2H2_2_Buffer, 0);
            this.m_W2H2_2_Buffer[0] = -1;
        }
        int w2hBuffer = this.m_W2HBuffer[0];
        if (w2hBuffer > 0) {
            GLES20.glDeleteTextures(1, this.m_W2HTexture, 0);
            this.m_W2HTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_W2HBuffer, 0);
            this.m_W2HBuffer[0] = -1;
        }
        int avgBuffer = this.m_AvgBuffer[0];
        if (avgBuffer > 0) {
            GLES20.glDeleteTextures(1, this.m_AvgTexture, 0);
            this.m_AvgTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_AvgBuffer, 0);
            this.m_AvgBuffer[0] = -1;
        }
        int avgTmpBuffer = this.m_AvgTmpBuffer[0];
        if (avgTmpBuffer > 0) {
            GLES20.glDeleteTextures(1, this.m_AvgTmpTexture, 0);
            this.m_AvgTmpTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_AvgTmpBuffer, 0);
            this.m_AvgTmpBuffer[0] = -1;
        }
        int blurProgram = this.mBlurProgramObject;
        // The three auxiliary programs are deleted here, while the main mProgramObject is left to
        // the inherited release.
        if (blurProgram > 0) {
            GLES20.glDeleteProgram(blurProgram);
            this.mBlurProgramObject = -1;
        }
        int avgProgram = this.mAvgProgramObject;
        if (avgProgram > 0) {
            GLES20.glDeleteProgram(avgProgram);
            this.mAvgProgramObject = -1;
        }
        int contrastProgram = this.mContrastProgramObject;
        if (contrastProgram > 0) {
            GLES20.glDeleteProgram(contrastProgram);
            this.mContrastProgramObject = -1;
        }
    }
}
