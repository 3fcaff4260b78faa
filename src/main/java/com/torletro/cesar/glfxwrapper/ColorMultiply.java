/*
 * Draws layered title text with OpenGL ES. Each shape belongs to a layer such as backdrop, shadow,
 * border or face, and may be flagged as second-path or highlight. prepare turns effect parameters
 * into per-layer opacities, blur radii and texel steps. drawRenderObj then picks one of five
 * drawing routes, once per path. The layered routes paint each layer into its own framebuffer with
 * max blending, can shrink and blur it in a horizontal then a vertical pass using a precomputed
 * Gaussian table, and merge the layers with a compose shader. init must run before drawing, and
 * initAllFBO must set the blur frame size before prepare runs.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.title.TitleData;

import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one framebuffer object and one texture id per layer, each held in a one-element array,
 * which is the form initFBO, bindFrameBuffer and releaseFBOBuffer take. A blurred layer adds a
 * horizontal and a vertical blur pair at half size. Highlight characters get a parallel set of
 * slots without a backdrop. All draw routes share these slots, so within one call a later pass
 * reads what an earlier pass left in them.
 */
public class ColorMultiply extends GLRenderHandlerFx {
    private static final String TAG = ColorMultiply.class.getSimpleName();
    private static final boolean DEBUG_TITLE = false;
    private static final boolean DEBUG_TITLE_HANDLER = false; // print debug message for Parameter handler

    /**
     * Shader names handed to buildProgram. The compose, render, blur and draw programs each pair
     * their fragment shader with the shared "vertex" vertex shader. The mask program is the only
     * one built from its own vertex and fragment pair.
     */
    private static final String DRAW_FRAGMENT_SHADER = "fragmentDraw";
    private static final String RENDER_FRAGMENT_SHADER = "fragmentTextRender";
    private static final String COMPOSE_FRAGMENT_SHADER = "fragmentTextCompose";
    private static final String BLUR_FRAGMENT_SHADER = "fragmentBlur";
    private static final String MASK_VERTEX_SHADER = "vertexMask";
    private static final String MASK_FRAGMENT_SHADER = "fragmentMask";

    /**
     * Texture parameter bindings in the order the effect lists them. A shape's textureIndex
     * parameter is used as an index into this list, so the order built by initHandler must match
     * the indices the effect stores. The list is filled only while it is empty, and
     * releaseParameterHandler empties it.
     */
    private final List<ParamBinding> mGLSLHandlers = new ArrayList<>();

    /* ---------------------- Layer compose parameters & functions ----------------------*/
    // Layer FB objects and textures
    private final int[] mBackdropFBTexID = {-1};
    /**
     * Every layer slot starts at -1 and is filled through initFBO during drawing. The backdrop has
     * no blur pair because no route blurs it.
     */
    private final int[] mBackdropFBObj = {-1};
    private final int[] mShadowFBTexID = {-1};
    private final int[] mShadowFBObj = {-1};
    /**
     * A blur pair works as a ping-pong. shrinkLayer writes the half-size copy into the VBlur
     * target. The horizontal pass reads VBlur and writes HBlur. The vertical pass reads HBlur and
     * writes back into VBlur. The finished blur therefore ends in VBlur, which is the texture the
     * compose code and the shadow-blur route sample for the layer.
     */
    private final int[] mShadowHBlurFBTexID = {-1};
    private final int[] mShadowHBlurFBObj = {-1};
    private final int[] mShadowVBlurFBTexID = {-1};
    private final int[] mShadowVBlurFBObj = {-1};
    private final int[] mSecondShadowFBTexID = {-1};
    private final int[] mSecondShadowFBObj = {-1};
    private final int[] mSecondShadowHBlurFBTexID = {-1};
    private final int[] mSecondShadowHBlurFBObj = {-1};
    private final int[] mSecondShadowVBlurFBTexID = {-1};
    private final int[] mSecondShadowVBlurFBObj = {-1};
    private final int[] mThirdBorderFBTexID = {-1};
    private final int[] mThirdBorderFBObj = {-1};
    private final int[] mThirdBorderHBlurFBTexID = {-1};
    private final int[] mThirdBorderHBlurFBObj = {-1};
    private final int[] mThirdBorderVBlurFBTexID = {-1};
    private final int[] mThirdBorderVBlurFBObj = {-1};
    private final int[] mSecondBorderFBTexID = {-1};
    private final int[] mSecondBorderFBObj = {-1};
    private final int[] mSecondBorderHBlurFBTexID = {-1};
    private final int[] mSecondBorderHBlurFBObj = {-1};
    private final int[] mSecondBorderVBlurFBTexID = {-1};
    private final int[] mSecondBorderVBlurFBObj = {-1};
    private final int[] mBorderFBTexID = {-1};
    private final int[] mBorderFBObj = {-1};
    private final int[] mBorderHBlurFBTexID = {-1};
    private final int[] mBorderHBlurFBObj = {-1};
    private final int[] mBorderVBlurFBTexID = {-1};
    private final int[] mBorderVBlurFBObj = {-1};
    private final int[] mFaceFBTexID = {-1};
    private final int[] mFaceFBObj = {-1};
    /**
     * The highlight slots mirror the base ones, minus the backdrop. Only
     * drawRenderObjWithHighLightCharSetting fills and samples them; composeTextLayer binds 0 for
     * every highlight texture instead.
     */
    private final int[] mHighLightShadowFBTexID = {-1};
    private final int[] mHighLightShadowFBObj = {-1};
    private final int[] mHighLightShadowHBlurFBTexID = {-1};
    private final int[] mHighLightShadowHBlurFBObj = {-1};
    private final int[] mHighLightShadowVBlurFBTexID = {-1};
    private final int[] mHighLightShadowVBlurFBObj = {-1};
    private final int[] mHighLightSecondShadowFBTexID = {-1};
    private final int[] mHighLightSecondShadowFBObj = {-1};
    private final int[] mHighLightSecondShadowHBlurFBTexID = {-1};
    private final int[] mHighLightSecondShadowHBlurFBObj = {-1};
    private final int[] mHighLightSecondShadowVBlurFBTexID = {-1};
    private final int[] mHighLightSecondShadowVBlurFBObj = {-1};
    private final int[] mHighLightThirdBorderFBTexID = {-1};
    private final int[] mHighLightThirdBorderFBObj = {-1};
    private final int[] mHighLightThirdBorderHBlurFBTexID = {-1};
    private final int[] mHighLightThirdBorderHBlurFBObj = {-1};
    private final int[] mHighLightThirdBorderVBlurFBTexID = {-1};
    private final int[] mHighLightThirdBorderVBlurFBObj = {-1};
    private final int[] mHighLightSecondBorderFBTexID = {-1};
    private final int[] mHighLightSecondBorderFBObj = {-1};
    private final int[] mHighLightSecondBorderHBlurFBTexID = {-1};
    private final int[] mHighLightSecondBorderHBlurFBObj = {-1};
    private final int[] mHighLightSecondBorderVBlurFBTexID = {-1};
    private final int[] mHighLightSecondBorderVBlurFBObj = {-1};
    private final int[] mHighLightBorderFBTexID = {-1};
    private final int[] mHighLightBorderFBObj = {-1};
    private final int[] mHighLightBorderHBlurFBTexID = {-1};
    private final int[] mHighLightBorderHBlurFBObj = {-1};
    private final int[] mHighLightBorderVBlurFBTexID = {-1};
    private final int[] mHighLightBorderVBlurFBObj = {-1};
    private final int[] mHighLightFaceFBTexID = {-1};
    private final int[] mHighLightFaceFBObj = {-1};

    // always layer compose mode
    private boolean mNeedLayerCompose = false;
    // keep the foreground blank when composing layers
    private boolean mNeedKeepBlankForeground = false;
    // opacity control
    private float mBaseFaceOpacity = 0f;
    /**
     * Opacities start at 0. prepare overwrites one only when the matching effect parameter exists,
     * so a missing parameter keeps the value from an earlier prepare call instead of resetting it.
     * They reach the compose shader as the u_base*Opacity uniforms.
     */
    private float mBaseBorderOpacity = 0f;
    private float mBaseSecondBorderOpacity = 0f;
    private float mBaseThirdBorderOpacity = 0f;
    private float mBaseShadowOpacity = 0f;
    private float mBaseSecondShadowOpacity = 0f;
    private float mBaseBackDropOpacity = 0f;
    // maximum blur radius
    protected int mMaxBlurRadius = 30;
    // blur radius
    protected int mBorderBlurRadius = -1;
    /**
     * Radii start at -1, but prepare resets each one to 0 before reading its parameter. After
     * prepare, a radius is either 0, meaning no blur, or a positive pixel count clamped to
     * mMaxBlurRadius. Every route tests the radii with > 0 to decide whether a blur pass runs and
     * which texture gets sampled.
     */
    protected int mSecondBorderBlurRadius = -1;
    protected int mThirdBorderBlurRadius = -1;
    protected int mShadowBlurRadius = -1;
    protected int mSecondShadowBlurRadius = -1;
    // blur frame texel size
    protected float mBorderTexelSizeX;
    /**
     * Per-layer sampling step in texture coordinates, starting at 1 / blur frame size. prepare
     * scales the step up when the requested radius exceeds mMaxBlurRadius, so the clamped kernel
     * still spans the requested distance.
     */
    protected float mBorderTexelSizeY;
    protected float mSecondBorderTexelSizeX;
    protected float mSecondBorderTexelSizeY;
    protected float mThirdBorderTexelSizeX;
    protected float mThirdBorderTexelSizeY;
    protected float mShadowTexelSizeX;
    protected float mShadowTexelSizeY;
    protected float mSecondShadowTexelSizeX;
    protected float mSecondShadowTexelSizeY;
    // Gaussian weight for blur, one row of (mMaxBlurRadius + 1) weights per radius
    protected float[] mGaussianWeight = new float[(mMaxBlurRadius + 1) * (mMaxBlurRadius + 1)];
    // blur
    private final float BLUR_FRAME_SIZE_FACTOR = 0.5f;
    /**
     * Set only in initAllFBO. prepare divides by these values for the texel steps, and blurLayer
     * and shrinkLayer use them as the viewport size.
     */
    private int mBlurFrameWidth;
    private int mBlurFrameHeight;

    // highlight chars in text are composed with their own layers
    private boolean mHasHighLightCharSettings = false;
    // opacity for highlight chars
    private float mBaseHighLightFaceOpacity = 0f;
    /**
     * Highlight counterparts of the base opacities. prepare reads them, and only
     * composeTextLayerWithHighLightChars sends them to the shader; composeTextLayer sends 0 for
     * all of them.
     */
    private float mBaseHighLightBorderOpacity = 0f;
    private float mBaseHighLightSecondBorderOpacity = 0f;
    private float mBaseHighLightThirdBorderOpacity = 0f;
    private float mBaseHighLightShadowOpacity = 0f;
    private float mBaseHighLightSecondShadowOpacity = 0f;
    // blur radius for highlight chars
    protected int mHighLightBorderBlurRadius = -1;
    /**
     * Highlight radii follow the same rules as the base radii: prepare resets them to 0, rounds
     * them and clamps them with a widened step.
     */
    protected int mHighLightSecondBorderBlurRadius = -1;
    protected int mHighLightThirdBorderBlurRadius = -1;
    protected int mHighLightShadowBlurRadius = -1;
    protected int mHighLightSecondShadowBlurRadius = -1;
    // blur frame texel size for highlight chars
    protected float mHighLightBorderTexelSizeX;
    protected float mHighLightBorderTexelSizeY;
    protected float mHighLightSecondBorderTexelSizeX;
    protected float mHighLightSecondBorderTexelSizeY;
    protected float mHighLightThirdBorderTexelSizeX;
    protected float mHighLightThirdBorderTexelSizeY;
    protected float mHighLightShadowTexelSizeX;
    protected float mHighLightShadowTexelSizeY;
    protected float mHighLightSecondShadowTexelSizeX;
    protected float mHighLightSecondShadowTexelSizeY;

    // output FBTexID
    private int mOutputFBTexID;

    // program objects
    private int mProgramObjectCompose = -1;
    /**
     * -1 marks a program that has not been built. init builds each program once, and release
     * deletes it and writes -1 back. A draw route returns without drawing while any program it
     * needs is still -1.
     */
    private int mProgramObjectRender = -1;
    private int mProgramObjectBlur = -1;
    private int mProgramObjectDraw = -1;
    private int mProgramObjectMask = -1;
    /**
     * Read in init from the applyMask parameter, not in prepare. When true, the routes draw with
     * the mask program instead of the base program and look up a u_textureMask input texture.
     */
    private boolean mApplyMask = false;
    /**
     * Read in prepare. When true, drawRenderObj runs a second pass that draws only shapes flagged
     * with SHAPE_TYPE_SECOND_PATH; the first pass draws only shapes without that flag.
     */
    private boolean mHasSecondPath = false;
    // full frame shape for blur, draw and compose
    private GLShape mFullFrameShape = null;

    /**
     * The full-frame quad is created here, but its buffers are set up in init. The shrink, blur,
     * compose and full-frame shadow draws therefore depend on init having run.
     */
    public ColorMultiply(Map<String, Object> settings) {
        super(settings);
        mFullFrameShape = RenderUtils.createBaseShape();
        initGaussianTable();
    }

    /**
     * Fills one row of mMaxBlurRadius + 1 weights for each radius 1..30. Entry i of row r is a
     * normalised Gaussian weight with sigma r/2; only entries 0..r are set, and the rest stay 0.
     * For example, r = 1 gives sigma 0.5, a centre weight of 1/sqrt(2π·0.25) ≈ 0.7979 and a side
     * weight of exp(-2)·0.7979 ≈ 0.1080. The two-sided sum is 0.7979 + 2·0.1080 ≈ 1.0139, so the
     * normalised weights are about 0.7870 and 0.1065.
     */
    private void initGaussianTable() {
        // Row 0 holds only 1.0 at index 0, so a radius-0 pass would copy its source unchanged. The
        // routes skip blurring at radius 0 in any case.
        mGaussianWeight[0] = 1.0f;
        for (int radius = 1; radius <= mMaxBlurRadius; radius++) {
            // Start of the row in the flat table. With mMaxBlurRadius 30, radius 5 begins at 31 ·
            // 5 = 155, which is the same offset blurLayer passes to glUniform1fv.
            int offset = (mMaxBlurRadius + 1) * radius;
            // Sigma grows in step with the radius, so every row cuts the kernel off at two sigmas.
            // Radius 10, for example, uses sigma 5.
            float sigma = radius / 2.0f;
            // 2 * PI * sigma^2
            double variance2Pi = 6.2831855f * sigma * sigma;
            // Centre weight before normalising, 1/sqrt(2πσ²). For radius 2, σ = 1 gives about
            // 0.3989, with side weights 0.2420 and 0.0540. These normalise to about 0.4026, 0.2442
            // and 0.0545.
            mGaussianWeight[offset] = (float) (1.0 / Math.sqrt(variance2Pi));
            float sum = mGaussianWeight[offset] + 0.0f;
            for (int i = 1; i <= radius; i++) {
                // Only offsets 1..r are stored. The sum adds each side weight twice, which matches
                // a kernel mirrored around the centre.
                mGaussianWeight[offset + i] = (float) (Math.exp(i * i / (-2.0f * sigma * sigma)) * (1.0 / Math.sqrt(variance2Pi)));
                sum += mGaussianWeight[offset + i] * 2.0f;
            }
            // normalize
            for (int i = 0; i <= radius; i++) {
                // Dividing by the two-sided sum makes w0 + 2·(w1 + … + wr) equal 1. A blur pass
                // then keeps overall colour and alpha instead of losing the share in the truncated
                // tails.
                mGaussianWeight[offset + i] /= sum;
            }
        }
    }

