/*
 * Drives a two-pass paper-tear transition: the first half of the progress tears along one path and
 * the second half along another, each pass with its own shader program. The constructor sets
 * default paths and builds the Gaussian weight table. init sizes the mask from the view's aspect
 * ratio, loads the tearing and page-back textures, and builds the second and blur programs. Each
 * frame, prepare turns time and user parameters into a tear centre, direction and shadow settings,
 * and then drawRenderObj uploads them as uniforms and draws. drawRenderObj builds the blurred
 * shadow copy of the tearing edge lazily, and prepare deletes that copy whenever the blur radius
 * changes.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.files.StreamUtils;
import app.log.LogHelper;
import glfx.param.AssetTextCache;
import glfx.param.BooleanParameter;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;

import static android.opengl.GLES20.*;
import util.SharedHelpers;

/**
 * Renders the tear with the base program for the first half and mProgramObject2 for the second,
 * reading the tearing edge, its blurred copy and the page-back texture.
 */
public class PaperTearTransition_Base extends GLRenderHandlerFx {
    private final static String DEBUG_TAG = "PaperTearTransition";

    /**
     * Aspect of the longer view side over the shorter; the other axis stays 1, so a 1920x1080 view
     * gives 1.778 by 1.
     */
    protected float mAspectX;
    protected float mAspectY;

    protected int mTearingTxWidth;
    protected int mTearingTxHeight;
    protected float mTearingTxTexelSizeX;
    protected float mTearingTxTexelSizeY;

    /**
     * Pass 1 path in normalized coordinates: begin and end points, the path length, and the unit
     * direction from begin to end.
     */
    protected float mBegin1X;
    protected float mBegin1Y;
    protected float mEnd1X;
    protected float mEnd1Y;
    protected float mLength1;

    protected float mDirection1X;
    protected float mDirection1Y;

    protected float mBegin2X;
    protected float mBegin2Y;
    protected float mEnd2X;
    protected float mEnd2Y;
    protected float mLength2;
    protected float mDirection2X;
    protected float mDirection2Y;

    protected float mCenterX;
    protected float mCenterY;

    /**
     * Mask rotation in degrees (0 for landscape, -90 for portrait); it is added to both pass
     * directions and sent to the shader in radians.
     */
    protected float mMaskRotate;
    protected float mMaskScaleX;
    protected float mMaskScaleY;
    protected float mDirectionX;
    protected float mDirectionY;
    /**
     * Cached pass angles in degrees; init stores -1 so the first prepare finds a change and
     * computes the paths.
     */
    protected float mDirectionPass1;
    protected float mDirectionPass2;

    protected float mLightEfx;
    protected float mEdgeIntensity;
    protected float mShadowWeight;

    protected int mProgramObject2 = -1;
    protected int mProgramObjectCur = -1;
    protected int mProgramObjectBlur = -1;

    /**
     * Longest blur kernel the shader is given; larger requested radii widen the texel step instead
     * of adding taps.
     */
    protected int mMaxBlurRadius = 20;
    protected int mBlurRadius = -1;
    protected int mActualBlurRadius = -1;
    /**
     * Flattened table with one row per radius r: weights for offsets 0..r start at index
     * (mMaxBlurRadius + 1) * r, giving 21 * 21 = 441 floats.
     */
    protected float mGaussianWeight[] = new float[(mMaxBlurRadius + 1) * (mMaxBlurRadius + 1)];

    private final int[] m_LocalFrameBuffer = new int[]{-1};

    protected int[] m_TearingTexture = new int[]{-1};
    /**
     * Index 0 holds the final blurred edge (half width, half height), index 1 the intermediate
     * horizontal pass (half width, full height); -1 in index 0 means a rebuild is due.
     */
    protected int[] m_TearingBlurTexture = new int[]{-1, -1};

    protected int[] m_PageBackTexture = new int[]{-1};

    /**
     * Number of discrete progress levels used when the Stepping parameter is on.
     */
    protected float mProgressSteppingCount = 20;
    Random mRandom = new Random();

