/*
 * Reduces the input frame to a coarse grid with one texel per block, then draws that grid over the
 * source inside a mask box. It does this as a GL render handler driven by init, prepare,
 * drawRenderObj and release. init builds a helper shape and two extra shader programs, plus a
 * view-sized copy target for external OES input. prepare turns the effect parameters and the
 * current time into block size, mask geometry and grid counts, and reallocates the two grid
 * textures when the counts change. drawRenderObj then runs an optional OES copy, a pass into a
 * mColumnNum by view-height texture, a pass into a mColumnNum by mRowNum texture, and a merge into
 * the output FBO or the screen. The draw passes read what prepare wrote, so prepare must run for a
 * frame before drawRenderObj.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import util.PathUtils;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BoundingBoxParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;
import glfx.param.BooleanParameter;

import java.util.List;
import java.util.Map;

public class MosaicFx extends GLRenderHandlerFx {
    protected static final float BASE_CANVAS_WIDTH = 640.0f;
    protected static final float M_PI = 3.1415927f;
    /**
     * Built from the vertexAvg and fragmentAvg shaders in init and used by both grid passes; it is
     * -1 until built, and release resets it to -1.
     */
    protected int mAvgProgramObject;
    GLShape mLocalShape;
    /**
     * Built from the merge shaders and used only by the final pass that writes to the output.
     */
    protected int mMergeProgramObject;
    /**
     * Size of one view pixel in texture coordinates, set in init; a 1280-wide view gives
     * mTexelSizeX = 1/1280 = 0.00078125.
     */
    protected float mTexelSizeX;
    protected float mTexelSizeY;
    /**
     * Entry 0 is the target of the horizontal pass and entry 1 the target of the vertical pass,
     * with the matching texture at the same index; -1 marks ids not yet generated or already
     * deleted.
     */
    protected int[] m_FrameBuffer = {-1, -1};
    protected int[] m_FrameTexture = {-1, -1};
    /**
     * Copy target for external OES input, generated in init only when mExternalOESTexure is set.
     */
    protected int[] m_SrcFrameBuffer = {-1};
    protected int[] m_SrcFrameTexture = {-1};
    /**
     * Midpoint of the mask box, in the same 0..1 units as the boundaries.
     */
    protected float mTxCenterX = 0.0f;
    protected float mTxCenterY = 0.0f;
    /**
     * Block size in view pixels, at least 1 once prepare has run.
     */
    protected int mBlockWidth = 0;
    protected int mBlockHeight = 0;
    /**
     * Grid counts, which also size the grid textures; a change in either count makes prepare
     * reallocate both textures.
     */
    protected int mColumnNum = 0;
    protected int mRowNum = 0;
    /**
     * Mask box edges; prepare resets them to the full 0..1 frame unless the mask parameter
     * supplies them.
     */
    protected float mBoundaryLeft = 0.0f;
    protected float mBoundaryTop = 0.0f;
    protected float mBoundaryRight = 0.0f;
    protected float mBoundaryBottom = 0.0f;
    /**
     * Pixel span of the whole-block grid relative to the view, computed in prepare.
     */
    protected float mTxRatioX = 0.0f;
    protected float mTxRatioY = 0.0f;
    /**
     * Fade widths sent as uGradientDepth; they are equal unless the aspect correction in prepare
     * shrinks one axis.
     */
    private float mfGradientDepthX = 0.0f;
    private float mfGradientDepthY = 0.0f;
    /**
     * Squared half-width and half-height of the mask box.
     */
    private float mfMaskWidthSqr;
    private float mfMaskHeightSqr;
    /**
     * Sent as int uniforms: mnInverse is 0 or 1, and mnMaskType is the raw selection index.
     */
    private int mnInverse = 0;
    private int mnMaskType = 0;

    /**
     * Creates the shapes that the merge pass draws; mLocalShape stays null until init, so init
     * must run before drawRenderObj.
     */
    public MosaicFx(Map<String, Object> paramMap) {
        super(paramMap);
        mAvgProgramObject = -1;
        mMergeProgramObject = -1;
        mTexelSizeX = 0.0f;
        mTexelSizeY = 0.0f;
        mLocalShape = null;

        List<GLShape> mGLShapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        // The crop parameters go to the builder as fetched, so the shape built below carries the
        // crop region.
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // This rotated, cropped shape joins the inherited list that only the merge pass draws; the
        // grid passes draw mLocalShape instead.
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }

    /**
     * Reads the frame inputs from the map and renders the effect only when mProgramObject is not
     * -1. The map must hold every key read below, and fboTexIDList needs at least one entry when
     * the input is not external OES.
     */
    @Override
    public void drawRenderObj(Map<String, Object> paramMap) {
        boolean renderToFBO = (Boolean) paramMap.get("renderToFBO");
        String[] oESNameList = (String[]) paramMap.get("oesNameList");
        int[] oESTexIDList = (int[]) paramMap.get("oesTexIDList");
        String[] fBONameList = (String[]) paramMap.get("fboNameList");
        int[] fBOTexIDList = (int[]) paramMap.get("fboTexIDList");
        float[] projectionMatrix = (float[]) paramMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) paramMap.get("viewMatrix");
        String renderMode = (String) paramMap.get("renderMode");
        if (mProgramObject != -1) {
            int srcTexture;
            // The later passes bind their source with attach2DTex, so OES input is first drawn
            // through the main program into m_SrcFrameTexture, at whatever viewport is current.
            if (mExternalOESTexure) {
                // Copy the external OES input into a 2D texture first
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_SrcFrameBuffer[0]);
                GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_SrcFrameBuffer[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_SrcFrameTexture[0], 0);
                GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_SrcFrameTexture[0]);
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                    LogHelper.error("Bloom", "glCheckFramebufferStatus: fail");
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLRendererBase.setTextureIndex(0);
                GLES20.glUseProgram(mProgramObject);
                GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);
                // Each program gets every parameter binding before its draw, because uniforms
                // belong to one program and do not carry over to the next.
                for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                    paramBinding.bind(mProgramObject);
                    GLRendererBase.checkGlError("Handler doWork");
                }
                // Both loops stop at the shorter of the name and id arrays, so unmatched entries
                // are ignored.
                for (int index = 0; index < oESNameList.length && index < oESTexIDList.length; index++)
                    attachOESTex(mProgramObject, oESNameList[index], oESTexIDList[index]);
                for (int index = 0; index < fBONameList.length && index < fBOTexIDList.length; index++)
                    attach2DTex(mProgramObject, fBONameList[index], fBOTexIDList[index]);
                int location = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(location, 1, false, projectionMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");
                location = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(location, 1, false, viewMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");
                // Drawn with the identity model matrix set in init rather than with the rotated,
                // cropped shapes of the merge pass.
                mLocalShape.draw(mProgramObject, true);
                GLES20.glFlush();
                srcTexture = this.m_SrcFrameTexture[0];
            } else {
                // Without OES input, the first FBO texture feeds both grid passes and the merge.
                srcTexture = fBOTexIDList[0];
            }
            // Horizontal averaging pass
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_FrameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                LogHelper.error("Bloom", "glCheckFramebufferStatus: fail");
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mAvgProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mAvgProgramObject);
            for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                paramBinding.bind(mAvgProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            attach2DTex(mAvgProgramObject, "u_texture0", srcTexture);
            // Only the x components carry block geometry here, while y stays at 1 and 0.5, so this
            // pass works along rows; uTexelSize likewise steps in x only.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "u_texRatio"), this.mTxRatioX, 1.0f);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "u_texCenter"), this.mTxCenterX, 0.5f);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "uTexelSize"), this.mTexelSizeX, 0.0f);
            // uRegionSize gets the block width in pixels here; the vertical pass sends the block
            // height instead.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mAvgProgramObject, "uRegionSize"), this.mBlockWidth);
            int location = GLES20.glGetUniformLocation(mAvgProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            location = GLES20.glGetUniformLocation(mAvgProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Saves the caller's viewport so the merge pass can restore it, since both grid passes
            // shrink the viewport to the grid size.
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            // Matches m_FrameTexture[0], which is mColumnNum wide and view-height tall; a 1280x720
            // view with 44 columns gives a 44x720 target.
            GLES20.glViewport(0, 0, this.mColumnNum, this.mViewHeight);
            mLocalShape.draw(mAvgProgramObject, true);
            GLES20.glFlush();
            // Vertical averaging pass
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_FrameBuffer[1]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_FrameBuffer[1]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FrameTexture[1], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[1]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                LogHelper.error("Bloom", "glCheckFramebufferStatus: fail");
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mAvgProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mAvgProgramObject);
            for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                paramBinding.bind(mAvgProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // The vertical pass reads the column-reduced texture, so its output holds one texel
            // per block.
            attach2DTex(mAvgProgramObject, "u_texture0", this.m_FrameTexture[0]);
            // Mirrors the horizontal pass: x is fixed and the y components carry the block
            // geometry.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "u_texRatio"), 1.0F, this.mTxRatioY);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "u_texCenter"), 0.5F, this.mTxCenterY);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mAvgProgramObject, "uRegionSize"), this.mBlockHeight);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mAvgProgramObject, "uTexelSize"), 0.0f, this.mTexelSizeY);
            location = GLES20.glGetUniformLocation(mAvgProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            location = GLES20.glGetUniformLocation(mAvgProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Matches m_FrameTexture[1], the mColumnNum by mRowNum grid allocated in prepare.
            GLES20.glViewport(0, 0, this.mColumnNum, this.mRowNum);
            mLocalShape.draw(mAvgProgramObject, true);
            GLES20.glFlush();
            // Merge pass: blend the mosaic with the source inside the mask
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mMergeProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mMergeProgramObject);
            for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                paramBinding.bind(mMergeProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Restoring the saved viewport lets the merge cover the caller's full area instead of
            // the grid size.
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "u_texCenter"), this.mTxCenterX, this.mTxCenterY);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "u_texRatio"), this.mTxRatioX, this.mTxRatioY);
            GLES20.glUniform4f(GLES20.glGetUniformLocation(mMergeProgramObject, "u_Boundary"), this.mBoundaryLeft, this.mBoundaryTop, this.mBoundaryRight, this.mBoundaryBottom);
            location = GLES20.glGetUniformLocation(mMergeProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            location = GLES20.glGetUniformLocation(mMergeProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // The merge samples both the full-resolution source and the block grid; the grid
            // texture uses nearest filtering, so each block reads as one flat colour when
            // stretched.
            attach2DTex(mMergeProgramObject, "u_texture0", srcTexture);
            attach2DTex(mMergeProgramObject, "u_textureMosaic", this.m_FrameTexture[1]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mMergeProgramObject, "uMaskType"), this.mnMaskType);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mMergeProgramObject, "uInverseMask"), this.mnInverse);
            // uMaskCenter repeats the box midpoint already sent as u_texCenter.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "uMaskCenter"), this.mTxCenterX, this.mTxCenterY);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "uGradientDepth"), this.mfGradientDepthX, this.mfGradientDepthY);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "uMaskSqr"), this.mfMaskWidthSqr, this.mfMaskHeightSqr);
            // Unsquared half-extents, whose squares go in uMaskSqr; a box with left 0.2 and right
            // 0.6 gives 0.2 here.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mMergeProgramObject, "uMaskSize"), 0.5F * (this.mBoundaryRight - this.mBoundaryLeft), 0.5F * (this.mBoundaryBottom - this.mBoundaryTop));
            // Each constructor-built shape is drawn with renderToFBO passed through.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mMergeProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
            GLES20.glFlush();
        }
    }

    /**
     * Creates the GL objects that depend on the view size. It reads mViewWidth and mViewHeight, so
     * those must hold the view size when it runs, and the GL context must be current.
     */
    @Override
    public void init(Map<String, Object> paramMap) {
        super.init(paramMap);
        // The identity matrix leaves mLocalShape untransformed for the internal passes.
        float[] arrayOfFloat = new float[16];
        Matrix.setIdentityM(arrayOfFloat, 0);
        this.mLocalShape = null;
        this.mLocalShape = RenderUtils.createBaseShape();
        this.mLocalShape.initBuffers();
        this.mLocalShape.setModelMatrix(arrayOfFloat);
        this.mTexelSizeX = 1.0f / this.mViewWidth;
        this.mTexelSizeY = 1.0f / this.mViewHeight;
        // release deletes both programs when their ids are positive.
        this.mAvgProgramObject = buildProgram("vertexAvg", "fragmentAvg");
        this.mMergeProgramObject = buildProgram("vertexMerge", "fragmentMerge");
        // The copy target is view-sized, with linear filtering and edge clamping, unlike the
        // nearest-filtered grid textures.
        if (this.mExternalOESTexure) {
            GLES20.glGenFramebuffers(1, this.m_SrcFrameBuffer, 0);
            GLES20.glGenTextures(1, this.m_SrcFrameTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_SrcFrameTexture[0]);
            // Null data allocates storage without uploading pixels; the first OES copy fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    /**
     * Derives the per-frame state from the effect parameters and the current time. The width,
     * height, inverse and depth parameters are cast and dereferenced directly, so they must exist;
     * the mask type and mask box fall back to defaults.
     */
    @Override
    public void prepare(Map<String, Object> paramMap) {
        super.prepare(paramMap);
        long l1 = (Long) paramMap.get("startTime");
        long l2 = (Long) paramMap.get("endTime");
        long l3 = (Long) paramMap.get("timeUs");
        float f1 = (Float) paramMap.get("progressStart");
        float f2 = (Float) paramMap.get("progressEnd");
        // Position of timeUs within the clip: start 0, end 2,000,000 and timeUs 500,000 give 0.25.
        float fraction = (float)(l3 - l1) / (float)(l2 - l1);
        // The result goes to the mask box, so an animated box follows the clip time.
        float progress = GlfxUtils.scaleOffset(f2, f1, fraction, f1);
        this.mBlockWidth = ((IntParam)this.mGLFX.getParameter("IDS_Vi_Param_Width_Name")).value;
        int i = ((IntParam)this.mGLFX.getParameter("IDS_Vi_Param_Height_Name")).value;
        // GlfxUtils.mulAddDivide rescales the raw width and height parameters against the view
        // size, with different constants per axis.
        this.mBlockWidth = GlfxUtils.mulAddDivide(this.mBlockWidth, this.mViewWidth, 310, 320);
        this.mBlockHeight = GlfxUtils.mulAddDivide(i, this.mViewHeight, 230, 240);
        // Clamping to 1 keeps the integer divisions by block size below from throwing
        // ArithmeticException.
        this.mBlockWidth = Math.max(1, this.mBlockWidth);
        this.mBlockHeight = Math.max(1, this.mBlockHeight);
        mnInverse = 0;
        if (((BooleanParameter)mGLFX.getParameter("IDS_Vi_Param_InverseEffectArea_Name")).value) {
            mnInverse = 1;
        }
        // Type 0 is the default when the parameter is absent, and it is also the case that gets
        // box-relative gradient depth below.
        this.mnMaskType = 0;
        SelectionParam selectionParam = (SelectionParam)mGLFX.getParameter("IDS_Vi_Param_MaskType_Name");
        if (selectionParam != null)
            this.mnMaskType = selectionParam.selection;
        // With no mask parameter the box spans 0..1 on both axes, so the center is 0.5 and each
        // squared half-extent is 0.25.
        this.mBoundaryLeft = 0.0F;
        this.mBoundaryTop = 0.0F;
        this.mBoundaryRight = 1.0F;
        this.mBoundaryBottom = 1.0F;
        BoundingBoxParam boundingBoxParam = (BoundingBoxParam)this.mGLFX.getParameter("IDS_Vi_Param_Mask_Name");
        if (boundingBoxParam != null) {
            // applyProgress runs before value is read, so the box reflects this frame's progress.
            boundingBoxParam.applyProgress(progress);
            BoundingBoxParam.BoundingBox boundingBox = boundingBoxParam.value;
            this.mBoundaryLeft = boundingBox.left;
            this.mBoundaryTop = boundingBox.top;
            this.mBoundaryRight = boundingBox.right;
            this.mBoundaryBottom = boundingBox.bottom;
        }
        // Left 0.2 and right 0.6 give a center of 0.4, a half-width of 0.2 and mfMaskWidthSqr
        // 0.04.
        this.mTxCenterX = 0.5F * (this.mBoundaryRight + this.mBoundaryLeft);
        this.mTxCenterY = 0.5F * (this.mBoundaryBottom + this.mBoundaryTop);
        f1 = 0.5F * (this.mBoundaryRight - this.mBoundaryLeft);
        this.mfMaskWidthSqr = f1 * f1;
        f1 = 0.5F * (this.mBoundaryBottom - this.mBoundaryTop);
        this.mfMaskHeightSqr = f1 * f1;
        this.mfGradientDepthX = ((FloatParam)this.mGLFX.getParameter("IDS_Vi_Param_Depth_Name")).value;
        // The 0.001 floor keeps the depth positive even when the parameter is zero or negative.
        float depth = Math.max(this.mfGradientDepthX, 0.001F);
        this.mfGradientDepthX = depth;
        this.mfGradientDepthY = depth;
        if (this.mnMaskType == 0) {
            // PathUtils.scaledDifference turns the depth into a box-relative amount for each axis.
            this.mfGradientDepthX = PathUtils.scaledDifference(this.mBoundaryRight, this.mBoundaryLeft, depth, 0.5F);
            this.mfGradientDepthY = PathUtils.scaledDifference(this.mBoundaryBottom, this.mBoundaryTop, depth, 0.5F);
            // Both axes share the smaller value; the landscape branch then shrinks X only, so 0.1
            // on a 1920x1080 view becomes 1080*0.1/1920 = 0.05625.
            this.mfGradientDepthX = Math.min(this.mfGradientDepthX, this.mfGradientDepthY);
            this.mfGradientDepthY = this.mfGradientDepthX;
            // Keep the gradient depth uniform in pixels on non-square views
            if (this.mViewWidth > this.mViewHeight)
                this.mfGradientDepthX = this.mViewHeight * this.mfGradientDepthX / this.mViewWidth;
            // X still holds the shared value when the view is portrait, so Y is scaled from it;
            // 0.1 on a 720x1280 view becomes 720*0.1/1280 = 0.05625.
            if (this.mViewHeight > this.mViewWidth)
                this.mfGradientDepthY = this.mViewWidth * this.mfGradientDepthX / this.mViewHeight;
        }
        // Counts whole blocks per axis and adds two more when over 2 pixels are left over. A
        // 1280-wide view with 30-pixel blocks gives 1280/30 = 42, remainder 20 > 2, so 44 columns.
        i = this.mViewWidth / this.mBlockWidth;
        int j = this.mViewHeight / this.mBlockHeight;
        if (this.mViewWidth % this.mBlockWidth > 2)
            i += 2;
        if (this.mViewHeight % this.mBlockHeight > 2)
            j += 2;
        // The grid's pixel span over the view size minus one: 30*44/1279 ≈ 1.032 in that example,
        // or 32*40/1279 ≈ 1.0008 for 32-pixel blocks that divide evenly.
        this.mTxRatioX = (float)(this.mBlockWidth * i) / (this.mViewWidth - 1);
        this.mTxRatioY = (float)(this.mBlockHeight * j) / (this.mViewHeight - 1);
        // Reallocate the intermediate targets when the block grid changes
        if (i != this.mColumnNum || j != this.mRowNum) {
            // Ids above 0 mean an earlier call generated the pair; on the first allocation the ids
            // are still -1, so only the generation below runs.
            if (this.m_FrameBuffer[0] > 0) {
                GLES20.glDeleteTextures(2, this.m_FrameTexture, 0);
                this.m_FrameTexture[0] = -1;
                this.m_FrameTexture[1] = -1;
                GLES20.glDeleteFramebuffers(2, this.m_FrameBuffer, 0);
                this.m_FrameBuffer[0] = -1;
                this.m_FrameBuffer[1] = -1;
            }
            // The new counts are stored before allocating, so later frames reallocate only when
            // the grid changes again.
            this.mColumnNum = i;
            this.mRowNum = j;
            GLES20.glGenFramebuffers(2, this.m_FrameBuffer, 0);
            GLES20.glGenTextures(2, this.m_FrameTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0]);
            // The first texture keeps the full view height because the horizontal pass reduces
            // columns only.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mColumnNum, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Nearest filtering keeps neighbouring block texels from blending when they are read
            // back.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[1]);
            // The second texture is the finished grid, with one texel per block.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mColumnNum, this.mRowNum, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        }
    }

    /**
     * Deletes what init and prepare generated, after the superclass release; each id is reset to
     * -1, so a second call skips the deletes.
     */
    @Override
    public void release() {
        super.release();
        if (this.m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(2, this.m_FrameTexture, 0);
            this.m_FrameTexture[0] = -1;
            this.m_FrameTexture[1] = -1;
            GLES20.glDeleteFramebuffers(2, this.m_FrameBuffer, 0);
            this.m_FrameBuffer[0] = -1;
            this.m_FrameBuffer[1] = -1;
        }
        // The copy target exists only if init saw external OES input; otherwise its id stays -1
        // and this block is skipped.
        if (this.m_SrcFrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_SrcFrameTexture, 0);
            this.m_SrcFrameTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_SrcFrameBuffer, 0);
            this.m_SrcFrameBuffer[0] = -1;
        }
        if (this.mAvgProgramObject > 0) {
            GLES20.glDeleteProgram(this.mAvgProgramObject);
            this.mAvgProgramObject = -1;
        }
        if (this.mMergeProgramObject > 0) {
            GLES20.glDeleteProgram(this.mMergeProgramObject);
            this.mMergeProgramObject = -1;
        }
    }
}