    /* ---------------------- Init & release programs ----------------------*/
    private void initProgramObjectCompose() {
        // Calling again after a successful build does nothing. A null mGLFX leaves the program at
        // -1, which later makes the draw routes return early. The other four init methods follow
        // the same pattern.
        if (mProgramObjectCompose != -1) {
            debugTitle("initProgramObjectCompose: already init");
            return;
        }

        if (mGLFX == null) {
            debugTitleError("initProgramObjectCompose: null GLFX");
            return;
        }
        // The id returned by the inherited buildProgram is stored without a check; the release
        // method deletes it only when it is positive.
        mProgramObjectCompose = buildProgram("vertex", COMPOSE_FRAGMENT_SHADER);
        debugTitle("initProgramObjectCompose: mProgramObjectCompose=" + mProgramObjectCompose);
    }

    private void initProgramObjectRender() {
        if (mProgramObjectRender != -1) {
            debugTitle("initProgramObjectRender: already init");
            return;
        }

        if (mGLFX == null) {
            debugTitleError("initProgramObjectRender: null GLFX");
            return;
        }
        mProgramObjectRender = buildProgram("vertex", RENDER_FRAGMENT_SHADER);
        debugTitle("initProgramObjectRender: mProgramObjectRender=" + mProgramObjectRender);
    }

    private void initProgramObjectBlur() {
        if (mProgramObjectBlur != -1) {
            debugTitle("initProgramObjectBlur: already init");
            return;
        }

        if (mGLFX == null) {
            debugTitleError("mProgramObjectBlur: null GLFX");
            return;
        }
        mProgramObjectBlur = buildProgram("vertex", BLUR_FRAGMENT_SHADER);
        debugTitle("initProgramObjectBlur: mProgramObjectBlur=" + mProgramObjectBlur);
    }

    private void initProgramObjectDraw() {
        if (mProgramObjectDraw != -1) {
            debugTitle("initProgramObjectDraw: already init");
            return;
        }

        if (mGLFX == null) {
            debugTitleError("initProgramObjectDraw: null GLFX");
            return;
        }
        mProgramObjectDraw = buildProgram("vertex", DRAW_FRAGMENT_SHADER);
        debugTitle("initProgramObjectDraw: mProgramObjectDraw=" + mProgramObjectDraw);
    }

    private void initProgramObjectMask() {
        if (mProgramObjectMask != -1) {
            debugTitle("initProgramObjectMask: already init");
            return;
        }

        if (mGLFX == null) {
            debugTitleError("initProgramObjectMask: null GLFX");
            return;
        }
        // The mask program is the only one with its own vertex shader. The routes use it in place
        // of mProgramObject when mApplyMask is true.
        mProgramObjectMask = buildProgram(MASK_VERTEX_SHADER, MASK_FRAGMENT_SHADER);
        debugTitle("initProgramObjectMask: mProgramObjectMask=" + mProgramObjectMask);
    }

    private void releaseProgramObjectCompose() {
        // Only positive ids reach glDeleteProgram, so neither the -1 sentinel nor 0 is ever
        // deleted. Writing -1 back lets a later init build the program again.
        if (mProgramObjectCompose > 0) {
            debugTitle("releaseProgramObjectCompose: mProgramObjectCompose=" + mProgramObjectCompose);
            GLES20.glDeleteProgram(mProgramObjectCompose);
            mProgramObjectCompose = -1;
        }
    }

    private void releaseProgramObjectRender() {
        if (mProgramObjectRender > 0) {
            debugTitle("releaseProgramObjectRender: mProgramObjectRender=" + mProgramObjectRender);
            GLES20.glDeleteProgram(mProgramObjectRender);
            mProgramObjectRender = -1;
        }
    }

    private void releaseProgramObjectBlur() {
        if (mProgramObjectBlur > 0) {
            debugTitle("releaseProgramObjectBlur: mProgramObjectBlur=" + mProgramObjectBlur);
            GLES20.glDeleteProgram(mProgramObjectBlur);
            mProgramObjectBlur = -1;
        }
    }

    private void releaseProgramObjectDraw() {
        if (mProgramObjectDraw > 0) {
            debugTitle("releaseProgramObjectDraw: mProgramObjectDraw=" + mProgramObjectDraw);
            GLES20.glDeleteProgram(mProgramObjectDraw);
            mProgramObjectDraw = -1;
        }
    }

    private void releaseProgramObjectMask() {
        if (mProgramObjectMask > 0) {
            debugTitle("releaseProgramObjectMask: mProgramObjectMask=" + mProgramObjectMask);
            GLES20.glDeleteProgram(mProgramObjectMask);
            mProgramObjectMask = -1;
        }
    }

    /* ---------------------- Init & release FBOs ----------------------*/
    private void initHighLightCharsLayerFBO() {
        // Creates only the six full-size highlight layer targets. Their half-size blur targets are
        // created next to each blur pass, and only when that highlight layer's radius is positive.
        initFBO(mHighLightSecondShadowFBObj, mHighLightSecondShadowFBTexID, mViewWidth, mViewHeight);
        initFBO(mHighLightShadowFBObj, mHighLightShadowFBTexID, mViewWidth, mViewHeight);
        initFBO(mHighLightThirdBorderFBObj, mHighLightThirdBorderFBTexID, mViewWidth, mViewHeight);
        initFBO(mHighLightSecondBorderFBObj, mHighLightSecondBorderFBTexID, mViewWidth, mViewHeight);
        initFBO(mHighLightBorderFBObj, mHighLightBorderFBTexID, mViewWidth, mViewHeight);
        initFBO(mHighLightFaceFBObj, mHighLightFaceFBTexID, mViewWidth, mViewHeight);
    }

