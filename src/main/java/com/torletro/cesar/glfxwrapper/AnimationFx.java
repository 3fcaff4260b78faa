/*
 * Draws a textured shape whose alpha can be masked by the output of a nested transition effect,
 * one transition for the start of the clip and one for its end. The constructor builds the shape
 * and, from the selected in and out transitions, creates transition renderers by reflection; init
 * sets up the local matrices, passes timing options and view size to those renderers and uploads a
 * small black and a small white texture. Each prepare recomputes the clip's progress, swaps
 * renderers when the selection changed, picks at most one phase and prepares that phase's renderer
 * over its slice of the clip. drawRenderObj first has the active transition render from the black
 * and white textures, then uses the luminance of that output as the alpha of the content pass.
 * init has to run before prepare and drawing, because the textures and stored timing options it
 * creates are read there.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.RenderObject;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;
import app.log.LogHelper;
import glfx.param.BooleanParameter;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.SelectionParam;
import sytevo.ui.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherited state used throughout: mGLFX for parameters, mGLShapeList for geometry, mProgramObject
 * for the linked program, mViewWidth and mViewHeight, and the output framebuffer bound in
 * RENDER_TO_FBO mode.
 */
public class AnimationFx extends GLRenderHandlerFx {
    private static final String TAG = AnimationFx.class.getSimpleName();
    private static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * Set by init: the longer side gets the ratio and the shorter stays 1.0, so neither factor is
     * below 1.
     */
    protected float mViewAspectRatioX = 1.0f;
    protected float mViewAspectRatioY = 1.0f;

    /**
     * Filled by init and handed to the transition renderers as their projection and view matrices
     * when they draw the mask.
     */
    protected float[] mLocalProjectionMatrix = new float[16];
    protected float[] mLocalViewMatrix = new float[16];
    protected float[] mLocalViewMatrix_Inv = new float[16];

    /**
     * After init, [0] names the black texture and [1] the white one; -1 marks that nothing is
     * allocated, which is why deletion checks for a positive name.
     */
    protected int[] mContentTexture = {-1,-1};
    /**
     * Sources for the two textures, kept until release recycles them.
     */
    protected Bitmap mBlackBitmap;
    protected Bitmap mWhiteBitmap;

    /**
     * Null until init copies them from initArgs; passed unchanged into each transition renderer's
     * init.
     */
    private Boolean mAsync = null;
    private Long mFrameDurationUs = null;

    /**
     * Fractions of the clip's progress; the default -1 turns a phase off because prepare enters it
     * only when its threshold is above 0.
     */
    private float mInAnimationEndProgress = -1;
    private float mOutAnimationStartProgress = -1;

    /**
     * Written only by prepare, and read by UpdateMaskTexture and drawRenderObj.
     */
    private boolean mInAnimation = false, mOutAnimation = false; // mutual exclusive
    /**
     * Effect and renderer for each transition; either can be null when none is selected, the name
     * finds no effect, or construction failed.
     */
    private GlfxEffect mInTxGLFX = null;
    private RenderObject mInTxRenderer = null;
    private GlfxEffect mOutTxGLFX = null;
    private RenderObject mOutTxRenderer  = null;

    /**
     * Transforms a_position by model, then view, then projection, and passes texture coordinates
     * through unchanged.
     */
    private static final String COMMON_VERTEX =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoords;\n" +
            "uniform mat4 u_MMatrix;\n" +
            "uniform mat4 u_VMatrix;\n" +
            "uniform mat4 u_PMatrix;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * a_position;\n" +
            "    v_texCoords = a_texCoords;\n" +
            "}";