    /**
     * The single shape built here is the quad the blur passes draw through mGLShapeList.get(0), so
     * it must stay first in the list.
     */
    public PaperTearTransition_Base(Map<String, Object> params) {
        super(params);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(builder.build());
        initGaussianTable();
        // default tearing ways: pass 1 top to bottom, pass 2 bottom to top
        mBegin1X = 0.5f;
        mBegin1Y = 0.f;
        mEnd1X = 0.5f;
        mEnd1Y = 1.f;
        mBegin2X = 0.5f;
        mBegin2Y = 1.f;
        mEnd2X = 0.5f;
        mEnd2Y = 0.f;
        // -1 never equals a computed radius pivot, so the first prepare always sets up the blur
        // sizes.
        mBlurRadius = -1;
    }

    @Override
    public void init(Map<String, Object> filterParams) {
        super.init(filterParams);

        // Both aspects reset to 1 before the longer side overwrites one of them.
        mAspectX = 1.f;
        mAspectY = 1.f;

        // gen frame buffer
        GLES20.glGenFramebuffers(1, m_LocalFrameBuffer, 0);

        {
            final float maxAspect = 16.0f/9.0f;
            int vpWidth = mViewWidth;
            int vpHeight = mViewHeight;
            {
                // The mask is fitted to a 16:9 frame; a 1024x768 view has aspect 1.333, below
                // 1.778, so it gets scale 0.75 by 1, while exactly 16:9 falls to the else branch
                // with scale 1 by 1.
                if (vpWidth >= vpHeight) {
                    mMaskRotate = 0.f;
                    mAspectX = (float)vpWidth / (float)vpHeight;
                    if (mAspectX < maxAspect) {
                        mMaskScaleX = mAspectX / maxAspect;
                        mMaskScaleY = 1.f;
                    }
                    else {
                        mMaskScaleX = 1.f;
                        mMaskScaleY = maxAspect / mAspectX;
                    }
                }
                else {
                    // Portrait views rotate the mask by -90 degrees and measure the aspect on Y
                    // instead, so the same fitting rules apply with the axes swapped.
                    mMaskRotate = -90.f;
                    mAspectY = (float)vpHeight / (float)vpWidth;
                    if (mAspectY < maxAspect) {
                        mMaskScaleX = 1.f;
                        mMaskScaleY = mAspectY / maxAspect;
                    }
                    else {
                        mMaskScaleX = maxAspect / mAspectY;
                        mMaskScaleY = 1.f;
                    }
                }
                // Forces prepare to recompute both pass paths against the new aspect values.
                mDirectionPass1 = -1.f;
                mDirectionPass2 = -1.f;
            }
        }

        // load tearing edge texture
        StringBuilder tearingPathBuilder = new StringBuilder();
        String tearingPath = SharedHelpers.effectFilePath(mGLFX, tearingPathBuilder, "/tearing.png");
        InputStream tearingStream = null;
        try {
            // Reads the whole asset into memory, decodes it, and copies the pixels into a direct
            // buffer for upload; on IOException the error is logged and the texture handle stays
            // -1.
            tearingStream = mGLFX.getResources().getAssets().open(tearingPath);
            int size = tearingStream.available();
            byte[] data = new byte[size];
            tearingStream.read(data, 0, size);
            tearingStream.close();
            tearingStream = null;

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
            Buffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
            buffer.position(0);
            bitmap.copyPixelsToBuffer(buffer);
            buffer.position(0);
            // The tearing size is kept because the blur textures and their texel sizes are derived
            // from it.
            mTearingTxWidth = bitmap.getWidth();
            mTearingTxHeight = bitmap.getHeight();
            glGenTextures(1, m_TearingTexture, 0);
            glBindTexture(GL_TEXTURE_2D, m_TearingTexture[0]);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mTearingTxWidth, mTearingTxHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
            // Clamped so samples past the tearing edge do not wrap to the opposite side.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        } catch (IOException e) {
            LogHelper.error("Load paper failed", e.toString());
        } finally {
            StreamUtils.closeQuietly(tearingStream);
        }

        // load page back texture
        StringBuilder pageBackPathBuilder = new StringBuilder();
        String pageBackPath = SharedHelpers.effectFilePath(mGLFX, pageBackPathBuilder, "/pageback.png");
        InputStream pageBackStream = null;
        try {
            // Same load path as the tearing texture, but this one wraps with GL_REPEAT so the
            // page-back image can tile.
            pageBackStream = mGLFX.getResources().getAssets().open(pageBackPath);
            int size = pageBackStream.available();
            byte[] data = new byte[size];
            pageBackStream.read(data, 0, size);
            pageBackStream.close();
            pageBackStream = null;

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
            Buffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
            buffer.position(0);
            bitmap.copyPixelsToBuffer(buffer);
            buffer.position(0);
            glGenTextures(1, m_PageBackTexture, 0);
            glBindTexture(GL_TEXTURE_2D, m_PageBackTexture[0]);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        } catch (IOException e) {
            LogHelper.error("Load paper failed", e.toString());
        } finally {
            StreamUtils.closeQuietly(pageBackStream);
        }

        // The first-pass program comes from the base class as mProgramObject; these add the
        // second-pass and blur programs with the same vertex shader.
        mProgramObject2 = buildProgram("vertex", "fragment2");
        mProgramObjectBlur = buildProgram("vertex", "fragmentBlur");
    }