    /**
     * Frees the base and highlight layer FBOs together with their blur targets. The backdrop FBO has no blur
     * pair.
     */
    private void releaseAllLayerFBO(){
        releaseFBOBuffer(mBackdropFBObj, mBackdropFBTexID);
        releaseFBOBuffer(mSecondShadowFBObj, mSecondShadowFBTexID);
        releaseFBOBuffer(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID);
        releaseFBOBuffer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID);
        releaseFBOBuffer(mShadowFBObj, mShadowFBTexID);
        releaseFBOBuffer(mShadowHBlurFBObj, mShadowHBlurFBTexID);
        releaseFBOBuffer(mShadowVBlurFBObj, mShadowVBlurFBTexID);
        releaseFBOBuffer(mThirdBorderFBObj, mThirdBorderFBTexID);
        releaseFBOBuffer(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID);
        releaseFBOBuffer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID);
        releaseFBOBuffer(mSecondBorderFBObj, mSecondBorderFBTexID);
        releaseFBOBuffer(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID);
        releaseFBOBuffer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID);
        releaseFBOBuffer(mBorderFBObj, mBorderFBTexID);
        releaseFBOBuffer(mBorderHBlurFBObj, mBorderHBlurFBTexID);
        releaseFBOBuffer(mBorderVBlurFBObj, mBorderVBlurFBTexID);
        releaseFBOBuffer(mFaceFBObj, mFaceFBTexID);
        releaseFBOBuffer(mHighLightSecondShadowFBObj, mHighLightSecondShadowFBTexID);
        releaseFBOBuffer(mHighLightSecondShadowHBlurFBObj, mHighLightSecondShadowHBlurFBTexID);
        releaseFBOBuffer(mHighLightSecondShadowVBlurFBObj, mHighLightSecondShadowVBlurFBTexID);
        releaseFBOBuffer(mHighLightShadowFBObj, mHighLightShadowFBTexID);
        releaseFBOBuffer(mHighLightShadowHBlurFBObj, mHighLightShadowHBlurFBTexID);
        releaseFBOBuffer(mHighLightShadowVBlurFBObj, mHighLightShadowVBlurFBTexID);
        releaseFBOBuffer(mHighLightThirdBorderFBObj, mHighLightThirdBorderFBTexID);
        releaseFBOBuffer(mHighLightThirdBorderHBlurFBObj, mHighLightThirdBorderHBlurFBTexID);
        releaseFBOBuffer(mHighLightThirdBorderVBlurFBObj, mHighLightThirdBorderVBlurFBTexID);
        releaseFBOBuffer(mHighLightSecondBorderFBObj, mHighLightSecondBorderFBTexID);
        releaseFBOBuffer(mHighLightSecondBorderHBlurFBObj, mHighLightSecondBorderHBlurFBTexID);
        releaseFBOBuffer(mHighLightSecondBorderVBlurFBObj, mHighLightSecondBorderVBlurFBTexID);
        releaseFBOBuffer(mHighLightBorderFBObj, mHighLightBorderFBTexID);
        releaseFBOBuffer(mHighLightBorderHBlurFBObj, mHighLightBorderHBlurFBTexID);
        releaseFBOBuffer(mHighLightBorderVBlurFBObj, mHighLightBorderVBlurFBTexID);
        releaseFBOBuffer(mHighLightFaceFBObj, mHighLightFaceFBTexID);
    }

    /* ---------------------- Draw shapes, layer to FBO, combine multiple layers ----------------------*/
    private boolean checkShapeType(IntParam shapeType, int targetType){
        // A missing shapeType parameter counts as matching nothing, so every filter skips that
        // shape.
        if(shapeType == null){
            return false;
        }
        // Every bit of targetType must be set in the shape's value. For example, a value with bits
        // 0x1 and 0x4 (0x5) matches a target of 0x4, but not a target of 0x6, because 0x5 & 0x6 is
        // 0x4.
        return ((shapeType.value & targetType) == targetType)? true : false;
    }

    /**
     * Paints one layer of the current path into its own view-size framebuffer with the render
     * program, plain shapes first and highlight shapes second. The target is cleared first, so
     * afterwards its texture holds only this layer for the shrink, blur and compose passes. On
     * return the blend function is back to source-over, but GL_BLEND itself is left enabled.
     */
    private void renderTextLayer(int layerType, boolean secondPath, int[] frameBufferObj, int[] frameBufferTexID,
                                 String[] oesNameList, int[] oesTexIDList, String[] fbNameList, int[] fbTexIDList,
                                 float[] projectionMatrix, float[] viewMatrix) {
        debugTitle("renderTextLayer, layerType %d, secondPath %b", layerType, secondPath);

        // prepare frame buffer
        bindFrameBuffer(frameBufferObj, frameBufferTexID);

        // Clear view
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // The clear is transparent black, so pixels that no shape covers add nothing when the
        // layer is later blurred or composed.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Reset vertex/color attrib array
        GLRendererBase.setTextureIndex(0);

        // Draw multi-layer text shapes
        GLES20.glUseProgram(mProgramObjectRender);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObjectRender);
        // Layer targets have view size, so the whole view is used here, unlike the half-size
        // shrink and blur passes.
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // link oes textures
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
            // Caller-supplied input textures are attached by their shader names. Each loop stops
            // at the shorter of its name and id arrays, so unmatched extra entries are ignored.
            attachOESTex(mProgramObjectRender, oesNameList[i], oesTexIDList[i]);
        }

        // link 2D tex
        for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
            attach2DTex(mProgramObjectRender, fbNameList[i], fbTexIDList[i]);
        }

        // set the projection matrix as the value of the uniform variable for the current program object
        int pMatrix = GLES20.glGetUniformLocation(mProgramObjectRender, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // projectionMatrix comes from the caller. Every layer pass receives
        // GLRendererBase.DEFAULT_VIEW_MATRIX as viewMatrix; the caller's view matrix is set only
        // for the final compose or direct draw.
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // set the view matrix as the value of the uniform variable for the current program object
        int vMatrix = GLES20.glGetUniformLocation(mProgramObjectRender, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // keep the maximum of overlapping shapes
        GLES20.glEnable(GLES20.GL_BLEND);
        // Under GL_MAX the blend factors are ignored, and each channel keeps the larger of the new
        // and the stored value. Where outlines of one layer overlap, coverage therefore does not
        // add up: two shapes at alpha 0.6 stay at 0.6 instead of the 0.84 that source-over gives.
        // GL_MAX comes from GLES30, so this needs an ES 3.0 context.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glBlendEquation(GLES30.GL_MAX);

        int textColorLocation = GLES20.glGetUniformLocation(mProgramObjectRender, "u_textColor");
        // Shapes are matched by index. The i-th shape reads its shapeType, textureIndex and
        // textColor parameters with i appended to the parameter name, so mGLShapeList and the
        // effect parameters must stay in the same order.
        for (int i = 0; i < mGLShapeList.size(); i++) {
            // A disabled shape is skipped for every layer; the texture index below is still reset
            // after it.
            if(mGLShapeEnableList.get(i)) {
                IntParam shapeType = (IntParam) mGLFX.getParameter("shapeType" + i);
                // Draw only the non-highlight shapes of this layer and path
                if (checkShapeType(shapeType, layerType) &&
                        (secondPath == checkShapeType(shapeType, TitleData.SHAPE_TYPE_SECOND_PATH)) &&
                        !checkShapeType(shapeType, TitleData.SHAPE_TYPE_HIGHLIGHT)) {
                    IntParam textureIndex = (IntParam) mGLFX.getParameter("textureIndex" + i);
                    // textureIndex picks a texture binding from mGLSLHandlers. An index outside
                    // the list throws IndexOutOfBoundsException, and a missing textureIndex
                    // parameter throws NullPointerException. The calling route's catch block
                    // handles both.
                    mGLSLHandlers.get(textureIndex.value).bind(mProgramObjectRender);

                    ColorParam textColor = (ColorParam) mGLFX.getParameter("textColor" + i);
                    // Colour components in 0..255 are scaled to 0..1 for the shader: 255 becomes
                    // 1.0 and 128 becomes about 0.502.
                    GLES20.glUniform4f(textColorLocation, (textColor.value.red / 255.0f),
                            (textColor.value.green / 255.0f), (textColor.value.blue / 255.0f),
                            (textColor.value.alpha / 255.0f));
                    debugTitle("renderTextLayer, draw shape %d (type 0x%08X), textColor (R %d, G %d, B %d, A %d)",
                            i, shapeType.value, textColor.value.red, textColor.value.green, textColor.value.blue, textColor.value.alpha);
                    mGLShapeList.get(i).draw(mProgramObjectRender, true);
                    GLRendererBase.checkGlError("draw shape:");
                }
            }
            // The shared GLRendererBase texture index is set back to 0 after every shape, so each
            // shape starts from the same index.
            GLRendererBase.setTextureIndex(0);
        }

        // Second loop over the same list, this time for highlight shapes. Under GL_MAX the drawing
        // order does not change the stored result, so splitting the loops keeps plain and
        // highlight shapes apart without changing what the layer contains.
        for (int i = 0; i < mGLShapeList.size(); i++) {
            if(mGLShapeEnableList.get(i)) {
                IntParam shapeType = (IntParam) mGLFX.getParameter("shapeType" + i);
                // Draw only the highlight shapes of this layer and path
                if (checkShapeType(shapeType, layerType) &&
                        (secondPath == checkShapeType(shapeType, TitleData.SHAPE_TYPE_SECOND_PATH)) &&
                        checkShapeType(shapeType, TitleData.SHAPE_TYPE_HIGHLIGHT)) {
                    IntParam textureIndex = (IntParam) mGLFX.getParameter("textureIndex" + i);
                    mGLSLHandlers.get(textureIndex.value).bind(mProgramObjectRender);

                    ColorParam textColor = (ColorParam) mGLFX.getParameter("textColor" + i);
                    GLES20.glUniform4f(textColorLocation, (textColor.value.red / 255.0f),
                            (textColor.value.green / 255.0f), (textColor.value.blue / 255.0f),
                            (textColor.value.alpha / 255.0f));
                    debugTitle("renderTextLayer, draw highLight shape %d (type 0x%08X), textColor (R %d, G %d, B %d, A %d)",
                            i, shapeType.value, textColor.value.red, textColor.value.green, textColor.value.blue, textColor.value.alpha);
                    mGLShapeList.get(i).draw(mProgramObjectRender, true);
                    GLRendererBase.checkGlError("draw shape:");
                }
            }
            GLRendererBase.setTextureIndex(0);
        }

        // restore original blend equation
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        // Blending stays enabled on return. The routes restore the state they saved on entry at
        // the end of their drawing.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Overload that selects shapes in a single loop by an explicit highlight flag. With
     * highLightLayer false only plain shapes match, and with true only highlight shapes match, so
     * the highlight route can paint the two groups into separate targets. Clearing, uniforms and
     * blending are the same as in the two-loop version.
     */
    private void renderTextLayer(int layerType, boolean secondPath, boolean highLightLayer, int[] frameBufferObj, int[] frameBufferTexID,
                                 String[] oesNameList, int[] oesTexIDList, String[] fbNameList, int[] fbTexIDList,
                                 float[] projectionMatrix, float[] viewMatrix) {
        debugTitle("renderTextLayer, layerType %d, secondPath %b", layerType, secondPath);

        // prepare frame buffer
        bindFrameBuffer(frameBufferObj, frameBufferTexID);

        // Clear view
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Reset vertex/color attrib array
        GLRendererBase.setTextureIndex(0);

        // Draw multi-layer text shapes
        GLES20.glUseProgram(mProgramObjectRender);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObjectRender);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // link oes textures
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
            attachOESTex(mProgramObjectRender, oesNameList[i], oesTexIDList[i]);
        }

        // link 2D tex
        for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
            attach2DTex(mProgramObjectRender, fbNameList[i], fbTexIDList[i]);
        }

        // set the projection matrix as the value of the uniform variable for the current program object
        int pMatrix = GLES20.glGetUniformLocation(mProgramObjectRender, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // set the view matrix as the value of the uniform variable for the current program object
        int vMatrix = GLES20.glGetUniformLocation(mProgramObjectRender, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // keep the maximum of overlapping shapes
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glBlendEquation(GLES30.GL_MAX);

        int textColorLocation = GLES20.glGetUniformLocation(mProgramObjectRender, "u_textColor");
        for (int i = 0; i < mGLShapeList.size(); i++) {
            if(mGLShapeEnableList.get(i)) {
                IntParam shapeType = (IntParam) mGLFX.getParameter("shapeType" + i);
                // Draw only the shapes of this layer, path and highlight state
                if (checkShapeType(shapeType, layerType) &&
                        (secondPath == checkShapeType(shapeType, TitleData.SHAPE_TYPE_SECOND_PATH)) &&
                        (highLightLayer == checkShapeType(shapeType, TitleData.SHAPE_TYPE_HIGHLIGHT))) {
                    IntParam textureIndex = (IntParam) mGLFX.getParameter("textureIndex" + i);
                    // The same index rules apply as in the two-loop version: a bad textureIndex
                    // throws into the calling route's catch block.
                    mGLSLHandlers.get(textureIndex.value).bind(mProgramObjectRender);

                    ColorParam textColor = (ColorParam) mGLFX.getParameter("textColor" + i);
                    GLES20.glUniform4f(textColorLocation, (textColor.value.red / 255.0f),
                            (textColor.value.green / 255.0f), (textColor.value.blue / 255.0f),
                            (textColor.value.alpha / 255.0f));
                    debugTitle("renderTextLayer, draw shape %d (type 0x%08X), textColor (R %d, G %d, B %d, A %d)",
                            i, shapeType.value, textColor.value.red, textColor.value.green, textColor.value.blue, textColor.value.alpha);
                    mGLShapeList.get(i).draw(mProgramObjectRender, true);
                    GLRendererBase.checkGlError("draw shape:");
                }
            }
            GLRendererBase.setTextureIndex(0);
        }

        // restore original blend equation
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Runs one separable Gaussian pass from the source texture into a half-size target. The
     * direction comes from which texel size is non-zero: (x, 0) blurs horizontally and (0, y)
     * blurs vertically. The radius picks a row of mGaussianWeight, so it must lie within
     * 0..mMaxBlurRadius, which prepare enforces. Blending is switched off, so the pass overwrites
     * the target instead of mixing with its old contents.
     */
    private void blurLayer(int[] frameBufferObj, int[] frameBufferTexID, int[] oesOrFBTexID, int blurRadius,
                           float texelSizeX, float texelSizeY, float[] projectionMatrix, float[] viewMatrix){
        debugTitle("blurLayer(), radius %d, TEXEL (%f, %f)", blurRadius, texelSizeX, texelSizeY);

        int programObj = mProgramObjectBlur;

        // prepare frame buffer
        bindFrameBuffer(frameBufferObj, frameBufferTexID);

        // Use blur program
        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObj);

        // Bind textures
        for(ParamBinding handler : mHandlerMap.keySet()){
            // Every uniform parameter binding that initHandler put in mHandlerMap is applied to
            // the blur program before drawing. The same happens in shrinkLayer for the draw
            // program.
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // set the projection matrix as the value of the uniform variable for the current program object
        int pMatrix = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // set the view matrix as the value of the uniform variable for the current program object
        int vMatrix = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // set the shader variables
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programObj, "u_TexelSize"), texelSizeX, texelSizeY);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programObj, "u_Radius"), blurRadius);
        // Uploads radius + 1 weights, starting at row offset radius · (mMaxBlurRadius + 1). For
        // radius 5 that is 6 floats from index 155. Because the read stays inside the 31·31 table
        // only for radii up to 30, prepare clamps the radius before any pass runs.
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(programObj, "u_GaussianWeight"),
                blurRadius + 1, mGaussianWeight, blurRadius * (mMaxBlurRadius + 1));

        // Disable blending
        GLES20.glDisable(GLES20.GL_BLEND);

        // link 2D tex
        attach2DTex(programObj, "u_texture0", oesOrFBTexID[0]);

        // Set the viewport
        GLES20.glViewport(0, 0, mBlurFrameWidth, mBlurFrameHeight);

        // link shape and draw
        mFullFrameShape.draw(programObj, true);

        GLRendererBase.checkGlError("draw shape:");
    }

    /**
     * Copies a full-size layer texture into a half-size target with the draw program and blending
     * off. The blur passes then work on an mBlurFrameWidth × mBlurFrameHeight frame instead of the
     * full view.
     */
    private void shrinkLayer(int[] frameBufferObj, int[] frameBufferTexID, int[] oesOrFBTexID, float[] projectionMatrix,
                             float[] viewMatrix) {
        debugTitle("shrinkLayer()");

        int programObj = mProgramObjectDraw;

        // prepare frame buffer
        bindFrameBuffer(frameBufferObj, frameBufferTexID);

        // Use draw program
        GLES20.glUseProgram(programObj);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObj);

        // Bind textures
        for(ParamBinding handler : mHandlerMap.keySet()){
            handler.bind(programObj);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // set the projection matrix as the value of the uniform variable for the current program object
        int pMatrix = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // set the view matrix as the value of the uniform variable for the current program object
        int vMatrix = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Disable blending
        GLES20.glDisable(GLES20.GL_BLEND);

        // link 2D tex
        attach2DTex(programObj, "u_texture0", oesOrFBTexID[0]);

        // Set the viewport
        GLES20.glViewport(0, 0, mBlurFrameWidth, mBlurFrameHeight);

        // link shape and draw
        mFullFrameShape.draw(programObj, true);

        GLRendererBase.checkGlError("draw shape:");
    }

    /* ---------------------- Draw all shape layers on the Screen ----------------------*/
    private void renderText(int programObject, int layerType, boolean secondPath, int textColorLocation, int maskFBTexID, boolean renderToFBO) {
        // Draws every enabled shape of one layer straight into whatever framebuffer is bound,
        // using the caller's program, uniforms and blend state. Plain shapes go first and
        // highlight shapes second, so with ordinary blending the highlight glyphs land on top.
        // textColorLocation must have been looked up on programObject, because it is applied to
        // that program unchanged.
        debugTitle("renderText, layerType %d, secondPath %b, blendEnabled %b", layerType, secondPath, GLES20.glIsEnabled(GLES20.GL_BLEND));

        IntParam shapeType;

        for (int i = 0; i < mGLShapeList.size(); i++) {
            if(mGLShapeEnableList.get(i)) {
                shapeType = (IntParam) mGLFX.getParameter("shapeType" + i);
                // Draw only the non-highlight shapes of this layer and path
                if (checkShapeType(shapeType, layerType) &&
                        (secondPath == checkShapeType(shapeType, TitleData.SHAPE_TYPE_SECOND_PATH)) &&
                        !checkShapeType(shapeType, TitleData.SHAPE_TYPE_HIGHLIGHT)) {
                    IntParam textureIndex = (IntParam) mGLFX.getParameter("textureIndex" + i);
                    mGLSLHandlers.get(textureIndex.value).bind(programObject);

                    ColorParam textColor = (ColorParam) mGLFX.getParameter("textColor" + i);
                    GLES20.glUniform4f(textColorLocation, (textColor.value.red / 255.0f),
                            (textColor.value.green / 255.0f), (textColor.value.blue / 255.0f),
                            (textColor.value.alpha / 255.0f));
                    debugTitle("renderText, draw shape %d (type 0x%08X), textColor (R %d, G %d, B %d, A %d)",
                            i, shapeType.value, textColor.value.red, textColor.value.green, textColor.value.blue, textColor.value.alpha);
                    // The mask texture is attached again before each shape. A maskFBTexID of -1
                    // means the route found no u_textureMask input.
                    if(mApplyMask){
                        attach2DTex(programObject, "u_textureMask", maskFBTexID);
                    }
                    // renderToFBO goes straight to the shape's draw call; each route decides its
                    // value.
                    mGLShapeList.get(i).draw(programObject, renderToFBO);
                    GLRendererBase.checkGlError("draw shape:");
                }
            }
            GLRendererBase.setTextureIndex(0);
        }

        for (int i = 0; i < mGLShapeList.size(); i++) {
            if(mGLShapeEnableList.get(i)) {
                shapeType = (IntParam) mGLFX.getParameter("shapeType" + i);
                // Draw only the highlight shapes of this layer and path
                if (checkShapeType(shapeType, layerType) &&
                        (secondPath == checkShapeType(shapeType, TitleData.SHAPE_TYPE_SECOND_PATH)) &&
                        checkShapeType(shapeType, TitleData.SHAPE_TYPE_HIGHLIGHT)) {
                    IntParam textureIndex = (IntParam) mGLFX.getParameter("textureIndex" + i);
                    mGLSLHandlers.get(textureIndex.value).bind(programObject);

                    ColorParam textColor = (ColorParam) mGLFX.getParameter("textColor" + i);
                    GLES20.glUniform4f(textColorLocation, (textColor.value.red / 255.0f),
                            (textColor.value.green / 255.0f), (textColor.value.blue / 255.0f),
                            (textColor.value.alpha / 255.0f));
                    debugTitle("renderText, draw highLight shape %d (type 0x%08X), textColor (R %d, G %d, B %d, A %d)",
                            i, shapeType.value, textColor.value.red, textColor.value.green, textColor.value.blue, textColor.value.alpha);
                    if(mApplyMask){
                        attach2DTex(programObject, "u_textureMask", maskFBTexID);
                    }
                    mGLShapeList.get(i).draw(programObject, renderToFBO);
                    GLRendererBase.checkGlError("draw shape:");
                }
            }
            GLRendererBase.setTextureIndex(0);
        }
    }

    /**
     * Merges the layer textures into the bound framebuffer with one full-frame compose draw. With
     * includeShadowAndBackDrop false, the backdrop and shadow textures are bound as 0 and their
     * opacities are sent as 0; the text-compose route uses this because it has already drawn those
     * layers itself. Each border samples its VBlur texture when its radius is positive and the
     * sharp layer texture otherwise. All highlight inputs are zeroed.
     */
    private void composeTextLayer(float[] projectionMatrix, float[] viewMatrix,
                                  boolean includeShadowAndBackDrop, int maskFBTexID, boolean renderToFBO) {
        debugTitle("composeTextLayer, includeShadowAndBackDrop %b, needKeepBlankForeground %b, maskFBTexID %d, " +
                        "toFBO %b, blendingMode %b", includeShadowAndBackDrop, mNeedKeepBlankForeground, maskFBTexID,
                renderToFBO, GLES20.glIsEnabled(GLES20.GL_BLEND));

        // Set the viewport
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // Reset vertex/color attrib array
        GLRendererBase.setTextureIndex(0);

        // Use compose program
        GLES20.glUseProgram(mProgramObjectCompose);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObjectCompose);

        // Set projection matrix
        int pMatrix = GLES20.glGetUniformLocation(mProgramObjectCompose, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Set view matrix for vertex transfer
        int vMatrix = GLES20.glGetUniformLocation(mProgramObjectCompose, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Shadow / backdrop layers
        if(includeShadowAndBackDrop){
            attach2DTex(mProgramObjectCompose, "u_textureBackdrop", mBackdropFBTexID[0]);
            // The blurred result sits in the VBlur target. When the radius is 0 no blur ran in
            // this frame, so the sharp layer texture is sampled instead of the VBlur slot.
            if(mSecondShadowBlurRadius > 0){
                attach2DTex(mProgramObjectCompose, "u_textureSecondShadow", mSecondShadowVBlurFBTexID[0]);
            }else{
                attach2DTex(mProgramObjectCompose, "u_textureSecondShadow", mSecondShadowFBTexID[0]);
            }

            if(mShadowBlurRadius > 0){
                attach2DTex(mProgramObjectCompose, "u_textureShadow", mShadowVBlurFBTexID[0]);
            }else{
                attach2DTex(mProgramObjectCompose, "u_textureShadow", mShadowFBTexID[0]);
            }
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureBackdrop", 0);
            attach2DTex(mProgramObjectCompose, "u_textureSecondShadow", 0);
            attach2DTex(mProgramObjectCompose, "u_textureShadow", 0);
        }

        // Third border layer
        if(mThirdBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureThirdBorder", mThirdBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureThirdBorder", mThirdBorderFBTexID[0]);
        }

        // Second border layer
        if(mSecondBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureSecondBorder", mSecondBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureSecondBorder", mSecondBorderFBTexID[0]);
        }

        // Border layer
        if(mBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureBorder", mBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureBorder", mBorderFBTexID[0]);
        }

        // Face layer
        attach2DTex(mProgramObjectCompose, "u_textureFace", mFaceFBTexID[0]);

        // Set base opacity value
        attachFloatUniform(mProgramObjectCompose, "u_baseFaceOpacity", mBaseFaceOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseBorderOpacity", mBaseBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseSecondBorderOpacity", mBaseSecondBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseThirdBorderOpacity", mBaseThirdBorderOpacity);
        // The opacities of excluded layers are also forced to 0, so values from prepare cannot
        // bring back layers whose textures are bound as 0.
        attachFloatUniform(mProgramObjectCompose, "u_baseShadowOpacity", includeShadowAndBackDrop? mBaseShadowOpacity: 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseSecondShadowOpacity", includeShadowAndBackDrop? mBaseSecondShadowOpacity : 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseBackDropOpacity", includeShadowAndBackDrop? mBaseBackDropOpacity : 0f);
        // u_applyMask follows mApplyMask, and the mask texture is attached only when the flag is
        // on.
        attachBooleanUniform(mProgramObjectCompose, "u_applyMask", mApplyMask);
        attachBooleanUniform(mProgramObjectCompose, "u_needKeepBlankForeground", mNeedKeepBlankForeground);

        // Set mask if needs
        if(mApplyMask){
            attach2DTex(mProgramObjectCompose, "u_textureMask", maskFBTexID);
        }

        // No highlight char layers
        attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondShadow", 0);
        // The compose program has highlight inputs, so this variant sets every highlight texture
        // to 0, every highlight opacity to 0 and u_hasHighLightCharSetting to false.
        attach2DTex(mProgramObjectCompose, "u_textureHighLightShadow", 0);
        attach2DTex(mProgramObjectCompose, "u_textureHighLightThirdBorder", 0);
        attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondBorder", 0);
        attach2DTex(mProgramObjectCompose, "u_textureHighLightBorder", 0);
        attach2DTex(mProgramObjectCompose, "u_textureHighLightFace", 0);
        attachBooleanUniform(mProgramObjectCompose, "u_hasHighLightCharSetting", false);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightFaceOpacity", 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightBorderOpacity", 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightSecondBorderOpacity", 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightThirdBorderOpacity", 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightShadowOpacity", 0f);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightSecondShadowOpacity", 0f);

        // Compose text layers
        mFullFrameShape.draw(mProgramObjectCompose, renderToFBO);
    }

    /**
     * Compose variant for the highlight route. Backdrop and shadows are always bound here. Each
     * highlight layer is bound next to its base counterpart and samples its VBlur texture when
     * that highlight radius is positive. The highlight face, like the base face, has no blur.
     */
    private void composeTextLayerWithHighLightChars(float[] projectionMatrix, float[] viewMatrix, int maskFBTexID, boolean renderToFBO) {
        debugTitle("composeTextLayerWithHighLightChars, needKeepBlankForeground %b, maskFBTexID %d, toFBO %b, blendingMode %b",
                mNeedKeepBlankForeground, maskFBTexID, renderToFBO, GLES20.glIsEnabled(GLES20.GL_BLEND));

        // Set the viewport
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // Reset vertex/color attrib array
        GLRendererBase.setTextureIndex(0);

        // Use compose program
        GLES20.glUseProgram(mProgramObjectCompose);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObjectCompose);

        // Set projection matrix
        int pMatrix = GLES20.glGetUniformLocation(mProgramObjectCompose, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Set view matrix for vertex transfer
        int vMatrix = GLES20.glGetUniformLocation(mProgramObjectCompose, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Shadow / backdrop layers
        attach2DTex(mProgramObjectCompose, "u_textureBackdrop", mBackdropFBTexID[0]);
        if(mSecondShadowBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureSecondShadow", mSecondShadowVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureSecondShadow", mSecondShadowFBTexID[0]);
        }

        if(mShadowBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureShadow", mShadowVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureShadow", mShadowFBTexID[0]);
        }

        // Third border layer
        if(mThirdBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureThirdBorder", mThirdBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureThirdBorder", mThirdBorderFBTexID[0]);
        }

        // Second border layer
        if(mSecondBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureSecondBorder", mSecondBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureSecondBorder", mSecondBorderFBTexID[0]);
        }

        // Border layer
        if(mBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureBorder", mBorderVBlurFBTexID[0]);
        }else{
            attach2DTex(mProgramObjectCompose, "u_textureBorder", mBorderFBTexID[0]);
        }

        // Face layer
        attach2DTex(mProgramObjectCompose, "u_textureFace", mFaceFBTexID[0]);

        // Set base opacity value
        attachFloatUniform(mProgramObjectCompose, "u_baseFaceOpacity", mBaseFaceOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseBorderOpacity", mBaseBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseSecondBorderOpacity", mBaseSecondBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseThirdBorderOpacity", mBaseThirdBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseShadowOpacity", mBaseShadowOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseSecondShadowOpacity", mBaseSecondShadowOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseBackDropOpacity", mBaseBackDropOpacity);
        attachBooleanUniform(mProgramObjectCompose, "u_applyMask", mApplyMask);
        attachBooleanUniform(mProgramObjectCompose, "u_needKeepBlankForeground", mNeedKeepBlankForeground);

        // Set mask if needs
        if(mApplyMask){
            attach2DTex(mProgramObjectCompose, "u_textureMask", maskFBTexID);
        }

        // Set textures for highlight char layers
        if(mHighLightSecondShadowBlurRadius > 0){
            // Highlight layers choose between blurred and sharp textures by their own radii,
            // independent of the base radii.
            attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondShadow", mHighLightSecondShadowVBlurFBTexID[0]);
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondShadow", mHighLightSecondShadowFBTexID[0]);
        }
        if(mHighLightShadowBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureHighLightShadow", mHighLightShadowVBlurFBTexID[0]);
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureHighLightShadow", mHighLightShadowFBTexID[0]);
        }
        if(mHighLightThirdBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureHighLightThirdBorder", mHighLightThirdBorderVBlurFBTexID[0]);
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureHighLightThirdBorder", mHighLightThirdBorderFBTexID[0]);
        }
        if(mHighLightSecondBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondBorder", mHighLightSecondBorderVBlurFBTexID[0]);
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureHighLightSecondBorder", mHighLightSecondBorderFBTexID[0]);
        }
        if(mHighLightBorderBlurRadius > 0){
            attach2DTex(mProgramObjectCompose, "u_textureHighLightBorder", mHighLightBorderVBlurFBTexID[0]);
        } else {
            attach2DTex(mProgramObjectCompose, "u_textureHighLightBorder", mHighLightBorderFBTexID[0]);
        }
        attach2DTex(mProgramObjectCompose, "u_textureHighLightFace", mHighLightFaceFBTexID[0]);
        // Set opacity for highlight char layers
        attachBooleanUniform(mProgramObjectCompose, "u_hasHighLightCharSetting", true);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightFaceOpacity", mBaseHighLightFaceOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightBorderOpacity", mBaseHighLightBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightSecondBorderOpacity",
                mBaseHighLightSecondBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightThirdBorderOpacity", mBaseHighLightThirdBorderOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightShadowOpacity", mBaseHighLightShadowOpacity);
        attachFloatUniform(mProgramObjectCompose, "u_baseHighLightSecondShadowOpacity",
                mBaseHighLightSecondShadowOpacity);

        // Compose text layers
        mFullFrameShape.draw(mProgramObjectCompose, renderToFBO);
    }

    /* ---------------------- Callbacks from outside ----------------------*/
    @Override
    public void init(Map<String, Object> settings) {
        // Builds all five private programs, then sets up the shared full-frame quad. mApplyMask is
        // read here and not in prepare, so a change to applyMask takes effect only after another
        // init.
        super.init(settings);
        initProgramObjectCompose();
        initProgramObjectRender();
        initProgramObjectBlur();
        initProgramObjectDraw();
        initProgramObjectMask();

        // The quad gets an identity model matrix, so only the projection and view matrices
        // supplied at draw time position it.
        float[] modelMatrix = new float[16];
        // Build full frame matrix
        Matrix.setIdentityM(modelMatrix, 0);
        mFullFrameShape.initBuffers();
        mFullFrameShape.setModelMatrix(modelMatrix);

        // A missing applyMask parameter leaves mApplyMask unchanged, which is false on the first
        // init.
        BooleanParameter applyMaskParam = (BooleanParameter)this.mGLFX.getParameter("applyMask");
        if(applyMaskParam != null) {
            mApplyMask = applyMaskParam.value;
            debugTitle("init(), applyMask %b", mApplyMask);
        }
    }

    @Override
    public void initHandler(boolean build) {
        // Works once per handler lifetime: a non-empty mGLSLHandlers means the bindings already
        // exist. releaseParameterHandler empties it, so the next call rebuilds both collections.
        if(!mGLSLHandlers.isEmpty()){
            debugTitleHandler("initHandler: already init");
            return;
        }

        debugTitleHandler("initHandler:");
        for(String name : mGLFX.getParameterList()){
            debugTitleHandler("initHandler: key=" + name);

            EffectParam param = mGLFX.getParameter(name);
            // A parameter of type NONE is kept as a texture binding only when its name contains
            // "texture" but not "textureIndex". The per-shape textureIndex parameters hold
            // indices, not textures.
            if(param.glType == EffectParam.GlType.NONE){
                ParamBinding handler = param.createBinding();
                if(name.contains("texture") && !name.contains("textureIndex")){
                    debugTitleHandler("  add to mGLSLHandlers");
                    // Bindings are appended in parameter-list order, which fixes the indices that
                    // the textureIndex values refer to.
                    handler.load(build);
                    mGLSLHandlers.add(handler);
                }
            }else if(param.glType == EffectParam.GlType.UNIFORM){
                ParamBinding handler = param.createBinding();
                debugTitleHandler("  add to mHandlerMap");
                handler.load(build);
                // Uniform parameters go into the inherited mHandlerMap, keyed by their binding.
                // blurLayer and shrinkLayer bind every entry to their programs.
                mHandlerMap.put(handler, param);
            }
        }
    }

    @Override
    public void prepare(Map<String, Object> settings) {
        if(settings.containsKey("isProduction")) {
            boolean isProduction = (boolean) settings.get("isProduction");
        }

        // Second path or x-path mode
        BooleanParameter needPathParam = (BooleanParameter)this.mGLFX.getParameter("hasSecondPath");
        // Each flag keeps its earlier value when its parameter is missing; every flag is false
        // before the first prepare.
        if(needPathParam != null) {
            mHasSecondPath = needPathParam.value;
            debugTitle("init(), hasSecondPath %b", mHasSecondPath);
        }

        // always layer compose mode
        BooleanParameter needLayerComposeParam = (BooleanParameter)this.mGLFX.getParameter("needLayerCompose");
        if(needLayerComposeParam != null) {
            mNeedLayerCompose = needLayerComposeParam.value;
        }
        BooleanParameter needKeepBlankForegroundParam = (BooleanParameter)this.mGLFX.getParameter("needKeepBlankForeground");
        if(needKeepBlankForegroundParam != null) {
            mNeedKeepBlankForeground = needKeepBlankForegroundParam.value;
        }
        // text compose with highlight chars
        BooleanParameter hasHighLightCharSettingParam = (BooleanParameter)this.mGLFX.getParameter("hasHighLightCharSettings");
        if(hasHighLightCharSettingParam != null) {
            mHasHighLightCharSettings = hasHighLightCharSettingParam.value;
        }
        // opacity control
        FloatParam opacityParam = (FloatParam)this.mGLFX.getParameter("baseFaceOpacity");
        // Opacity fields are not reset before reading, unlike the radii below, which start again
        // from 0.
        if(opacityParam != null) {
            mBaseFaceOpacity = opacityParam.value;
        }
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseBorderOpacity");
        if(opacityParam != null) {
            mBaseBorderOpacity = opacityParam.value;
        }
        // blur radius
        mBorderBlurRadius = 0;
        FloatParam borderBlurRadiusParam = (FloatParam)this.mGLFX.getParameter("borderBlurRadius");
        if(borderBlurRadiusParam != null) {
            // (int)(x + 0.5f) rounds a non-negative view-size radius to the nearest pixel: 7.4
            // gives 7 and 7.5 gives 8.
            mBorderBlurRadius = (int)(TitleData.getBlurRadiusInViewSize(borderBlurRadiusParam.value, mViewWidth) + 0.5f );
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        // One texel of the half-size blur frame. For a 1920×1080 view the blur frame is 960×540,
        // so the step is 1/960 ≈ 0.00104 by 1/540 ≈ 0.00185. mBlurFrameWidth comes from
        // initAllFBO; while it is still 0, this float division yields Infinity instead of
        // throwing.
        mBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        // A radius above the table size is clamped, and the step is widened by the same ratio, so
        // the kernel still covers the requested distance with coarser sampling. For example,
        // radius 45 gives a ratio of 1.5: the radius becomes 30 and the step 1.5/960, still
        // reaching 30 · 1.5 = 45 blur-frame texels.
        if (mBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mBorderBlurRadius / mMaxBlurRadius;
            mBorderTexelSizeX *= ration;
            mBorderTexelSizeY *= ration;
            mBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseSecondBorderOpacity");
        if(opacityParam != null) {
            mBaseSecondBorderOpacity = opacityParam.value;
        }
        // blur radius
        mSecondBorderBlurRadius = 0;
        FloatParam secondBorderBlurRadiusParam = (FloatParam)this.mGLFX.getParameter("secondBorderBlurRadius");
        if(secondBorderBlurRadiusParam != null) {
            // The second and third borders follow the same rounding, step and clamp rules as the
            // border.
            mSecondBorderBlurRadius = (int)(TitleData.getBlurRadiusInViewSize(secondBorderBlurRadiusParam.value, mViewWidth) + 0.5f );
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mSecondBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        mSecondBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mSecondBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mSecondBorderBlurRadius / mMaxBlurRadius;
            mSecondBorderTexelSizeX *= ration;
            mSecondBorderTexelSizeY *= ration;
            mSecondBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseThirdBorderOpacity");
        if(opacityParam != null) {
            mBaseThirdBorderOpacity = opacityParam.value;
        }
        // blur radius
        mThirdBorderBlurRadius = 0;
        FloatParam thirdBorderBlurRadiusParam = (FloatParam)this.mGLFX.getParameter("thirdBorderBlurRadius");
        if(thirdBorderBlurRadiusParam != null) {
            mThirdBorderBlurRadius = (int)(TitleData.getBlurRadiusInViewSize(thirdBorderBlurRadiusParam.value, mViewWidth) + 0.5f );
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mThirdBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        mThirdBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mThirdBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mThirdBorderBlurRadius / mMaxBlurRadius;
            mThirdBorderTexelSizeX *= ration;
            mThirdBorderTexelSizeY *= ration;
            mThirdBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseShadowOpacity");
        if(opacityParam != null) {
            mBaseShadowOpacity = opacityParam.value;
        }
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseSecondShadowOpacity");
        if(opacityParam != null) {
            mBaseSecondShadowOpacity = opacityParam.value;
        }
        opacityParam = (FloatParam)this.mGLFX.getParameter("baseBackDropOpacity");
        if(opacityParam != null) {
            mBaseBackDropOpacity = opacityParam.value;
        }
        // blur radius
        mShadowBlurRadius = 0;
        // Both shadow radii are reset before either parameter is read. Each then gets its own step
        // and clamp, so one shadow's ratio never affects the other.
        mSecondShadowBlurRadius = 0;
        FloatParam shadowBlurRadiusParam = (FloatParam)this.mGLFX.getParameter("shadowBlurRadius");
        if(shadowBlurRadiusParam != null) {
            mShadowBlurRadius = (int)(TitleData.getBlurRadiusInViewSize(shadowBlurRadiusParam.value, mViewWidth) + 0.5f );
        }
        FloatParam secondShadowBlurRadiusParam = (FloatParam)this.mGLFX.getParameter("secondShadowBlurRadius");
        if(secondShadowBlurRadiusParam != null) {
            mSecondShadowBlurRadius = (int)(TitleData.getBlurRadiusInViewSize(secondShadowBlurRadiusParam.value, mViewWidth) + 0.5f );
        }

        // Shadow and BackDrop sample frame pixel distance offset (1.0f / SizeValue)
        mShadowTexelSizeX = 1.0f / mBlurFrameWidth;
        mShadowTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mShadowBlurRadius > mMaxBlurRadius) {
            float ration = (float) mShadowBlurRadius / mMaxBlurRadius;
            mShadowTexelSizeX *= ration;
            mShadowTexelSizeY *= ration;
            mShadowBlurRadius = mMaxBlurRadius;
        }
        mSecondShadowTexelSizeX = 1.0f / mBlurFrameWidth;
        mSecondShadowTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mSecondShadowBlurRadius > mMaxBlurRadius) {
            float ration = (float) mSecondShadowBlurRadius / mMaxBlurRadius;
            mSecondShadowTexelSizeX *= ration;
            mSecondShadowTexelSizeY *= ration;
            mSecondShadowBlurRadius = mMaxBlurRadius;
        }

        debugTitle("prepare: hasSecondPath %b, needLayerCompose %b, needKeepBlankForeground %b, hasHighLightCharSettings %b",
                mHasSecondPath, mNeedLayerCompose, mNeedKeepBlankForeground, mHasHighLightCharSettings);
        debugTitle("  Opacity F %f, B %f, SB %f, TB %f, SD %f, SSD %f, BD %f",
                mBaseFaceOpacity, mBaseBorderOpacity, mBaseSecondBorderOpacity, mBaseThirdBorderOpacity,
                mBaseShadowOpacity, mBaseSecondShadowOpacity, mBaseBackDropOpacity);
        debugTitle("  BBRadius %d(%f), SBBRadius %d(%f), TBBRadius %d(%f), SBRadius %d(%f), SSBRadius %d(%f)",
                mBorderBlurRadius, (borderBlurRadiusParam == null ? -1f : borderBlurRadiusParam.value),
                mSecondBorderBlurRadius, (secondBorderBlurRadiusParam == null ? -1f : secondBorderBlurRadiusParam.value),
                mThirdBorderBlurRadius, (thirdBorderBlurRadiusParam == null ? -1f : thirdBorderBlurRadiusParam.value),
                mShadowBlurRadius, (shadowBlurRadiusParam == null ? -1f : shadowBlurRadiusParam.value),
                mSecondShadowBlurRadius, (secondShadowBlurRadiusParam == null ? -1f : secondShadowBlurRadiusParam.value));

        // opacity control for highlight chars
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightFaceOpacity");
        // The highlight block repeats the base rules: opacities are kept when their parameter is
        // missing, and radii are reset to 0, rounded and clamped with a widened step.
        if (opacityParam != null) {
            mBaseHighLightFaceOpacity = opacityParam.value;
        }
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightBorderOpacity");
        if (opacityParam != null) {
            mBaseHighLightBorderOpacity = opacityParam.value;
        }
        // blur radius
        mHighLightBorderBlurRadius = 0;
        FloatParam highLightBorderBlurRadiusParam = (FloatParam) this.mGLFX.getParameter("highLightBorderBlurRadius");
        if (highLightBorderBlurRadiusParam != null) {
            mHighLightBorderBlurRadius = (int) (TitleData.getBlurRadiusInViewSize(highLightBorderBlurRadiusParam.value, mViewWidth) + 0.5f);
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mHighLightBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        mHighLightBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mHighLightBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mHighLightBorderBlurRadius / mMaxBlurRadius;
            mHighLightBorderTexelSizeX *= ration;
            mHighLightBorderTexelSizeY *= ration;
            mHighLightBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightSecondBorderOpacity");
        if (opacityParam != null) {
            mBaseHighLightSecondBorderOpacity = opacityParam.value;
        }
        // blur radius
        mHighLightSecondBorderBlurRadius = 0;
        FloatParam highLightSecondBorderBlurRadiusParam = (FloatParam) this.mGLFX.getParameter("highLightSecondBorderBlurRadius");
        if (highLightSecondBorderBlurRadiusParam != null) {
            mHighLightSecondBorderBlurRadius = (int) (TitleData.getBlurRadiusInViewSize(highLightSecondBorderBlurRadiusParam.value, mViewWidth) + 0.5f);
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mHighLightSecondBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        mHighLightSecondBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mHighLightSecondBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mHighLightSecondBorderBlurRadius / mMaxBlurRadius;
            mHighLightSecondBorderTexelSizeX *= ration;
            mHighLightSecondBorderTexelSizeY *= ration;
            mHighLightSecondBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightThirdBorderOpacity");
        if (opacityParam != null) {
            mBaseHighLightThirdBorderOpacity = opacityParam.value;
        }
        // blur radius
        mHighLightThirdBorderBlurRadius = 0;
        FloatParam highLightThirdBorderBlurRadiusParam = (FloatParam) this.mGLFX.getParameter("highLightThirdBorderBlurRadius");
        if (highLightThirdBorderBlurRadiusParam != null) {
            mHighLightThirdBorderBlurRadius = (int) (TitleData.getBlurRadiusInViewSize(highLightThirdBorderBlurRadiusParam.value, mViewWidth) + 0.5f);
        }
        // Border sample frame pixel distance offset (1.0f / SizeValue)
        mHighLightThirdBorderTexelSizeX = 1.0f / mBlurFrameWidth;
        mHighLightThirdBorderTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mHighLightThirdBorderBlurRadius > mMaxBlurRadius) {
            float ration = (float) mHighLightThirdBorderBlurRadius / mMaxBlurRadius;
            mHighLightThirdBorderTexelSizeX *= ration;
            mHighLightThirdBorderTexelSizeY *= ration;
            mHighLightThirdBorderBlurRadius = mMaxBlurRadius;
        }

        // opacity control
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightShadowOpacity");
        if (opacityParam != null) {
            mBaseHighLightShadowOpacity = opacityParam.value;
        }
        opacityParam = (FloatParam) this.mGLFX.getParameter("baseHighLightSecondShadowOpacity");
        if (opacityParam != null) {
            mBaseHighLightSecondShadowOpacity = opacityParam.value;
        }
        // blur radius
        mHighLightShadowBlurRadius = 0;
        mHighLightSecondShadowBlurRadius = 0;
        FloatParam highLightShadowBlurRadiusParam = (FloatParam) this.mGLFX.getParameter("highLightShadowBlurRadius");
        if (highLightShadowBlurRadiusParam != null) {
            mHighLightShadowBlurRadius = (int) (TitleData.getBlurRadiusInViewSize(highLightShadowBlurRadiusParam.value, mViewWidth) + 0.5f);
        }
        FloatParam highLightSecondShadowBlurRadiusParam = (FloatParam) this.mGLFX.getParameter("highLightSecondShadowBlurRadius");
        if (highLightSecondShadowBlurRadiusParam != null) {
            mHighLightSecondShadowBlurRadius = (int) (TitleData.getBlurRadiusInViewSize(highLightSecondShadowBlurRadiusParam.value, mViewWidth) + 0.5f);
        }

        // Shadow sample frame pixel distance offset (1.0f / SizeValue)
        mHighLightShadowTexelSizeX = 1.0f / mBlurFrameWidth;
        mHighLightShadowTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mHighLightShadowBlurRadius > mMaxBlurRadius) {
            float ration = (float) mHighLightShadowBlurRadius / mMaxBlurRadius;
            mHighLightShadowTexelSizeX *= ration;
            mHighLightShadowTexelSizeY *= ration;
            mHighLightShadowBlurRadius = mMaxBlurRadius;
        }
        mHighLightSecondShadowTexelSizeX = 1.0f / mBlurFrameWidth;
        mHighLightSecondShadowTexelSizeY = 1.0f / mBlurFrameHeight;
        if (mHighLightSecondShadowBlurRadius > mMaxBlurRadius) {
            float ration = (float) mHighLightSecondShadowBlurRadius / mMaxBlurRadius;
            mHighLightSecondShadowTexelSizeX *= ration;
            mHighLightSecondShadowTexelSizeY *= ration;
            mHighLightSecondShadowBlurRadius = mMaxBlurRadius;
        }

        debugTitle("  HighLight Opacity F %f, B %f, SB %f, TB %f, SD %f, SSD %f",
                mBaseHighLightFaceOpacity, mBaseHighLightBorderOpacity, mBaseHighLightSecondBorderOpacity,
                mBaseHighLightThirdBorderOpacity, mBaseHighLightShadowOpacity, mBaseHighLightSecondShadowOpacity);
        debugTitle("  HighLight BBRadius %d(%f), SBBRadius %d(%f), TBBRadius %d(%f), SBRadius %d(%f), SSBRadius %d(%f)",
                mHighLightBorderBlurRadius, (highLightBorderBlurRadiusParam == null ? -1f : highLightBorderBlurRadiusParam.value),
                mHighLightSecondBorderBlurRadius, (highLightSecondBorderBlurRadiusParam == null ? -1f : highLightSecondBorderBlurRadiusParam.value),
                mHighLightThirdBorderBlurRadius, (highLightThirdBorderBlurRadiusParam == null ? -1f : highLightThirdBorderBlurRadiusParam.value),
                mHighLightShadowBlurRadius, (highLightShadowBlurRadiusParam == null ? -1f : highLightShadowBlurRadiusParam.value),
                mHighLightSecondShadowBlurRadius, (highLightSecondShadowBlurRadiusParam == null ? -1f : highLightSecondShadowBlurRadiusParam.value));
    }

    @Override
    public void drawRenderObj(Map<String, Object> settings) {
        // Draws the first path, then the second path only if hasSecondPath was true at the last
        // prepare. Both calls use the same settings map.
        drawRenderObj(settings, false);

        if(mHasSecondPath) {
            drawRenderObj(settings, true);
        }
    }

    @Override
    public void release() {
        // The parent releases its resources first, then the five private programs are deleted. The
        // layer framebuffers are left to releaseAllFBO.
        super.release();

        releaseProgramObjectCompose();
        releaseProgramObjectRender();
        releaseProgramObjectBlur();
        releaseProgramObjectDraw();
        releaseProgramObjectMask();
    }

    @Override
    public void initAllFBO(){
        super.initAllFBO();
        // Blur targets are half the view size, truncated: a 1920×1080 view gives 960×540, and an
        // odd width such as 1921 gives 960. prepare derives its texel steps from these values, so
        // this must run before prepare.
        mBlurFrameWidth = (int)(mViewWidth * BLUR_FRAME_SIZE_FACTOR);
        mBlurFrameHeight = (int)(mViewHeight * BLUR_FRAME_SIZE_FACTOR);
        debugTitle("initAllFBO(), viewSize %dx%d, blurFrameSize %dx%d", mViewWidth, mViewHeight, mBlurFrameWidth, mBlurFrameHeight);
    }

    @Override
    public void releaseAllFBO(){
        // Layer targets are freed after the parent's buffers. initAllFBO does not recreate them;
        // the draw routes set them up again as they run.
        super.releaseAllFBO();
        this.releaseAllLayerFBO();
    }

    @Override
    public void releaseParameterHandler(){
        debugTitle("releaseParameterHandler: release mHandlerMap");
        // Each binding is released before both collections are cleared. The emptied mGLSLHandlers
        // lets the next initHandler rebuild.
        for(ParamBinding handler : mHandlerMap.keySet()){
            handler.release();
        }
        mHandlerMap.clear();

        debugTitle("releaseParameterHandler: release mGLSLHandlers");
        for(ParamBinding handler : mGLSLHandlers){
            handler.release();
        }
        mGLSLHandlers.clear();
    }

    @Override
    public int getOutFBTexID() {
       // The texture that the last RENDER_TO_FBO draw wrote into: either the caller's
       // u_background0 texture or the inherited mOutFBTexID. The other render modes leave it
       // unchanged.
       return mOutputFBTexID;
    }

    /**
     * Sends one path to a drawing route, checked in this order: highlight settings, then blending
     * or FBO output, then forced layer compose or any blurred border, then a blurred shadow, and
     * finally direct drawing of every layer as shapes. For example, a border radius of 3 with
     * renderToFBO false and no highlights goes to drawRenderObjWithTextCompose, even if the
     * shadows are blurred too.
     */
    public void drawRenderObj(Map<String, Object> settings, boolean secondPath) {
        // subRendererForBlending and renderToFBO are unboxed from the map, so a missing key throws
        // NullPointerException here, before any try block can catch it. renderMode and the lists
        // below are used only by the direct drawing at the end of this method.
        boolean blendingMode = (boolean) settings.get("subRendererForBlending");
        boolean toFBO = (boolean) settings.get("renderToFBO");
        String renderMode = (String)settings.get("renderMode");

        if (mHasHighLightCharSettings) {
            // Compose text with separate layers for highlight chars
            debugTitle("drawRenderObj, call drawRenderObjByHighLightLayerCompose for HasHighLightCharSettings", blendingMode, toFBO);
            drawRenderObjWithHighLightCharSetting(settings, secondPath);
            return;
        }

        // When either flag is set, every layer, including shadows and backdrop, goes through the
        // compose shader. This check comes ahead of the blur-specific routes.
        if(blendingMode || toFBO){
            // Call all text layer compose for all layer output
            debugTitle("drawRenderObj, call drawRenderObjByAllLayerCompose subRendererForBlending %b, renderToFBO %b", blendingMode, toFBO);
            drawRenderObjByAllLayerCompose(settings, secondPath);
            return;
        }

        // text layer compose for blurred borders or forced layer compose
        if(mNeedLayerCompose || mBorderBlurRadius > 0 || mSecondBorderBlurRadius > 0 || mThirdBorderBlurRadius > 0){
            // Direct drawing cannot blur borders, so any positive border radius sends this path to
            // the compose route even without needLayerCompose.
            debugTitle("drawRenderObj, call drawRenderObjWithTextCompose for needLayerCompose %b", mNeedLayerCompose);
            drawRenderObjWithTextCompose(settings, secondPath);
            return;
        }

        // have blur shadow
        if (mShadowBlurRadius > 0 || mSecondShadowBlurRadius > 0) {
            debugTitle("drawRenderObj, call drawRenderObjWithShadowBlur for BlurRadius S %d, SS %d",
                    mShadowBlurRadius, mSecondShadowBlurRadius);
            // Only the shadows are blurred here. That route turns them into textures and draws the
            // other layers directly as shapes.
            drawRenderObjWithShadowBlur(settings, secondPath);
            return;
        }

        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String[] oesNameList = (String[]) settings.get("oesNameList");
        int[] oesTexIDList = (int[]) settings.get("oesTexIDList");
        String[] fbNameList = (String[]) settings.get("fboNameList");
        int[] fbTexIDList = (int[]) settings.get("fboTexIDList");

        try {
            // The direct route needs only the inherited base program and the mask program. If
            // either is unbuilt, the frame is skipped without an error.
            if(mProgramObject == -1 || mProgramObjectMask == -1){
                return;
            }

            // The GL_BLEND state on entry is saved so that the RENDER_TO_FBO branch can restore it
            // after drawing.
            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            debugTitle("drawRenderObj, isBlendEnabled %b", isBlendEnabled);

            boolean isRenderToFBO = false;
            // Render modes are matched against the enum's toString text. Anything other than
            // RENDER_TO_FBO or RENDER_TO_SCREEN falls to the parent branch, which draws into
            // whatever framebuffer is already bound.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugTitle("drawRenderObj, RENDER_TO_FBO");
                // bind texture directly if it can get the oes texture
                boolean isSetupOutFB = false;
                // The first u_background0 entry in the OES list becomes the output target. The
                // loop over the framebuffer list below still runs, and if that list also holds
                // u_background0, it rebinds the output and its entry wins.
                for(int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if(oesNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = oesTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        // Recording the caller's texture lets getOutFBTexID report where the title
                        // was drawn.
                        mOutputFBTexID = oesTexIDList[i];
                        debugTitle("drawRenderObj, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer to combine multi-frames
                for(int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if(fbNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = fbTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObj, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer for multi-layer
                if(!isSetupOutFB) {
                    // With no input texture to draw on, the inherited output texture is used. It
                    // is cleared to transparent and drawn without blending, so it holds only this
                    // title.
                    debugTitle("drawRenderObj, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    // Clear frame view
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Disable blending mode
                    GLES20.glDisable(GLES20.GL_BLEND);
                }else {
                    // Blend onto the input texture
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // When drawing onto the caller's texture, colour mixes source-over, while
                    // alpha uses ONE, ONE and adds up. For example, destination alpha 0.5 plus
                    // source alpha 0.4 stores 0.9.
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                            GLES20.GL_ONE, GLES20.GL_ONE);
                }
                isRenderToFBO = true;
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugTitle("drawRenderObj, RENDER_TO_SCREEN");
                // On-screen drawing blends source-over onto whatever is already there.
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");

                // Enable blending mode
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                debugTitle("drawRenderObj, RENDER_TO_PARENT");
            }

            debugTitle("drawRenderObj, draw with blendingMode %b, applyMask %b", GLES20.glIsEnabled(GLES20.GL_BLEND), mApplyMask);

            // Reset vertex/color attrib array
            GLRendererBase.setTextureIndex(0);

            // Draw multi-layer text shapes
            int curProgram = (mApplyMask)?mProgramObjectMask:mProgramObject;
            // The mask program replaces the base program entirely, so every uniform below is set
            // on the program actually in use.
            GLES20.glUseProgram(curProgram);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", curProgram);

            // set the projection matrix as the value of the uniform variable for the current program object
            int pMatrix = GLES20.glGetUniformLocation(curProgram, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // set the view matrix as the value of the uniform variable for the current program object
            int vMatrix = GLES20.glGetUniformLocation(curProgram, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // find the mask texture
            int maskFBTexID = -1;
            // The loop does not stop at a match, so if several entries are named u_textureMask the
            // last one wins. With no match, maskFBTexID stays -1.
            for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                if(mApplyMask && fbNameList[i].equalsIgnoreCase("u_textureMask")){
                    maskFBTexID = fbTexIDList[i];
                    debugTitle("drawRenderObj, get maskFBTexID %d", maskFBTexID);
                }
            }

            // Draw all layers
            int textColorLocation = GLES20.glGetUniformLocation(curProgram, "u_textColor");

            debugTitle("drawRenderObj, Shape count %d", mGLShapeList.size());
            // Layers are drawn back to front with ordinary blending, so later layers cover earlier
            // ones: backdrop under shadows, shadows under borders, and the face on top.
            renderText(curProgram, TitleData.SHAPE_TYPE_BACKDROP, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_SHADOW, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_BORDER, secondPath, textColorLocation, maskFBTexID, toFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_FACE, secondPath, textColorLocation, maskFBTexID, toFBO);
            // glFlush submits the queued commands without waiting for them to finish.
            GLES20.glFlush();

            // restore original blend equation
            if(isRenderToFBO) {
                debugTitle("drawRenderObj, restore original blend func");
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // The saved GL_BLEND state is restored only after RENDER_TO_FBO. After
                // RENDER_TO_SCREEN, blending stays enabled.
                if (!isBlendEnabled) {
                    GLES20.glDisable(GLES20.GL_BLEND);
                } else {
                    GLES20.glEnable(GLES20.GL_BLEND);
                }
            }
        }catch(Exception ex){
            debugTitleError(ex, "drawRenderObj(), Exception: %s", ex.getMessage());
            // Failures inside the try block are logged and reported through ErrorHandler as a
            // title rendering error instead of being passed to the caller.
            ErrorHandler.notifyError(
                    ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING,
                            ErrorHandler.ErrorExtra.EXTRA_TITLE,
                            ex.getLocalizedMessage(), "", ex));
        }
    }

    /**
     * Route for blurred shadows with sharp borders. Each shadow with a positive radius is first
     * painted into its own layer, shrunk and blurred. Then the output target is bound, and the
     * layers are drawn back to front with the base or mask program: blurred shadows as full-frame
     * textures, everything else as shapes.
     */
    public void drawRenderObjWithShadowBlur(Map<String, Object> settings, boolean secondPath) {
        boolean renderToFBO = (boolean) settings.get("renderToFBO");
        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String renderMode = (String)settings.get("renderMode");
        String[] oesNameList = (String[]) settings.get("oesNameList");
        int[] oesTexIDList = (int[]) settings.get("oesTexIDList");
        String[] fbNameList = (String[]) settings.get("fboNameList");
        int[] fbTexIDList = (int[]) settings.get("fboTexIDList");

        try {
            // The blur passes need the render, blur and draw programs in addition to the base and
            // mask programs; the compose program is not used here.
            if(mProgramObject == -1 || mProgramObjectMask == -1 || mProgramObjectRender == -1 || mProgramObjectBlur == -1 || mProgramObjectDraw == -1){
                return;
            }

            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            debugTitle("drawRenderObjWithShadowBlur, secondPath %b, isBlendEnabled %b", secondPath, isBlendEnabled);

            int[] inputFBObj = new int[1];
            // For RENDER_TO_PARENT, the caller's framebuffer is saved before the layer passes bind
            // their own targets. It is bound again before the final draw.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_PARENT.toString())) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, inputFBObj, 0);
                debugTitle("drawRenderObjWithShadowBlur, RENDER_TO_PARENT, input frameBuffer %d", inputFBObj[0]);
            }

            // The two shadow blocks use separate targets and do not depend on each other's
            // results.
            if(mSecondShadowBlurRadius > 0){
                initFBO(mSecondShadowFBObj, mSecondShadowFBTexID, mViewWidth, mViewHeight);
                initFBO(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);

                renderTextLayer(TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, mSecondShadowFBObj, mSecondShadowFBTexID,
                        oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // The half-size copy goes into the VBlur target, which is the input of the
                // horizontal pass; the vertical pass later overwrites VBlur with the final result.
                shrinkLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mSecondShadowVBlurFBTexID, mSecondShadowBlurRadius,
                        mSecondShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowHBlurFBTexID, mSecondShadowBlurRadius,
                        0f, mSecondShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            if(mShadowBlurRadius > 0){
                initFBO(mShadowFBObj, mShadowFBTexID, mViewWidth, mViewHeight);
                initFBO(mShadowHBlurFBObj, mShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mShadowVBlurFBObj, mShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);

                renderTextLayer(TitleData.SHAPE_TYPE_SHADOW, secondPath, mShadowFBObj, mShadowFBTexID,
                        oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                shrinkLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowHBlurFBObj, mShadowHBlurFBTexID, mShadowVBlurFBTexID, mShadowBlurRadius,
                        mShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowHBlurFBTexID, mShadowBlurRadius,
                        0f, mShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // Output selection works the same way as in the direct route. The blurred shadows are
            // already finished, so binding the output now does not disturb them.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugTitle("drawRenderObjWithShadowBlur, RENDER_TO_FBO");
                boolean isSetupOutFB = false;
                // bind texture directly if it can get the oes texture
                for(int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if(oesNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = oesTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = oesTexIDList[i];
                        debugTitle("drawRenderObjWithShadowBlur, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer to combine multi-frames
                for(int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if(fbNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = fbTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjWithShadowBlur, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer for multi-layer
                if (!isSetupOutFB) {
                    debugTitle("drawRenderObjWithShadowBlur, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    // Clear frame view
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Disable blending mode
                    GLES20.glDisable(GLES20.GL_BLEND);
                } else {
                    debugTitle("drawRenderObjWithShadowBlur, using input as output");
                    // Blend onto the input texture
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                            GLES20.GL_ONE, GLES20.GL_ONE);
                }
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugTitle("drawRenderObjWithShadowBlur, RENDER_TO_SCREEN");
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");

                // Enable blending mode
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else{
                debugTitle("drawRenderObjWithShadowBlur, RENDER_TO_PARENT, bind FrameBuffer %d", inputFBObj[0]);
                // Binds the framebuffer saved on entry again, because the layer passes left a
                // layer target bound.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFBObj[0]);
            }

            debugTitle("drawRenderObjWithShadowBlur, compose with blendingMode %b", GLES20.glIsEnabled(GLES20.GL_BLEND));

            // Reset vertex/color attrib array
            GLRendererBase.setTextureIndex(0);

            // Draw multi-layer text shapes
            int curProgram = (mApplyMask)?mProgramObjectMask:mProgramObject;
            // The mask lookup runs only when masking is on. Otherwise maskFBTexID stays -1 and no
            // mask texture is attached.
            int maskFBTexID = -1;
            if(mApplyMask){
                for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if (fbNameList[i].equalsIgnoreCase("u_textureMask")) {
                        maskFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjWithShadowBlur, get maskFBTexID %d", maskFBTexID);
                    }
                }
            }

            GLES20.glUseProgram(curProgram);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", curProgram);

            // Set viewport
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

            // set the projection matrix as the value of the uniform variable for the current program object
            int pMatrix = GLES20.glGetUniformLocation(curProgram, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // set the view matrix as the value of the uniform variable for the current program object
            int vMatrix = GLES20.glGetUniformLocation(curProgram, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Draw all layers
            int textColorLocation = GLES20.glGetUniformLocation(curProgram, "u_textColor");
            // Backdrop shapes are drawn first; no route blurs them.
            renderText(curProgram, TitleData.SHAPE_TYPE_BACKDROP, secondPath, textColorLocation, maskFBTexID, renderToFBO);

            if(mSecondShadowBlurRadius > 0){
                debugTitle("drawRenderObjWithShadowBlur, draw secondShadow with blur");
                // The full-frame quad reuses the shape program, so u_textColor is set to opaque
                // white to replace the tint left by the last shape drawn.
                GLES20.glUniform4f(textColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
                if(mApplyMask){
                    attach2DTex(curProgram, "u_textureMask", maskFBTexID);
                }
                // u_texture0 points at the finished vertical-blur result, the same texture the
                // compose routes sample for this layer.
                attach2DTex(curProgram, "u_texture0", mSecondShadowVBlurFBTexID[0]);
                // The quad gets the renderToFBO setting, just like the shape draws in this route.
                mFullFrameShape.draw(curProgram, renderToFBO);
            } else {
                renderText(curProgram, TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            }

            if(mShadowBlurRadius > 0){
                debugTitle("drawRenderObjWithShadowBlur, draw shadow with blur");
                GLES20.glUniform4f(textColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
                if(mApplyMask){
                    attach2DTex(curProgram, "u_textureMask", maskFBTexID);
                }
                attach2DTex(curProgram, "u_texture0", mShadowVBlurFBTexID[0]);
                mFullFrameShape.draw(curProgram, renderToFBO);
            } else {
                renderText(curProgram, TitleData.SHAPE_TYPE_SHADOW, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            }

            // Borders and face are drawn as sharp shapes. drawRenderObj reaches this route only
            // when no border radius is positive and layer compose is not forced.
            renderText(curProgram, TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_BORDER, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            renderText(curProgram, TitleData.SHAPE_TYPE_FACE, secondPath, textColorLocation, maskFBTexID, renderToFBO);
            GLES20.glFlush();

            // restore original blend equation
            debugTitle("drawRenderObjWithShadowBlur(), restore original blend func");
            // Unlike the direct route, this route restores the saved GL_BLEND state for every
            // render mode.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            if(!isBlendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }catch(Exception ex){
            debugTitleError(ex, "drawRenderObjWithShadowBlur(), Exception: %s", ex.getMessage());
            ErrorHandler.notifyError(
                    ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING,
                            ErrorHandler.ErrorExtra.EXTRA_TITLE,
                            ex.getLocalizedMessage(), "", ex));
        }
    }

    /**
     * Route for blurred borders or forced layer compose without blending or FBO output. Borders
     * and face are each painted into layer targets, and a border is blurred where its radius is
     * positive. Both shadows are painted into targets and optionally blurred. Backdrop shapes and
     * the two shadow textures are then drawn onto the output with the base or mask program.
     * Finally composeTextLayer merges borders and face on top, with shadows and backdrop excluded.
     */
    public void drawRenderObjWithTextCompose(Map<String, Object> settings, boolean secondPath) {
        boolean renderToFBO = (boolean) settings.get("renderToFBO");
        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String renderMode = (String)settings.get("renderMode");
        String[] oesNameList = (String[]) settings.get("oesNameList");
        int[] oesTexIDList = (int[]) settings.get("oesTexIDList");
        String[] fbNameList = (String[]) settings.get("fboNameList");
        int[] fbTexIDList = (int[]) settings.get("fboTexIDList");

        try {
            if(mProgramObject == -1 || mProgramObjectMask == -1 || mProgramObjectRender == -1 || mProgramObjectBlur == -1 || mProgramObjectDraw == -1){
                return;
            }

            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            debugTitle("drawRenderObjWithTextCompose, secondPath %b, isBlendEnabled %b", secondPath, isBlendEnabled);

            int[] inputFBObj = new int[1];
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_PARENT.toString())) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, inputFBObj, 0);
                debugTitle("drawRenderObjWithTextCompose, RENDER_TO_PARENT, input frameBuffer %d", inputFBObj[0]);
            }

            // Paint each layers
            debugTitle("drawRenderObjWithTextCompose, prepare layers");
            // Border and face targets are always set up, while their blur pairs are set up only
            // for a positive radius.
            initFBO(mThirdBorderFBObj, mThirdBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mSecondBorderFBObj, mSecondBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mBorderFBObj, mBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mFaceFBObj, mFaceFBTexID, mViewWidth, mViewHeight);

            // prepare third border layer
            debugTitle("drawRenderObjWithTextCompose, prepare thirdBorder");
            renderTextLayer(TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, mThirdBorderFBObj, mThirdBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            // A blur pair is created only for a positive radius, and composeTextLayer picks the
            // VBlur texture by the same test, so the two stay consistent.
            if(mThirdBorderBlurRadius > 0){
                debugTitle("drawRenderObjWithTextCompose, prepare thirdBorder for blur");
                initFBO(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mThirdBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID, mThirdBorderVBlurFBTexID, mThirdBorderBlurRadius,
                        mThirdBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mThirdBorderHBlurFBTexID, mThirdBorderBlurRadius,
                        0f, mThirdBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare second border layer
            debugTitle("drawRenderObjWithTextCompose, prepare secondBorder");
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath, mSecondBorderFBObj, mSecondBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if(mSecondBorderBlurRadius > 0){
                debugTitle("drawRenderObjWithTextCompose, prepare secondBorder for blur");
                initFBO(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mSecondBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID, mSecondBorderVBlurFBTexID, mSecondBorderBlurRadius,
                        mSecondBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mSecondBorderHBlurFBTexID, mSecondBorderBlurRadius,
                        0f, mSecondBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare border layer
            debugTitle("drawRenderObjWithTextCompose, prepare border");
            renderTextLayer(TitleData.SHAPE_TYPE_BORDER, secondPath, mBorderFBObj, mBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if(mBorderBlurRadius > 0) {
                debugTitle("drawRenderObjWithTextCompose, prepare Border for blur");
                initFBO(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBorderVBlurFBTexID, mBorderBlurRadius,
                        mBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderHBlurFBTexID, mBorderBlurRadius,
                        0f, mBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare face layer
            debugTitle("drawRenderObjWithTextCompose, prepare face");
            // The face has no blur pair, because no route ever blurs it.
            renderTextLayer(TitleData.SHAPE_TYPE_FACE, secondPath, mFaceFBObj, mFaceFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            // prepare second Shadow layer
            debugTitle("drawRenderObjWithTextCompose, prepare secondShadow");
            // Unlike in the shadow-blur route, both shadows are painted into targets here whatever
            // their radius, because they are drawn later as full-frame textures whether blurred or
            // not.
            initFBO(mSecondShadowFBObj, mSecondShadowFBTexID, mViewWidth, mViewHeight);
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, mSecondShadowFBObj, mSecondShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if(mSecondShadowBlurRadius > 0) {
                debugTitle("drawRenderObjWithTextCompose, prepare secondShadow for blur");
                initFBO(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mSecondShadowVBlurFBTexID, mSecondShadowBlurRadius,
                        mSecondShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowHBlurFBTexID, mSecondShadowBlurRadius,
                        0f, mSecondShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare shadow layer
            debugTitle("drawRenderObjWithTextCompose, prepare shadow");
            initFBO(mShadowFBObj, mShadowFBTexID, mViewWidth, mViewHeight);
            renderTextLayer(TitleData.SHAPE_TYPE_SHADOW, secondPath, mShadowFBObj, mShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if(mShadowBlurRadius > 0){
                debugTitle("drawRenderObjWithTextCompose, prepare shadow for blur");
                initFBO(mShadowHBlurFBObj, mShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mShadowVBlurFBObj, mShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowHBlurFBObj, mShadowHBlurFBTexID, mShadowVBlurFBTexID, mShadowBlurRadius,
                        mShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowHBlurFBTexID, mShadowBlurRadius,
                        0f, mShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // isRenderToFBO comes from the render mode and is passed to the compose draw, while
            // the backdrop and shadow draws use the renderToFBO setting.
            boolean isRenderToFBO;
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugTitle("drawRenderObjWithTextCompose, RENDER_TO_FBO");
                boolean isSetupOutFB = false;
                // bind texture directly if it can get the oes texture
                for(int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if(oesNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = oesTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = oesTexIDList[i];
                        debugTitle("drawRenderObjWithTextCompose, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer to combine multi-frames
                for(int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if(fbNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = fbTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjWithTextCompose, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer for multi-layer
                if (!isSetupOutFB) {
                    debugTitle("drawRenderObjWithTextCompose, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    // Clear frame view
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Disable blending mode
                    GLES20.glDisable(GLES20.GL_BLEND);
                } else {
                    debugTitle("drawRenderObjWithTextCompose, using input as output");
                    // Blend onto the input texture
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
                }
                isRenderToFBO = true;
            } else {
                if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                    debugTitle("drawRenderObjWithTextCompose, RENDER_TO_SCREEN");
                    // Bind screen frame
                    bindPrimaryFramebuffer();
                    GLRendererBase.checkGlError("glBindFramebuffer:0");

                    // Enable blending mode
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    debugTitle("drawRenderObjWithTextCompose, RENDER_TO_PARENT, bind FrameBuffer %d", inputFBObj[0]);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFBObj[0]);
                }
                isRenderToFBO = false;
            }

            debugTitle("drawRenderObjWithTextCompose, blendingMode %b", GLES20.glIsEnabled(GLES20.GL_BLEND));
            int maskFBTexID = -1;
            if(mApplyMask){
                for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if (fbNameList[i].equalsIgnoreCase("u_textureMask")) {
                        maskFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjWithTextCompose, get maskFBTexID %d", maskFBTexID);
                    }
                }
            }

            // Reset vertex/color attrib array
            GLRendererBase.setTextureIndex(0);

            // Paint backdrop, shadow layers to the output
            int curProgram = (mApplyMask)?mProgramObjectMask:mProgramObject;
            // The base or mask program draws the backdrop and the shadows; composeTextLayer then
            // switches to the compose program.
            GLES20.glUseProgram(curProgram);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", curProgram);
            // Set viewport
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

            // Set projection matrix
            int pMatrix = GLES20.glGetUniformLocation(curProgram, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrix, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // set the view matrix as the value of the uniform variable for the current program object
            int vMatrix = GLES20.glGetUniformLocation(curProgram, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int textColorLocation = GLES20.glGetUniformLocation(curProgram, "u_textColor");
            renderText(curProgram, TitleData.SHAPE_TYPE_BACKDROP, secondPath, textColorLocation, maskFBTexID, renderToFBO);

            // Opaque white replaces the tint left by the backdrop shapes before the shadow texture
            // is drawn as a full-frame quad.
            GLES20.glUniform4f(textColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
            if(mApplyMask){
                attach2DTex(curProgram, "u_textureMask", maskFBTexID);
            }
            if(mSecondShadowBlurRadius > 0) {
                debugTitle("drawRenderObjWithTextCompose, draw secondShadow with blur");
                attach2DTex(curProgram, "u_texture0", mSecondShadowVBlurFBTexID[0]);
            }else {
                debugTitle("drawRenderObjWithTextCompose, draw secondShadow");
                attach2DTex(curProgram, "u_texture0", mSecondShadowFBTexID[0]);
            }
            // The second shadow goes down before the shadow, matching the back-to-front order of
            // the other routes.
            mFullFrameShape.draw(curProgram, renderToFBO);

            GLES20.glUniform4f(textColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
            if(mApplyMask){
                attach2DTex(curProgram, "u_textureMask", maskFBTexID);
            }
            if(mShadowBlurRadius > 0) {
                debugTitle("drawRenderObjWithTextCompose, draw shadow with blur");
                attach2DTex(curProgram, "u_texture0", mShadowVBlurFBTexID[0]);
            }else {
                debugTitle("drawRenderObjWithTextCompose, draw shadow");
                attach2DTex(curProgram, "u_texture0", mShadowFBTexID[0]);
            }
            mFullFrameShape.draw(curProgram, renderToFBO);

            // reset vertex buffer
            GLRendererBase.setTextureIndex(0);

            // Paint third/second border, border, face on the output
            debugTitle("drawRenderObjWithTextCompose, compose and draw text layers");
            // includeShadowAndBackDrop is false because those layers are already on the output;
            // composing them again would draw them twice.
            composeTextLayer(projectionMatrix, viewMatrix, false, maskFBTexID, isRenderToFBO);
            GLES20.glFlush();

            // restore original blend equation
            debugTitle("drawRenderObjWithTextCompose(), restore original blend func");
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            if (!isBlendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }catch(Exception ex){
            debugTitleError(ex, "drawRenderObjWithTextCompose(), Exception: %s", ex.getMessage());
            ErrorHandler.notifyError(
                    ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING,
                            ErrorHandler.ErrorExtra.EXTRA_TITLE,
                            ex.getLocalizedMessage(), "", ex));
        }
    }

    /**
     * Route used when blending or FBO output is requested. All seven base layers, backdrop
     * included, are painted into targets, and shadows and borders are blurred where their radius
     * is positive. A single composeTextLayer call then merges everything, so the output receives
     * the title in one full-frame draw.
     */
    public void drawRenderObjByAllLayerCompose(Map<String, Object> settings, boolean secondPath) {
        boolean toFBO = (boolean) settings.get("renderToFBO");
        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String renderMode = (String)settings.get("renderMode");
        String[] oesNameList = (String[]) settings.get("oesNameList");
        int[] oesTexIDList = (int[]) settings.get("oesTexIDList");
        String[] fbNameList = (String[]) settings.get("fboNameList");
        int[] fbTexIDList = (int[]) settings.get("fboTexIDList");

        try {
            // This route needs all six programs, compose included.
            if (mProgramObject == -1 || mProgramObjectMask == -1 ||
                    mProgramObjectRender == -1 || mProgramObjectCompose == -1 ||
                    mProgramObjectBlur == -1 || mProgramObjectDraw == -1) {
                return;
            }

            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            debugTitle("drawRenderObjByAllLayerCompose, secondPath %b, isBlendEnabled %b", secondPath, isBlendEnabled);

            int[] inputFBObj = new int[1];
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_PARENT.toString())) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, inputFBObj, 0);
                debugTitle("drawRenderObjByAllLayerCompose, RENDER_TO_PARENT, input frameBuffer %d", inputFBObj[0]);
            }

            // Paint each layers
            initFBO(mBackdropFBObj, mBackdropFBTexID, mViewWidth, mViewHeight);
            // Every base layer target is set up before painting, including those whose radius is
            // 0, because composeTextLayer binds all of them.
            initFBO(mSecondShadowFBObj, mSecondShadowFBTexID, mViewWidth, mViewHeight);
            initFBO(mShadowFBObj, mShadowFBTexID, mViewWidth, mViewHeight);
            initFBO(mThirdBorderFBObj, mThirdBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mSecondBorderFBObj, mSecondBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mBorderFBObj, mBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mFaceFBObj, mFaceFBTexID, mViewWidth, mViewHeight);

            // prepare second Shadow layer
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath,
                    mSecondShadowFBObj, mSecondShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mSecondShadowBlurRadius > 0) {
                initFBO(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink second shadow texture
                shrinkLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur second shadow layer
                blurLayer(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID,
                        mSecondShadowVBlurFBTexID, mSecondShadowBlurRadius,
                        mSecondShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID,
                        mSecondShadowHBlurFBTexID, mSecondShadowBlurRadius,
                        0f, mSecondShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare shadow layer
            renderTextLayer(TitleData.SHAPE_TYPE_SHADOW, secondPath,
                    mShadowFBObj, mShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mShadowBlurRadius > 0) {
                initFBO(mShadowHBlurFBObj, mShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mShadowVBlurFBObj, mShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink shadow texture
                shrinkLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur shadow layer
                blurLayer(mShadowHBlurFBObj, mShadowHBlurFBTexID,
                        mShadowVBlurFBTexID, mShadowBlurRadius,
                        mShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID,
                        mShadowHBlurFBTexID, mShadowBlurRadius,
                        0f, mShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare backdrop layer
            renderTextLayer(TitleData.SHAPE_TYPE_BACKDROP, secondPath, mBackdropFBObj, mBackdropFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            // prepare third border layer
            renderTextLayer(TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, mThirdBorderFBObj, mThirdBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mThirdBorderBlurRadius > 0) {
                initFBO(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink layer texture
                shrinkLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mThirdBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID,
                        mThirdBorderVBlurFBTexID, mThirdBorderBlurRadius,
                        mThirdBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID,
                        mThirdBorderHBlurFBTexID, mThirdBorderBlurRadius,
                        0f, mThirdBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare second border layer
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath,
                    mSecondBorderFBObj, mSecondBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mSecondBorderBlurRadius > 0) {
                initFBO(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mSecondBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID,
                        mSecondBorderVBlurFBTexID, mSecondBorderBlurRadius,
                        mSecondBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID,
                        mSecondBorderHBlurFBTexID, mSecondBorderBlurRadius,
                        0f, mSecondBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare border layer
            renderTextLayer(TitleData.SHAPE_TYPE_BORDER, secondPath, mBorderFBObj, mBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mBorderBlurRadius > 0) {
                initFBO(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBorderVBlurFBTexID, mBorderBlurRadius, mBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderHBlurFBTexID, mBorderBlurRadius, 0f, mBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare face layer
            renderTextLayer(TitleData.SHAPE_TYPE_FACE, secondPath, mFaceFBObj, mFaceFBTexID, oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            boolean isRenderToFBO;
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugTitle("drawRenderObjByAllLayerCompose, RENDER_TO_FBO");
                boolean isSetupOutFB = false;
                // bind texture directly if it can get the oes texture
                for(int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if(oesNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = oesTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = oesTexIDList[i];
                        debugTitle("drawRenderObjByAllLayerCompose, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer to combine multi-frames
                for(int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if(fbNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = fbTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjByAllLayerCompose, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer for multi-layer
                if(!isSetupOutFB) {
                    debugTitle("drawRenderObjByAllLayerCompose, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    // Clear frame view
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Disable blending mode
                    GLES20.glDisable(GLES20.GL_BLEND);
                }else {
                    debugTitle("drawRenderObjByAllLayerCompose, using input as output");
                    // Blend onto the input texture
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
                }
                isRenderToFBO = true;
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugTitle("drawRenderObjByAllLayerCompose, RENDER_TO_SCREEN");
                isRenderToFBO = false;
                // Enable blending mode
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            } else{
                debugTitle("drawRenderObjByAllLayerCompose, RENDER_TO_PARENT, bind FrameBuffer %d", inputFBObj[0]);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFBObj[0]);
                isRenderToFBO = false;
            }

            int maskFBTexID = -1;
            if(mApplyMask){
                for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if (fbNameList[i].equalsIgnoreCase("u_textureMask")) {
                        maskFBTexID = fbTexIDList[i];
                    }
                }
            }

            // Compose and draw text layers
            debugTitle("drawRenderObjByAllLayerCompose, composeAllLayers with blendingMode %b", GLES20.glIsEnabled(GLES20.GL_BLEND));
            // Reset vertex/color attrib array
            GLRendererBase.setTextureIndex(0);
            // includeShadowAndBackDrop is true here, so the compose shader also receives the
            // backdrop and both shadows with their opacities.
            composeTextLayer(projectionMatrix, viewMatrix, true, maskFBTexID, isRenderToFBO);
            GLES20.glFlush();

            // restore original blend equation
            debugTitle("drawRenderObjByAllLayerCompose(), restore original blend func");
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            if (!isBlendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        } catch (Exception ex) {
            debugTitleError(ex, "drawRenderObjByAllLayerCompose(), Exception: %s", ex.getMessage());
            ErrorHandler.notifyError(
                    ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING,
                            ErrorHandler.ErrorExtra.EXTRA_TITLE,
                            ex.getLocalizedMessage(), "", ex));
        }
    }

    /**
     * Route for titles with highlight characters, taken whenever hasHighLightCharSettings is true,
     * regardless of the blending and blur settings. Shadow, border and face layers are painted
     * twice: plain shapes into the base targets and highlight shapes into the highlight targets.
     * Each copy is blurred by its own radius. A single composeTextLayerWithHighLightChars draw
     * then merges base and highlight layers.
     */
    public void drawRenderObjWithHighLightCharSetting(Map<String, Object> settings, boolean secondPath) {
        boolean toFBO = (boolean) settings.get("renderToFBO");
        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String renderMode = (String)settings.get("renderMode");
        String[] oesNameList = (String[]) settings.get("oesNameList");
        int[] oesTexIDList = (int[]) settings.get("oesTexIDList");
        String[] fbNameList = (String[]) settings.get("fboNameList");
        int[] fbTexIDList = (int[]) settings.get("fboTexIDList");

        try {
            // This route needs the same six programs as the all-layer route.
            if(mProgramObject == -1 || mProgramObjectMask == -1 || mProgramObjectRender == -1 ||
                    mProgramObjectCompose == -1 || mProgramObjectBlur == -1 || mProgramObjectDraw == -1){
                return;
            }

            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            debugTitle("drawRenderObjWithHighLightCharSetting, secondPath %b, isBlendEnabled %b", secondPath, isBlendEnabled);

            int[] inputFBObj = new int[1];
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_PARENT.toString())) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, inputFBObj, 0);
                debugTitle("drawRenderObjWithHighLightCharSetting, RENDER_TO_PARENT, input frameBuffer %d", inputFBObj[0]);
            }

            // Paint each layers
            initFBO(mBackdropFBObj, mBackdropFBTexID, mViewWidth, mViewHeight);
            initFBO(mSecondShadowFBObj, mSecondShadowFBTexID, mViewWidth, mViewHeight);
            initFBO(mShadowFBObj, mShadowFBTexID, mViewWidth, mViewHeight);
            initFBO(mThirdBorderFBObj, mThirdBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mSecondBorderFBObj, mSecondBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mBorderFBObj, mBorderFBTexID, mViewWidth, mViewHeight);
            initFBO(mFaceFBObj, mFaceFBTexID, mViewWidth, mViewHeight);

            // prepare second Shadow layer
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, false, mSecondShadowFBObj, mSecondShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            // Base layers blur with the base radii and the highlight copies below with the
            // highlight radii, so the two groups can blur by different amounts.
            if (mSecondShadowBlurRadius > 0) {
                initFBO(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink second shadow texture
                shrinkLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID, mSecondShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur second shadow layer
                blurLayer(mSecondShadowHBlurFBObj, mSecondShadowHBlurFBTexID,
                        mSecondShadowVBlurFBTexID, mSecondShadowBlurRadius,
                        mSecondShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondShadowVBlurFBObj, mSecondShadowVBlurFBTexID,
                        mSecondShadowHBlurFBTexID, mSecondShadowBlurRadius,
                        0f, mSecondShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare shadow layer
            renderTextLayer(TitleData.SHAPE_TYPE_SHADOW, secondPath, false, mShadowFBObj, mShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mShadowBlurRadius > 0) {
                initFBO(mShadowHBlurFBObj, mShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mShadowVBlurFBObj, mShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink shadow texture
                shrinkLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID, mShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur shadow layer
                blurLayer(mShadowHBlurFBObj, mShadowHBlurFBTexID,
                        mShadowVBlurFBTexID, mShadowBlurRadius,
                        mShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mShadowVBlurFBObj, mShadowVBlurFBTexID,
                        mShadowHBlurFBTexID, mShadowBlurRadius,
                        0f, mShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare backdrop layer
            renderTextLayer(TitleData.SHAPE_TYPE_BACKDROP, secondPath, mBackdropFBObj, mBackdropFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            // prepare third border layer
            renderTextLayer(TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, false, mThirdBorderFBObj, mThirdBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mThirdBorderBlurRadius > 0) {
                initFBO(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink layer texture
                shrinkLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID, mThirdBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderHBlurFBObj, mThirdBorderHBlurFBTexID,
                        mThirdBorderVBlurFBTexID, mThirdBorderBlurRadius,
                        mThirdBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mThirdBorderVBlurFBObj, mThirdBorderVBlurFBTexID,
                        mThirdBorderHBlurFBTexID, mThirdBorderBlurRadius,
                        0f, mThirdBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare second border layer
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath, false, mSecondBorderFBObj, mSecondBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mSecondBorderBlurRadius > 0) {
                initFBO(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID, mSecondBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderHBlurFBObj, mSecondBorderHBlurFBTexID,
                        mSecondBorderVBlurFBTexID, mSecondBorderBlurRadius,
                        mSecondBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mSecondBorderVBlurFBObj, mSecondBorderVBlurFBTexID,
                        mSecondBorderHBlurFBTexID, mSecondBorderBlurRadius,
                        0f, mSecondBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare border layer
            renderTextLayer(TitleData.SHAPE_TYPE_BORDER, secondPath, false, mBorderFBObj, mBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mBorderBlurRadius > 0) {
                initFBO(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderHBlurFBObj, mBorderHBlurFBTexID, mBorderVBlurFBTexID, mBorderBlurRadius, mBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mBorderVBlurFBObj, mBorderVBlurFBTexID, mBorderHBlurFBTexID, mBorderBlurRadius, 0f, mBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare face layer
            renderTextLayer(TitleData.SHAPE_TYPE_FACE, secondPath, false, mFaceFBObj, mFaceFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            // prepare second Shadow layer for highlight chars
            initHighLightCharsLayerFBO();
            // initHighLightCharsLayerFBO sets up the six highlight layer targets; each highlight
            // blur pair is created next to its own blur pass.
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_SHADOW, secondPath, true, mHighLightSecondShadowFBObj, mHighLightSecondShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mHighLightSecondShadowBlurRadius > 0) {
                initFBO(mHighLightSecondShadowHBlurFBObj, mHighLightSecondShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mHighLightSecondShadowVBlurFBObj, mHighLightSecondShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink second shadow texture
                shrinkLayer(mHighLightSecondShadowVBlurFBObj, mHighLightSecondShadowVBlurFBTexID,
                        mHighLightSecondShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur second shadow layer
                blurLayer(mHighLightSecondShadowHBlurFBObj, mHighLightSecondShadowHBlurFBTexID,
                        mHighLightSecondShadowVBlurFBTexID, mHighLightSecondShadowBlurRadius,
                        mHighLightSecondShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightSecondShadowVBlurFBObj, mHighLightSecondShadowVBlurFBTexID,
                        mHighLightSecondShadowHBlurFBTexID, mHighLightSecondShadowBlurRadius,
                        0f, mHighLightSecondShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare shadow layer for highlight chars
            renderTextLayer(TitleData.SHAPE_TYPE_SHADOW, secondPath, true, mHighLightShadowFBObj, mHighLightShadowFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mHighLightShadowBlurRadius > 0) {
                initFBO(mHighLightShadowHBlurFBObj, mHighLightShadowHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mHighLightShadowVBlurFBObj, mHighLightShadowVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink shadow texture
                shrinkLayer(mHighLightShadowVBlurFBObj, mHighLightShadowVBlurFBTexID,
                        mHighLightShadowFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                // blur shadow layer
                blurLayer(mHighLightShadowHBlurFBObj, mHighLightShadowHBlurFBTexID,
                        mHighLightShadowVBlurFBTexID, mHighLightShadowBlurRadius,
                        mHighLightShadowTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightShadowVBlurFBObj, mHighLightShadowVBlurFBTexID,
                        mHighLightShadowHBlurFBTexID, mHighLightShadowBlurRadius,
                        0f, mHighLightShadowTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare third border layer for highlight chars
            renderTextLayer(TitleData.SHAPE_TYPE_THIRD_BORDER, secondPath, true, mHighLightThirdBorderFBObj, mHighLightThirdBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mHighLightThirdBorderBlurRadius > 0) {
                initFBO(mHighLightThirdBorderHBlurFBObj, mHighLightThirdBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mHighLightThirdBorderVBlurFBObj, mHighLightThirdBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                // shrink layer texture
                shrinkLayer(mHighLightThirdBorderVBlurFBObj, mHighLightThirdBorderVBlurFBTexID,
                        mHighLightThirdBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightThirdBorderHBlurFBObj, mHighLightThirdBorderHBlurFBTexID,
                        mHighLightThirdBorderVBlurFBTexID, mHighLightThirdBorderBlurRadius,
                        mHighLightThirdBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightThirdBorderVBlurFBObj, mHighLightThirdBorderVBlurFBTexID,
                        mHighLightThirdBorderHBlurFBTexID, mHighLightThirdBorderBlurRadius,
                        0f, mHighLightThirdBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare second border layer for highlight chars
            renderTextLayer(TitleData.SHAPE_TYPE_SECOND_BORDER, secondPath, true,
                    mHighLightSecondBorderFBObj, mHighLightSecondBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mHighLightSecondBorderBlurRadius > 0) {
                initFBO(mHighLightSecondBorderHBlurFBObj, mHighLightSecondBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mHighLightSecondBorderVBlurFBObj, mHighLightSecondBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mHighLightSecondBorderVBlurFBObj, mHighLightSecondBorderVBlurFBTexID,
                        mHighLightSecondBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightSecondBorderHBlurFBObj, mHighLightSecondBorderHBlurFBTexID,
                        mHighLightSecondBorderVBlurFBTexID, mHighLightSecondBorderBlurRadius,
                        mHighLightSecondBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightSecondBorderVBlurFBObj, mHighLightSecondBorderVBlurFBTexID,
                        mHighLightSecondBorderHBlurFBTexID, mHighLightSecondBorderBlurRadius,
                        0f, mHighLightSecondBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare border layer for highlight chars
            renderTextLayer(TitleData.SHAPE_TYPE_BORDER, secondPath, true, mHighLightBorderFBObj, mHighLightBorderFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            if (mHighLightBorderBlurRadius > 0) {
                initFBO(mHighLightBorderHBlurFBObj, mHighLightBorderHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                initFBO(mHighLightBorderVBlurFBObj, mHighLightBorderVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight);
                shrinkLayer(mHighLightBorderVBlurFBObj, mHighLightBorderVBlurFBTexID,
                        mHighLightBorderFBTexID, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightBorderHBlurFBObj, mHighLightBorderHBlurFBTexID,
                        mHighLightBorderVBlurFBTexID, mHighLightBorderBlurRadius,
                        mHighLightBorderTexelSizeX, 0f, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
                blurLayer(mHighLightBorderVBlurFBObj, mHighLightBorderVBlurFBTexID,
                        mHighLightBorderHBlurFBTexID, mHighLightBorderBlurRadius,
                        0f, mHighLightBorderTexelSizeY, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);
            }

            // prepare face layer for highlight chars
            renderTextLayer(TitleData.SHAPE_TYPE_FACE, secondPath, true, mHighLightFaceFBObj, mHighLightFaceFBTexID,
                    oesNameList, oesTexIDList, fbNameList, fbTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            boolean isRenderToFBO;
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugTitle("drawRenderObjWithHighLightCharSetting, RENDER_TO_FBO");
                boolean isSetupOutFB = false;
                // bind texture directly if it can get the oes texture
                for(int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if(oesNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = oesTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = oesTexIDList[i];
                        debugTitle("drawRenderObjWithHighLightCharSetting, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer to combine multi-frames
                for(int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if(fbNameList[i].equalsIgnoreCase("u_background0")) {
                        int[] frameBufTex = new int[1];
                        frameBufTex[0] = fbTexIDList[i];
                        bindFrameBuffer(mOutFBObj, frameBufTex);
                        mOutputFBTexID = fbTexIDList[i];
                        debugTitle("drawRenderObjWithHighLightCharSetting, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        isSetupOutFB = true;
                        break;
                    }
                }

                // Bind the frame buffer for multi-layer
                if(!isSetupOutFB) {
                    debugTitle("drawRenderObjWithHighLightCharSetting, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    // Clear frame view
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Disable blending mode
                    GLES20.glDisable(GLES20.GL_BLEND);
                }else {
                    debugTitle("drawRenderObjWithHighLightCharSetting, using input as output");
                    // Blend onto the input texture
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                            GLES20.GL_ONE, GLES20.GL_ONE);
                }
                isRenderToFBO = true;
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugTitle("drawRenderObjWithHighLightCharSetting, RENDER_TO_SCREEN");
                isRenderToFBO = false;
                // Enable blending mode
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            } else{
                debugTitle("drawRenderObjWithHighLightCharSetting, RENDER_TO_PARENT, bind FrameBuffer %d", inputFBObj[0]);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFBObj[0]);
                isRenderToFBO = false;
            }

            int maskFBTexID = -1;
            if(mApplyMask){
                for (int i = 0; i < fbNameList.length && i < fbTexIDList.length; i++) {
                    if (fbNameList[i].equalsIgnoreCase("u_textureMask")) {
                        maskFBTexID = fbTexIDList[i];
                    }
                }
            }

            // Compose and draw text layers
            debugTitle("drawRenderObjWithHighLightCharSetting, composeAllLayers with blendingMode %b", GLES20.glIsEnabled(GLES20.GL_BLEND));
            // Reset vertex/color attrib array
            GLRendererBase.setTextureIndex(0);
            // One full-frame compose draw puts base and highlight layers together onto the bound
            // output.
            composeTextLayerWithHighLightChars(projectionMatrix, viewMatrix, maskFBTexID, isRenderToFBO);
            GLES20.glFlush();

            // restore original blend equation
            debugTitle("drawRenderObjWithHighLightCharSetting(), restore original blend func");
            // Restores the source-over function and the GL_BLEND state saved on entry, for every
            // render mode.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            if (!isBlendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            } else {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        } catch (Exception ex) {
            debugTitleError(ex, "drawRenderObjWithHighLightCharSetting(), Exception: %s", ex.getMessage());
            ErrorHandler.notifyError(
                    ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING,
                            ErrorHandler.ErrorExtra.EXTRA_TITLE,
                            ex.getLocalizedMessage(), "", ex));
        }
    }

    private void debugTitle(String message, Object... args) {
    }

    /**
     * Error messages are prefixed with this instance's hash code and the effect's name. The
     * message is used as a String.format pattern, so a literal % in it must be written as %%.
     */
    private void debugTitleError(Throwable tr, String message, Object... args) {
        String debugStr = String.format(Locale.US, "[" + this.hashCode() + " " + mGLFX.getName() + "] " + message, args);
        LogHelper.errorWithThrowable(TAG, debugStr, tr);
    }

    private void debugTitleError(String message, Object... args) {
        String debugStr = String.format(Locale.US, "[" + this.hashCode() + " " + mGLFX.getName() + "] " + message, args);
        LogHelper.error(TAG, debugStr);
    }

    private void debugTitleHandler(String message, Object... args) {
    }

}