    /**
     * Appended after the caller's shader prefix: u_texture0 is an external OES sampler only when
     * INPUT_IS_OES_TEXTURE is defined and HAS_OFFSCREEN_TEXTURE is not. The mask's luminance uses
     * weights 0.299, 0.587 and 0.114, ignores mask alpha, and scales the source alpha: a white
     * texel keeps it, black gives 0, and gray at 0.5 halves it. With u_applyMask at 0 the mask is
     * not sampled and alpha passes through.
     */
    private static final String FRAGMENT_MASK =
            "#ifndef HAS_OFFSCREEN_TEXTURE\n" +
            "    #ifdef INPUT_IS_OES_TEXTURE\n" +
            "    #extension GL_OES_EGL_image_external : require\n" +
            "        uniform samplerExternalOES u_texture0;\n" +
            "    #else\n" +
            "        uniform sampler2D u_texture0;\n" +
            "    #endif\n" +
            "#else\n" +
            "uniform sampler2D u_texture0;\n" +
            "#endif\n" +
            "\n" +
            "uniform sampler2D u_textureMask;\n" +
            "uniform int u_applyMask;\n" +
            "\n" +
            "precision mediump float;\n" +
            "\n" +
            "varying vec2 v_texCoords;\n" +
            "\n" +
            "void main(){\n" +
            "\n" +
            "    vec4 v4Src = texture2D(u_texture0, v_texCoords);\n" +
            "    float fMask;\n" +
            "    if (u_applyMask > 0) {\n" +
            "        fMask = dot(texture2D(u_textureMask, v_texCoords), vec4(0.299, 0.587, 0.114, 0.0));\n" +
            "    } else {\n" +
            "        fMask = 1.0;" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = vec4(v4Src.rgb, v4Src.a * fMask);\n" +
            "}";