    /**
     * Row i holds a normalized Gaussian with sigma = i / 2. For i = 1 (sigma 0.5) the raw weights
     * are 0.798 at the centre and 0.108 at offset 1; the total 0.798 + 2 * 0.108 = 1.014
     * normalizes them to about 0.787 and 0.107.
     */
    private void initGaussianTable() {
        // Row 0 is a single tap of weight 1, so a radius of 0 copies the texture unchanged.
        mGaussianWeight[0] = 1.f;
        for (int i = 1; i <= mMaxBlurRadius; ++i) {
            int startIndex = (mMaxBlurRadius + 1) * i;
            float sigma = i / 2.f;
            mGaussianWeight[startIndex] = (float) (1.0 / Math.sqrt(2.f * (float) Math.PI * sigma * sigma));
            float total_weight = mGaussianWeight[startIndex] + 0.f;
            for (int j = 1; j <= i; j++) {
                mGaussianWeight[startIndex + j] = (float) (1.0 / Math.sqrt(2.f * (float) Math.PI * sigma * sigma) *
                        Math.exp((j * j) / (-2.f * sigma * sigma)));
                // Side weights count twice because the shader samples each offset on both sides of
                // the centre.
                total_weight += mGaussianWeight[startIndex + j] * 2.f;
            }
            // normalize weight 0~1
            for (int j = 0; j <= i; j++) {
                mGaussianWeight[startIndex + j] /= total_weight;
            }
        }
    }


