/*
 * Base class for distortion effects drawn on one textured plane; subclasses supply the fragment
 * shader and the per-frame distortion values. The constructor builds the single plane shape from
 * the crop and rotation parameters. prepare() works out the sample cap and hands the frame's times
 * and progress range to the subclass's updateDistortionParameters(), which fills the progress
 * arrays and m_sampleCount. drawRenderObj() then binds the target, program, parameter bindings and
 * textures, uploads the matrices and those sample arrays, and draws the plane, so prepare() must
 * run before each draw. Shaders are built by putting a caller-supplied prefix in front of the
 * fixed vertex shader or the subclass fragment code.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.log.LogHelper;

import glfx.param.EffectParam;
import glfx.param.ParamBinding;

import java.util.Locale;
import java.util.Map;

public abstract class DistortionEffect_SinglePlane extends GLRenderHandlerFx {

    /**
     * Sample caps: preview rendering allows up to 10 samples per frame, production rendering up to
     * 30.
     */
    protected static final int _MAX_SAMPLE_COUNT_FOR_PREVIEW = 10;
    protected static final int _MAX_SAMPLE_COUNT_FOR_PRODUCTION = 30;

    /**
     * Both arrays are sized for the production cap, so any m_sampleCount up to 30 can be uploaded
     * by drawRenderObj without reading past their end.
     */
    protected float       m_DistortionProgress[] = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
    protected float       m_TotalProgress[] = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];


    private static final boolean DEBUG_LOG                                       = false;
    private static final String  TAG                                             = "DistortionEffect_SinglePlane";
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
     * Wrap modes applied to every attached texture in drawRenderObj; init() sets both to mirrored
     * repeat.
     */
    protected int mTextureWrapModeX;
    protected int mTextureWrapModeY;
    /**
     * Number of entries of the two progress arrays that drawRenderObj uploads as u_totalProgress
     * and u_distortionProgress.
     */
    protected int m_sampleCount;
    /**
     * Starts at the preview cap and is replaced on each prepare() call; getSampleCount clamps
     * against it.
     */
    private int mMaxSampleCount = _MAX_SAMPLE_COUNT_FOR_PREVIEW;
    /**
     * Creates exactly one shape, cropped by cropLeft/Top/Width/Height and rotated by the X and Y
     * angle parameters with the Z angle parameter passed by name, then sets the default wrap
     * modes.
     */
    public DistortionEffect_SinglePlane(Map<String, Object> initParams) {
        super(initParams);
        ShapeFactory.Builder _shapeParams = new ShapeFactory.Builder();
        _shapeParams.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        EffectParam paramRotateX = mGLFX.getParameter("rotateAngleX");
        EffectParam paramRotateY = mGLFX.getParameter("rotateAngleY");
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ" ,_shapeParams, paramRotateX, paramRotateY));
        init();
    }

    /**
     * Sets the default texture wrap modes.
     */
    public void init() {
        // With mirrored repeat, texture coordinates pushed outside 0..1 by the distortion sample
        // mirrored copies of the image instead of failing.
        mTextureWrapModeX = GLES20.GL_MIRRORED_REPEAT ;
        mTextureWrapModeY = GLES20.GL_MIRRORED_REPEAT ;
    }

    /**
     * Load shader code, put texture id etc.
     */
    @Override
    public void drawRenderObj(Map<String, Object> drawParams) {
        // All of these keys must be present; a missing renderToFBO makes the Boolean unboxing
        // throw, and a missing name or id list throws when its length is read.
        boolean bRenderToFbo = (Boolean)drawParams.get("renderToFBO");
        String[] oesNameList = (String[])drawParams.get("oesNameList");
        int[] oesIdList = (int[])drawParams.get("oesTexIDList");
        String[] texNameList = (String[])drawParams.get("fboNameList");
        int[] texIdList = (int[])drawParams.get("fboTexIDList");
        float[] projectionMatrix = (float[])drawParams.get("projectionMatrix");
        float[] viewMatrix = (float[])drawParams.get("viewMatrix");
        String viewTransposeRenderMode = (String)drawParams.get("renderMode");

        // Nothing is drawn while the program handle is -1.
        if(mProgramObject != -1) {
            // The render mode string is compared with the enum names; if it matches neither, the
            // framebuffer that is currently bound stays in use.
            if(viewTransposeRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString()))
            {
                // The output FBO is cleared to opaque black after binding, so areas the plane does
                // not cover show no earlier frame.
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                // Always flush frameBuffer, to avoid remaining old one
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if(viewTransposeRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()))
            {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            // Called before the program is used and textures are attached.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Each ParamBinding key in mHandlerMap writes its effect parameter into the program
            // now in use.
            for (ParamBinding binding : mHandlerMap.keySet()) {
                binding.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Each loop stops at the shorter of the name and id arrays, so unmatched entries are
            // skipped; the wrap modes go to the GL_TEXTURE_2D target right after each attach.
            for (int n = 0; n < oesNameList.length && n < oesIdList.length; n++) {
                attachOESTex(mProgramObject, oesNameList[n], oesIdList[n]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mTextureWrapModeX);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mTextureWrapModeY);
            }
            for (int n = 0; n < texNameList.length && n < texIdList.length; n++) {
                attach2DTex(mProgramObject, texNameList[n], texIdList[n]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mTextureWrapModeX);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mTextureWrapModeY);
            }
            int PMatrixhandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(PMatrixhandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int VMatrixhandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(VMatrixhandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Only the first m_sampleCount entries of each progress array are sent, matching the
            // u_sampleCount value the shader receives.
            int gl_sampleCount = GLES20.glGetUniformLocation(mProgramObject, "u_sampleCount");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1i(gl_sampleCount, m_sampleCount);
            GLRendererBase.checkGlError("glUniform1i");
            int gl_progress_total = GLES20.glGetUniformLocation(mProgramObject, "u_totalProgress");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(gl_progress_total, m_sampleCount, m_TotalProgress, 0);
            GLRendererBase.checkGlError("glUniform1fv");
            int gl_progress_distortion = GLES20.glGetUniformLocation(mProgramObject, "u_distortionProgress");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(gl_progress_distortion, m_sampleCount, m_DistortionProgress, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            // New Uniforms that sub class can implement;
            updateUniforms();


            // Shapes are drawn last, after the common uniforms and the subclass's updateUniforms()
            // have been set.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, bRenderToFbo);
                GLRendererBase.checkGlError("draw shape:");
            }

        }
    }

    /**
     * The vertex stage transforms a_position by projection times view times model and passes the
     * texture coordinates through unchanged.
     */
    public String getVertexShaderCode() {
        return COMMON_VERTEX;
    }

    /**
     * Builds the fragment source as the external prefix, plus an INPUT_IS_OES_TEXTURE define when
     * the input is an external OES texture, then the subclass code; returns 0 after logging if the
     * shader fails to load.
     */
    @Override
    public int loadFragmentShader(String commonFragmentShader, String externalOESFragmentShader) {

        int shaderFragment = 0;
        StringBuilder mergeCode = new StringBuilder();
        boolean requestExternalOESImplementation = mExternalOESTexure;
        if(requestExternalOESImplementation)
        {
            // The define comes after the prefix and before the subclass code, so that code can
            // test it with #ifdef to pick the OES sampler path.
            externalOESFragmentShader = externalOESFragmentShader + "#define INPUT_IS_OES_TEXTURE \n";
        }
        mergeCode.append(externalOESFragmentShader);

        mergeCode.append(getFragmentShaderCode());
        shaderFragment = loadShader(GLES20.GL_FRAGMENT_SHADER, mergeCode.toString());
        if (shaderFragment == 0) {
            LogHelper.error(TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
        }
        return shaderFragment;
    }

    /**
     * Subclasses return their fragment shader body; it is appended after the prefix in
     * loadFragmentShader.
     */
    public abstract String getFragmentShaderCode();

    /**
     * Builds the vertex source as the external prefix followed by the fixed vertex shader; returns
     * 0 after logging on failure.
     */
    @Override
    public int loadVertexShader(String commonVertexShader, String externalOESVertexShader) {
        int shaderVertex = 0;
        StringBuilder shaderBuilder = new StringBuilder();

        shaderBuilder.append(externalOESVertexShader);
        shaderBuilder.append(getVertexShaderCode());

        shaderVertex = loadShader(GLES20.GL_VERTEX_SHADER, shaderBuilder.toString());
        if (shaderVertex == 0) {
            debugError("loadShaderAndLinkProgram: invalid vertexShaders");
        }
        return shaderVertex;
    }

    /**
     * Requires startTime, endTime and timeUs as Long values and progressStart and progressEnd as
     * Float values; frameDurationUs defaults to 33000 microseconds and isProduction to false.
     */
    @Override
    public void prepare(Map<String, Object> params)
    {
        super.prepare(params);
        long start = (long) params.get("startTime");
        long end = (long) params.get("endTime");
        long progress = (long) params.get("timeUs");

        long frameDuration = 33000;

        if (params.containsKey("frameDurationUs"))
        {
            frameDuration = (long) params.get("frameDurationUs");
        }

        float startProgress = (float) params.get("progressStart");
        float stopProgress = (float) params.get("progressEnd");

        boolean isProduction = false;

        if (params.containsKey("isProduction"))
        {
            isProduction = (boolean) params.get("isProduction");
        }

        // The cap is set before the subclass update, so any getSampleCount call inside
        // updateDistortionParameters clamps against this frame's preview or production limit.
        mMaxSampleCount = getMaxSampleCount(isProduction);
        updateDistortionParameters(progress, start, end, frameDuration, startProgress, stopProgress);
    }

    /**
     * Base initialization runs first, then the subclass hook for creating its own GL resources.
     */
    @Override
    public void init(Map<String, Object> initParams)
    {
        super.init(initParams);
        initGLResources();
    }

    /**
     * Base release runs first, then the subclass hook for freeing its own GL resources.
     */
    @Override
    public void release()
    {
        super.release();
        releaseGLResources();
    }


    /**
     * Progress window covered by one frame: where the frame starts and stops on the 0..1 effect
     * timeline, and one frame's length as a fraction of the effect.
     */
    public class FrameProgress {
        public float m_fStartProgress;
        public float m_fStopProgress;
        public float m_fFrameDurationToProgressRatio;
    }

    /**
     * Initial OpenGL resources like model, geometry.
     * Will be called from {@link #init(Map)}
     */

    public void initGLResources() {
    }

    /**
     * Release OpenGL resources here.
     * Will be called from {@link #release()}
     */

    public void releaseGLResources() {
    }

    /**
     * Override this if sub class would like to add uniform updates, this method will be called after the common uniforms are set in drawRenderObj
     */

    public void updateUniforms()
    {

    }
    /**
     * Override this method for real distortion parameter update implementation.
     * @param progress  Rendering time
     * @param start     Effect start time
     * @param end       Effect end time
     * @param frameDuration Frame duration
     * @param startProgress Progress start, see {@link #prepare}
     * @param stopProgress Progress end, see {@link #prepare}
     */

    public abstract void updateDistortionParameters(long progress, long start, long end, long frameDuration, float startProgress, float stopProgress);

    /**
     * Uses durationTimeUs as the end time: with begin 1,000,000, end 3,000,000 and current
     * 1,500,000, percentage is 500,000/2,000,000 = 0.25, which scaleOffset then maps using
     * startProgress and stopProgress.
     */
    public float getCurrentProgress(long currTimeUs, long beginTimeUs, long durationTimeUs, float startProgress, float stopProgress)
    {
        float percentage = (float)(currTimeUs - beginTimeUs)/(durationTimeUs - beginTimeUs);

        return GlfxUtils.scaleOffset(stopProgress, startProgress, percentage, startProgress);
    }

    /**
     * Example: begin 0, end 4,000,000, max 2,000,000 centres the window to 1,000,000..3,000,000; a
     * frame of 33000 gives a ratio of 0.0165, and current 1,500,000 gives stop 0.25 and start
     * 0.2335.
     */
    public FrameProgress getFrameProgress(long currTimeUs, long beginTimeUs, long durationTimeUs, long frameDurationUs, long maxDurationUs)
    {
        FrameProgress frameProgress = new FrameProgress();

        long effectDuration = durationTimeUs - beginTimeUs;

        // A long effect is cut to maxDurationUs, centred on the original span; a max of 0 or less
        // means no limit.
        if (maxDurationUs > 0 && effectDuration > maxDurationUs)
        {
            beginTimeUs = beginTimeUs + (effectDuration - maxDurationUs)/2;
            durationTimeUs = beginTimeUs + maxDurationUs;
            effectDuration = durationTimeUs - beginTimeUs;
        }

        frameProgress.m_fFrameDurationToProgressRatio = (float)frameDurationUs/effectDuration;

        // Before the window both ends are 0, after it both are 1, so the frame covers no span
        // there.
        if (currTimeUs < beginTimeUs)
        {
            frameProgress.m_fStartProgress  = 0.0f;
            frameProgress.m_fStopProgress = 0.0f;
        }
        else if (currTimeUs > durationTimeUs)
        {
            frameProgress.m_fStartProgress = 1.0f;
            frameProgress.m_fStopProgress = 1.0f;
        }
        else {
            frameProgress.m_fStopProgress = (float) (currTimeUs - beginTimeUs) / effectDuration;
            frameProgress.m_fStartProgress = frameProgress.m_fStopProgress - frameProgress.m_fFrameDurationToProgressRatio;

            // Near the start, the frame window is clipped at 0 rather than reaching before the
            // effect begins.
            if (frameProgress.m_fStartProgress < 0)
            {
                frameProgress.m_fStartProgress = 0.0f;
            }
        }

        return frameProgress;
    }

    public int getMaxSampleCount(boolean isProduction)
    {
        int sampleCount = isProduction ? _MAX_SAMPLE_COUNT_FOR_PRODUCTION : _MAX_SAMPLE_COUNT_FOR_PREVIEW;

        return sampleCount;
    }

    /**
     * Scales the frame's progress span to the sample cap and rounds: with cap 10, span 0.005 and
     * step 0.0165, 0.005*10/0.0165 is about 3.03, plus 0.5 truncates to 3; the result always stays
     * within 1..mMaxSampleCount.
     */
    public int getSampleCount(float startProgress, float stopProgress, float stepProgress)
    {
        int sampleCount;

        sampleCount = (int)((stopProgress - startProgress) * mMaxSampleCount/stepProgress + 0.5f);

        if (sampleCount > mMaxSampleCount)
        {
            sampleCount = mMaxSampleCount;
        }
        else if (sampleCount < 1)
        {
            sampleCount = 1;
        }

        return sampleCount;
    }

    public static void debugLog(String template, Object... args)
    {
    }

    /**
     * Formats with Locale.US so numbers in messages do not change with the device locale.
     */
    public static void debugError(String template, Object... args)
    {
        LogHelper.error(TAG, String.format(Locale.US,template, args));
    }
}
