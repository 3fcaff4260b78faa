/*
 * Draws a transformed picture-in-picture layer with an optional brush-stamped border and blurred
 * drop shadow, then composites it onto an output framebuffer, the screen or a parent framebuffer.
 * init() builds the shader programs, one shared offscreen framebuffer, the brush texture, the
 * vertex and index buffers and the Gaussian weight table. prepare() takes per-frame timing from
 * its map and turns effect parameters into working sizes, blur radii, colors and the layer's model
 * matrix, creating the textures the enabled features need. drawRenderObj() runs its passes in a
 * fixed order: resolve the source into a 2D texture, render the layer into an expanded mask,
 * detect edges and read them back to stamp the border, blur border and shadow separably, render
 * the face texture, and composite with the base program. release() deletes the GL objects and
 * resets each handle to -1 so a later init() and prepare() create them again.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import app.log.LogHelper;
import app.files.StreamUtils;

import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Map;

/**
 * mGLFX, mProgramObject, mViewWidth, mViewHeight, mExternalOESTexure, the output framebuffer
 * fields and the attach, bind and buildProgram helpers are not declared here and come from the
 * base class; every GL call below needs a current GL context.
 */
public class PInPEffect extends GLRenderHandlerFx {
    private static final String TAG = "PInPEffect";
    private static final boolean DEBUG_MSG = false;
    /**
     * Minimum size in pixels for each of the four source and destination sides before
     * drawRenderObj() hands the source to mScaler; any smaller side sends the frame down the
     * direct path.
     */
    protected static final int MIN_MULTI_PHASE_DOWN_SCALE_SIZE = 20;

    //=========================== views
    protected int mDstWidth;
    /**
     * With mDstWidth, the layer's size in view pixels, set in prepare() as the view size times the
     * raw scale parameter, rounded, before any aspect correction; e.g. 1920 x 0.25 gives 480. It
     * is used only to decide on and target the downscale.
     */
    protected int mDstHeight;
    /**
     * Source width over height; defaults to the view's own ratio and is inverted when the
     * orientation is 90 or 270, e.g. 16:9 (1.7778) becomes 0.5625.
     */
    protected float mSrcAspectRatio;
    /**
     * The longer view side over the shorter goes on its own axis and the other axis stays 1, e.g.
     * 1920x1080 gives X = 1.7778, Y = 1 and 1080x1920 gives X = 1, Y = 1.7778. Normalized
     * coordinates are multiplied by these to match the frustum extents built in init().
     */
    protected float mViewAspectRatioX;
    protected float mViewAspectRatioY;

    /**
     * Read from the orientationAngle parameter; only the values 90 and 270 are tested, to invert
     * the source aspect ratio, adjust the scale and add 180 degrees per active flip.
     */
    private float mOrientationAngle;

    //=========================== border and shadow
    protected IntBuffer mEdgeBuf;

    /**
     * Index list for 100 brush quads, six indices (two triangles) per quad, filled once in init().
     */
    protected ShortBuffer mIndicesBuffer;

    /**
     * Resolution of the mask pipeline: the full view size when prepare() sees isProduction, half
     * of it otherwise.
     */
    protected int mWorkingWidth;
    protected int mWorkingHeight;
    /**
     * Working size times CANVAS_EXPAND, truncated to int, giving the mask room around the layer
     * for border and shadow; e.g. a 960x540 working size becomes 1152x648.
     */
    protected int mWorkingWidthExpand;
    protected int mWorkingHeightExpand;

    /**
     * Corner positions in the -1..1 range for 100 brush quads, four vertices of two floats each.
     */
    protected FloatBuffer mVertexBuffer;
    /**
     * Texture coordinates matching mVertexBuffer corner for corner, so each quad samples the whole
     * brush image.
     */
    protected FloatBuffer mTxCoordBuffer;
    /**
     * Direct buffer the size of mEdgePos, refilled for every batch with each stamp's center and
     * opacity before the border draw.
     */
    protected FloatBuffer mBorderPosBuffer;

    /**
     * Full-view quad in triangle-strip order, four floats per vertex with w = 1: top-left,
     * top-right, bottom-left, bottom-right.
     */
    private static final float[] mLocalVerticesData = {
            -1.0F, 1.0F, 0.0f, 1.0f,
            1.0F, 1.0F, 0.0f, 1.0f,
            -1.0F, -1.0F, 0.0f, 1.0f,
            1.0F, -1.0F, 0.0f, 1.0f
    };

    /**
     * Texture coordinates matching mLocalVerticesData, with the top-left vertex at (0,0) and the
     * bottom-right at (1,1).
     */
    private static final float[] mLocalTexCoordsData = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Direct buffers built from the two static arrays in init() and reused by every full-quad
     * pass.
     */
    protected FloatBuffer mLocalVerticesBuf = null;
    protected FloatBuffer mLocalTexCoordsBuf = null;

    //=========================== parameters

    protected float mOrientationRotate;

    /**
     * Size of the edge-detection target; prepare() halves the expanded working size when the
     * larger view side exceeds 2048, which cuts the readback and the CPU scan to a quarter.
     */
    protected int mEdgeWorkingWidth;
    protected int mEdgeWorkingHeight;

    /**
     * prepare() forces this false when the border size is below 1e-4 and the border blur radius is
     * 0, so nothing visible skips the edge and stamping passes.
     */
    protected boolean mApplyBorder;
    protected boolean mApplyShadow;
    /**
     * Shadow displacement handed to the composite shader, computed in prepare() from distance and
     * direction and divided by the view aspect on each axis.
     */
    protected float mShadowOffsetX;
    protected float mShadowOffsetY;

    /**
     * Scales the unit quad to plus or minus the view aspect on each axis so it exactly fills the
     * frustum built in init().
     */
    protected float[] mPlaneTransformMatrix = new float[16];
    /**
     * The layer's model matrix, rebuilt from identity each prepare(): translate to the position,
     * rotate, then scale with the flips folded in.
     */
    protected float[] mFaceTransformMatrix = new float[16];
    /**
     * Border thickness given to the stamping shader, derived in prepare() as min(BorderSize, 100)
     * / CANVAS_EXPAND / 150.
     */
    protected float mBorderSize;
    /**
     * With mBorderCenterY, the center of the bounding box of edge pixels found in the latest
     * readback, in 0..1 edge-texture coordinates.
     */
    protected float mBorderCenterX;
    protected float mBorderCenterY;
    protected float mBorderGradientDirectionX;
    protected float mBorderGradientDirectionY;
    /**
     * Half of the edge bounding box's width plus height; e.g. a box 0.6 wide and 0.4 tall gives
     * 0.5.
     */
    protected float mBorderGradientLength;
    /**
     * Opacity of the final composite, animated by the opacity parameter.
     */
    protected float mOpacity;
    /**
     * Opacity handed to the face pass; 1 when no faceOpacity parameter exists.
     */
    protected float mFaceOpacity = 1.0F;
    /**
     * CPU copy of the edge pass, one int per pixel in row-major order, wrapped by mEdgeBuf; only
     * the lowest 8 bits of each int are tested during stamping.
     */
    protected int mEdgeValArray[];

    /**
     * Either 1 or -1, set by checkFlip() and multiplied into the final X scale of
     * mFaceTransformMatrix to mirror the layer.
     */
    protected float mFlipHorizontal;
    protected float mFlipVertical;
    /**
     * Either 1 or -1; -1 when the clockwise parameter is true, negating the animated rotate value.
     */
    protected float mRotateDirection;