    @Override
    public void prepare(Map<String, Object> params) {
        // All five entries are required; unboxing a missing one throws.
        long startTime = (Long) params.get("startTime");
        long endTime = (Long) params.get("endTime");
        long time = (Long) params.get("timeUs");
        float progressStart = (Float) params.get("progressStart");
        float progressEnd = (Float) params.get("progressEnd");

        // Maps the elapsed fraction of the clip through the progress range given by progressStart
        // and progressEnd.
        float p = GlfxUtils.scaleOffset(progressEnd, progressStart, (float)(time - startTime) / (endTime - startTime), progressStart);

        // progress scale by user parameter
        FloatParam progressScale = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if (progressScale != null) {
            // A user percentage parameter can stretch and shift the progress further.
            p = p * progressScale.range + progressScale.offset;
        }

        {
            FloatParam directionDegree = (FloatParam) mGLFX.getParameter("DirectionPass1");
            if (directionDegree != null) {
                // Adds the mask rotation and wraps once into (0, 360] for usual inputs; a
                // parameter of 90 with no rotation gives 450, which wraps to 90.
                float direction = directionDegree.value + mMaskRotate + 360.f;
                if (direction > 360.f) {
                    direction -= 360.f;
                }
                // refresh changed direction
                if (mDirectionPass1 != direction) {
                    mDirectionPass1 = direction;
                    // recalculate
                    double angle = (mDirectionPass1 > 180.f) ? (mDirectionPass1 - 180.0) : mDirectionPass1;
                    angle = (angle > 90.0) ? (180.0 - angle) : angle;
                    angle = Math.toRadians(angle);
                    angle = -angle;// up side down changed direction rotation
                    // recalculation Pass 1 tearing way
                    mLength1 = (float) (mAspectX * Math.cos(angle) - mAspectY * Math.sin(angle));

                    // Centres the path on (0.5, 0.5) with Y flipped. At 90 degrees with length 1
                    // the end is (0.5, 0) and the begin is (0.5, 1), so the direction is (0, -1);
                    // at 0 degrees on 16:9 the begin is (-0.389, 0.5), the end is (1.389, 0.5),
                    // and the direction is (1, 0).
                    float halfX = (float) (mLength1 * 0.5 * Math.cos(Math.toRadians(mDirectionPass1)));
                    float halfY = (float) (mLength1 * 0.5 * Math.sin(Math.toRadians(mDirectionPass1)));
                    mEnd1X = 0.5f + halfX;
                    mEnd1Y = 0.5f - halfY;
                    mBegin1X = 0.5f - halfX;
                    mBegin1Y = 0.5f + halfY;
                    // Dividing by the length makes the direction a unit vector.
                    mDirection1X = (mEnd1X - mBegin1X) / mLength1;
                    mDirection1Y = (mEnd1Y - mBegin1Y) / mLength1;
                }
            }
        }
        {
            // Same computation as pass 1, feeding the second-half path.
            FloatParam directionDegree = (FloatParam) mGLFX.getParameter("DirectionPass2");
            if (directionDegree != null) {
                float direction = directionDegree.value + mMaskRotate + 360.f;
                if (direction > 360.f) {
                    direction -= 360.f;
                }
                // refresh changed direction
                if (mDirectionPass2 != direction) {
                    mDirectionPass2 = direction;
                    // recalculate
                    double angle = (mDirectionPass2 > 180.f) ? (mDirectionPass2 - 180.0) : mDirectionPass2;
                    angle = (angle > 90.0) ? (180.0 - angle) : angle;
                    angle = Math.toRadians(angle);
                    angle = -angle;// up side down changed direction rotation
                    // recalculation Pass 2 tearing way
                    mLength2 = (float) (mAspectX * Math.cos(angle) - mAspectY * Math.sin(angle));

                    float halfX = (float) (mLength2 * 0.5 * Math.cos(Math.toRadians(mDirectionPass2)));
                    float halfY = (float) (mLength2 * 0.5 * Math.sin(Math.toRadians(mDirectionPass2)));
                    mEnd2X = 0.5f + halfX;
                    mEnd2Y = 0.5f - halfY;
                    mBegin2X = 0.5f - halfX;
                    mBegin2Y = 0.5f + halfY;
                    mDirection2X = (mEnd2X - mBegin2X) / mLength2;
                    mDirection2Y = (mEnd2Y - mBegin2Y) / mLength2;
                }
            }
        }

        IntParam progressSteppingCount = (IntParam) mGLFX.getParameter("StepCount");
        if (progressSteppingCount != null) {
            // Read each frame, so changing the step count takes effect without a restart.
            mProgressSteppingCount = (float)progressSteppingCount.value;
        }

        FloatParam lightEfx = (FloatParam) mGLFX.getParameter("LightEfx");
        if (lightEfx != null) {
            // Percentage parameters are scaled to 0..1; the shadow weight instead becomes 0.1 plus
            // 0.005 per unit, so 100 gives 0.6.
            mLightEfx = lightEfx.value * 0.01f;
        }
        FloatParam edgeIntensity = (FloatParam) mGLFX.getParameter("EdgeIntensity");
        if (edgeIntensity != null) {
            mEdgeIntensity = edgeIntensity.value * 0.01f;
        }
        FloatParam shadowWeight = (FloatParam) mGLFX.getParameter("ShadowWeight");
        if (shadowWeight != null) {
            mShadowWeight = 0.1f + shadowWeight.value * 0.005f;
        }

        int blurRadiusPivot = 20;
        IntParam shadowBlurRadius = (IntParam) mGLFX.getParameter("ShadowBlurRadius");
        if (shadowBlurRadius != null) {
            // Scales the radius with the longer view side relative to 1280 pixels using integer
            // division, so 10 at 1920x1080 gives 15.
            blurRadiusPivot = mViewWidth >= mViewHeight ? shadowBlurRadius.value * mViewWidth / 1280 : shadowBlurRadius.value * mViewHeight / 1280;
        }
        if (mBlurRadius != blurRadiusPivot) {
            // Deleting the blur textures and setting index 0 to -1 makes drawRenderObj rebuild the
            // blur at the new radius.
            if (m_TearingBlurTexture[0] != -1) {
                glDeleteTextures(m_TearingBlurTexture.length, m_TearingBlurTexture, 0);
                m_TearingBlurTexture[0] = -1;
                m_TearingBlurTexture[1] = -1;
            }
            mBlurRadius = blurRadiusPivot;
            // Past 20 taps the kernel stays at 20 and the step between taps grows instead: a
            // radius of 30 samples every 1.5 texels.
            if (mBlurRadius > mMaxBlurRadius) {// max 20 tapping
                mTearingTxTexelSizeX = (1.f / (float) mTearingTxWidth) * mBlurRadius / mMaxBlurRadius;
                mTearingTxTexelSizeY = (1.f / (float) mTearingTxHeight) * mBlurRadius / mMaxBlurRadius;
                mActualBlurRadius = mMaxBlurRadius;
            } else {
                mTearingTxTexelSizeX = (1.f / (float) mTearingTxWidth);
                mTearingTxTexelSizeY = (1.f / (float) mTearingTxHeight);
                mActualBlurRadius = mBlurRadius;
            }
        }

        // stepping
        boolean isStepping = false;
        BooleanParameter stepping = (BooleanParameter) mGLFX.getParameter("Stepping");
        if (stepping != null) {
            isStepping = stepping.value;
        }

        float wavePeriod = 0.f;
        if (isStepping == true) {
            // Quantizes progress downward: with 20 steps, 0.537 becomes 10 / 20 = 0.5.
            p = (int)(p * mProgressSteppingCount) / mProgressSteppingCount;
            // Seeding from the quantized progress repeats the same random wobble on every frame of
            // a step, so a step does not flicker.
            mRandom.setSeed((long)(200000.f * p));
            // Wobble angle in radians within -0.4..0.4. The factor is 1 at the start of each half
            // and drops to 0 at its end: p = 0.25 gives 0.25, and p = 0.75 gives 0.25.
            wavePeriod = ((mRandom.nextFloat() - 0.5f) * 0.8f);
            wavePeriod = (p < 0.5f) ? (wavePeriod * (1.f - p * 2.f) * (1.f - p * 2.f)) : (wavePeriod * ((1.f - p) * 2.f) * ((1.f - p) * 2.f));
        }

        // Interpolation
        if (p < 0.5f) {
            // The first half uses the base program and the pass 1 path.
            mProgramObjectCur = mProgramObject;

            // Remaps the half to 0..1; without stepping the value is cubed for an ease-in, so 0.5
            // becomes 0.125.
            p = p * 2.f;
            if (!isStepping) {
                p *= p * p;
            }
            // Moves the tear centre along the pass path from its begin point using the pass
            // direction, length and local progress.
            mCenterX = PathUtils.lerp(mDirection1X, mLength1, p, mBegin1X);
            mCenterY = PathUtils.lerp(mDirection1Y, mLength1, p, mBegin1Y);

            // Rotates the unit pass direction by the wobble angle; with no stepping the angle is 0
            // and the direction is unchanged.
            mDirectionX = (float) (mDirection1X * Math.cos(wavePeriod) - mDirection1Y * Math.sin(wavePeriod));
            mDirectionY = (float) (mDirection1X * Math.sin(wavePeriod) + mDirection1Y * Math.cos(wavePeriod));
        }
        else {
            mProgramObjectCur = mProgramObject2;

            // The second half restarts local progress at 0 on the pass 2 path with
            // mProgramObject2.
            p = (p - 0.5f) * 2.f;
            if (!isStepping) {
                p *= p * p;
            }
            mCenterX = PathUtils.lerp(mDirection2X, mLength2, p, mBegin2X);
            mCenterY = PathUtils.lerp(mDirection2Y, mLength2, p, mBegin2Y);

            mDirectionX = (float) (mDirection2X * Math.cos(wavePeriod) - mDirection2Y * Math.sin(wavePeriod));
            mDirectionY = (float) (mDirection2X * Math.sin(wavePeriod) + mDirection2Y * Math.cos(wavePeriod));
        }
    }

