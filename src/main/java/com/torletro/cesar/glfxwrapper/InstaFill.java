/*
 * Draws a source frame scaled to fit the view and, where the frame leaves part of the view
 * uncovered or the source carries alpha, puts a background behind it. The background is either an
 * enlarged, Gaussian-blurred copy of the same source or a separate background texture. init reads
 * aspect ratios, rotations, crops and flags from mGLFX, then builds the shapes and the weight
 * table. initAllFBO sizes three reduced offscreen buffers, and prepare must run after it because
 * it divides by their size. Each frame, prepare sets the blur radius, texel step, model matrix and
 * background visibility, and drawRenderObj then runs fit, horizontal blur, vertical blur and
 * stretch passes before drawing the foreground. The blur passes read the radius and texel sizes
 * that prepare stored in fields, and drawRenderObj and clearColor read the visibility flag.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import util.SharedHelpers;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj.RenderMode;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.BoundingBoxParam.BoundingBox;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds on GLRenderHandlerFx and uses its mGLFX parameters, mHandlerMap bindings, view size,
 * output FBO and main program object mProgramObject.
 */
public class InstaFill extends GLRenderHandlerFx {
    private static final String TAG = InstaFill.class.getSimpleName();
    private static final boolean DEBUG_MSG = false;

    private static final String DRAW_VERTEX_SHADER = "vertex";
    private static final String DRAW_FRAGMENT_SHADER = "fragmentDraw";
    private static final String BLUR_VERTEX_SHADER = "vertex";
    private static final String BLUR_FRAGMENT_SHADER = "fragmentBlur";
    private static final String BACKGROUND_FRAGMENT_SHADER = "fragmentBackground";
    private static final String WIDTH_OFFSET = "texelWidthOffset";
    private static final String HEIGHT_OFFSET = "texelHeightOffset";

    /**
     * Upper bound for the blur radius, in taps on each side of the centre. The weight table below
     * is sized from it when the object is created, so later changes to it do not resize the table.
     */
    protected int mMaxBlurRadius = 30;
    /**
     * Stays -1 until prepare sets it to a value from 0 to mMaxBlurRadius. The blur passes use it
     * both as the tap count and to select the weight row.
     */
    protected int mBlurRadius = -1;
    /**
     * Triangular table stored in a square array of 31 rows of 31 floats. Row r starts at
     * (mMaxBlurRadius + 1) * r and uses only its first r + 1 entries: the centre weight, then one
     * weight per distance.
     */
    protected float[] mGaussianWeight = new float[(mMaxBlurRadius + 1) * (mMaxBlurRadius + 1)];
    /**
     * Step between blur taps in texture coordinates. It is one blur-buffer pixel, doubled in
     * preview and stretched when the radius is capped.
     */
    protected float mTexelSizeX, mTexelSizeY;

    /**
     * Single-element handle arrays are passed by reference to initFBO, bindFrameBuffer and
     * releaseFBOBuffer. The H buffer receives the fitted source and feeds the horizontal pass.
     */
    private final int[] mHBlurFBTexID = new int[] {-1};
    private final int[] mHBlurFBObj = new int[] {-1};

    /**
     * Receives the horizontal pass and feeds the vertical pass.
     */
    private final int[] mVBlurFBTexID = new int[] {-1};
    private final int[] mVBlurFBObj = new int[] {-1};

    /**
     * Receives the vertical pass; drawBlurredBackground stretches it over the output.
     */
    private final int[] mBlurredFBTexID = new int[] {-1};
    private final int[] mBlurredFBObj = new int[] {-1};

    private float mViewAspectRatio;     // target aspect ratio for device screen
    private float mSrcAspectRatio;      // source media aspect ratio
    /**
     * Defaults to the view ratio in init, which makes the background shape's scale 1.
     */
    private float mBackgroundAspectRatio;

    private int mProgramObjectBlur = -1;
    private int mProgramObjectDraw = -1;
    private int mProgramObjectBackground = -1;

    /**
     * Cropped, enlarged copy of the source that covers the blur buffer. No rotation parameters are
     * given to its builder, so it is rotated only through its model matrix in init.
     */
    private GLShape mFitShape = null;             // trimmed mGLShape
    /**
     * Identity quad for the blur passes and the blurred-background draw.
     */
    private GLShape mFullFrameShape = null;
    /**
     * Quad scaled in init to cover the view at the background media's aspect ratio.
     */
    private GLShape mBackgroundShape = null;

    /**
     * Extra rotation in degrees, added on top of the orientation rotation. init stores zeros
     * unless all three post-rotation parameters exist.
     */
    private float mfPostRotationX, mfPostRotationY, mfPostRotationZ;

    /**
     * Size of all three blur buffers, set by initAllFBO from the view size.
     */
    private int mBlurFrameWidth, mBlurFrameHeight;

    /**
     * Recomputed by every prepare call from the ROI parameters.
     */
    private boolean mApplyKenBurns = false;
    private boolean mKenBurnsBasedOnTarget = true;
    private boolean mApplyPostRotation = false;
    /**
     * On by default, so the blurred background is drawn unless the applyBackgroundBlur parameter
     * turns it off.
     */
    private boolean mApplyBackgroundBlur = true;
    private boolean mDrawBackgroundMedia = false;
    private boolean mSourceWithAlpha = false;
    /**
     * Set by prepare: true when the transformed foreground leaves some corner of the view
     * uncovered. The background passes run only while this or mSourceWithAlpha is true.
     */
    private boolean mBackgroundVisible = false;

    private static final float[] ROTATION_AXI_AROUND_X = {1f, 0f, 0f};
    private static final float[] ROTATION_AXI_AROUND_Y = {0f, 1f, 0f};
    private static final float[] ROTATION_AXI_AROUND_Z = {0f, 0f, 1f};

    /**
     * Normalised crop box inside the texture crop rectangle; the full box 0,0 to 1,1 means no
     * crop.
     */
    private float mCropL = 0f,
            mCropT = 0f,
            mCropR = 1f,
            mCropB = 1f;
    private boolean mHasCrop = false;
    private boolean mFlipHorizontal = false, mFlipVertical = false;
    /**
     * Set once any texture crop parameter exists. Only then does init trim the margin from the
     * crop edges.
     */
    private boolean mNeedToHandleTextureCrop = false;

    public InstaFill(Map<String, Object> param) {
        super(param);
        debugMsg("InstaFill()");
    }

    /**
     * Copies the Crop bounding box into the four fields, or resets them to the full box when the
     * parameter is absent. init and updateCrop both call it before they compute texture crops.
     */
    private void checkCropParam() {
        BoundingBoxParam cropParam = (BoundingBoxParam)mGLFX.getParameter("Crop");
        if (cropParam != null) {
            mCropL = cropParam.value.left;
            mCropT = cropParam.value.top;
            mCropR = cropParam.value.right;
            mCropB = cropParam.value.bottom;
            debugMsg("checkCropParam(): crop (%f, %f) ~ (%f, %f)", mCropL, mCropT, mCropR, mCropB);
            mHasCrop = true;
        } else {
            debugMsg("checkCropParam(): no crop");
            mCropL = 0f;
            mCropT = 0f;
            mCropR = 1f;
            mCropB = 1f;
            mHasCrop = false;
        }
    }