    /**
     * Builds the single shape from the crop and rotation parameters, then reads each transition's
     * selected name and threshold and constructs its renderer. The renderers are only constructed
     * here; their init waits for this handler's init, which supplies view size and timing. A
     * parameter of the wrong type makes these casts throw ClassCastException.
     */
    public AnimationFx(Map<String, Object> renderArgs) {
        super(renderArgs);

        List<GLShape> glShapes = mGLShapeList;
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        glShapes.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", shapeBuilder,
                mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));

        debugMsg("AnimationFx(), GLFX %s", mGLFX);

        // A missing selection parameter leaves the name null, which initInAnimation treats as no
        // transition.
        SelectionParam inTxParam = (SelectionParam) mGLFX.getParameter("inTransitionGLFX");
        String inTxName = null;
        if (inTxParam != null) {
            inTxName = inTxParam.getSelectedName();
            debugMsg("AnimationFx(), inTransitionGLFX %s", inTxName);
        }

        FloatParam inAnimationEndProgressParam = (FloatParam) mGLFX.getParameter("inAnimationEndProgress");
        if (inAnimationEndProgressParam != null) {
            mInAnimationEndProgress = inAnimationEndProgressParam.value;
            debugMsg("AnimationFx(), inAnimationEndProgress %f", mInAnimationEndProgress);
        }

        initInAnimation(inTxName);

        SelectionParam outTxParam = (SelectionParam) mGLFX.getParameter("outTransitionGLFX");
        String outTxName = null;
        if (outTxParam != null) {
            outTxName = outTxParam.getSelectedName();
            debugMsg("AnimationFx(), outTransitionGLFX %s", outTxName);
        }

        FloatParam outAnimationStartProgressParam = (FloatParam) mGLFX.getParameter("outAnimationStartProgress");
        if (outAnimationStartProgressParam != null) {
            mOutAnimationStartProgress = outAnimationStartProgressParam.value;
            debugMsg("AnimationFx(), outAnimationStartProgress %f", mOutAnimationStartProgress);
        }

        initOutAnimation(outTxName);

    }

    /**
     * Looks the name up in the Transition category and creates the effect's foreign class through
     * its public constructor taking one Map, with the effect under the key mGLFX. A null or empty
     * name changes nothing; an unknown name sets mInTxGLFX to null; a reflection failure is logged
     * and leaves the renderer null, so drawing runs without a mask.
     */
    private void initInAnimation(String inAnimation) {
        if (inAnimation != null && ! inAnimation.isEmpty()) {
            mInTxGLFX = GLFXManager.getEffect("Transition", inAnimation);
            if (mInTxGLFX != null) {
                debugMsg("initInAnimation(), find inTxGLFX %s", mInTxGLFX );

                //create GLRendererObj with MGLFX
                Map<String, Object> glfxRenderArgs = new HashMap<String, Object>();
                glfxRenderArgs.put("mGLFX", mInTxGLFX);
                // The transition's percentage parameter is reset to offset 0, range 1 and
                // keyframes at both ends before the renderer is constructed, so the renderer
                // receives the effect already re-keyed.
                FloatParam param_percentage = (FloatParam)mInTxGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
                if (param_percentage != null) {
                    debugMsg("initInAnimation(), find Param_Percentage in inTxGLFX %s", mInTxGLFX );
                    param_percentage.offset = 0;
                    param_percentage.range = 1.0f;
                    param_percentage.addKeyFrame(0, 0);
                    param_percentage.addKeyFrame(1, 1);
                }

                Class<?>[] glfxConstructorTypes = new Class<?>[1];
                glfxConstructorTypes[0] = Map.class;
                try {
                    mInTxRenderer = (RenderObject) mInTxGLFX.getForeignClass().getConstructor(glfxConstructorTypes).newInstance(glfxRenderArgs);
                } catch (Exception e) {
                    LogHelper.errorWithThrowable(TAG, e.toString(), e);
                }
                debugMsg("initInAnimation(), find inTxRenderer %s", mInTxRenderer );
            }
        }
    }

    /**
     * Initialises the in renderer with the timing options stored by init and this handler's view
     * size; does nothing when no renderer exists. Called before init has stored them, it would
     * pass nulls for async and frameDurationUs.
     */
    private void initInTxRenderer() {
        if (mInTxRenderer != null) {
            Map<String, Object> glfxInitArgs = new HashMap<String, Object>();
            glfxInitArgs.put("async", mAsync);
            glfxInitArgs.put("frameDurationUs", mFrameDurationUs);
            glfxInitArgs.put("viewWidth", mViewWidth);
            glfxInitArgs.put("viewHeight", mViewHeight);
            mInTxRenderer.init(glfxInitArgs);
            debugMsg("initInTxRenderer(), with viewSize %dx%d", mViewWidth, mViewHeight);
        }
    }

    /**
     * Same lookup, percentage re-keying and reflective construction as initInAnimation, stored in
     * the out fields.
     */
    private void initOutAnimation(String outAnimation) {
        if (outAnimation != null && ! outAnimation.isEmpty()) {
            mOutTxGLFX = GLFXManager.getEffect("Transition", outAnimation);
            if (mOutTxGLFX != null) {
                debugMsg("initOutAnimation(), find outTxGLFX %s", mOutTxGLFX );

                //create GLRendererObj with MGLFX
                Map<String, Object> glfxRenderArgs = new HashMap<String, Object>();
                glfxRenderArgs.put("mGLFX", mOutTxGLFX);
                FloatParam param_percentage = (FloatParam)mOutTxGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
                if (param_percentage != null) {
                    debugMsg("initOutAnimation(), find Param_Percentage in outTxGLFX %s", mOutTxGLFX );
                    param_percentage.offset = 0;
                    param_percentage.range = 1.0f;
                    param_percentage.addKeyFrame(0, 0);
                    param_percentage.addKeyFrame(1, 1);
                }

                Class<?>[] glfxConstructorTypes = new Class<?>[1];
                glfxConstructorTypes[0] = Map.class;
                try {
                    mOutTxRenderer = (RenderObject) mOutTxGLFX.getForeignClass().getConstructor(glfxConstructorTypes).newInstance(glfxRenderArgs);
                } catch (Exception e) {
                    LogHelper.errorWithThrowable(TAG, e.toString(), e);
                }
                debugMsg("initOutAnimation(), find outTxRenderer %s", mOutTxRenderer );
            }
        }
    }

    /**
     * Same as initInTxRenderer, for the out renderer.
     */
    private void initOutTxRenderer() {
        if (mOutTxRenderer != null) {
            Map<String, Object> glfxInitArgs = new HashMap<String, Object>();
            glfxInitArgs.put("async", mAsync);
            glfxInitArgs.put("frameDurationUs", mFrameDurationUs);
            glfxInitArgs.put("viewWidth", mViewWidth);
            glfxInitArgs.put("viewHeight", mViewHeight);
            mOutTxRenderer.init(glfxInitArgs);
            debugMsg("initOutTxRenderer(), with viewSize %dx%d", mViewWidth, mViewHeight);
        }
    }

    /**
     * Has the renderer of the active phase draw, with the black and white textures as u_texture0
     * and u_texture1 and the local matrices. Outside both phases it returns at once and draws
     * nothing; drawRenderObj then switches the mask off, so the stale output is not read.
     */
    public void UpdateMaskTexture(Map<String, Object> renderArgs) {
        if (! mInAnimation &&  ! mOutAnimation ) {
            return;
        }
        debugMsg("UpdateMaskTexture(), InAnimation %b, OutAnimation %b", mInAnimation, mOutAnimation);

        Map<String, Object> txRenderArgs = new HashMap<String, Object>();
        txRenderArgs.put("projectionMatrix", mLocalProjectionMatrix);
        txRenderArgs.put("viewMatrix", mLocalViewMatrix);
        txRenderArgs.put("renderToFBO", true);
        txRenderArgs.put("renderMode", GLRendererObj.RenderMode.RENDER_TO_FBO.toString());

        // No external textures: the transition samples only the two 2D textures listed below.
        String oesNameList[] = {};
        int oesTexIDList[] = {};
        float oesTexAspectRatioList[] = {};
        String fboNameList[] = { "u_texture0", "u_texture1" };
        int fboTexIDList[] = {-1, -1};
        float fboTexAspectRatioList[] = {1.0f, 1.0f};

        // The in phase passes black then white; the out phase swaps to white then black. Through
        // the luminance mask, white keeps content visible and black hides it.
        if (mInAnimation) {
            fboTexIDList[0] = mContentTexture[0];
            fboTexIDList[1] = mContentTexture[1];
        } else if (mOutAnimation) {
            fboTexIDList[0] = mContentTexture[1];
            fboTexIDList[1] = mContentTexture[0];
        }

        txRenderArgs.put("oesNameList", oesNameList);
        txRenderArgs.put("oesTexIDList", oesTexIDList);
        txRenderArgs.put("oesTexAspectRatioList", oesTexAspectRatioList);

        txRenderArgs.put("fboNameList", fboNameList);
        txRenderArgs.put("fboTexIDList", fboTexIDList);
        txRenderArgs.put("fboTexAspectRatioList", fboTexAspectRatioList);

        // draw alpha mask texture
        if (mInAnimation && mInTxRenderer != null) {
            // Only the renderer for the current phase draws; if that phase has no renderer nothing
            // is drawn and drawRenderObj falls back to no mask.
            mInTxRenderer.drawRenderObj(txRenderArgs);
        } else if (mOutAnimation && mOutTxRenderer != null) {
            mOutTxRenderer.drawRenderObj(txRenderArgs);
        }

    }

    /**
     * Prefixes the instance hash so logs from several instances can be told apart; while
     * ENABLE_DEBUG_LOG is false nothing is formatted, though callers still evaluate the arguments.
     */
    public void debugMsg(String msg, Object... args) {
        if (ENABLE_DEBUG_LOG) {
            msg = String.format("["+hashCode()+"] "+msg, args);
            LogHelper.debug(TAG, msg);
        }

    }

    /**
     * Logs every time, unlike debugMsg, with the same hash prefix.
     */
    public void debugError(String msg, Object... args) {
        /** Log error message */
        msg = String.format("["+hashCode()+"] "+msg, args);
        LogHelper.error(TAG, msg);
    }

    /**
     * Every key read below must be present; a missing renderToFBO or renderMode throws
     * NullPointerException on unboxing or equals. The mask is refreshed before this method binds
     * its own target and program, so whatever the transition leaves bound is replaced by the steps
     * below.
     */
    @Override
    public void drawRenderObj(Map<String, Object> renderArgs) {
        boolean isRenderToFBO = (Boolean) renderArgs.get("renderToFBO");
        String[] oesNameList = (String[]) renderArgs.get("oesNameList");
        int[] oesTexIDList = (int[]) renderArgs.get("oesTexIDList");
        float[] oesTexAspectRatioList = (float[]) renderArgs.get("oesTexAspectRatioList");
        String[] fboNameList = (String[]) renderArgs.get("fboNameList");
        int[] fboTexIDList = (int[]) renderArgs.get("fboTexIDList");
        float[] fboTexAspectRatioList = (float[]) renderArgs.get("fboTexAspectRatioList");
        float[] projectionMatrix = (float[]) renderArgs.get("projectionMatrix");
        float[] viewMatrix = (float[]) renderArgs.get("viewMatrix");
        String renderMode = (String) renderArgs.get("renderMode");

        debugMsg("drawRenderObj(), in");
        UpdateMaskTexture(renderArgs);

        // For an FBO target blending stays off, so the masked alpha is written directly after a
        // clear to transparent black; for the screen it is turned on so that alpha blends over
        // what is already there. A mode matching neither leaves the current framebuffer bound.
        GLES20.glDisable(GLES20.GL_BLEND);

        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
            GLES20.glEnable(GLES20.GL_BLEND);
        }

        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        // Attach mask texture
        int applyMaskIndex = GLES20.glGetUniformLocation(mProgramObject, "u_applyMask");
        // The mask is the active renderer's output texture; outside both phases, or with no
        // renderer for the phase, -1 is attached and u_applyMask is 0, so the shader uses a mask
        // of 1.0.
        if (mInAnimation && mInTxRenderer != null) {
            RenderObject renderObj = mInTxRenderer;
            debugMsg("drawRenderObj(), InAnimation %s", mInTxRenderer);

            int texID = renderObj.getOutFBTexID();
            attach2DTex(mProgramObject, "u_textureMask", texID);
            GLES20.glUniform1i(applyMaskIndex, 1);

        } else if (mOutAnimation && mOutTxRenderer != null) {
            RenderObject renderObj = mOutTxRenderer;
            debugMsg("drawRenderObj(), OutAnimation %s", mInTxRenderer);
            int texID = renderObj.getOutFBTexID();
            attach2DTex(mProgramObject, "u_textureMask", texID);
            GLES20.glUniform1i(applyMaskIndex, 1);

        } else {
            debugMsg("drawRenderObj(), no Animation");

            int texID = -1;
            attach2DTex(mProgramObject, "u_textureMask", texID);
            GLES20.glUniform1i(applyMaskIndex, 0);

        }

        // Attach all oes textures
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; ++i)
        {
            // Stops at the shorter of the two arrays, so two names with one ID attach only the
            // first; the empty arrays from UpdateMaskTexture attach nothing.
            attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
        }

        // Attach all FBO textures
        for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; ++i)
        {
            // Same pairing by index; here u_texture0 is the content input the shader samples.
            attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
        }

        // Set projection matrix
        int projMatrixIndex = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(projMatrixIndex, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Set view matrix
        int viewMatrixIndex = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(viewMatrixIndex, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, isRenderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }

        // Blending is left on after every pass, whatever the render mode.
        GLES20.glEnable(GLES20.GL_BLEND);
        debugMsg("drawRenderObj(), out");

    }

    /**
     * Body that loadFragmentShader appends to the incoming prefix; an override changes the shader
     * compiled for this handler.
     */
    public String getFragmentShaderCode() {
        return FRAGMENT_MASK;
    }

    /**
     * Body that loadVertexShader appends to the incoming prefix.
     */
    public String getVertexShaderCode() {
        return COMMON_VERTEX;
    }

    /**
     * Sets the aspect factors, local matrices and stored timing, then initialises the transition
     * renderers and rebuilds the two mask input textures.
     */
    @Override
    public void init(Map<String, Object> initArgs) {
        super.init(initArgs);
        debugMsg("init(), view size %dx%d", mViewWidth, mViewHeight);

        FloatParam ratio = (FloatParam) mGLFX.getParameter("sourceAspectRatio");
        // An explicit sourceAspectRatio is used when it is a number above 0.0001; a ratio of 0.5
        // gives X 1 and Y 2, and 1.5 gives X 1.5 and Y 1.
        if (ratio != null && !((Float.isNaN(ratio.value)) || (ratio.value <= 0.0001f)) ) {
            float aspectRatio = ratio.value;
            debugMsg("init(), set aspectRatio by aspectRatio %f", aspectRatio);

            if (aspectRatio > 1.0f) {
                mViewAspectRatioX = aspectRatio;
                mViewAspectRatioY = 1.0f;
            } else {
                mViewAspectRatioX = 1.0f;
                mViewAspectRatioY = 1.0f / aspectRatio;
            }

        } else {
            // Otherwise the view size decides: 1920x1080 gives X about 1.778 and Y 1, while
            // 1080x1920 gives X 1 and Y about 1.778.
            if (mViewWidth > mViewHeight) {
                mViewAspectRatioX = (float) mViewWidth / (float) mViewHeight;
                mViewAspectRatioY = 1.0f;
            } else {
                mViewAspectRatioX = 1.0f;
                mViewAspectRatioY = (float) mViewHeight / (float) mViewWidth;
            }
            debugMsg("init(), set aspectRatio (%f, %f) by view size %dx%d", mViewAspectRatioX, mViewAspectRatioY, mViewWidth, mViewHeight);
        }

        // 114.59156 is 2×180/π, so the vertical field of view is 2·atan(0.5), about 53.13 degrees;
        // seen from z=2 the plane z=0 then spans exactly -1 to 1 vertically with aspect 1, clipped
        // between 0.1 and 10.
        Matrix.perspectiveM(mLocalProjectionMatrix, 0, (float) Math.atan(0.5) * 114.59156f, 1, 0.1f, 10.0f);
        // Camera at z=2 looking at the origin with +Y up, matching the distance used for the field
        // of view above.
        Matrix.setLookAtM(mLocalViewMatrix , 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setLookAtM(mLocalViewMatrix_Inv , 0, 0.0f, 0.0f, -2.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f );

        // Stored before the transition renderers are initialised just below, since both helpers
        // read these fields; an absent key stores null.
        mAsync = (Boolean) initArgs.get("async");
        mFrameDurationUs = (Long) initArgs.get("frameDurationUs");

        initInTxRenderer();
        initOutTxRenderer();

        // A repeated init deletes the previous pair first, so it replaces the two textures instead
        // of adding two more.
        if (mContentTexture[0] > 0) {
            GLES20.glDeleteTextures(2, mContentTexture, 0);
            mContentTexture[0] = -1;
            mContentTexture[1] = -1;
        }

        // Each side is 10% of the view, at least 1 pixel: a 1920x1080 view gives 192x108, and a
        // 5x5 view gives 1x1.
        float scaleWith = 0.1f;
        int mMaskTexWidth = Math.max((int) (mViewWidth * scaleWith), 1);
        int mMaskTexHeight = Math.max((int) (mViewHeight * scaleWith), 1);
        mBlackBitmap = Bitmap.createBitmap(mMaskTexWidth, mMaskTexHeight, Bitmap.Config.ARGB_8888);
        mWhiteBitmap = Bitmap.createBitmap(mMaskTexWidth, mMaskTexHeight, Bitmap.Config.ARGB_8888);
        new Canvas(mBlackBitmap).drawColor(Color.BLACK);
        new Canvas(mWhiteBitmap).drawColor(Color.WHITE);

        // Both textures get edge clamping and nearest filtering and hold a single colour, so any
        // sample is pure black or pure white.
        GLES20.glGenTextures(2, mContentTexture, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mContentTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // Set U Wrap to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // Set V Wrap to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST); // Set magnification filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST); // Set minification filter
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBlackBitmap, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mContentTexture[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // Set U Wrap to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // Set V Wrap to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST); // Set magnification filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST); // Set minification filter
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mWhiteBitmap, 0);
    }

    /**
     * Adds the OES define when the input is an external texture, then appends the mask body, so
     * the define comes before the #ifdef that reads it. Returns 0 and logs when compilation fails.
     */
    @Override
    public int loadFragmentShader(String name, String fssource) {
        if (mExternalOESTexure) {
            fssource = CommonUtils.concatTwo(fssource,"#define INPUT_IS_OES_TEXTURE \n");
        }

        fssource = SharedHelpers.newBuilder(fssource).append(getFragmentShaderCode()).toString();

        int handle = loadShader(GLES20.GL_FRAGMENT_SHADER, fssource);
        if (handle == 0) {
            LogHelper.error(TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
            return 0;
        }
        return handle;
    }

    /**
     * The caller's prefix followed by COMMON_VERTEX; on failure returns 0 and reports through
     * debugError.
     */
    @Override
    public int loadVertexShader(String name, String vssource) {
        vssource = SharedHelpers.newBuilder(vssource).append(getVertexShaderCode()).toString();

        int handle = loadShader (GLES20.GL_VERTEX_SHADER, vssource);
        if (handle == 0) {
            debugError("loadShaderAndLinkProgram: invalid vertexShaders");
            return 0;
        }
        return handle;
    }

    /**
     * Recomputes the active phase for timeUs and keeps both transition renderers in step with the
     * current selection before preparing the active one. startTime, endTime, timeUs, progressStart
     * and progressEnd must all be present with matching boxed types, or unboxing throws.
     */
    @Override
    public void prepare(Map<String, Object> prepareArgs) {
        super.prepare(prepareArgs);
        long startTime = (long) prepareArgs.get("startTime");
        long endTime = (long) prepareArgs.get("endTime");
        long timeUs = (long) prepareArgs.get("timeUs");
        float progressStart = (float) prepareArgs.get("progressStart");
        float progressEnd = (float) prepareArgs.get("progressEnd");
        // Elapsed fraction of the clip: startTime 0, endTime 10,000,000 and timeUs 2,500,000 give
        // 0.25. A zero-length clip yields NaN or infinity instead of an exception.
        long clipDuration = endTime - startTime;
        float totalProgress = (float)(timeUs - startTime) / (float)(clipDuration);
        float objectProgress = GlfxUtils.scaleOffset(progressEnd, progressStart, totalProgress, progressStart);

        // Selection and threshold are read again on every call, so parameter edits apply without
        // rebuilding the handler.
        SelectionParam inTxParam = (SelectionParam) mGLFX.getParameter("inTransitionGLFX");
        String inTxName = null;
        if (inTxParam != null) {
            inTxName = inTxParam.getSelectedName();
        }

        FloatParam inAnimationEndProgressParam = (FloatParam) mGLFX.getParameter("inAnimationEndProgress");
        if (inAnimationEndProgressParam != null) {
            mInAnimationEndProgress = inAnimationEndProgressParam.value;
        }

        // A different name, compared ignoring case, releases the renderer and clears the effect,
        // so the next block builds both for the new name.
        if (null != inTxName && null != mInTxGLFX) {
            if (! mInTxGLFX.getName().equalsIgnoreCase(inTxName)) {
                debugMsg("prepare(), release InTxGLFX %s, for new inAnimation %s", mInTxGLFX.getName(), inTxName);

                mInTxGLFX = null;
                if (mInTxRenderer != null) {
                    mInTxRenderer.release();
                    mInTxRenderer = null;
                }
            }
        }

        // A name with no effect creates and initialises both; no name releases any existing one. A
        // name that finds no effect leaves mInTxGLFX null, so the lookup repeats on every call.
        if (null != inTxName) {
            if (null == mInTxGLFX) {

                debugMsg("prepare(), init InTxGLFX %s", inTxName);
                initInAnimation(inTxName);
                initInTxRenderer();
            }

        } else if(null != mInTxGLFX) {
            debugMsg("prepare(), release InTxGLFX %s", mInTxGLFX.getName());

            mInTxGLFX = null;
            if (mInTxRenderer != null) {
                mInTxRenderer.release();
                mInTxRenderer = null;
            }
        }

        // Same synchronisation and threshold refresh for the out transition.
        SelectionParam outTxParam = (SelectionParam) mGLFX.getParameter("outTransitionGLFX");
        String outTxName = null;
        if (outTxParam != null) {
            outTxName = outTxParam.getSelectedName();
        }

        FloatParam outAnimationStartProgressParam = (FloatParam) mGLFX.getParameter("outAnimationStartProgress");
        if (outAnimationStartProgressParam != null) {
            mOutAnimationStartProgress = outAnimationStartProgressParam.value;
        }

        if (null != outTxName && null != mOutTxGLFX) {
            if (! mOutTxGLFX.getName().equalsIgnoreCase(outTxName)) {
                debugMsg("prepare(), release OutTxGLFX %s, for new outAnimation %s", mOutTxGLFX.getName(), outTxName);

                mOutTxGLFX = null;
                if (mOutTxRenderer != null) {
                    mOutTxRenderer.release();
                    mOutTxRenderer = null;
                }
            }
        }

        if (null != outTxName) {
            if (null == mOutTxGLFX) {

                debugMsg("prepare(), init outTxGLFX %s", outTxName);
                initOutAnimation(outTxName);
                initOutTxRenderer();
            }

        } else if(null != mOutTxGLFX) {
            debugMsg("prepare(), release OutTxGLFX %s", mOutTxGLFX.getName());

            mOutTxGLFX = null;
            if (mOutTxRenderer != null) {
                mOutTxRenderer.release();
                mOutTxRenderer = null;
            }
        }

        // The in phase is tested first and wins where ranges overlap. With in end 0.2 and out
        // start 0.8, progress 0.1 selects in, 0.5 neither and 0.9 out; with in end 0.6 and out
        // start 0.4, progress 0.5 selects in.
        if (mInAnimationEndProgress > 0 && objectProgress <= mInAnimationEndProgress) {
            debugMsg("prepare(), progress %f in %f~%f, in animation %f", objectProgress, progressStart, progressEnd, mInAnimationEndProgress);
            mInAnimation = true;
            mOutAnimation = false;

        } else if (mOutAnimationStartProgress > 0 && objectProgress >= mOutAnimationStartProgress) {
            debugMsg("prepare(), progress %f in %f~%f, out animation %f", objectProgress, progressStart, progressEnd, mOutAnimationStartProgress);
            mInAnimation = false;
            mOutAnimation = true;

        } else {
            debugMsg("prepare(), progress %f in %f~%f, no animation (%f, %f)", objectProgress, progressStart, progressEnd, mInAnimationEndProgress, mOutAnimationStartProgress);
            mInAnimation = false;
            mOutAnimation = false;

        }

        // stillMode parameter
        BooleanParameter stillModeParam = (BooleanParameter) mGLFX.getParameter("stillMode");
        // Without the parameter, still mode stays off.
        boolean stillMode = false;
        if (stillModeParam != null) {
            stillMode = stillModeParam.value;
            debugMsg("prepare(), still mode %b", stillMode);
        }

        // The renderer gets a copy of prepareArgs, leaving the caller's map unchanged, with its
        // window ending at the in threshold: a clip from 0 to 10,000,000 with threshold 0.2 ends
        // it at 2,000,000. Progress runs from 0 to 1, or from 1 to 1 in still mode.
        if (mInAnimation && mInTxRenderer != null) {
            RenderObject renderObj = mInTxRenderer;
            Map<String, Object> txPrepareArgs = new HashMap<String, Object>(prepareArgs);

            float animationDuration = mInAnimationEndProgress * clipDuration;
            txPrepareArgs.put("endTime", startTime + (long) animationDuration);

            if (stillMode) {
                txPrepareArgs.put("progressStart", 1.0f);
            } else {
                txPrepareArgs.put("progressStart", 0.0f);
            }
            txPrepareArgs.put("progressEnd", 1.0f);
            renderObj.prepare(txPrepareArgs);
        }

        // The window starts at the out threshold: a clip from 0 to 10,000,000 with threshold 0.8
        // starts it at 8,000,000, while endTime and timeUs keep the caller's values. Progress runs
        // from 0 to 1, or from 0 to 0 in still mode.
        if (mOutAnimation && mOutTxRenderer != null) {
            RenderObject renderObj = mOutTxRenderer;
            Map<String, Object> txPrepareArgs = new HashMap<String, Object>(prepareArgs);

            txPrepareArgs.put("startTime", startTime + (long) (clipDuration * mOutAnimationStartProgress));

            txPrepareArgs.put("progressStart", 0.0f);
            if (stillMode) {
                txPrepareArgs.put("progressEnd", 0.0f);
            } else {
                txPrepareArgs.put("progressEnd", 1.0f);
            }

            renderObj.prepare(txPrepareArgs);
        }
    }

    /**
     * Deletes the GL textures, recycles both bitmaps and releases both transition renderers after
     * the base class; the GL calls need this handler's context to be current.
     */
    @Override
    public void release() {
        super.release();

        if (mContentTexture[0] > 0) {
            GLES20.glDeleteTextures(2, mContentTexture, 0);
            mContentTexture[0] = -1;
            mContentTexture[1] = -1;
        }

        if (mBlackBitmap != null) {
            mBlackBitmap.recycle();
            mBlackBitmap = null;
        }

        if (mWhiteBitmap != null) {
            mWhiteBitmap.recycle();
            mWhiteBitmap = null;
        }

        if (mInTxRenderer != null) {
            mInTxRenderer.release();
            mInTxRenderer = null;
        }

        if (mOutTxRenderer != null) {
            mOutTxRenderer.release();
            mOutTxRenderer = null;
        }
    }

}