    /**
     * draw GLObjects
     * @param params
     */
    @Override
    public void drawRenderObj(Map<String, Object> params) {
        // All entries are required; unboxing or dereferencing a missing one throws.
        boolean skipViewRelatedObject = (Boolean) params.get("renderToFBO");
        String[] oesNameList = (String[]) params.get("oesNameList");
        int[] oesTexIDList = (int[]) params.get("oesTexIDList");
        String[] fboNameList = (String[]) params.get("fboNameList");
        int[] fboTextureIDList = (int[]) params.get("fboTexIDList");
        float[] projectionMatrix = (float[]) params.get("projectionMatrix");
        float[] viewMatrix = (float[]) params.get("viewMatrix");
        String renderModeStr = (String) params.get("renderMode");

        // Nothing is drawn until prepare has chosen a program.
        if (mProgramObjectCur != -1) {

            // Rebuilt on the first draw and after prepare deletes the textures for a new radius;
            // the blur is a separable Gaussian of the tearing edge at half resolution.
            if (m_TearingBlurTexture[0] == -1) {
                glGenTextures(m_TearingBlurTexture.length, m_TearingBlurTexture, 0);
                glBindTexture(GL_TEXTURE_2D, m_TearingBlurTexture[0]);
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mTearingTxWidth / 2, mTearingTxHeight / 2, 0, GL_RGBA, GL_UNSIGNED_BYTE, (ByteBuffer) null);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

                glBindTexture(GL_TEXTURE_2D, m_TearingBlurTexture[1]);
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mTearingTxWidth / 2, mTearingTxHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, (ByteBuffer) null);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

                // The current viewport and framebuffer are saved so the real output target can be
                // restored after the offscreen passes.
                int[] viewportBackup = new int[4];
                glGetIntegerv(GL_VIEWPORT, viewportBackup, 0);
                int[] framebufferBackup = new int[1];
                glGetIntegerv(GL_FRAMEBUFFER_BINDING, framebufferBackup, 0);

                // Blending is off so each blur pass overwrites its target rather than mixing with
                // it.
                glDisable(GL_BLEND);
                glBindFramebuffer(GL_FRAMEBUFFER, m_LocalFrameBuffer[0]);
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_TearingBlurTexture[1], 0);
                // The horizontal pass writes into texture 1 at half width and full height.
                glViewport(0, 0, mTearingTxWidth / 2, mTearingTxHeight);