    /**
     * Gradient start color as RGBA in 0..1; its alpha also goes to u_BorderOpacity in the stamping
     * pass. The white and red defaults are replaced whenever prepare() finds the color parameters.
     */
    protected float[] mBorderColor_Begin = {1.0F, 1.0F, 1.0F, 1.0F};
    protected float[] mBorderColor_End = {1.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Stays all zero until a ShadowColor parameter is found.
     */
    protected float[] mShadowColor = new float[4];
    //=========================== blur parameters
    protected int mShadowBlurRadius = 0;
    /**
     * When a requested radius exceeds mMaxBlurRadius, prepare() clamps the radius and widens the
     * sample spacing by the ratio instead; e.g. 45 becomes radius 30 with stepping 1.5.
     */
    protected float mShadowBlurStepping;
    protected int mBorderBlurRadius = 0;
    protected float mBorderBlurStepping;
    /**
     * Largest kernel radius the blur passes use; also fixes the row length (31) of
     * mGaussianWeight.
     */
    protected int mMaxBlurRadius = 30;
    /**
     * 31 rows of 31 floats; row r starts at r * 31 and holds r + 1 normalized one-sided weights,
     * the rest of the row stays 0.
     */
    protected float[] mGaussianWeight = new float[(mMaxBlurRadius + 1) * (mMaxBlurRadius + 1)];

    //=========================== textures
    protected int[] m_OffScrFBO = {-1};
    /**
     * Each handle array holds one GL name and is -1 until created; init() and prepare() create
     * only while it is -1, and release() deletes positive names and sets them back to -1.
     */
    protected int[] m_BrushTexture = {-1};
    /**
     * Expanded working-size image of the transformed layer; the border stamps are later drawn into
     * it, and the shadow blur and the composite both read it.
     */
    protected int[] m_MaskTexture = {-1};
    /**
     * Target of the edge-detection pass, sized by mEdgeWorkingWidth and mEdgeWorkingHeight, read
     * back into mEdgeValArray.
     */
    protected int[] m_EdgeTexture = {-1};
    /**
     * Quarter-area result of the two-pass border blur, sampled by the composite as
     * u_textureBorder.
     */
    protected int[] m_BorderTextureHalf = {-1};
    protected int[] m_ShadowTextureHalf = {-1};
    /**
     * Intermediate of both separable blurs: half the expanded width, full expanded height, holding
     * the horizontal pass.
     */
    protected int[] m_HalfWidthTexture = {-1};
    /**
     * View-sized image of the layer drawn with its transform and face opacity; the composite
     * samples it as u_textureSrc.
     */
    protected int[] m_FaceTexture = {-1};

    //=========================== program objects
    protected int mConvertProgramObject = -1;
    /**
     * Program handles are -1 until init() builds them; release() deletes only positive handles.
     */
    protected int mMaskProgramObject = -1;
    protected int mEdgeProgramObject = -1;
    protected int mBorderProgramObject = -1;
    protected int mBlurProgramObject = -1;
    protected int mFaceProgramObject = -1;

    /**
     * Created in init() only when the source is an external OES texture; each frame the converted
     * source is drawn into it so later passes sample a plain 2D texture.
     */
    protected int[] m_SrcTexture = {-1};
    /**
     * Frustum whose near plane (1.9999) sits just in front of the z = 0 quad seen from z = 2, so a
     * point at x = aspect lands at NDC 1.9999 / 2, almost exactly 1, and the plane-scaled quad
     * fills the viewport.
     */
    protected float[] mLocalProjectionMatrix = new float[16];
    /**
     * Wider by CANVAS_EXPAND, so in the mask pass the layer covers 1 / 1.2 of each axis and the
     * remaining margin can hold border and shadow.
     */
    protected float[] mLocalProjectionMatrix_Expand = new float[16];
    protected float[] mLocalProjectionMatrix_Crop = new float[16];
    /**
     * Eye at z = 2 looking at the origin with +Y up, set once in the constructor.
     */
    protected float[] mLocalViewMatrix = new float[16];
    /**
     * Identity with the Y scale negated; bound as u_FlipMatrix for every offscreen pass and for
     * output to the FBO, while screen and parent output use mIdentityMatrix.
     */
    protected float[] mRevYMatrix = new float[16];
    protected float[] mIdentityMatrix = new float[16];
    /**
     * One batch of 100 stamps: four vertices each of x, y and opacity, 100 x 4 x 3 = 1200 floats,
     * matching the 100 quads in mIndicesBuffer.
     */
    protected float[] mEdgePos = new float[200 * 6];
    /**
     * Ratio between the expanded mask canvas and the view; it sizes the expanded textures and
     * projection and scales border size, shadow offset and gradient direction.
     */
    protected float CANVAS_EXPAND = 1.2F;
    /**
     * Used by drawRenderObj() to shrink large sources to the layer's destination size before any
     * other pass.
     */
    protected MultiPhaseDownScale mScaler = new MultiPhaseDownScale();

    /**
     * Shape the external source is drawn through during conversion; it carries the crop only when
     * the four crop parameters are valid.
     */
    private final GLShape mCropShape;

    /**
     * Gives the four crop parameters to the builder only when ShapeFactory accepts them, so an
     * invalid or absent crop builds the shape without one. The look-at call sets the view matrix
     * that every pass later uses together with the frustums built in init().
     */
    public PInPEffect(Map<String, Object> args) {
        super(args);

        EffectParam leftParam = mGLFX.getParameter("cropLeft");
        EffectParam topParam = mGLFX.getParameter("cropTop");
        EffectParam widthParam = mGLFX.getParameter("cropWidth");
        EffectParam heightParam = mGLFX.getParameter("cropHeight");

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.enabled = false;
        if (ShapeFactory.isCropValid(leftParam, topParam, widthParam, heightParam))
            builder.setCrop(leftParam, topParam, widthParam, heightParam);

        mCropShape = builder.build();

        Matrix.setLookAtM(mLocalViewMatrix, 0, 0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Sets both flip multipliers from the parameters, then adds 180 degrees to mOrientationRotate
     * for each active flip when the orientation is 90 or 270. It must run after mOrientationRotate
     * and mOrientationAngle are reset from their parameters, as init() and prepare() both do, or
     * the additions would pile up from frame to frame. With both flips on at 270 the rotation
     * gains 360 degrees, a full turn.
     */
    private void checkFlip() {
        mFlipHorizontal = 1.0F;

        BooleanParameter flipH = (BooleanParameter) mGLFX.getParameter("pipFlipHorizontal");
        if (flipH != null) {
            debugMsg("checkFlip, parameterFlipHorizontal %b", flipH.value);
            if (flipH.value)
                mFlipHorizontal *= -1.0F;
        }

        mFlipVertical = 1.0F;

        BooleanParameter flipV = (BooleanParameter) mGLFX.getParameter("pipFlipVertical");
        if (flipV != null) {
            debugMsg("checkFlip, parameterFlipVertical %b", flipV.value);
            if (flipV.value)
                mFlipVertical *= -1.0F;
        }

        // On a quarter-turned source a mirror on the quad's own axis shows up on the other screen
        // axis, so a half turn is added to each flip.
        if (mFlipHorizontal < 0.0F)
            if ((this.mOrientationAngle == 90.0F) || (this.mOrientationAngle == 270.0F)) {
                mOrientationRotate += 180.0F;
                debugMsg("checkFlip, adjust mOrientationRotate as %f, for mFlipHorizontal", mOrientationRotate);
            }
        if (mFlipVertical < 0.0F)
            if ((this.mOrientationAngle == 90.0F) || (this.mOrientationAngle == 270.0F)) {
                mOrientationRotate += 180.0F;
                debugMsg("checkFlip, adjust mOrientationRotate as %f, for mFlipVertical", mOrientationRotate);
            }
    }

    /**
     * Fills row i with weights for sigma = i / 2: w_j = exp(-j^2 / (2 sigma^2)) / sqrt(2 pi
     * sigma^2) for j = 0..i. The sum counts the center once and every other weight twice because
     * the kernel is symmetric, and dividing by it makes the full kernel total 1. For i = 1, sigma
     * 0.5: raw 0.798 and 0.108, sum 1.014, normalized 0.787 and 0.107.
     */
    private void initGaussianTable() {
        // Row 0 is a single weight of 1, a radius-0 kernel that copies the input.
        mGaussianWeight[0] = 1.0F;
        for (int i = 1; i <= mMaxBlurRadius; i++) {
            int offset = (mMaxBlurRadius + 1) * i;

            float sigma = i / 2.0F;
            float sum = 0.0F;
            mGaussianWeight[offset] = (float) (1.0D / Math.sqrt(2.0F * (float) Math.PI * sigma * sigma));
            sum += mGaussianWeight[offset];
            for (int j = 1; j <= i; j++) {
                mGaussianWeight[(offset + j)] = (float) (1.0D / Math.sqrt(2.0F * (float) Math.PI * sigma * sigma) * Math.exp(j * j / -(2.0F * sigma * sigma)));
                sum += 2.0F * mGaussianWeight[(offset + j)];
            }
            for (int j = 0; j <= i; j++)
                mGaussianWeight[(offset + j)] /= sum;
        }
    }

    /*
      This is the main rendering method for the underlying renderer.
      It renders GL objects into the selected framebuffer
      @param map
          Map of object describing the rendering task.
     */
    @Override
    public void drawRenderObj(Map<String, Object> map) {
        // The map must carry renderMode, all four name and ID arrays and renderToFBO; the casts
        // and unboxing throw when any is missing or of another type.
        String renderMode = (String) map.get("renderMode");
        String[] paramOESNameList = (String[]) map.get("oesNameList");
        int[] paramOESTexIDList = (int[]) map.get("oesTexIDList");
        String[] paramFBONameList = (String[]) map.get("fboNameList");
        int[] paramFBOTexIDList = (int[]) map.get("fboTexIDList");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        boolean renderToFBO = (Boolean) map.get("renderToFBO");

        // Nothing is drawn and no GL state is touched until the base program exists.
        if (mProgramObject == -1) return;

        // The current viewport is saved because every offscreen pass sets its own, and it is
        // restored before the final composite.
        GLES20.glEnable(GLES20.GL_BLEND);

        //-------------------------------------------------------------
        //save current viewport
        int[] iViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, iViewport, 0);

        int[] srcTexture = {-1};
        boolean srcIsExternal = false;

        // The -1 defaults fail the size test below, so a missing size parameter sends the frame
        // down the direct path.
        int sourceWidth = -1;
        int sourceHeight = -1;

        IntParam srcWidth = (IntParam) mGLFX.getParameter("sourceWidth");
        if (srcWidth != null)
            sourceWidth = srcWidth.value;
        IntParam srcHeight = (IntParam) mGLFX.getParameter("sourceHeight");
        if (srcHeight != null)
            sourceHeight = srcHeight.value;

        // The scaler path needs each side at least 20 pixels and an integer shrink factor of at
        // least 2 on both axes; e.g. 1920x1080 to 480x270 gives 4 and 4 and uses the scaler, while
        // 1920x1080 to 1280x720 gives 1 and does not.
        if ((sourceWidth >= MIN_MULTI_PHASE_DOWN_SCALE_SIZE) && (mDstWidth >= MIN_MULTI_PHASE_DOWN_SCALE_SIZE) && (sourceWidth / mDstWidth >= 2) && (sourceHeight >= MIN_MULTI_PHASE_DOWN_SCALE_SIZE) && (mDstHeight >= MIN_MULTI_PHASE_DOWN_SCALE_SIZE) && (sourceHeight / mDstHeight >= 2)) {
            int j;
            // u_texture0 is looked up among the OES textures and then among the FBO textures;
            // because the FBO loop runs second, an FBO match replaces an OES match and clears the
            // external flag.
            for (j = 0; (j < paramOESNameList.length) && (j < paramOESTexIDList.length); j++) {
                if (paramOESNameList[j].equalsIgnoreCase("u_texture0")) {
                    srcTexture[0] = paramOESTexIDList[j];
                    srcIsExternal = true;
                    break;
                }
            }
            for (j = 0; (j < paramFBONameList.length) && (j < paramFBOTexIDList.length); j++) {
                if (paramFBONameList[j].equalsIgnoreCase("u_texture0")) {
                    srcTexture[0] = paramFBOTexIDList[j];
                    srcIsExternal = false;
                    break;
                }
            }
            // The scaler's output is a regular 2D texture from here on, whatever kind the input
            // was.
            srcTexture[0] = mScaler.scale(srcTexture[0], srcIsExternal, sourceWidth, sourceHeight, mDstWidth, mDstHeight);
            srcIsExternal = false;
        } else {
            // External frames are drawn through the convert program and the crop shape into
            // m_SrcTexture so every later pass samples a 2D texture.
            if (mExternalOESTexure) {
                //-------------------------------------------------------------
                // Do video image format convertion.
                //-------------------------------------------------------------
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
                GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", new Object[]{Integer.valueOf(m_OffScrFBO[0])});

                // All offscreen passes reuse the one framebuffer and only swap its color
                // attachment; a failed completeness check is logged and the pass still runs.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_SrcTexture[0], 0);
                GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", new Object[]{Integer.valueOf(m_SrcTexture[0])});
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                    LogHelper.error("PInP", "glCheckFramebufferStatus: fail");

                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // ONE, ZERO blending overwrites the target, alpha included, instead of mixing with
                // it.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

                GLRendererBase.setTextureIndex(0);

                GLES20.glUseProgram(mConvertProgramObject);

                int j;
                // Every OES and FBO texture from the map is attached to the convert program, not
                // only u_texture0.
                for (j = 0; (j < paramOESNameList.length) && (j < paramOESTexIDList.length); j++) {
                    attachOESTex(mConvertProgramObject, paramOESNameList[j], paramOESTexIDList[j]);
                }
                for (j = 0; (j < paramFBONameList.length) && (j < paramFBOTexIDList.length); j++) {
                    attach2DTex(mConvertProgramObject, paramFBONameList[j], paramFBOTexIDList[j]);
                }

                // The convert pass uses the plain projection with an identity flip, while the
                // later offscreen passes use mRevYMatrix.
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mConvertProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mConvertProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mConvertProgramObject, "u_FlipMatrix"), 1, false, mIdentityMatrix, 0);
                mCropShape.draw(mConvertProgramObject, true);
                srcTexture[0] = m_SrcTexture[0];
                srcIsExternal = false;
            } else {
                // Without conversion the first FBO texture is used as is, so paramFBOTexIDList
                // needs at least one entry on this path.
                srcTexture[0] = paramFBOTexIDList[0];
                srcIsExternal = false;
            }
        }

        // The mask pass draws the source with the layer's transform under the expanded projection
        // into m_MaskTexture, so the layer sits where it will be shown with margin around it. The
        // shadow blur and the border edge pass both read this image.
        if (mApplyBorder || mApplyShadow) {
            //-------------------------------------------------------------
            // Render source texture to brush size, and Copy to mMaskTexture
            //-------------------------------------------------------------

            GLES20.glViewport(0, 0, mWorkingWidthExpand, mWorkingHeightExpand);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_MaskTexture[0], 0);

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mMaskProgramObject);