    /**
     * Logs through LogHelper.error with a prefix made from hashCode(), so lines from different
     * instances can be told apart. Formatting uses Locale.US, which keeps decimal points stable.
     */
    private void debugErr(String format, Object... args) {
        LogHelper.error(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    /**
     * DEBUG_MSG is a compile-time false, so nothing is logged. The arguments are still evaluated
     * at each call site.
     */
    private void debugMsg(String format, Object... args) {
        if (DEBUG_MSG) debugErr(format, args);
    }

    /**
     * Draws the separate background texture over the whole view with the background program. In
     * FBO mode it clears the output to opaque black first, so the foreground pass later blends
     * onto it.
     */
    private void drawBackground(String renderMode,
                                  boolean renderToFBO,
                                  String[] oesTexNameList,
                                  int[] oesTexIDList,
                                  float[] oesTexAspectRatioList,
                                  String[] fboTexNameList,
                                  int[] fboTexIDList,
                                  float[] fboTexAspectRatioList,
                                  float[] projectionMatrix,
                                  float[] viewMatrix) {

        debugMsg("drawBackground(), renderMode %s, renderToFBO %b", renderMode, renderToFBO);

        int programObj = mProgramObjectBackground;

        // Any other render mode leaves the currently bound framebuffer in place.
        if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        GLRendererBase.setTextureIndex(0);

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: program=%d",
                programObj);

        // Each registered ParamBinding sets its own uniforms on this program before any draw.
        Set<ParamBinding> keySet = mHandlerMap.keySet();
        for (ParamBinding handler : keySet) {
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Of all the OES textures, only the one named u_background0 (case ignored) is attached.
        // The loop stops at the shorter of the name and ID lists. The aspect list is indexed too,
        // so it must be at least as long.
        for(int i=0; i<oesTexNameList.length && i<oesTexIDList.length; ++i) {
            if(oesTexNameList[i].equalsIgnoreCase("u_background0")) {
                debugMsg("drawBackground(), found background OES texture %d: %s, aspect %f",
                        oesTexIDList[i], oesTexNameList[i], oesTexAspectRatioList[i]);
                attachOESTex(programObj, oesTexNameList[i], oesTexIDList[i]);
            }
        }

        // FBO textures get the same u_background0 filter, attached as 2D textures.
        for(int i=0; i<fboTexNameList.length && i<fboTexIDList.length; ++i) {
            if(fboTexNameList[i].equalsIgnoreCase("u_background0")) {
                debugMsg("drawBackground(), found background FBO texture %d: %s, aspect %f",
                        fboTexIDList[i], fboTexNameList[i], fboTexAspectRatioList[i]);
                attach2DTex(programObj, fboTexNameList[i], fboTexIDList[i]);
            }
        }

        // Full view size, unlike the blur passes, which draw at the reduced blur-buffer size.
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        mBackgroundShape.draw(programObj, renderToFBO);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * Last step of the blur chain: it stretches the reduced mBlurredFBTexID texture over the full
     * view with the draw program, so the lower resolution is hidden by the blur itself.
     */
    private void drawBlurredBackground(String renderMode, boolean renderToFBO,
                                         float[] projectionMatrix, float[] viewMatrix) {

        debugMsg("drawBlurredBackground(), renderMode %s, renderToFBO %b", renderMode, renderToFBO);

        int programObj = mProgramObjectDraw;

        if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        GLRendererBase.setTextureIndex(0);

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: program=%d",
                programObj);

        Set<ParamBinding> keySet = mHandlerMap.keySet();
        for (ParamBinding handler : keySet) {
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // The blurred result from verticalBlur, which must already have run this frame.
        attach2DTex(programObj, "u_texture0", mBlurredFBTexID[0]);

        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        mFullFrameShape.draw(programObj, renderToFBO);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * First blur pass, run after shrinkAndFitBackground has filled the H buffer. It reads the H
     * buffer and writes the V buffer at blur-buffer size.
     */
    private void horizontalBlur(float[] projectionMatrix, float[] viewMatrix) {
        debugMsg("horizontalBlur(), size %dx%d", mBlurFrameWidth, mBlurFrameHeight);

        int programObj = mProgramObjectBlur;

        // Output goes to the V buffer, which verticalBlur then reads.
        bindFrameBuffer(mVBlurFBObj, mVBlurFBTexID);

        GLRendererBase.setTextureIndex(0);

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d",
                programObj);

        Set<ParamBinding> keySet = mHandlerMap.keySet();
        for (ParamBinding handler : keySet) {
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Only the x step is non-zero, so every tap samples along a row.
        int offsetLoc = GLES20.glGetUniformLocation(programObj, "u_TexelSize");
        GLES20.glUniform2f(offsetLoc, mTexelSizeX, 0f);

        offsetLoc = GLES20.glGetUniformLocation(programObj, "u_Radius");
        GLES20.glUniform1i(offsetLoc, mBlurRadius);

        // Uploads radius + 1 weights from the start of row mBlurRadius. With radius 0 it sends
        // only the single weight 1 from index 0, so the pass copies the image.
        offsetLoc = GLES20.glGetUniformLocation(programObj, "u_GaussianWeight");
        GLES20.glUniform1fv(offsetLoc, (mBlurRadius + 1),
                mGaussianWeight, (mMaxBlurRadius + 1) * mBlurRadius);

        // Input is the fitted source that shrinkAndFitBackground drew.
        attach2DTex(programObj, "u_texture0", mHBlurFBTexID[0]);

        GLES20.glViewport(0, 0, mBlurFrameWidth, mBlurFrameHeight);
        // The FBO flag is always true here because the target is the V buffer, not the screen.
        mFullFrameShape.draw(programObj, true);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * Fills each row of mGaussianWeight with half of a normalised Gaussian kernel. For radius r,
     * sigma is r / 2, so the outermost tap sits at two sigma.
     */
    private void initGaussianTable() {
        debugMsg("initGaussianTable()");

        // Row 0 is radius 0, a single tap that passes the pixel through unchanged.
        mGaussianWeight[0] = 1.0f;

        for(int radius=1; radius<=mMaxBlurRadius; radius++) {
            // Row start index. With the default maximum of 30, row 2 starts at 62.
            int offset = (mMaxBlurRadius + 1) * radius;
            // sigma grows with the radius, so larger radii give a wider, softer kernel rather than
            // only more taps.
            float sigma = radius / 2.0f;

            mGaussianWeight[offset] =
                    (float)(1.0 / Math.sqrt(2.0f * (float) Math.PI * sigma * sigma));
            float sum = mGaussianWeight[offset];

            // The side weights are counted twice in the sum because the shader applies each one on
            // both sides of the centre.
            for(int i=1; i<=radius; i++) {
                mGaussianWeight[offset + i] =
                        (float)(1.0 / Math.sqrt(2.0f * (float) Math.PI * sigma * sigma)
                                * Math.exp(-i * i / (2.0f * sigma * sigma)));
                sum += mGaussianWeight[offset + i] * 2.0f;
            }

            // Dividing by the sum makes centre + 2 * sides equal 1. The constant 1 / sqrt(2 pi
            // sigma^2) cancels out. For radius 2, sigma 1: raw 1, 0.607, 0.135, sum 2.484, giving
            // 0.403, 0.244, 0.054.
            for(int i=0; i<=radius; i++) {
                mGaussianWeight[offset + i] /= sum;
            }
        }
    }

    /**
     * Builds the blur, draw and background programs in that order from the named shader sources.
     * At each step, a program that already exists makes the method return at that point.
     */
    private void initMyProgramObjects() {
        if (mGLFX == null) {
            debugErr("initMyProgramObjects: null GLFX");
            return;
        }

        debugMsg("initMyProgramObjects: externalOESTexture %b", mExternalOESTexure);

        // A value other than -1 marks a program built earlier; releaseProgramObjects puts the -1
        // back.
        if (mProgramObjectBlur != -1) {
            debugMsg("initMyProgramObjects: mProgramObjectBlur is already init");
            return;
        }
        mProgramObjectBlur = buildProgram(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);

        if (mProgramObjectDraw != -1) {
            debugMsg("initMyProgramObjects: mProgramObjectDraw is already init");
            return;
        }
        mProgramObjectDraw = buildProgram(DRAW_VERTEX_SHADER, DRAW_FRAGMENT_SHADER);

        if (mProgramObjectBackground != -1) {
            debugMsg("initMyProgramObjects: mProgramObjectBackground is already init");
            return;
        }
        mProgramObjectBackground = buildProgram(DRAW_VERTEX_SHADER, BACKGROUND_FRAGMENT_SHADER);

    }

    /**
     * Deletes each program with a positive handle and puts back -1 so initMyProgramObjects can
     * build it again.
     */
    private void releaseProgramObjects() {
        if (mProgramObjectBlur > 0) {
            debugLog("releaseResource: mProgramObjectV=" + mProgramObjectBlur);
            GLES20.glDeleteProgram(mProgramObjectBlur);
            mProgramObjectBlur = -1;
        }

        if (mProgramObjectDraw > 0) {
            debugLog("releaseResource: mProgramObjectV=" + mProgramObjectDraw);
            GLES20.glDeleteProgram(mProgramObjectDraw);
            mProgramObjectDraw = -1;
        }

        if (mProgramObjectBackground > 0) {
            debugLog("releaseResource: mProgramObjectV=" + mProgramObjectBackground);
            GLES20.glDeleteProgram(mProgramObjectBackground);
            mProgramObjectBackground = -1;
        }
    }

    /**
     * Draws the foreground shapes with the main program and all supplied textures, at the opacity
     * from the Opacity parameter. When a background pass ran, this draw blends over it, because
     * drawRenderObj enables GL_BLEND.
     */
    private void renderFinalFrame(String[] oesTexNameList,
                                    int[] oesTexIDList,
                                    float[] oesTexAspectRatioList,
                                    String[] fboTexNameList,
                                    int[] fboTexIDList,
                                    float[] fboTexAspectRatioList,
                                    String renderMode,
                                    boolean renderToFBO,
                                    float[] projectionMatrix,
                                    float[] viewMatrix) {

        debugMsg("renderFinalFrame(), renderMode %s, renderToFBO %b", renderMode, renderToFBO);

        int programObj = mProgramObject;

        if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
        } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        // The background passes clear the FBO themselves, so this clear runs only when both
        // background options are off.
        if (mApplyBackgroundBlur || mDrawBackgroundMedia) {
            // do nothing
        } else {
            debugMsg("renderFinalFrame(), clear");
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: program=%d", programObj);

        GLRendererBase.setTextureIndex(0);

        Set<ParamBinding> keySet = mHandlerMap.keySet();
        for (ParamBinding handler : keySet) {
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Unlike drawBackground, every texture is attached under its own name. The aspect list is
        // read as a debug argument at each index, so it must be at least as long as the shorter of
        // the name and ID lists.
        for(int i=0; i<oesTexNameList.length && i<oesTexIDList.length; ++i) {
            debugMsg("renderFinalFrame(), OES texture %d: %s, aspect %f",
                   oesTexIDList[i], oesTexNameList[i], oesTexAspectRatioList[i]);
            attachOESTex(programObj, oesTexNameList[i], oesTexIDList[i]);
        }

        for(int i=0; i<fboTexNameList.length && i<fboTexIDList.length; ++i) {
            debugMsg("renderFinalFrame(), FBO texture %d: %s, aspect %f",
                   fboTexIDList[i], fboTexNameList[i], fboTexAspectRatioList[i]);
            attach2DTex(programObj, fboTexNameList[i], fboTexIDList[i]);
        }


        // Falls back to 1, fully opaque, when no Opacity parameter exists.
        float opacity = 1.0f;
        FloatParam opacityPam = (FloatParam)mGLFX.getParameter("Opacity");
        if (opacityPam != null)
            opacity = opacityPam.value;
        debugMsg("renderFinalFrame(), opacity %f", opacity);
        int uOpacityLocation = GLES20.glGetUniformLocation(programObj, "u_Opacity");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(uOpacityLocation, opacity);
        GLRendererBase.checkGlError("glUniform1f");

        // horizontal flip
        int uHflipLoc = GLES20.glGetUniformLocation(programObj, "u_FlipHorizontal");
        // The flags come from the last prepare call; the integers 1 and 0 act as booleans in the
        // shader.
        if (mFlipHorizontal)
            GLES20.glUniform1i(uHflipLoc, 1);
        else
            GLES20.glUniform1i(uHflipLoc, 0);
        // vertical flip
        int uVflipLoc = GLES20.glGetUniformLocation(programObj, "u_FlipVertical");
        if (mFlipVertical)
            GLES20.glUniform1i(uVflipLoc, 1);
        else
            GLES20.glUniform1i(uVflipLoc, 0);
        // Handle Alpha Recovery
        int uHandleAlphaRecoveryLoc = GLES20.glGetUniformLocation(programObj, "u_handleAlphaRecovery");
        // Tells the shader whether the source carries alpha; it is set from the sourceWithAlpha
        // parameter in init.
        if (mSourceWithAlpha)
            GLES20.glUniform1i(uHandleAlphaRecoveryLoc, 1);
        else
            GLES20.glUniform1i(uHandleAlphaRecoveryLoc, 0);

        debugMsg("renderFinalFrame(), flipH %b, flipV %b, handleAlphaRecovery %b", mFlipHorizontal, mFlipVertical, mSourceWithAlpha);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // init adds one shape here, and prepare gives every shape in the list the same model
        // matrix.
        for (GLShape shape : mGLShapeList) {
            shape.draw(programObj, renderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }

        // drawRenderObj flushes again after restoring blend state.
        GLES20.glFlush();
    }

    /**
     * First step of the blur chain. It draws the cropped source with the foreground program into
     * the H buffer at the reduced blur size, using mFitShape, which was scaled in init to cover
     * the buffer.
     */
    private void shrinkAndFitBackground(String[] oesTexNameList,
                                          int[] oesTexIDList,
                                          String[] fboTexNameList,
                                          int[] fboTexIDList,
                                          float[] projectionMatrix,
                                          float[] viewMatrix) {

        debugMsg("shrinkAndFitBackground(), size %dx%d", mBlurFrameWidth, mBlurFrameHeight);

        // Reuses the foreground program so that crop, flip and texture handling match the final
        // frame.
        int programObj = mProgramObject;

        // The H buffer is cleared to opaque black, so any area the fit shape leaves uncovered
        // stays black after blurring.
        bindFrameBuffer(mHBlurFBObj, mHBlurFBTexID);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d",
                programObj);

        GLRendererBase.setTextureIndex(0);

        for(int i=0; i<oesTexNameList.length && i<oesTexIDList.length; ++i) {
            debugMsg("shrinkAndFitBackground(), found OES texture %d: %s", oesTexIDList[i], oesTexNameList[i]);
            attachOESTex(programObj, oesTexNameList[i], oesTexIDList[i]);
        }

        for(int i=0; i<fboTexNameList.length && i<fboTexIDList.length; ++i) {
            debugMsg("shrinkAndFitBackground(), found FBO texture %d: %s", fboTexIDList[i], fboTexNameList[i]);
            attach2DTex(programObj, fboTexNameList[i], fboTexIDList[i]);
        }

         // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int uOpacityLocation = GLES20.glGetUniformLocation(programObj, "u_Opacity");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(uOpacityLocation, 1.0f); // apply foreground opacity later
        GLRendererBase.checkGlError("glUniform1f");

        // horizontal flip
        int uHflipLoc = GLES20.glGetUniformLocation(programObj, "u_FlipHorizontal");
        if (mFlipHorizontal)
            GLES20.glUniform1i(uHflipLoc, 1);
        else
            GLES20.glUniform1i(uHflipLoc, 0);
        // vertical flip
        int uVflipLoc = GLES20.glGetUniformLocation(programObj, "u_FlipVertical");
        if (mFlipVertical)
            GLES20.glUniform1i(uVflipLoc, 1);
        else
            GLES20.glUniform1i(uVflipLoc, 0);
        debugMsg("shrinkAndFitBackground(), flipH %b, flipV %b", mFlipHorizontal, mFlipVertical);

        // The reduced viewport is what makes the later blur taps cheap; one texel here spans two
        // or more view pixels.
        GLES20.glViewport(0, 0, mBlurFrameWidth, mBlurFrameHeight);
        // The FBO flag is true because the target is the H buffer.
        mFitShape.draw(programObj, true);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * Second blur pass. It reads the V buffer written by horizontalBlur and writes the blurred
     * buffer with the same radius and weight row, this time stepping along columns.
     */
    private void verticalBlur(String renderMode,
                                float[] projectionMatrix, float[] viewMatrix) {

        debugMsg("verticalBlur(), size %dx%d", mBlurFrameWidth, mBlurFrameHeight);

        int programObj = mProgramObjectBlur;

        // Output goes to the blurred buffer, which drawBlurredBackground stretches to the view.
        bindFrameBuffer(mBlurredFBObj, mBlurredFBTexID);

        GLRendererBase.setTextureIndex(0);

        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: program=%d",
                programObj);

        Set<ParamBinding> keySet = mHandlerMap.keySet();
        for (ParamBinding handler : keySet) {
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // projection matrix
        int matrix_P = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_P, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // view matrix
        int matrix_V = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(matrix_V, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int offsetLoc = GLES20.glGetUniformLocation(programObj, "u_TexelSize");
        // Only the y step is non-zero, so every tap samples along a column.
        GLES20.glUniform2f(offsetLoc, 0.0f, mTexelSizeY);

        offsetLoc = GLES20.glGetUniformLocation(programObj, "u_Radius");
        GLES20.glUniform1i(offsetLoc, mBlurRadius);

        offsetLoc = GLES20.glGetUniformLocation(programObj, "u_GaussianWeight");
        GLES20.glUniform1fv(offsetLoc, (mBlurRadius + 1),
                mGaussianWeight, (mMaxBlurRadius + 1) * mBlurRadius);

        // Reads the horizontally blurred V buffer, so the two passes together form a separable 2D
        // Gaussian.
        attach2DTex(programObj, "u_texture0", mVBlurFBTexID[0]);

        GLES20.glViewport(0, 0, mBlurFrameWidth, mBlurFrameHeight);
        mFullFrameShape.draw(programObj, true);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * Clears to opaque black when a background is shown or the source carries alpha, so blending
     * has a solid base. Otherwise it clears to fully transparent black.
     */
    @Override
    public void clearColor() {
        if (mBackgroundVisible || mSourceWithAlpha) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Per-frame entry point. It reads the frame inputs from param, runs the background chain when
     * needed, draws the foreground and then restores the blend state it found.
     */
    @Override
    public void drawRenderObj(Map<String, Object> param) {
        // render status
        boolean renderToFBO = (boolean) param.get("renderToFBO");

        // raw resource
        String[] rawTexNameList = (String[]) param.get("oesNameList");
        // The map must hold these keys with these types. A missing renderToFBO throws
        // NullPointerException when unboxed, and a wrong type fails its cast.
        int[] rawTexIDList = (int[]) param.get("oesTexIDList");
        float[] rawTexAspectRatioList = (float[]) param.get("oesTexAspectRatioList");

        // fx resource
        String[] fxTexNameList = (String[]) param.get("fboNameList");
        int[] fxTexIDList = (int[]) param.get("fboTexIDList");
        float[] fxTexAspectRatioList = (float[]) param.get("fboTexAspectRatioList");

        // projection matrix and view matrix
        float[] projection = (float[]) param.get("projectionMatrix");
        float[] view = (float[])param.get("viewMatrix");

        // render mode
        String renderMode = (String)param.get("renderMode");

        debugMsg("drawRenderObj(): backgroundVisible %b, applyBackgroundBlur %b, drawBackgroundMedia %b",
                mBackgroundVisible, mApplyBackgroundBlur, mDrawBackgroundMedia);

        // Enable blend
        boolean bBlendEnable = GLES20.glIsEnabled(GLES20.GL_BLEND);
        // The previous enable state was saved just above, so GL_BLEND is switched off again only
        // if it was off on entry.
        GLES20.glEnable(GLES20.GL_BLEND);

        // Without the main program nothing is drawn, including the background.
        if (mProgramObject != -1) {
            // Both flags come from state: mBackgroundVisible from the last prepare call,
            // mSourceWithAlpha from init.
            if (mBackgroundVisible || mSourceWithAlpha) {
                // The blur chain needs the blur and draw programs, because shrinkAndFitBackground
                // uses the main program that was already checked above. The four passes must run
                // in this order because each one reads the buffer the previous one wrote.
                if (mApplyBackgroundBlur && mProgramObjectBlur != -1 && mProgramObjectDraw != -1) {
                    // Background passes use the default view matrix, while renderFinalFrame uses
                    // the caller's view. Only the model matrices shape the background.
                    shrinkAndFitBackground(rawTexNameList, rawTexIDList, fxTexNameList, fxTexIDList, projection, GLRendererBase.DEFAULT_VIEW_MATRIX);
                    horizontalBlur(projection, GLRendererBase.DEFAULT_VIEW_MATRIX);
                    verticalBlur(renderMode, projection, GLRendererBase.DEFAULT_VIEW_MATRIX);
                    drawBlurredBackground(renderMode, renderToFBO, projection, GLRendererBase.DEFAULT_VIEW_MATRIX);
                } else if (mDrawBackgroundMedia && mProgramObjectBackground != -1 ) {
                    drawBackground(renderMode, renderToFBO, rawTexNameList, rawTexIDList, rawTexAspectRatioList, fxTexNameList, fxTexIDList, fxTexAspectRatioList, projection, GLRendererBase.DEFAULT_VIEW_MATRIX);
                }
            }

            // Runs whether or not a background was drawn.
            renderFinalFrame(rawTexNameList, rawTexIDList, rawTexAspectRatioList, fxTexNameList, fxTexIDList, fxTexAspectRatioList, renderMode, renderToFBO, projection, view);
        }

        // disable blend
        if (!bBlendEnable) {
            // Restores the state found on entry, so a caller that had blending on keeps it.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        GLES20.glFlush();
    }

    /**
     * One-time setup after the base class. Order matters here: the aspect ratios and rotations
     * must be known before the shapes' model matrices are computed, and the crop values before the
     * shapes are built.
     */
    @Override
    public void init(Map<String, Object> param) {
        // The base init is expected to set mGLFX and the view size, both of which are read below.
        super.init(param);

        // init program objects
        initMyProgramObjects();

        // Starts from the pixel ratio of the view. A targetAspectRatio parameter overrides it, for
        // example 1920 / 1080 = 1.778.
        mViewAspectRatio = mViewWidth / (float) mViewHeight;
        FloatParam targetAspectParam = (FloatParam)mGLFX.getParameter("targetAspectRatio");
        if (targetAspectParam != null) {
            mViewAspectRatio = targetAspectParam.value;
        }
        // With no sourceAspectRatio parameter, the source is assumed to match the view, so the
        // later fit scales become 1.
        mSrcAspectRatio = mViewAspectRatio;
        FloatParam srcAspectParam = (FloatParam)mGLFX.getParameter("sourceAspectRatio");
        if (srcAspectParam != null) {
            mSrcAspectRatio = srcAspectParam.value;
        }
        mBackgroundAspectRatio = mViewAspectRatio;
        FloatParam bgAspectParam = (FloatParam)mGLFX.getParameter("backgroundAspectRatio");
        if (bgAspectParam != null) {
            mBackgroundAspectRatio = bgAspectParam.value;
        }

        debugMsg("init(): AspectRatio View %f, Src %f, Background %f", mViewAspectRatio, mSrcAspectRatio, mBackgroundAspectRatio);

        // Post rotation is used only when all three angle parameters exist; otherwise all three
        // are zero.
        FloatParam postRotXParam = (FloatParam)mGLFX.getParameter("postRotateAngleX");
        FloatParam postRotYParam = (FloatParam)mGLFX.getParameter("postRotateAngleY");
        FloatParam postRotZParam = (FloatParam)mGLFX.getParameter("postRotateAngleZ");
        if (postRotXParam != null && postRotYParam != null && postRotZParam != null) {
            mfPostRotationX = postRotXParam.value;
            mfPostRotationY = postRotYParam.value;
            mfPostRotationZ = postRotZParam.value;
            mApplyPostRotation = true;
            debugMsg("init(): postRotation (%f, %f, %f)", mfPostRotationX, mfPostRotationY, mfPostRotationZ);
        } else {
            mfPostRotationX = 0f;
            mfPostRotationY = 0f;
            mfPostRotationZ = 0f;
            mApplyPostRotation = false;
            debugMsg("init(): no postRotation");
        }

        // Each orientation angle that is missing counts as zero.
        FloatParam rotateXParam = (FloatParam)mGLFX.getParameter("rotateAngleX");
        FloatParam rotateYParam = (FloatParam)mGLFX.getParameter("rotateAngleY");
        FloatParam rotateZParam = (FloatParam)mGLFX.getParameter("rotateAngleZ");
        float rotateX = (rotateXParam != null) ? rotateXParam.value : 0f;
        float rotateY = (rotateYParam != null) ? rotateYParam.value : 0f;
        float rotateZ = (rotateZParam != null) ? rotateZParam.value : 0f;
        debugMsg("init(): rotation (%f, %f, %f), with Param (%b, %b, %b)", rotateX, rotateY, rotateZ, (rotateXParam != null), (rotateYParam != null), (rotateZParam != null));

        // Loads the Crop box first, since the texture crop values below are derived from it.
        checkCropParam();
        // Each texture crop parameter that is present marks the crop as needing a margin. Each
        // missing one is replaced by a local FloatParam with the default left/top 0 or
        // width/height 1, so the builder always gets four parameters.
        FloatParam textureCropLeftPam = (FloatParam)mGLFX.getParameter("cropLeft");
        float textureCropLeft;
        if (textureCropLeftPam != null) {
            textureCropLeft = textureCropLeftPam.value;
            mNeedToHandleTextureCrop = true;
            debugMsg("init(): cropLeft %f, by input param", textureCropLeft);
        } else {
            textureCropLeftPam = new FloatParam(1f, 0f, 0f);
            textureCropLeft = 0f;
            debugMsg("init(): cropLeft %f, by default param", textureCropLeft);
        }
        FloatParam textureCropTopPam = (FloatParam)mGLFX.getParameter("cropTop");
        float textureCropTop;
        if (textureCropTopPam != null) {
            textureCropTop = textureCropTopPam.value;
            mNeedToHandleTextureCrop = true;
            debugMsg("init(): cropTop %f, by input param", textureCropTop);
        } else {
            textureCropTopPam = new FloatParam(1f, 0f, 0f);
            textureCropTop = 0f;
            debugMsg("init(): cropTop %f, by default param", textureCropTop);
        }
        FloatParam textureCropWidthPam = (FloatParam)mGLFX.getParameter("cropWidth");
        float textureCropWidth;
        if (textureCropWidthPam != null) {
            textureCropWidth = textureCropWidthPam.value;
            mNeedToHandleTextureCrop = true;
            debugMsg("init(): cropWidth %f, by input param", textureCropWidth);
        } else {
            textureCropWidthPam = new FloatParam(1f, 0f, 1f);
            textureCropWidth = 1f;
            debugMsg("init(): cropWidth %f, by default param", textureCropWidth);
        }
        FloatParam textureCropHeightPam = (FloatParam)mGLFX.getParameter("cropHeight");
        float textureCropHeight;
        if (textureCropHeightPam != null) {
            textureCropHeight = textureCropHeightPam.value;
            mNeedToHandleTextureCrop = true;
            debugMsg("init(): cropHeight %f, by input param", textureCropHeight);
        } else {
            textureCropHeightPam = new FloatParam(1f, 0f, 1f);
            textureCropHeight = 1f;
            debugMsg("init(): cropHeight %f, by default param", textureCropHeight);
        }
        debugMsg("init(): textureCrop (%f, %f), size %fx%f, NeedToHandleTextureCrop %b",
                textureCropLeft, textureCropTop, textureCropWidth, textureCropHeight, mNeedToHandleTextureCrop);

        // margin
        float marginX = 0f, marginY = 0f;
        // The margin is 0.15% of the crop size, trimmed from each side to keep sampling off the
        // texture edge. A width of 1 gives marginX 0.0015 and a final width of 0.997.
        if (mNeedToHandleTextureCrop) {
            marginX = textureCropWidth * 0.0015f;
            marginY = textureCropHeight * 0.0015f;
        }
        // The Crop box is applied inside the texture crop rectangle. With width 1 and a box from
        // 0.25 to 0.75, left becomes 0 + 0.25 + 0.0015 = 0.2515 and width becomes 0.5 - 0.003 =
        // 0.497.
        if (mHasCrop) {
            debugMsg("init(): hasCrop (%f, %f) ~ (%f, %f)", mCropL, mCropT, mCropR, mCropB);
            textureCropLeftPam.setValue(textureCropLeft + textureCropWidth * mCropL + marginX);
            textureCropTopPam.setValue(textureCropTop + textureCropHeight * mCropT + marginY);
            textureCropWidthPam.setValue(textureCropWidth * (mCropR - mCropL) - marginX * 2f);
            textureCropHeightPam.setValue(textureCropHeight * (mCropB - mCropT) - marginY * 2f);

            // The cropped source has a new ratio. A 1.778 source cropped to half its width and
            // full height becomes 1.778 * 0.5 / 1 = 0.889.
            mSrcAspectRatio *= (mCropR - mCropL) / (mCropB - mCropT);
            debugMsg("init(): adjust SrcAspectRatio as %f, for cropParam", mSrcAspectRatio);
        } else {
            // Without a Crop box, only the margin trims the texture crop.
            textureCropLeftPam.setValue(textureCropLeft + marginX);
            textureCropTopPam.setValue(textureCropTop + marginY);
            textureCropWidthPam.setValue(textureCropWidth - marginX * 2f);
            textureCropHeightPam.setValue(textureCropHeight - marginY * 2f);
        }
        debugMsg("init(): set textureCrop of shape as (%f, %f), size (%f, %f)",
                textureCropLeftPam.value, textureCropTopPam.value, textureCropWidthPam.value, textureCropHeightPam.value);

        // The foreground shape gets both the crop and the rotation parameters. prepare later
        // replaces its model matrix each frame.
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setTextureCrop(textureCropLeftPam, textureCropTopPam, textureCropWidthPam, textureCropHeightPam);
        shapeBuilder.setRotation(rotateXParam, rotateYParam, rotateZParam);
        mGLShapeList.add(shapeBuilder.build());

        // The fit shape shares the crop parameter objects but not the rotation parameters; its
        // rotation goes into its model matrix below.
        ShapeFactory.Builder fitShapeBuilder = new ShapeFactory.Builder();
        fitShapeBuilder.setTextureCrop(textureCropLeftPam, textureCropTopPam, textureCropWidthPam, textureCropHeightPam);
        mFitShape = fitShapeBuilder.build();
        // The two full-frame shapes come from SharedHelpers.buildDefaultShape().
        mFullFrameShape = SharedHelpers.buildDefaultShape();
        // Each full-frame quad gets its own instance, so the background's scale matrix does not
        // affect the blur passes.
        mBackgroundShape = SharedHelpers.buildDefaultShape();

        // The table depends only on mMaxBlurRadius, so filling it once here covers every radius
        // prepare can choose.
        initGaussianTable();

        // One scratch matrix is reused: first for the full-frame identity, then for the fit shape,
        // then for the background shape.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        // The full-frame shape keeps the identity matrix, so it maps the blur buffers one to one
        // onto the viewport.
        mFullFrameShape.initBuffers();
        mFullFrameShape.setModelMatrix(matrix);

        mFitShape.initBuffers();

        // The fit shape has no separate post-rotation step, so the post angles are added to the
        // orientation angles here.
        if (mApplyPostRotation) {
            rotateX += mfPostRotationX;
            rotateY += mfPostRotationY;
            rotateZ += mfPostRotationZ;
        }

        // android.opengl.Matrix multiplies on the right, so the scale added below acts on vertices
        // before these rotations.
        if (rotateX != 0f || rotateY != 0f || rotateZ != 0f) {
            debugMsg("init(): final rotation (%f, %f, %f) for EnlargeShape", rotateX, rotateY, rotateZ);
            Matrix.rotateM(matrix, 0, rotateX, ROTATION_AXI_AROUND_X[0], ROTATION_AXI_AROUND_X[1], ROTATION_AXI_AROUND_X[2]);
            Matrix.rotateM(matrix, 0, rotateY, ROTATION_AXI_AROUND_Y[0], ROTATION_AXI_AROUND_Y[1], ROTATION_AXI_AROUND_Y[2]);
            Matrix.rotateM(matrix, 0, rotateZ, ROTATION_AXI_AROUND_Z[0], ROTATION_AXI_AROUND_Z[1], ROTATION_AXI_AROUND_Z[2]);
        }

        float scnAspectRatio = mViewAspectRatio;
        // Because scaling is applied before rotation, it should reverse Aspect ratio(scnAspectRatio).
        int angleZ = (int)Math.abs(rotateZ % 360);
        // A quarter turn swaps width and height. rotateZ is reduced modulo 360 and made
        // non-negative, so -90, 90 and 450 all match, but 89.5 truncates to 89 and does not.
        if (angleZ == 90 || angleZ == 270) {
            scnAspectRatio = 1f/mViewAspectRatio;
            debugMsg("init(): adjust scnAspectRatio as %f for RotationZ %f", scnAspectRatio, rotateZ);
        }
        // Cover scaling with factors of at least 1 stretches the axis that would otherwise leave a
        // gap, so the fit shape overfills the blur buffer. For a view of 1.778 and a source of
        // 1.333, Y is scaled by 1.333.
        if (scnAspectRatio < mSrcAspectRatio) {
            float fillScale = mSrcAspectRatio / scnAspectRatio;
            debugMsg("init(): scale X %f for EnlargeShape", fillScale);
            Matrix.scaleM(matrix, 0, fillScale, 1f, 1f);
        } else {
            float fillScale = scnAspectRatio / mSrcAspectRatio;
            debugMsg("init(): scale Y %f for EnlargeShape", fillScale);
            Matrix.scaleM(matrix, 0, 1f, fillScale, 1f);
        }
        mFitShape.setModelMatrix(matrix);

        // Starts again from identity because the background shape gets no rotation.
        Matrix.setIdentityM(matrix, 0);
        mBackgroundShape.initBuffers();
        // The same cover rule, using the background media's ratio, so that the background texture
        // fills the view.
        if (mViewAspectRatio < mBackgroundAspectRatio) {
            float fillScale = mBackgroundAspectRatio / mViewAspectRatio;
            debugMsg("init(): scale X %f for BackgroundShape", fillScale);
            Matrix.scaleM(matrix, 0, fillScale, 1f, 1f);
        } else {
            float fillScale = mViewAspectRatio / mBackgroundAspectRatio;
            debugMsg("init(): scale Y %f for BackgroundShape", fillScale);
            Matrix.scaleM(matrix, 0, 1f, fillScale, 1f);
        }
        mBackgroundShape.setModelMatrix(matrix);

        // Each flag keeps its field default unless its BooleanParameter exists.
        BooleanParameter boolParam = (BooleanParameter) mGLFX.getParameter("applyBackgroundBlur");
        if (boolParam != null) {
            mApplyBackgroundBlur = boolParam.value;
            debugMsg("init(): Apply BackgroundBlur %b", mApplyBackgroundBlur);
        }
        boolParam = (BooleanParameter) mGLFX.getParameter("drawBackgroundMedia");
        if (boolParam != null) {
            mDrawBackgroundMedia = boolParam.value;
            debugMsg("init(): Draw BackgroundMedia %b", mDrawBackgroundMedia);
        }
        boolParam = (BooleanParameter) mGLFX.getParameter("sourceWithAlpha");
        if (boolParam != null) {
            mSourceWithAlpha = boolParam.value;
            debugMsg("init(): Source with Alpha  %b", mSourceWithAlpha);
        }
    }

    /**
     * Creates the three blur buffers after the base buffers. Each side is at most half the view
     * and is halved further until the longer side is 1024 or less.
     */
    @Override
    public void initAllFBO() {
        super.initAllFBO();

        debugMsg("initAllFBO(), view size %dx%d", mViewWidth, mViewHeight);

        // This starting value is replaced below before it is read.
        int maxSize = 1024;

        // Integer division drops odd pixels, so a 1081-pixel height gives 540.
        mBlurFrameWidth = mViewWidth / 2;
        mBlurFrameHeight = mViewHeight / 2;

        maxSize = mBlurFrameWidth > mBlurFrameHeight ? mBlurFrameWidth : mBlurFrameHeight;

        // A 3840x2160 view becomes 1920x1080, then 960x540 and stops. Both sides are always halved
        // together, so the aspect ratio is kept apart from rounding.
        while (maxSize > 1024) {
            mBlurFrameWidth = mBlurFrameWidth / 2;
            mBlurFrameHeight = mBlurFrameHeight / 2;
            maxSize = mBlurFrameWidth > mBlurFrameHeight ? mBlurFrameWidth : mBlurFrameHeight;
        }

        debugMsg("initAllFBO(), blurFrame size %dx%d", mBlurFrameWidth, mBlurFrameHeight);

        // All three buffers share one size, so a single texel step in prepare serves every blur
        // pass.
        initFBO(mHBlurFBObj, mHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
        initFBO(mVBlurFBObj, mVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
        initFBO(mBlurredFBObj, mBlurredFBTexID, mBlurFrameWidth, mBlurFrameHeight);
    }

    @Override
    public void prepare(Map<String, Object> param) {
        super.prepare(param);

        // In range of (startTime, endTime)
        long startTime = (long) param.get("startTime");
        // startTime, endTime, timeUs, progressStart and progressEnd are required and must be boxed
        // long and float; isProduction is optional and defaults to false.
        long endTime = (long) param.get("endTime");
        long timeUs = (long) param.get("timeUs");
        float progressStart = (float) param.get("progressStart");
        float progressEnd = (float) param.get("progressEnd");

        boolean isProduction = param.containsKey("isProduction") ? (boolean)param.get("isProduction") : false;

        // The fraction of the clip elapsed; timeUs halfway between start and end gives 0.5.
        float percentage = (timeUs - startTime) / (float) (endTime - startTime);
        float progress = GlfxUtils.scaleOffset(progressEnd, progressStart, percentage, progressStart);
        debugMsg("prepare(), progress %f", progress);

        // One texel of the blur buffers; for 960x540 that is 1/960 by 1/540.
        mTexelSizeX = 1f / mBlurFrameWidth;
        mTexelSizeY = 1f / mBlurFrameHeight;

        // Without the degree parameter, the radius stays 0, which selects the pass-through weight
        // row.
        mBlurRadius = 0;
        FloatParam degreePam = (FloatParam)mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        if (degreePam != null) {
            degreePam.applyProgress(progress);
            float degreeValue = degreePam.value;
            // Rounds the degree to a whole percentage; 0.5 becomes 50.
            int degree = (int)(degreeValue * 100f + 0.5f);
            // The radius scales with the blur buffer, so the look is the same at any resolution.
            // For 960x540 at degree 50: 960 * 50 / 1280 = 37.5, which truncates to 37.
            mBlurRadius = (int)(Math.max(mBlurFrameWidth, mBlurFrameHeight) * degree / 1280f);
        }

        // Preview uses half the taps, each twice as far apart, so the blur spreads over about the
        // same distance at lower cost. From the example above: radius 18 with a step of 2/960.
        if (!isProduction) {
            mTexelSizeX *= 2f;
            mTexelSizeY *= 2f;
            mBlurRadius = mBlurRadius / 2;
        }

        // Past the cap, the tap count stays at 30 and the spacing widens instead. In production,
        // radius 37 becomes 30 with the step multiplied by 37/30.
        if (mBlurRadius > mMaxBlurRadius) {
            mTexelSizeX *= (float)mBlurRadius / (float)mMaxBlurRadius;
            mTexelSizeY *= (float)mBlurRadius / (float)mMaxBlurRadius;
            mBlurRadius = mMaxBlurRadius;
        }

        debugMsg("prepare(), TexelOffset (%f, %f), radius %d", mTexelSizeX, mTexelSizeY, mBlurRadius);

        // The orientation angles are read again each frame, with zero for any missing parameter;
        // post rotation may be added to them below.
        float rotationX = (mGLFX.getParameter("rotateAngleX") != null) ? ((FloatParam)mGLFX.getParameter("rotateAngleX")).value : 0f;
        float rotationY = (mGLFX.getParameter("rotateAngleY") != null) ? ((FloatParam)mGLFX.getParameter("rotateAngleY")).value : 0f;
        float rotationZ = (mGLFX.getParameter("rotateAngleZ") != null) ? ((FloatParam)mGLFX.getParameter("rotateAngleZ")).value : 0f;
        debugMsg("prepare(), original orientation rotation (%f, %f, %f)", rotationX, rotationY, rotationZ);

        // Check if Should apply ken burns
        BoundingBoxParam roiParam = (BoundingBoxParam)mGLFX.getParameter("ROI");
        // A missing KenBurnsBasedOnTarget parameter means the target-based framing is used.
        IntParam roiRotationParam = (IntParam)mGLFX.getParameter("ROIRotation");
        BooleanParameter kenBurnsParam = (BooleanParameter)mGLFX.getParameter("KenBurnsBasedOnTarget");
        mKenBurnsBasedOnTarget = kenBurnsParam != null ? kenBurnsParam.value : true;
        boolean needKenBurns = false;
        // Ken Burns is needed when an ROI exists and either its rotation is non-zero or its box
        // differs from the full frame from 0,0 to 1,1.
        if (roiParam != null) {
            if (roiRotationParam != null && roiRotationParam.value != 0) {
                needKenBurns = true;
            }
            if (!needKenBurns) {
                // When the ROI has keyframes, a single non-full keyframe anywhere turns the effect
                // on, even if the current value is full.
                int keyFrameCount = roiParam.keyFrames.size();
                if (keyFrameCount > 0) {
                    for (int i = 0; i < keyFrameCount; ++i) {
                        BoundingBox v = (BoundingBox) roiParam.keyFrames.getValue(i);
                        if (!(v.left == 0f && v.top == 0f && v.right == 1f && v.bottom == 1f)) {
                            needKenBurns = true;
                            break;
                        }
                    }
                } else {
                    // Without keyframes, only the current box is checked.
                    BoundingBox v = roiParam.value;
                    if (!(v.left == 0f && v.top == 0f && v.right == 1f && v.bottom == 1f)) {
                        needKenBurns = true;
                    }
                }
            }
        }

        // local copy; the field keeps its value for the next prepare()
        boolean applyPostRotation = mApplyPostRotation;
        // Stays 0 unless Ken Burns is on.
        int kbRotation = 0;
        if (needKenBurns) {
            mApplyKenBurns = true;
            int roiRotation = (roiRotationParam != null) ? roiRotationParam.value : 0;
            debugMsg("prepare(): KenBurns, (%f, %f) ~ (%f, %f), rotation %d, basedOnTarget %b",
                    roiParam.value.left, roiParam.value.top, roiParam.value.right, roiParam.value.bottom, roiRotation, mKenBurnsBasedOnTarget);
            // Turns the ROI angle into the opposite direction: 90 gives 270, 0 and 360 give 0, and
            // -90 gives 450 % 360 = 90.
            kbRotation = (360 - roiRotation) % 360;   // ken burns rotate clockwise
        } else {
            mApplyKenBurns = false;
            debugMsg("prepare(): no valid KenBurns");
            // Without Ken Burns, the post rotation can simply be added to the orientation angles,
            // so it is not applied a second time as a separate step.
            if (applyPostRotation) {
                debugMsg("prepare(): combines postRotation (%f, %f, %f) with orientation",
                        mfPostRotationX, mfPostRotationX, mfPostRotationX);
                rotationX += mfPostRotationX;
                rotationY += mfPostRotationY;
                rotationZ += mfPostRotationZ;
                debugMsg("prepare(), combines postRotation with orientation, adjusted orientation rotation (%f, %f, %f)",
                        rotationX, rotationY, rotationZ);
                applyPostRotation = false; // already combined into the orientation rotation
            }
        }

        // combine matrix
        float[] matrix = new float[16];
        // Each android.opengl.Matrix call below multiplies on the right, so vertices are
        // transformed in reverse order: aspect-fit scale first, then orientation rotation, then
        // Ken Burns, then post rotation last.
        Matrix.setIdentityM(matrix, 0);

        // Apply Post Rotation
        if (applyPostRotation) {
            // Reached only with Ken Burns on, since otherwise the post rotation was already added
            // to the orientation angles.
            debugMsg("prepare(), apply postRotation (%f, %f, %f)", mfPostRotationX, mfPostRotationY, mfPostRotationZ);
            Matrix.rotateM(matrix, 0, mfPostRotationX, ROTATION_AXI_AROUND_X[0], ROTATION_AXI_AROUND_X[1], ROTATION_AXI_AROUND_X[2]);
            Matrix.rotateM(matrix, 0, mfPostRotationY, ROTATION_AXI_AROUND_Y[0], ROTATION_AXI_AROUND_Y[1], ROTATION_AXI_AROUND_Y[2]);
            Matrix.rotateM(matrix, 0, mfPostRotationZ, ROTATION_AXI_AROUND_Z[0], ROTATION_AXI_AROUND_Z[1], ROTATION_AXI_AROUND_Z[2]);

            // These scales shrink the rotated frame so that it still fits inside the view after a
            // quarter turn.
            float postScaleX = 1.0f, postScaleY = 1.0f;

            float scnAspectRatio = mViewAspectRatio;
            // Because scaling is applied before rotation, it should reverse Aspect ratio(scnAspectRatio).
            int angleZ = (int)Math.abs(mfPostRotationZ);
            // The angle is not reduced modulo 360 here, so only exactly ±90 or ±270 after
            // truncation swap the ratio.
            if (angleZ == 90 || angleZ == 270) {
                scnAspectRatio = 1f/scnAspectRatio;
                debugMsg("prepare(): adjust viewAspectRatio as %f for postRotation angleZ %d", scnAspectRatio, angleZ);
            }

            // For a view of 1.778 and a quarter turn, scn is 0.5625, which gives postScaleY =
            // 0.5625 / 1.778 = 0.316. A square view leaves both scales at 1.
            if (scnAspectRatio < mViewAspectRatio) {
                float fillScale = scnAspectRatio / mViewAspectRatio;
                postScaleY = fillScale;
            } else {
                float fillScale = mViewAspectRatio / scnAspectRatio;
                postScaleX = fillScale;
            }

            debugMsg("prepare(), scale (%f, %f) for postRotation ", postScaleX, postScaleY);
            Matrix.scaleM(matrix, 0, postScaleX, postScaleY, 1.0f);
        }

        // Apply Ken Burns
        if (mApplyKenBurns) {
            // l, t, r and b are the ROI in normalised source coordinates, y pointing down. The
            // code reads the current value, which must not be null here since Ken Burns requires
            // an ROI.
            float l = roiParam.value.left, t = roiParam.value.top, r = roiParam.value.right, b = roiParam.value.bottom;
            float scaleX = 1.0f, scaleY = 1.0f;
            float offsetX = 0.0f, offsetY = 0.0f;
            float scale = 1.0f;
            // Target case: zooms until the larger ROI side fills the frame. A 0.5 by 0.5 ROI gives
            // scale 2, and a 0.5 by 0.25 ROI also gives 2.
            if (mKenBurnsBasedOnTarget) {
                float roiW = r - l;
                float roiH = b - t;
                scale = 1.0f / Math.max(roiW, roiH);
            } else {
                // Source case: the ROI is first clamped to the source, so parts outside the image
                // do not enlarge the zoom.
                l = (l < 0.0f) ? 0.0f : l;
                t = (t < 0.0f) ? 0.0f : t;
                r = (r > 1.0f) ? 1.0f : r;
                b = (b > 1.0f) ? 1.0f : b;

                float roiW = r - l;
                float roiH = b - t;

                debugMsg("prepare(), BasedOnSource case, roi (%f, %f) ~ (%f, %f), size %fx%f", l, t, r, b, roiW, roiH);

                float scnAspectRatio = mViewAspectRatio;
                float srcAspectRatio = mSrcAspectRatio;

                // Because scaling is applied before rotation, it should reverse Aspect ratio(srcAspectRatio).
                int angleZ = (int)Math.abs(rotationZ);
                // As elsewhere in this method, the integer angle is compared without modulo, so a
                // quarter turn inverts the source ratio here.
                if (angleZ == 90 || angleZ == 270) {
                    srcAspectRatio = 1f / srcAspectRatio;
                    debugMsg("prepare(): adjust srcAspectRatio as %f for postRotation angleZ %d", srcAspectRatio, angleZ);
                }

                // The ROI's own shape in view terms. A source of 2.0 with a 0.5 by 1 ROI gives
                // 1.0.
                float roiAspectRatio = srcAspectRatio * roiW / roiH;

                debugMsg("prepare(), BasedOnSource case, roiAspectRatio %f, viewAspectRatio %f, srcAspectRatio %f", roiAspectRatio, scnAspectRatio, srcAspectRatio);

                // A source wider than the view is zoomed by ROI width, and the offsets are scaled
                // by the view's share of the source. For a view of 1.0, a source of 2.0 and an ROI
                // width of 0.5: scale 2 and scaleY 0.5.
                if (scnAspectRatio < srcAspectRatio) {
                    scale = 1.0f / roiW;
                    debugMsg("prepare(), BasedOnSource case, base scale %f (by width %f)", scale, roiW);

                    float srcToView = scnAspectRatio / srcAspectRatio;
                    scaleY = srcToView;
                    if (roiAspectRatio < scnAspectRatio) {
                        // resize width
                        scale *= roiAspectRatio / scnAspectRatio;
                    }
                } else {
                    // A source narrower than or as wide as the view is zoomed by ROI height. An
                    // ROI wider than the view pulls the zoom back so that its whole width stays
                    // visible.
                    scale = 1.0f / roiH;
                    debugMsg("prepare(), BasedOnSource case, base scale %f (by height %f)", scale, roiH);

                    float srcToView = srcAspectRatio / scnAspectRatio;
                    scaleX = srcToView;
                    if (roiAspectRatio > scnAspectRatio) {
                        // resize height
                        scale *= scnAspectRatio / roiAspectRatio;
                    }
                }
                debugMsg("prepare(), BasedOnSource case, scale %f, shiftScale (%f, %f)", scale, scaleX, scaleY);
            }

            // Moves the ROI centre to the view centre, in clip units, where the half width is 1.
            // An ROI from 0 to 0.5 on both axes at scale 1 gives offsets 1 and -1, moving the
            // image right and down.
            offsetX = (0.5f - (l + r) / 2.0f) * scale * scaleX * 2.0f;
            offsetY = -(0.5f - (t + b) / 2.0f) * scale * scaleY * 2.0f; // opengl y axis is up, but coordinate is down

            debugMsg("prepare(), apply KenBurns Offset (%f, %f), scale %f", offsetX, offsetY, scale);
            // The translation is listed before the scale, so it acts after zooming and the offset
            // is not scaled again.
            Matrix.translateM(matrix, 0, offsetX, offsetY, 0.0f);
            Matrix.scaleM(matrix, 0, scale, scale, 1.0f);
            // The Ken Burns rotation is listed after the scale, so it acts on vertices before the
            // zoom.
            if (kbRotation != 0) {
                debugMsg("prepare(), apply KenBurns Rotation %d", kbRotation);
                Matrix.rotateM(matrix, 0, kbRotation, ROTATION_AXI_AROUND_Z[0], ROTATION_AXI_AROUND_Z[1], ROTATION_AXI_AROUND_Z[2]);
                // After a quarter turn, the view ratio and its inverse are applied on x and y so
                // the rotated frame matches the view's shape.
                if (90 == kbRotation || 270 == kbRotation) {
                    float scaleW = mViewAspectRatio;
                    float scaleH = 1f / mViewAspectRatio;
                    Matrix.scaleM(matrix, 0, scaleW, scaleH, 1.0f);
                    debugMsg("prepare(), set scale as (%f, %f) for KenBurns Rotation %d", scaleW, scaleH, kbRotation);
                }
            }
        }

        // Apply Orientation
        if (rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
            // The orientation rotation acts on vertices after the aspect-fit scale added below.
            debugMsg("prepare(), apply orientation rotation (%f, %f, %f)", rotationX, rotationY, rotationZ);
            Matrix.rotateM(matrix, 0, rotationX, ROTATION_AXI_AROUND_X[0], ROTATION_AXI_AROUND_X[1], ROTATION_AXI_AROUND_X[2]);
            Matrix.rotateM(matrix, 0, rotationY, ROTATION_AXI_AROUND_Y[0], ROTATION_AXI_AROUND_Y[1], ROTATION_AXI_AROUND_Y[2]);
            Matrix.rotateM(matrix, 0, rotationZ, ROTATION_AXI_AROUND_Z[0], ROTATION_AXI_AROUND_Z[1], ROTATION_AXI_AROUND_Z[2]);
        }

        // The unrotated view ratio and the source ratio, the latter already adjusted for any Crop
        // box in init.
        float scnAspectRatio = mViewAspectRatio;
        float srcAspectRatio = mSrcAspectRatio;
        // Because scaling is applied before rotation, it should reverse Aspect ratio(scnAspectRatio).
        int angleZ = (int)Math.abs(rotationZ % 360);
        // The angle is reduced modulo 360, so -90 and 450 both count as a quarter turn here.
        if (angleZ == 90 || angleZ == 270) {
            scnAspectRatio = 1f/scnAspectRatio;
            debugMsg("prepare(): adjust viewAspectRatio as %f for orientation angleZ %d", scnAspectRatio, angleZ);
        }

        // Fit scaling with factors of at most 1 shrinks one axis so the whole source stays
        // visible. For a view of 1.778 and a source of 1.333, scaleX is 0.75, which leaves bars at
        // the sides.
        float scaleX = 1.0f, scaleY = 1.0f;
        // Apply Scale
        if (scnAspectRatio < srcAspectRatio) {
            // shrink
            float fillScale = scnAspectRatio / srcAspectRatio;
            scaleY = fillScale;
        } else {
            float fillScale = srcAspectRatio / scnAspectRatio;
            scaleX = fillScale;
        }

        debugMsg("prepare(), scale (%f, %f) for aspectRatio fit", scaleX, scaleY);
        // The last matrix call, so this scale is the first transform applied to vertices.
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.0f);

        // Every foreground shape gets the same matrix; mFitShape keeps its own matrix from init.
        for (GLShape shape : mGLShapeList) {
            shape.setModelMatrix(matrix);
        }

        // check corner position is out of background or not
        float[] m1 = new float[16];

        // The inverse maps view corners back into the shape's unit square. The projection and view
        // matrices play no part in this test.
        Matrix.invertM(m1, 0, matrix, 0);

        // corner position in world coordination
        float[] topLeft = new float[] {-1f, 1f, 0f, 1f};
        float[] topRight = new float[] {1f, 1f, 0f, 1f};
        float[] bottomLeft = new float[] {-1f, -1f, 0f, 1f};
        float[] bottomRight = new float[] {1f, -1f, 0f, 1f};

        float[] mappedTL = new float[4];
        float[] mappedTR = new float[4];
        float[] mappedBL = new float[4];
        float[] mappedBR = new float[4];

        // The w component is 1, so each result's x and y are the corner's position in shape space.
        Matrix.multiplyMV(mappedTL, 0, m1, 0, topLeft, 0);
        Matrix.multiplyMV(mappedTR, 0, m1, 0, topRight, 0);
        Matrix.multiplyMV(mappedBL, 0, m1, 0, bottomLeft, 0);
        Matrix.multiplyMV(mappedBR, 0, m1, 0, bottomRight, 0);

        // A corner inside the range -1 to 1 on both axes lies on the shape. With scaleX 0.75, the
        // view corner at x = 1 maps to 1.333, so the background is visible.
        debugMsg("prepare(), mapped corner (%f, %f) (%f, %f) (%f, %f) (%f, %f)",
                mappedTL[0], mappedTL[1], mappedTR[0], mappedTR[1], mappedBL[0], mappedBL[1], mappedBR[0], mappedBR[1]);

        // background is hidden only when every screen corner maps inside the shape
        if (!(mappedTL[0] < -1f || mappedTL[0] > 1f || mappedTL[1] < -1f || mappedTL[1] > 1f)
              && !(mappedTR[0] < -1f || mappedTR[0] > 1f || mappedTR[1] < -1f || mappedTR[1] > 1f)
              && !(mappedBL[0] < -1f || mappedBL[0] > 1f || mappedBL[1] < -1f || mappedBL[1] > 1f)
              && !(mappedBR[0] < -1f || mappedBR[0] > 1f || mappedBR[1] < -1f || mappedBR[1] > 1f)) {
            debugMsg("prepare(), background invisible");
            mBackgroundVisible = false;
        } else {
            debugMsg("prepare(), background visible");
            mBackgroundVisible = true;
        }

        // The flips are read each frame and keep their last value when a parameter is missing;
        // renderFinalFrame and shrinkAndFitBackground both use them.
        BooleanParameter boolParam = (BooleanParameter) mGLFX.getParameter("flipHorizontal");
        if (boolParam != null) {
            mFlipHorizontal = boolParam.value;
            debugMsg("prepare, FlipHorizontal %b", mFlipHorizontal);
        }
        boolParam = (BooleanParameter) mGLFX.getParameter("flipVertical");
        if (boolParam != null) {
            mFlipVertical = boolParam.value;
            debugMsg("prepare, FlipVertical %b", mFlipVertical);
        }
    }

    /**
     * The base resources are released first, then this class's three programs.
     */
    @Override
    public void release() {
        super.release();
        this.releaseProgramObjects();
    }

    /**
     * Frees the three blur buffers after the base buffers; initAllFBO must run again before the
     * blur chain is used.
     */
    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();

        releaseFBOBuffer(mBlurredFBObj, mBlurredFBTexID);
        releaseFBOBuffer(mVBlurFBObj, mVBlurFBTexID);
        releaseFBOBuffer(mHBlurFBObj, mHBlurFBTexID);
    }

    /**
     * Recomputes the texture crop from the current parameters and pushes it into the foreground
     * and fit shapes without rebuilding them. Unlike init, it requires all four crop parameters: a
     * missing one throws NullPointerException, and it always trims the margin.
     */
    @Override
    public void updateCrop() {
        float textureCropLeft = ((FloatParam)mGLFX.getParameter("cropLeft")).value;
        float textureCropTop = ((FloatParam)mGLFX.getParameter("cropTop")).value;
        float textureCropWidth = ((FloatParam)mGLFX.getParameter("cropWidth")).value;
        float textureCropHeight = ((FloatParam)mGLFX.getParameter("cropHeight")).value;
        debugMsg("updateCrop(): textureCrop, (%f, %f), size %fx%f", textureCropLeft, textureCropTop, textureCropWidth, textureCropHeight);
        // margin
        float marginX = textureCropWidth * 0.0015f;
        // The margin is always 0.15% of the crop size here, whether or not init set
        // mNeedToHandleTextureCrop.
        float marginY = textureCropHeight * 0.0015f;

        // The Crop box is read again, so edits to it are picked up. The source aspect ratio and
        // model matrices are not recomputed.
        checkCropParam();
        float cropLeft, cropTop, cropWidth, cropHeight;
        // The same nesting as in init. With a crop width of 1 and a box from 0.25 to 0.75: left
        // 0.2515, width 0.497.
        if (mHasCrop) {
            cropLeft = textureCropWidth * mCropL + marginX + textureCropLeft;
            cropTop = textureCropHeight * mCropT + marginY + textureCropTop;
            cropWidth = textureCropWidth * (mCropR - mCropL) - marginX * 2f;
            cropHeight = textureCropHeight * (mCropB - mCropT) - marginY * 2f;
        } else {
            cropLeft = textureCropLeft + marginX;
            cropTop = textureCropTop + marginY;
            cropWidth = textureCropWidth - marginX * 2f;
            cropHeight = textureCropHeight - marginY * 2f;
        }
        // Both casts assume the shapes are ShapeFactory instances, as built by the builders in
        // init.
        debugMsg("updateCrop: (%f, %f), %fx%f", cropLeft, cropTop, cropWidth, cropHeight);

        ((ShapeFactory)mGLShapeList.get(0)).setTextureCrop(cropLeft, cropTop, cropWidth, cropHeight);
        ((ShapeFactory)mFitShape).setTextureCrop(cropLeft, cropTop, cropWidth, cropHeight);
    }
}