                int texelSizeHandle;
                {
                    glClearColor(0, 0, 0, 0);
                    glClear(GL_COLOR_BUFFER_BIT);
                    GLRendererBase.setTextureIndex(0);

                    glUseProgram(mProgramObjectBlur);

                    attach2DTex(mProgramObjectBlur, "u_textureSrc", m_TearingTexture[0]);

                    int slotHandle = glGetUniformLocation(mProgramObjectBlur, "u_PMatrix");
                    GLRendererBase.checkGlError("glGetUniformLocation");
                    glUniformMatrix4fv(slotHandle, 1, false, projectionMatrix, 0);
                    GLRendererBase.checkGlError("glUniformMatrix4fv");
                    slotHandle = glGetUniformLocation(mProgramObjectBlur, "u_VMatrix");
                    GLRendererBase.checkGlError("glGetUniformLocation");
                    glUniformMatrix4fv(slotHandle, 1, false, viewMatrix, 0);
                    GLRendererBase.checkGlError("glUniformMatrix4fv");

                    // horizontal blur pass
                    texelSizeHandle = glGetUniformLocation(mProgramObjectBlur, "u_TexelSize");
                    // A zero Y step restricts this pass to horizontal taps.
                    glUniform2f(texelSizeHandle, mTearingTxTexelSizeX, 0);

                    slotHandle = glGetUniformLocation(mProgramObjectBlur, "u_Radius");
                    glUniform1i(slotHandle, mActualBlurRadius);

                    slotHandle = glGetUniformLocation(mProgramObjectBlur, "u_GaussianWeight");
                    // Uploads only row mActualBlurRadius of the table: radius + 1 weights starting
                    // at that row's offset.
                    glUniform1fv(slotHandle, mActualBlurRadius + 1, mGaussianWeight, (mMaxBlurRadius + 1) * mActualBlurRadius);

                    mGLShapeList.get(0).draw(mProgramObjectBlur, true);
                }
                glFlush();