            attach2DTex(mMaskProgramObject, "u_textureSrc", srcTexture[0]);

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mMaskProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix_Expand, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mMaskProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
            // The layer's own model matrix here, unlike the edge and blur passes, which use the
            // plane transform to copy whole textures.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mMaskProgramObject, "u_MMatrix"), 1, false, mFaceTransformMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mMaskProgramObject, "u_FlipMatrix"), 1, false, mRevYMatrix, 0);

            int posTexLoc = GLES20.glGetAttribLocation(mMaskProgramObject, "a_texCoords");
            GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(posTexLoc);

            int posCoordLoc = GLES20.glGetAttribLocation(mMaskProgramObject, "a_position");
            GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
            GLES20.glEnableVertexAttribArray(posCoordLoc);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        // The border is built by running edge detection on the mask, reading the result back,
        // stamping the brush texture at every edge pixel into the mask, and optionally blurring
        // the stamped mask.
        if (mApplyBorder) {
            //-----------------------------------------------------------------
            // Do edge detection and read pixels
            //-----------------------------------------------------------------

            GLES20.glViewport(0, 0, mEdgeWorkingWidth, mEdgeWorkingHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_EdgeTexture[0], 0);

            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                LogHelper.error("PInP", "glCheckFramebufferStatus: fail");

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mEdgeProgramObject);

            attach2DTex(mEdgeProgramObject, "u_textureSrc", m_MaskTexture[0]);

            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mEdgeProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mEdgeProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
            // The plane transform makes the quad fill the target, so the whole mask maps onto the
            // whole edge texture.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mEdgeProgramObject, "u_MMatrix"), 1, false, mPlaneTransformMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mEdgeProgramObject, "u_FlipMatrix"), 1, false, mRevYMatrix, 0);

            // 2 / size is two mask texels per step on each axis.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mEdgeProgramObject, "u_TexelSize"), 2.0F / mWorkingWidthExpand, 2.0F / mWorkingHeightExpand);

            int posTexLoc = GLES20.glGetAttribLocation(mEdgeProgramObject, "a_texCoords");
            GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(posTexLoc);

            int posCoordLoc = GLES20.glGetAttribLocation(mEdgeProgramObject, "a_position");
            GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
            GLES20.glEnableVertexAttribArray(posCoordLoc);

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // The edge pass is read back to the CPU. mEdgeBuf must hold mEdgeWorkingWidth *
            // mEdgeWorkingHeight ints, which prepare() sizes to the current edge working size.
            GLES20.glReadPixels(0, 0, mEdgeWorkingWidth, mEdgeWorkingHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mEdgeBuf);