                /////////////////////////////
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_TearingBlurTexture[0], 0);
                // The vertical pass reads the horizontal result and writes the final half-by-half
                // texture 0; the program and its radius and weight uniforms stay bound from the
                // first pass.
                glViewport(0, 0, mTearingTxWidth / 2, mTearingTxHeight / 2);

                {
                    // vertical blur pass
                    attach2DTex(mProgramObjectBlur, "u_textureSrc", m_TearingBlurTexture[1]);
                    // Reuses the handle from the horizontal pass because the same program is still
                    // in use.
                    glUniform2f(texelSizeHandle, 0, mTearingTxTexelSizeY);

                    mGLShapeList.get(0).draw(mProgramObjectBlur, true);
                }
                glFlush();

                // Blending is turned back on and the saved framebuffer and viewport are restored
                // before the visible draw.
                glEnable(GL_BLEND);
                glBindFramebuffer(GL_FRAMEBUFFER, framebufferBackup[0]);
                glViewport(viewportBackup[0], viewportBackup[1], viewportBackup[2], viewportBackup[3]);
            }

            // set output fboID and fboTexID
            if (renderModeStr.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugLog("drawRenderObj %s, RENDER_TO_FBO, bindFrameBuffer(%d, %d)", this, mOutFBObj[0], mOutFBTexID[0]);
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                glClear(GL_COLOR_BUFFER_BIT);
            }
            else if (renderModeStr.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugLog("drawRenderObj %s, RENDER_TO_SCREEN, bindPrimaryFramebuffer(%d)", this, mPrimaryFramebuffer[0]);
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
            }
            else {
                debugLog("drawRenderObj %s, RENDER_TO_PARENT(?)", this);
            }
            GLRendererBase.setTextureIndex(0);
            /////////////////////////////////
            glUseProgram(mProgramObjectCur);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObjectCur);

            // Binds each registered parameter's uniforms on the current program before the
            // effect's own uniforms.
            for (ParamBinding binding : mHandlerMap.keySet()) {
                {
                    binding.bind(mProgramObjectCur);
                }
                GLRendererBase.checkGlError("Handler doWork");
            }

            int slotHandle;

            // The tearing edge, its blurred shadow copy and the page-back image are attached under
            // fixed sampler names that the shaders read.
            attach2DTex(mProgramObjectCur, "u_txTearing", m_TearingTexture[0]);
            attach2DTex(mProgramObjectCur, "u_txTearingBlur", m_TearingBlurTexture[0]);
            attach2DTex(mProgramObjectCur, "u_txPageBack", m_PageBackTexture[0]);

            // Input textures are attached pairwise by name and ID; extra entries in the longer
            // array are ignored.
            for (int i=0; i<oesNameList.length && i<oesTexIDList.length; ++i) {
                debugLog("drawRenderObj %s, attachOESTex %d, name %s, id %d", this, i, oesNameList[i], oesTexIDList[i]);
                attachOESTex(mProgramObjectCur, oesNameList[i], oesTexIDList[i]);
            }
            for (int i=0; i<fboNameList.length && i<fboTextureIDList.length; ++i) {
                debugLog("drawRenderObj %s, attach2DTex %d, name %s, id %d", this, i, fboNameList[i], fboTextureIDList[i]);
                attach2DTex(mProgramObjectCur, fboNameList[i], fboTextureIDList[i]);
            }

            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            glUniformMatrix4fv(slotHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            glUniformMatrix4fv(slotHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_Center");
            glUniform2f(slotHandle, mCenterX, mCenterY);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_MaskRotate");
            // Degrees are stored on the CPU side and converted to radians here.
            glUniform1f(slotHandle, mMaskRotate * ((float)Math.PI / 180.f));
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_LightEfx");
            glUniform1f(slotHandle, mLightEfx);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_ShadowWeight");
            glUniform1f(slotHandle, mShadowWeight);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_ShadowRange");
            // Shadow reach follows the requested radius, not the capped tap count: radius 15 gives
            // 0.0225.
            glUniform1f(slotHandle, (float) mBlurRadius * 0.0015f);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_EdgeIntensity");
            glUniform1f(slotHandle, mEdgeIntensity);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_MaskScale");
            glUniform2f(slotHandle, mMaskScaleX, mMaskScaleY);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_Direction");
            glUniform2f(slotHandle, mDirectionX, mDirectionY);
            slotHandle = glGetUniformLocation(mProgramObjectCur, "u_AspectRatio");
            glUniform2f(slotHandle, mAspectX, mAspectY);

            // Each shape is drawn with the current program; skipViewRelatedObject comes from the
            // renderToFBO flag.
            for (GLShape shape : mGLShapeList)
            {
                debugLog("drawRenderObj %s, draw shape %s", this, shape);
                shape.draw(mProgramObjectCur, skipViewRelatedObject);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void release() {
        // Resources owned by the base class are freed there; this frees the second and blur
        // programs, the three textures and the blur framebuffer.
        super.release();
        if (mProgramObject2 > 0) {
            glDeleteProgram(mProgramObject2);
            mProgramObject2 = -1;
        }
        if (mProgramObjectBlur > 0) {
            glDeleteProgram(mProgramObjectBlur);
            mProgramObjectBlur = -1;
        }
        if (m_TearingTexture[0] != -1) {
            glDeleteTextures(m_TearingTexture.length, m_TearingTexture, 0);
            m_TearingTexture[0] = -1;
        }
        // Both blur textures are deleted together, since they are always created as a pair.
        if (m_TearingBlurTexture[0] != -1) {
            glDeleteTextures(m_TearingBlurTexture.length, m_TearingBlurTexture, 0);
            m_TearingBlurTexture[0] = -1;
            m_TearingBlurTexture[1] = -1;
        }
        if (m_PageBackTexture[0] != -1) {
            glDeleteTextures(m_PageBackTexture.length, m_PageBackTexture, 0);
            m_PageBackTexture[0] = -1;
        }
        if (m_LocalFrameBuffer[0] > 0) {
            glDeleteFramebuffers(1, m_LocalFrameBuffer, 0);
            m_LocalFrameBuffer[0] = -1;
        }
    }

    @Override
    public int loadFragmentShader(String shaderSubType, String shaderDefineMacros) {
        // Replaces the effect's name in its file path with the shared folder name, so every
        // variant loads its shaders from that one folder, for example fragment2.glsl.
        String filePath = mGLFX.getFilePath();

        String strFragmentShader = filePath.replaceAll(mGLFX.getName(), "PaperTearTransition_Base")
                + File.separator + shaderSubType + ".glsl";

        // The define is prepended so the shader source can switch to OES input sampling at compile
        // time.
        if (mExternalOESTexure) {
            shaderDefineMacros = shaderDefineMacros + "#define INPUT_IS_OES_TEXTURE \n";
        }

        // Macros come first so they apply to the whole shader text read from the assets.
        String mFragmentShader = new StringBuilder(shaderDefineMacros)
                .append(AssetTextCache.readAsset(mGLFX.getResources(), strFragmentShader))
                .toString();

        int hFragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);

        // A return value of 0 means compilation failed; it is logged and passed back to the
        // caller.
        if (hFragmentShader == 0) {
            LogHelper.error(DEBUG_TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
            hFragmentShader = 0;
        }

        return hFragmentShader;
    }

    @Override
    public int loadVertexShader(String shaderSubType, String shaderDefineMacros) {
        // Same path mapping as the fragment shader, without the OES define, since only fragment
        // sampling depends on the input type.
        String filePath = mGLFX.getFilePath();

        String strVertexShader = filePath.replaceAll(mGLFX.getName(), "PaperTearTransition_Base")
                + File.separator + shaderSubType + ".glsl";

        String mVertexShader = new StringBuilder(shaderDefineMacros)
                .append(AssetTextCache.readAsset(mGLFX.getResources(), strVertexShader))
                .toString();

        int hVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, mVertexShader);
        // Returns 0 after logging when compilation fails.
        if (hVertexShader == 0) {
            LogHelper.error(DEBUG_TAG, "loadShaderAndLinkProgram: invalid vertexShaders");
            hVertexShader = 0;
        }
        return hVertexShader;
    }

}