            // The stamping program draws into m_MaskTexture at the expanded size; the attachment
            // is switched without a clear, so the stamps land on top of the layer already there.
            GLES20.glUseProgram(mBorderProgramObject);

            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBorderProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBorderProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBorderProgramObject, "u_MMatrix"), 1, false, mRevYMatrix, 0);

            GLRendererBase.setTextureIndex(0);

            GLES20.glViewport(0, 0, mWorkingWidthExpand, mWorkingHeightExpand);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_MaskTexture[0], 0);

            attach2DTex(mBorderProgramObject, "u_textureBrush", m_BrushTexture[0]);

            GLES20.glUniform1f(GLES20.glGetUniformLocation(mBorderProgramObject, "u_BorderSize"), mBorderSize);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(mBorderProgramObject, "u_BorderOpacity"), mBorderColor_Begin[3]);

            posCoordLoc = GLES20.glGetAttribLocation(mBorderProgramObject, "a_position");
            // Position is reset because glVertexAttribPointer reads client arrays from the
            // buffer's current position, which the put() calls in init() left at the end.
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(posCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(posCoordLoc);

            posTexLoc = GLES20.glGetAttribLocation(mBorderProgramObject, "a_texCoords");
            mTxCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
            GLES20.glEnableVertexAttribArray(posTexLoc);

            int posBorderLoc = GLES20.glGetAttribLocation(mBorderProgramObject, "a_borderPos");

            // Additive factors with equation GL_MAX keep the larger value where brush quads
            // overlap, so overlapping stamps do not sum to over-bright alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            GLES20.glBlendEquation(GLES30.GL_MAX);

            // The box starts inverted so the first edge pixel sets all four bounds; if no pixel
            // passes the threshold the center stays (0.5, 0.5) and the length comes out -1.
            int indexCnt = 0;

            float top = 1.0F;
            float left = 1.0F;
            float right = 0.0F;
            float bottom = 0.0F;
            // Scans every read-back pixel row by row; row 0 is the first row glReadPixels
            // returned.
            for (int j = 0; j < mEdgeWorkingHeight; j++) {
                int offset = j * mEdgeWorkingWidth;
                for (int i = 0; i < mEdgeWorkingWidth; i++) {
                    int y = mEdgeValArray[(offset + i)];
                    int alpha = y & 0xFF;
                    // Pixels at 10 or below out of 255 are skipped; the rest become stamps whose
                    // opacity is the tested value over 255.
                    if (alpha > 10) {
                        float opacity = alpha / 255.0F;

                        // Pixel indices become 0..1, then centered, doubled, Y-negated and scaled
                        // by the aspect; e.g. column 480 of 960 gives x = 0 and row 0 gives y = 1
                        // before the aspect factor.
                        float posX = (float) i / mEdgeWorkingWidth;
                        float posY = (float) j / mEdgeWorkingHeight;

                        left = Math.min(left, posX);
                        top = Math.min(top, posY);
                        right = Math.max(right, posX);
                        bottom = Math.max(bottom, posY);

                        posX -= 0.5F;
                        posX *= 2.0F;
                        posX *= mViewAspectRatioX;
                        posY -= 0.5F;
                        posY *= -2.0F;
                        posY *= mViewAspectRatioY;

                        // All four vertices of a stamp get the same center and opacity; the corner
                        // offsets come from mVertexBuffer.
                        this.mEdgePos[indexCnt] = posX;
                        this.mEdgePos[(indexCnt + 1)] = posY;
                        this.mEdgePos[(indexCnt + 2)] = opacity;

                        this.mEdgePos[(indexCnt + 3)] = posX;
                        this.mEdgePos[(indexCnt + 4)] = posY;
                        this.mEdgePos[(indexCnt + 5)] = opacity;

                        this.mEdgePos[(indexCnt + 6)] = posX;
                        this.mEdgePos[(indexCnt + 7)] = posY;
                        this.mEdgePos[(indexCnt + 8)] = opacity;

                        this.mEdgePos[(indexCnt + 9)] = posX;
                        this.mEdgePos[(indexCnt + 10)] = posY;
                        this.mEdgePos[(indexCnt + 11)] = opacity;

                        indexCnt += 12;
                    }
                    // When 100 stamps (1200 floats) are queued they are drawn as 600 indices and
                    // the batch restarts, which keeps every index inside the 100 prepared quads.
                    if (indexCnt >= 1200) {
                        mBorderPosBuffer.position(0);
                        mBorderPosBuffer.put(mEdgePos, 0, mEdgePos.length);
                        mBorderPosBuffer.position(0);

                        GLES20.glVertexAttribPointer(posBorderLoc, 3, GLES20.GL_FLOAT, false, 0, mBorderPosBuffer);
                        GLES20.glEnableVertexAttribArray(posBorderLoc);

                        mIndicesBuffer.position(0);
                        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 600, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);

                        indexCnt = 0;
                    }
                }
            }
            // The partial last batch draws indexCnt / 12 stamps times 6 indices, e.g. 37 stamps
            // give 444 floats and 222 indices; the whole array is uploaded but only the indexed
            // quads are drawn.
            if (indexCnt > 0) {
                mBorderPosBuffer.position(0);
                mBorderPosBuffer.put(mEdgePos, 0, mEdgePos.length);
                mBorderPosBuffer.position(0);

                GLES20.glVertexAttribPointer(posBorderLoc, 3, GLES20.GL_FLOAT, false, 0, mBorderPosBuffer);
                GLES20.glEnableVertexAttribArray(posBorderLoc);
                mIndicesBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCnt / 12 * 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }

            // Example: left 0.2, right 0.8, top 0.3, bottom 0.7 give center (0.5, 0.5) and length
            // (0.6 + 0.4) / 2 = 0.5.
            mBorderCenterX = (left + right) * 0.5F;
            mBorderCenterY = (top + bottom) * 0.5F;
            mBorderGradientLength = (right - left + bottom - top) * 0.5F;

            // Separable blur of the stamped mask: a horizontal pass into the half-width texture,
            // then a vertical pass into the quarter-area border texture.
            if (mBorderBlurRadius > 0) {
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_HalfWidthTexture[0], 0);

                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                GLRendererBase.setTextureIndex(0);
                GLES20.glUseProgram(mBlurProgramObject);

                attach2DTex(mBlurProgramObject, "u_textureSrc", m_MaskTexture[0]);

                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_MMatrix"), 1, false, mPlaneTransformMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_FlipMatrix"), 1, false, mRevYMatrix, 0);

                posTexLoc = GLES20.glGetAttribLocation(mBlurProgramObject, "a_texCoords");
                GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
                GLES20.glEnableVertexAttribArray(posTexLoc);

                posCoordLoc = GLES20.glGetAttribLocation(mBlurProgramObject, "a_position");
                GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
                GLES20.glEnableVertexAttribArray(posCoordLoc);

                // Half width by full height matches m_HalfWidthTexture, so the horizontal pass
                // also halves the width.
                GLES20.glViewport(0, 0, mWorkingWidthExpand / 2, mWorkingHeightExpand);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

                int unifTextelSize = GLES20.glGetUniformLocation(mBlurProgramObject, "u_texelSize");
                // Step size is the stepping over the expanded width, along X only; e.g. stepping
                // 1.5 at width 1152 is 1.5 / 1152.
                GLES20.glUniform2f(unifTextelSize, mBorderBlurStepping / mWorkingWidthExpand, 0.0F);

                GLES20.glUniform1i(GLES20.glGetUniformLocation(mBlurProgramObject, "u_blurRadius"), mBorderBlurRadius);

                int unifGaussianWeight = GLES20.glGetUniformLocation(mBlurProgramObject, "u_GaussianWeight");
                // Uploads row mBorderBlurRadius of the table: radius + 1 weights starting at
                // radius * 31, e.g. radius 4 reads 5 floats from index 124.
                GLES20.glUniform1fv(unifGaussianWeight, mBorderBlurRadius + 1, mGaussianWeight, mBorderBlurRadius * (mMaxBlurRadius + 1));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_BorderTextureHalf[0], 0);

                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

                GLES20.glViewport(0, 0, mWorkingWidthExpand / 2, mWorkingHeightExpand / 2);

                // The program and its other uniforms stay bound; only the source texture and the
                // step direction change for the vertical pass.
                attach2DTex(mBlurProgramObject, "u_textureSrc", m_HalfWidthTexture[0]);

                GLES20.glUniform2f(unifTextelSize, 0.0F, mBorderBlurStepping / mWorkingHeightExpand);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
            // Resets the equation when no blur ran, since the stamping pass left it at GL_MAX.
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }

        // Blurs m_MaskTexture, which already carries the border stamps when the border is on, so
        // the shadow follows the bordered outline; prepare() has already added the border radius
        // to the shadow radius in that case.
        if ((mApplyShadow) && (mShadowBlurRadius > 0)) {
            //------------------------------------------------------------------------
            // Use horizontal and vertical blur to speed up gaussian blur (half of texture size)
            //------------------------------------------------------------------------
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_HalfWidthTexture[0], 0);

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mBlurProgramObject);

            attach2DTex(mBlurProgramObject, "u_textureSrc", m_MaskTexture[0]);

            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_MMatrix"), 1, false, mPlaneTransformMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mBlurProgramObject, "u_FlipMatrix"), 1, false, mRevYMatrix, 0);

            int posTexLoc = GLES20.glGetAttribLocation(mBlurProgramObject, "a_texCoords");
            GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(posTexLoc);

            int posCoordLoc = GLES20.glGetAttribLocation(mBlurProgramObject, "a_position");
            GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
            GLES20.glEnableVertexAttribArray(posCoordLoc);

            GLES20.glViewport(0, 0, mWorkingWidthExpand / 2, mWorkingHeightExpand);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

            int unifTextelSize = GLES20.glGetUniformLocation(mBlurProgramObject, "u_texelSize");
            // Same weight-row lookup as the border blur, with the shadow's own radius and
            // stepping.
            GLES20.glUniform2f(unifTextelSize, mShadowBlurStepping / mWorkingWidthExpand, 0.0F);

            GLES20.glUniform1i(GLES20.glGetUniformLocation(mBlurProgramObject, "u_blurRadius"), mShadowBlurRadius);

            int unifGaussianWeight = GLES20.glGetUniformLocation(mBlurProgramObject, "u_GaussianWeight");
            GLES20.glUniform1fv(unifGaussianWeight, mShadowBlurRadius + 1, mGaussianWeight, mShadowBlurRadius * (mMaxBlurRadius + 1));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_ShadowTextureHalf[0], 0);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // This shadow's vertical pass blends with equation GL_MAX rather than replacing. The
            // border's vertical pass uses plain replace.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            GLES20.glBlendEquation(GLES30.GL_MAX);

            GLES20.glViewport(0, 0, mWorkingWidthExpand / 2, mWorkingHeightExpand / 2);

            attach2DTex(mBlurProgramObject, "u_textureSrc", m_HalfWidthTexture[0]);

            GLES20.glUniform2f(unifTextelSize, 0.0F, mShadowBlurStepping / mWorkingHeightExpand);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Puts the equation back to add after the GL_MAX vertical pass.
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }

        //-------------------------------------------------------------
        //Merge face opacity and transfrom to working size again
        //-------------------------------------------------------------
        {
            // The face pass runs every frame: the source with the layer transform and face
            // opacity, drawn at view size into m_FaceTexture for the composite.
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FaceTexture[0], 0);

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mFaceProgramObject);

            attach2DTex(mFaceProgramObject, "u_textureSrc", srcTexture[0]);

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mFaceProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mFaceProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mFaceProgramObject, "u_MMatrix"), 1, false, mFaceTransformMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mFaceProgramObject, "u_FlipMatrix"), 1, false, mRevYMatrix, 0);

            int posTexLoc = GLES20.glGetAttribLocation(mFaceProgramObject, "a_texCoords");
            GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(posTexLoc);

            int posCoordLoc = GLES20.glGetAttribLocation(mFaceProgramObject, "a_position");
            GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
            GLES20.glEnableVertexAttribArray(posCoordLoc);

            int unifOpacity = GLES20.glGetUniformLocation(mFaceProgramObject, "u_Opacity");
            GLES20.glUniform1f(unifOpacity, mFaceOpacity);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        //restore viewport
        GLES20.glViewport(iViewport[0], iViewport[1], iViewport[2], iViewport[3]);

        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.setTextureIndex(0);

        // Bindings run first, so any uniform they set that this method sets again below ends up
        // with the value set here.
        for (ParamBinding binding : mHandlerMap.keySet()) {
            binding.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix"), 1, false, mLocalProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix"), 1, false, mLocalViewMatrix, 0);
        // The plane transform makes the composite quad fill the view, because the layer's
        // transform is already baked into the face and mask textures.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramObject, "u_MMatrix"), 1, false, mPlaneTransformMatrix, 0);

        int unifFlipMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_FlipMatrix");
        GLES20.glUniformMatrix4fv(unifFlipMatrix, 1, false, mRevYMatrix, 0);

        int posTexLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoords");
        GLES20.glVertexAttribPointer(posTexLoc, 2, GLES20.GL_FLOAT, false, 0, mLocalTexCoordsBuf);
        GLES20.glEnableVertexAttribArray(posTexLoc);

        int posCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
        GLES20.glVertexAttribPointer(posCoordLoc, 4, GLES20.GL_FLOAT, false, 0, mLocalVerticesBuf);
        GLES20.glEnableVertexAttribArray(posCoordLoc);

        // FBO output is cleared, Y-flipped and written with ONE, ZERO for both color and alpha;
        // screen and parent output keep the identity flip and blend color by source alpha and
        // alpha with ONE, ONE_MINUS_SRC_ALPHA.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUniformMatrix4fv(unifFlipMatrix, 1, false, mRevYMatrix, 0);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ZERO, GLES20.GL_ONE, GLES20.GL_ZERO);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
            GLES20.glUniformMatrix4fv(unifFlipMatrix, 1, false, mIdentityMatrix, 0);
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            bindParentFramebuffer();
            GLES20.glUniformMatrix4fv(unifFlipMatrix, 1, false, mIdentityMatrix, 0);
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

        int StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Opacity");

        attach2DTex(mProgramObject, "u_textureSrc", m_FaceTexture[0]);
        attach2DTex(mProgramObject, "u_textureMask", m_MaskTexture[0]);

        GLES20.glUniform1f(StretchedEdgeLoc, mOpacity);
        StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_txCoordCropScale");
        // Passes the expansion ratio that the mask and half-size textures were rendered with.
        GLES20.glUniform1f(StretchedEdgeLoc, CANVAS_EXPAND);

        StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_ApplyShadow");
        // The shadow texture, offset and color are bound only when the shadow is on, and
        // u_ShadowBlur is 1 only when the shadow blur pass ran this frame.
        if (mApplyShadow) {
            GLES20.glUniform1i(StretchedEdgeLoc, 1);

            attach2DTex(mProgramObject, "u_textureShadow", m_ShadowTextureHalf[0]);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_ShadowSamplingOffset");
            GLES20.glUniform2f(StretchedEdgeLoc, mShadowOffsetX, mShadowOffsetY);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_ShadowColor");
            GLES20.glUniform4fv(StretchedEdgeLoc, 1, mShadowColor, 0);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_ShadowBlur");
            if (mShadowBlurRadius > 0)
                GLES20.glUniform1i(StretchedEdgeLoc, 1);
            else
                GLES20.glUniform1i(StretchedEdgeLoc, 0);
        } else {
            GLES20.glUniform1i(StretchedEdgeLoc, 0);
        }
        StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_ApplyBorder");
        // The border texture, gradient colors and geometry are bound only when the border is on,
        // and u_BorderBlur is 1 only when the border blur pass ran.
        if (mApplyBorder) {
            GLES20.glUniform1i(StretchedEdgeLoc, 1);

            attach2DTex(mProgramObject, "u_textureBorder", m_BorderTextureHalf[0]);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_BorderColorBegin");
            GLES20.glUniform4fv(StretchedEdgeLoc, 1, mBorderColor_Begin, 0);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_BorderColorEnd");
            GLES20.glUniform4fv(StretchedEdgeLoc, 1, mBorderColor_End, 0);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_GradientCenter");
            GLES20.glUniform2f(StretchedEdgeLoc, mBorderCenterX, mBorderCenterY);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_GradientDirection");
            GLES20.glUniform2f(StretchedEdgeLoc, mBorderGradientDirectionX, mBorderGradientDirectionY);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_GradientLength");
            GLES20.glUniform1f(StretchedEdgeLoc, mBorderGradientLength);

            StretchedEdgeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_BorderBlur");
            if (mBorderBlurRadius > 0)
                GLES20.glUniform1i(StretchedEdgeLoc, 1);
            else
                GLES20.glUniform1i(StretchedEdgeLoc, 0);
        } else {
            GLES20.glUniform1i(StretchedEdgeLoc, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Leaves standard alpha blending set for whatever draws after this effect.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /*
      Initializes the GL resources used by this effect
     */
    @Override
    public void init(Map<String, Object> map) {
        // Sets up everything that does not change per frame; the face and source textures get the
        // view size in effect at this call.
        super.init(map);

        // The table must be filled before any blur pass reads it.
        initGaussianTable();

        if (mViewWidth > mViewHeight) {
            mViewAspectRatioX = ((float) (mViewWidth) / mViewHeight);
            mViewAspectRatioY = 1.0F;
        } else {
            mViewAspectRatioX = 1.0F;
            mViewAspectRatioY = ((float) (mViewHeight) / mViewWidth);
        }
        debugMsg("init(), viewSize %dx%d, viewAspectRatio %f, %f", mViewWidth, mViewHeight, mViewAspectRatioX, mViewAspectRatioY);

        // Created only once, so later calls keep the first view size.
        if (m_FaceTexture[0] == -1) {
            GLES20.glGenTextures(1, m_FaceTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_FaceTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        // The plain, expanded and cropped frustums differ only in their extents: aspect, aspect
        // times 1.2 and aspect over 1.2.
        Matrix.frustumM(mLocalProjectionMatrix, 0, -mViewAspectRatioX, mViewAspectRatioX, -mViewAspectRatioY, mViewAspectRatioY, 1.9999F, 10.0F);
        Matrix.frustumM(mLocalProjectionMatrix_Expand, 0, -mViewAspectRatioX * CANVAS_EXPAND, mViewAspectRatioX * CANVAS_EXPAND, -mViewAspectRatioY * CANVAS_EXPAND, mViewAspectRatioY * CANVAS_EXPAND, 1.9999F, 10.0F);
        Matrix.frustumM(mLocalProjectionMatrix_Crop, 0, -mViewAspectRatioX / CANVAS_EXPAND, mViewAspectRatioX / CANVAS_EXPAND, -mViewAspectRatioY / CANVAS_EXPAND, mViewAspectRatioY / CANVAS_EXPAND, 1.9999F, 10.0F);

        // Both values are read again in prepare(); they are set here because checkFlip() below
        // builds on them.
        FloatParam pRotate = (FloatParam) mGLFX.getParameter("rotateAngleZ");
        if (pRotate != null)
            this.mOrientationRotate = pRotate.value;
        else
            this.mOrientationRotate = 0.0F;

        this.mOrientationAngle = 0.0F;
        if ((mGLFX.getParameter("orientationAngle") instanceof FloatParam)) {
            this.mOrientationAngle = ((FloatParam) mGLFX.getParameter("orientationAngle")).value;
            debugMsg("init(), orientationAngle %f", this.mOrientationAngle);
        }
        debugMsg("init(), OrientationRotate (by rotateAngleZ) %f, OrientationAngle %f", mOrientationRotate, mOrientationAngle);

        // Defaults to the view's own aspect ratio, e.g. 1.7778 for 1920x1080, when there is no
        // sourceAspectRatio parameter.
        this.mSrcAspectRatio = ((float) mViewWidth / mViewHeight);

        FloatParam pSrcAspectRatio = (FloatParam) mGLFX.getParameter("sourceAspectRatio");
        if (pSrcAspectRatio != null) {
            this.mSrcAspectRatio = pSrcAspectRatio.value;
            debugMsg("init(), srcAspectRatio %f", mSrcAspectRatio);
            if ((this.mOrientationAngle == 90.0F) || (this.mOrientationAngle == 270.0F)) {
                mSrcAspectRatio = (1.0F / mSrcAspectRatio);
                debugMsg("init(), adjust srcAspectRatio as %f for orientation %f", mSrcAspectRatio, this.mOrientationAngle);
            }
        }
        // Example: for 1920x1080 the quad is stretched to x in -1.7778..1.7778, y in -1..1,
        // filling the plain frustum.
        Matrix.setIdentityM(mPlaneTransformMatrix, 0);
        Matrix.scaleM(mPlaneTransformMatrix, 0, mViewAspectRatioX, mViewAspectRatioY, 1.0F);
        // The crop shape uses the plane transform so the converted source fills the view.
        mCropShape.initBuffers();
        mCropShape.setModelMatrix(mPlaneTransformMatrix);

        // Six programs from pairs of shader names resolved by the base class's buildProgram; only
        // the border stamping program has its own vertex shader.
        mConvertProgramObject = buildProgram("vertex", "fragmentConv");
        mMaskProgramObject = buildProgram("vertex", "fragmentMask");
        mEdgeProgramObject = buildProgram("vertex", "fragmentEdge");
        mBorderProgramObject = buildProgram("vertexBorder", "fragmentBorder");
        mBlurProgramObject = buildProgram("vertex", "fragmentBlur");
        mFaceProgramObject = buildProgram("vertex", "fragmentFace");

        // One framebuffer object serves every offscreen pass; each pass attaches its own target
        // texture.
        GLES20.glGenFramebuffers(1, m_OffScrFBO, 0);

        // The conversion target uses mirrored-repeat wrapping, unlike the clamp-to-edge used by
        // every other texture here.
        if (mExternalOESTexure) {
            GLES20.glGenTextures(1, m_SrcTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_SrcTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        mRotateDirection = 1.0F;
        BooleanParameter clockwise = (BooleanParameter) mGLFX.getParameter("clockwise");
        if ((clockwise != null) && (clockwise.value)) {
            mRotateDirection = -1.0F;
        }
        // Runs after mOrientationRotate and mOrientationAngle were set just above, as checkFlip()
        // requires.
        checkFlip();

        // clear() only resets position and limit; the reference is then replaced by a newly
        // allocated direct buffer of 4 bytes per float.
        if (mLocalVerticesBuf != null)
            mLocalVerticesBuf.clear();
        mLocalVerticesBuf = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(mLocalVerticesData.length * 4));
        mLocalVerticesBuf.put(mLocalVerticesData).position(0);
        debugMsg("init(), alloc mLocalVerticesBuf %s", mLocalVerticesBuf);

        if (mLocalTexCoordsBuf != null)
            mLocalTexCoordsBuf.clear();
        mLocalTexCoordsBuf = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(mLocalTexCoordsData.length * 4));
        mLocalTexCoordsBuf.put(mLocalTexCoordsData).position(0);

        Matrix.setIdentityM(mIdentityMatrix, 0);

        // Element 5 is the Y scale of the column-major 4x4 matrix, so setting it to -1 mirrors Y.
        Matrix.setIdentityM(mRevYMatrix, 0);
        mRevYMatrix[5] = -1.0F;

        // Arrays sized from count = 200 hold count / 2 = 100 quads: 800 floats of positions, 800
        // of UVs and 600 indices, matching the 1200-float mEdgePos batch and the 600-index draw.
        int count = 200;

        float[] vertex = new float[count * 4];
        float[] uv = new float[count * 4];
        short[] index = new short[count * 3];
        for (int i = 0; i < count / 2; i++) {
            int floatOffset = i * 8;
            int firstVertex = i * 4;
            // Corners run top-left, bottom-left, bottom-right, top-right, with UVs (0,0), (0,1),
            // (1,1), (1,0).
            vertex[(floatOffset)] = -1.0F;
            vertex[(floatOffset + 1)] = 1.0F;
            vertex[(floatOffset + 2)] = -1.0F;
            vertex[(floatOffset + 3)] = -1.0F;
            vertex[(floatOffset + 4)] = 1.0F;
            vertex[(floatOffset + 5)] = -1.0F;
            vertex[(floatOffset + 6)] = 1.0F;
            vertex[(floatOffset + 7)] = 1.0F;

            uv[(floatOffset)] = 0.0F;
            uv[(floatOffset + 1)] = 0.0F;
            uv[(floatOffset + 2)] = 0.0F;
            uv[(floatOffset + 3)] = 1.0F;
            uv[(floatOffset + 4)] = 1.0F;
            uv[(floatOffset + 5)] = 1.0F;
            uv[(floatOffset + 6)] = 1.0F;
            uv[(floatOffset + 7)] = 0.0F;

            // Triangles 0-1-2 and 2-3-0 of each quad; e.g. quad 2 has firstVertex 8 and writes 8,
            // 9, 10, 10, 11, 8 at slots 12 to 17. The largest index, 399, fits in a short.
            index[(i * 6)] = ((short) (firstVertex));
            index[(i * 6 + 1)] = ((short) (firstVertex + 1));
            index[(i * 6 + 2)] = ((short) (2 + firstVertex));
            index[(i * 6 + 3)] = ((short) (2 + firstVertex));
            index[(i * 6 + 4)] = ((short) (3 + firstVertex));
            index[(i * 6 + 5)] = ((short) (firstVertex));
        }
        // The put() calls leave these buffers positioned at their end; drawRenderObj() resets each
        // position to 0 before use.
        mVertexBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(vertex.length * 4));
        mVertexBuffer.position(0);
        mVertexBuffer.put(vertex, 0, vertex.length);

        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(uv.length * 4));
        mTxCoordBuffer.position(0);
        mTxCoordBuffer.put(uv, 0, uv.length);

        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(index.length * 2));
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(index, 0, index.length);

        // 1200 floats of 4 bytes; filled per batch in drawRenderObj().
        mBorderPosBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(this.mEdgePos.length * 4));

        // stamp.png's path is resolved through SharedHelpers and opened from the app's assets.
        StringBuilder mBrushFileName = new StringBuilder();
        String path = SharedHelpers.effectFilePath(mGLFX, mBrushFileName, "/stamp.png");

        InputStream input = null;
        try {
            input = mGLFX.getResources().getAssets().open(path);

            // The stream's available() count sizes the buffer and one read fills it before
            // decoding.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer, 0, size);
            input.close();

            // The bitmap's pixel bytes are copied as they are into a direct buffer and uploaded as
            // RGBA at the bitmap's own size.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, size);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Buffer brushBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
            brushBuffer.position(0);
            bitmap.copyPixelsToBuffer(brushBuffer);
            brushBuffer.position(0);

            GLES20.glGenTextures(1, m_BrushTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_BrushTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, brushBuffer);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            // Setting input to null after the successful close stops the finally block from
            // closing it again; on an IOException the stream is closed there and m_BrushTexture
            // stays -1.
            input = null;
        } catch (IOException exception) {
            LogHelper.error("PinP", exception.toString());
        } finally {
            if (null != input) {
                StreamUtils.closeQuietly(input);
            }
        }
        // Blocks until every GL command issued above has completed.
        GLES20.glFinish();
    }

    @Override
    public void prepare(Map<String, Object> map) {
        // startTime, endTime, timeUs, progressStart and progressEnd must be present with the right
        // boxed types or the unboxing throws; isProduction is optional and defaults to false.
        super.prepare(map);

        long start = (Long) map.get("startTime");
        long end = (Long) map.get("endTime");
        long timeUs = (Long) map.get("timeUs");
        float progressStart = (Float) map.get("progressStart");
        float progressEnd = (Float) map.get("progressEnd");
        boolean isProduction = false;
        if (map.containsKey("isProduction"))
            isProduction = (Boolean) map.get("isProduction");
        else {
            isProduction = false;
        }
        // Example: a 1920x1080 view in preview gives 960x540, expanded to 1152x648; in production
        // 1920x1080 expands to 2304x1296.
        if (isProduction) {
            this.mWorkingWidth = mViewWidth;
            this.mWorkingHeight = mViewHeight;
        } else {
            this.mWorkingWidth = (mViewWidth / 2);
            this.mWorkingHeight = (mViewHeight / 2);
        }
        // The int cast truncates, e.g. 1001 x 1.2 = 1201.2 becomes 1201.
        this.mWorkingWidthExpand = ((int) (mWorkingWidth * CANVAS_EXPAND));
        this.mWorkingHeightExpand = ((int) (mWorkingHeight * CANVAS_EXPAND));

        // Example: a 3840x2160 production view expands to 4608x2592 and edge detection runs at
        // 2304x1296.
        if (Math.max(mViewWidth, mViewHeight) > 2048) {
            mEdgeWorkingWidth = (mWorkingWidthExpand >> 1);
            mEdgeWorkingHeight = (mWorkingHeightExpand >> 1);
        } else {
            mEdgeWorkingWidth = mWorkingWidthExpand;
            mEdgeWorkingHeight = mWorkingHeightExpand;
        }

        // Elapsed fraction of the clip, 0 at startTime and 1 at endTime; the division is in float,
        // so equal start and end give a non-finite value instead of an exception.
        float progress = (float) (timeUs - start) / (end - start);
        progress = GlfxUtils.scaleOffset(progressEnd, progressStart, progress, progressStart);

        // Reread every frame so the half turns checkFlip() adds start again from the parameter
        // value.
        FloatParam pRotate = (FloatParam) mGLFX.getParameter("rotateAngleZ");
        if (pRotate != null)
            this.mOrientationRotate = pRotate.value;
        else
            this.mOrientationRotate = 0.0F;

        this.mOrientationAngle = 0.0F;
        if ((mGLFX.getParameter("orientationAngle") instanceof FloatParam)) {
            this.mOrientationAngle = ((FloatParam) mGLFX.getParameter("orientationAngle")).value;
        }
        debugMsg("prepare(%f), OrientationRotate (by rotateAngleZ) %f, OrientationAngle %f", progress, this.mOrientationRotate, this.mOrientationAngle);
        checkFlip();

        this.mApplyBorder = false;
        BooleanParameter pApplyBorder = (BooleanParameter) mGLFX.getParameter("EnableBorder");
        if (pApplyBorder != null)
            this.mApplyBorder = pApplyBorder.value;
        mApplyShadow = false;
        BooleanParameter pApplyShadow = (BooleanParameter) mGLFX.getParameter("EnableShadow");
        if (pApplyShadow != null) {
            mApplyShadow = pApplyShadow.value;
        }
        mBorderSize = 0.0F;

        FloatParam pBorderSize = (FloatParam) mGLFX.getParameter("BorderSize");
        if (pBorderSize != null) {
            // Capped at 100, then divided by CANVAS_EXPAND and 150; e.g. 30 gives 30 / 1.2 / 150 =
            // 0.1667, and anything above 100 gives about 0.556.
            mBorderSize = Math.min(mBorderSize = pBorderSize.value, 100.0F) / CANVAS_EXPAND / 150.0F;
        }
        this.mShadowOffsetX = 0.0F;
        this.mShadowOffsetY = 0.0F;

        float shadowDist = 0.0F;
        FloatParam pShadowDist = (FloatParam) mGLFX.getParameter("ShadowDistance");
        if (pShadowDist != null) shadowDist = pShadowDist.value;

        FloatParam pShadowDirection = (FloatParam) mGLFX.getParameter("ShadowDirection");
        if (pShadowDirection != null) {
            // Degrees to radians, then cos and sin times distance / 320 / 1.2 / aspect; e.g.
            // direction 0, distance 32 on a 16:9 view gives X = 0.1 / 1.2 / 1.7778 = 0.0469 and Y
            // = 0. Without a direction parameter both offsets stay 0 whatever the distance.
            double shadowDirection = pShadowDirection.value / 180.0F * 3.1415927F;
            this.mShadowOffsetX = (float) Math.cos(shadowDirection) * shadowDist / 320.0F / CANVAS_EXPAND / mViewAspectRatioX;
            this.mShadowOffsetY = (float) Math.sin(shadowDirection) * shadowDist / 320.0F / CANVAS_EXPAND / mViewAspectRatioY;
        }

        this.mBorderBlurRadius = 0;
        this.mShadowBlurRadius = 0;
        float scale = 1.0F;

        // Radii are scaled by the short view side over 240, halved in preview to match the half
        // working size; e.g. 1080 gives 4.5 in production and 2.25 in preview, so a radius of 4
        // becomes (int)(18 + 0.5) = 18.
        if (isProduction)
            scale *= (Math.min(mViewWidth, mViewHeight) / 240.0F);
        else
            scale *= (Math.min(mViewWidth, mViewHeight) / 240.0F * 0.5F);
        IntParam pBorderBlurRadius = (IntParam) mGLFX.getParameter("BorderBlurRadius");
        if (pBorderBlurRadius != null) {
            mBorderBlurRadius = ((int) (pBorderBlurRadius.value * scale + 0.5F));
        }
        IntParam pShadowBlurRadius = (IntParam) mGLFX.getParameter("ShadowBlurRadius");
        if (pShadowBlurRadius != null) {
            mShadowBlurRadius = ((int) (pShadowBlurRadius.value * scale + 0.5F));
        }
        if ((mBorderSize < 1.0E-4D) && (mBorderBlurRadius == 0)) {
            this.mApplyBorder = false;
        }
        // The shadow blur takes the border blur on top of its own, e.g. 18 + 10 = 28, and is
        // clamped afterwards.
        if (mApplyBorder) {
            mShadowBlurRadius += mBorderBlurRadius;
        }
        // Example: a radius of 45 becomes 30 with stepping 1.5; 30 or less keeps its radius and
        // stepping 1.
        if (mBorderBlurRadius > mMaxBlurRadius) {
            mBorderBlurStepping = ((float) mBorderBlurRadius / mMaxBlurRadius);
            mBorderBlurRadius = mMaxBlurRadius;
        } else {
            mBorderBlurStepping = 1.0F;
        }
        if (mShadowBlurRadius > mMaxBlurRadius) {
            mShadowBlurStepping = ((float) mShadowBlurRadius / mMaxBlurRadius);
            mShadowBlurRadius = mMaxBlurRadius;
        } else {
            mShadowBlurStepping = 1.0F;
        }
        // Each texture is created only while its handle is -1, so its size comes from the working
        // size in effect the first time it is needed.
        if ((mApplyBorder) || (mApplyShadow)) {
            if (m_MaskTexture[0] == -1) {
                GLES20.glGenTextures(1, m_MaskTexture, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWorkingWidthExpand, mWorkingHeightExpand, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            }
            if (this.mApplyBorder) {
                if (mBorderBlurRadius > 0) {
                    // The shared half-width texture is created here only together with the border
                    // texture, and in the shadow block below only together with the shadow
                    // texture.
                    if (m_BorderTextureHalf[0] == -1) {
                        GLES20.glGenTextures(1, m_BorderTextureHalf, 0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_BorderTextureHalf[0]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWorkingWidthExpand / 2, mWorkingHeightExpand / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

                        if (m_HalfWidthTexture[0] == -1) {
                            GLES20.glGenTextures(1, m_HalfWidthTexture, 0);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_HalfWidthTexture[0]);
                            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWorkingWidthExpand / 2, mWorkingHeightExpand, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        }
                    }
                }
                if (m_EdgeTexture[0] == -1) {
                    GLES20.glGenTextures(1, m_EdgeTexture, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_EdgeTexture[0]);
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mEdgeWorkingWidth, mEdgeWorkingHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                }
                // The readback array follows the current edge working size.
                if (mEdgeValArray == null || mEdgeValArray.length != mEdgeWorkingWidth * mEdgeWorkingHeight) {
                    mEdgeValArray = new int[mEdgeWorkingWidth * mEdgeWorkingHeight];
                    mEdgeBuf = IntBuffer.wrap(mEdgeValArray);
                }
            }
            if ((mApplyShadow) && (mShadowBlurRadius > 0)) {
                if (m_ShadowTextureHalf[0] == -1) {
                    GLES20.glGenTextures(1, m_ShadowTextureHalf, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_ShadowTextureHalf[0]);
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWorkingWidthExpand / 2, mWorkingHeightExpand / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

                    if (m_HalfWidthTexture[0] == -1) {
                        GLES20.glGenTextures(1, m_HalfWidthTexture, 0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_HalfWidthTexture[0]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWorkingWidthExpand / 2, mWorkingHeightExpand, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    }
                }
            }
        }
        // Each 0..255 channel is divided by 255, e.g. 128 becomes 0.502.
        ColorParam colorBegin = (ColorParam) mGLFX.getParameter("BorderColor_Begin");
        if (colorBegin != null) {
            mBorderColor_Begin[0] = (colorBegin.value.red / 255.0F);
            mBorderColor_Begin[1] = (colorBegin.value.green / 255.0F);
            mBorderColor_Begin[2] = (colorBegin.value.blue / 255.0F);
            mBorderColor_Begin[3] = (colorBegin.value.alpha / 255.0F);
        }
        ColorParam colorEnd = (ColorParam) mGLFX.getParameter("BorderColor_End");
        if (colorEnd != null) {
            mBorderColor_End[0] = (colorEnd.value.red / 255.0F);
            mBorderColor_End[1] = (colorEnd.value.green / 255.0F);
            mBorderColor_End[2] = (colorEnd.value.blue / 255.0F);
            mBorderColor_End[3] = (colorEnd.value.alpha / 255.0F);
        }
        ColorParam pShadowColor = (ColorParam) mGLFX.getParameter("ShadowColor");
        if (pShadowColor != null) {
            mShadowColor[0] = (pShadowColor.value.red / 255.0F);
            mShadowColor[1] = (pShadowColor.value.green / 255.0F);
            mShadowColor[2] = (pShadowColor.value.blue / 255.0F);
            mShadowColor[3] = (pShadowColor.value.alpha / 255.0F);
        }
        // The face matrix starts from identity each frame; the translate, rotate and scale calls
        // post-multiply, so vertices are scaled first, then rotated, then moved.
        Matrix.setIdentityM(mFaceTransformMatrix, 0);

        // The opacity, position, rotate and scale parameters are required here: unlike the others
        // they are used without a null check.
        FloatParam pOpacity = (FloatParam) mGLFX.getParameter("opacity");
        pOpacity.applyProgress(progress);
        mOpacity = pOpacity.value;

        // The local variable has the field's name, so the field is written through this.
        FloatParam mFaceOpacity = (FloatParam) mGLFX.getParameter("faceOpacity");
        if (mFaceOpacity != null) {
            mFaceOpacity.applyProgress(progress);
            this.mFaceOpacity = mFaceOpacity.value;
        } else {
            this.mFaceOpacity = 1.0F;
        }

        PositionParam pPosition = (PositionParam) mGLFX.getParameter("position");
        pPosition.applyProgress(progress);
        // Position is 0..1 with Y down and is mapped to plus or minus the aspect with Y up; e.g.
        // (0.25, 0.25) on 16:9 gives x = -0.5 x 1.7778 = -0.889, y = 0.5.
        float posX = (pPosition.value.posX * 2.0F - 1.0F) * mViewAspectRatioX;
        float posY = (1.0F - pPosition.value.posY * 2.0F) * mViewAspectRatioY;
        Matrix.translateM(mFaceTransformMatrix, 0, posX, posY, 0.0F);
        debugMsg("prepare(%f), position (%f, %f)", progress, pPosition.value.posX, pPosition.value.posY);

        FloatParam pRorate = (FloatParam) mGLFX.getParameter("rotate");
        pRorate.applyProgress(progress);
        // The animated rotate, signed by mRotateDirection, plus the orientation rotation that
        // already holds checkFlip()'s half turns.
        float rotation = pRorate.value * mRotateDirection + this.mOrientationRotate;
        Matrix.rotateM(mFaceTransformMatrix, 0, rotation, 0.0F, 0.0F, 1.0F);
        debugMsg("prepare(%f), paramRotate %f, rotateDirection %f, OrientationRotate %f, overall rotation %f", progress, pRorate.value, mRotateDirection, this.mOrientationRotate, rotation);

        FloatParam pBorderDirection = (FloatParam) mGLFX.getParameter("BorderDirection");
        if (pBorderDirection != null) {
            // Direction relative to the rotated layer, in radians, then stretched by the aspect
            // and the canvas expansion; without the parameter both components keep their previous
            // values, 0 at first.
            double borderDirection = (-rotation + pBorderDirection.value) / 180.0F * 3.1415927F;
            mBorderGradientDirectionX = ((float) Math.cos(borderDirection) * mViewAspectRatioX * CANVAS_EXPAND);
            mBorderGradientDirectionY = ((float) Math.sin(borderDirection) * mViewAspectRatioY * CANVAS_EXPAND);
        }
        PositionParam pScale = (PositionParam) mGLFX.getParameter("scale");
        pScale.applyProgress(progress);
        float scaleX = pScale.value.posX;
        float scaleY = pScale.value.posY;

        // Uses the scale before aspect correction, so the downscale target follows the requested
        // size.
        mDstWidth = Math.round(mViewWidth * scaleX);
        mDstHeight = Math.round(mViewHeight * scaleY);
        debugMsg("prepare(%f), scale (%f, %f), dstSize %dx%d", progress, pScale.value.posX, pScale.value.posY, mDstWidth, mDstHeight);

        boolean keepSrcAspectRatio = true;
        BooleanParameter pKeepSrcAspectRatio = (BooleanParameter) mGLFX.getParameter("keepSrcAspectRatio");
        if (pKeepSrcAspectRatio != null) {
            keepSrcAspectRatio = pKeepSrcAspectRatio.value;
        }
        // When the source ratio is at least the output ratio the height shrinks, otherwise the
        // width does. Example: 1920x1080 view, scale (0.5, 0.5), source 4:3: output ratio 1.7778
        // exceeds 1.3333, so scaleX = 0.5 x 1.3333 / 1.7778 = 0.375, a 720x540 layer.
        if ((keepSrcAspectRatio) && (this.mSrcAspectRatio > 1.0E-4F)) {
            float outputAspectRatio = scaleX * mViewWidth / (scaleY * mViewHeight);
            if (this.mSrcAspectRatio >= outputAspectRatio) {
                scaleY = scaleX * ((float) mViewWidth / mViewHeight) / this.mSrcAspectRatio;
                debugMsg("prepare(%f), keep-aspect-ratio case, srcAspectRatio %f, outputAspectRatio %f, adjust scaleY as %f", progress, this.mSrcAspectRatio, outputAspectRatio, scaleY);
            } else {
                scaleX = scaleY * this.mSrcAspectRatio / ((float) mViewWidth / mViewHeight);
                debugMsg("prepare(%f), keep-aspect-ratio case, srcAspectRatio %f, outputAspectRatio %f, adjust scaleX as %f", progress, this.mSrcAspectRatio, outputAspectRatio, scaleX);
            }
            // A quarter-turned quad swaps which axis shows the width, so X is divided and Y
            // multiplied by the source ratio to keep the shown proportions.
            if ((this.mOrientationAngle == 90.0F) || (this.mOrientationAngle == 270.0F)) {
                scaleX /= this.mSrcAspectRatio;
                scaleY *= this.mSrcAspectRatio;
                debugMsg("prepare(%f), keep-aspect-ratio case, orientation %f, adjust scale as %f, %f", progress, this.mOrientationAngle, scaleX, scaleY);
            }
        } else {
            debugMsg("prepare(%f), non-keep-aspect-ratio case by keepSrcAspectRatio %b, mSrcAspectRatio %f", progress, keepSrcAspectRatio, this.mSrcAspectRatio);
        }
        debugMsg("prepare(%f), viewAspectRatio %f:%f", progress, mViewAspectRatioX, mViewAspectRatioY);
        debugMsg("prepare(%f), flip H %f, V %f", progress, mFlipHorizontal, mFlipVertical);
        // The unit quad ends at plus or minus scale times aspect on each axis, and a -1 flip
        // mirrors that axis.
        Matrix.scaleM(mFaceTransformMatrix, 0, scaleX * mFlipHorizontal * mViewAspectRatioX, scaleY * mFlipVertical * mViewAspectRatioY, 1.0F);
    }

    /*
      Frees the GL resources used by this effect
     */
    @Override
    public void release() {
        // Only positive names are deleted, and every handle returns to -1 so a later init() and
        // prepare() create them again; dropping the readback array makes prepare() allocate it
        // afresh.
        super.release();
        if (m_OffScrFBO[0] > 0) {
            GLES20.glDeleteFramebuffers(1, m_OffScrFBO, 0);
            m_OffScrFBO[0] = -1;
        }
        if (m_BrushTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_BrushTexture, 0);
            m_BrushTexture[0] = -1;
        }
        if (m_SrcTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_SrcTexture, 0);
            m_SrcTexture[0] = -1;
        }
        if (m_FaceTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_FaceTexture, 0);
            m_FaceTexture[0] = -1;
        }
        if (m_MaskTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_MaskTexture, 0);
            m_MaskTexture[0] = -1;
        }
        if (m_EdgeTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_EdgeTexture, 0);
            m_EdgeTexture[0] = -1;
        }
        if (m_ShadowTextureHalf[0] > 0) {
            GLES20.glDeleteTextures(1, m_ShadowTextureHalf, 0);
            m_ShadowTextureHalf[0] = -1;
        }
        if (m_BorderTextureHalf[0] > 0) {
            GLES20.glDeleteTextures(1, m_BorderTextureHalf, 0);
            m_BorderTextureHalf[0] = -1;
        }
        if (m_HalfWidthTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_HalfWidthTexture, 0);
            m_HalfWidthTexture[0] = -1;
        }
        if (mConvertProgramObject > 0) {
            GLES20.glDeleteProgram(mConvertProgramObject);
            mConvertProgramObject = -1;
        }
        if (mMaskProgramObject > 0) {
            GLES20.glDeleteProgram(mMaskProgramObject);
            mMaskProgramObject = -1;
        }
        if (mEdgeProgramObject > 0) {
            GLES20.glDeleteProgram(mEdgeProgramObject);
            mEdgeProgramObject = -1;
        }
        if (mBorderProgramObject > 0) {
            GLES20.glDeleteProgram(mBorderProgramObject);
            mBorderProgramObject = -1;
        }
        if (mBlurProgramObject > 0) {
            GLES20.glDeleteProgram(mBlurProgramObject);
            mBlurProgramObject = -1;
        }
        if (mFaceProgramObject > 0) {
            GLES20.glDeleteProgram(mFaceProgramObject);
            mFaceProgramObject = -1;
        }
        mEdgeBuf = null;
        mEdgeValArray = null;
    }

    /**
     * Its body is empty, so the debug calls throughout the class only evaluate their arguments.
     */
    private void debugMsg(String format, Object... args) {}
}
