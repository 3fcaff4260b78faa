/*
 * Base for single-quad whip transitions that blur motion by averaging several affine-warped
 * texture samples per pixel. The constructor builds one cropped, rotated shape and calls init,
 * where subclasses set their time cap and easing. Each frame, prepare turns the draw times into a
 * start and current progress and calls the subclass's updateMotionParameters, which fills the six
 * coefficient arrays and m_sampleCount. drawRenderObj then binds the target, program and textures,
 * uploads the matrices, the progress and those arrays, calls updateUniforms for subclass extras,
 * and draws. prepare must run before drawRenderObj for each frame.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import app.log.LogHelper;
import util.SharedHelpers;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import sytevo.ui.CommonUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class WhipTransition_SinglePlane extends GLRenderHandlerFx {
    private static final String TAG = WhipTransition_SinglePlane.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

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
     * Blur sample caps: preview uses 10 and production 30. The value 30 is also the length of the
     * coefficient arrays and of the shaders' uniform arrays, so raising it means changing all of
     * them.
     */
    private static final int _MAX_SAMPLE_COUNT_FOR_PREVIEW = 10;
    private static final int _MAX_SAMPLE_COUNT_FOR_PRODUCTION = 30;

    /**
     * By default, the max transition duration is the transition's total duration,
     * Some filter need to truncate the transition duration for excellent transition ease.
     */
    protected long m_lMaxTransitionDuration = -1;

    /**
     * Current progress in [0, 1] within the trimmed window; prepare sets it and drawRenderObj
     * sends it as fProgress.
     */
    protected float m_fProgress;
    /**
     * Progress one frame earlier, clamped at 0; prepare passes it with m_fProgress to
     * updateMotionParameters.
     */
    private float m_fStartProgress;
    /**
     * Stays at the preview cap until prepare reads isProduction.
     */
    private int mMaxSampleCount = _MAX_SAMPLE_COUNT_FOR_PREVIEW;
    /**
     * Number of valid entries in the coefficient arrays, from 1 to mMaxSampleCount; it is also the
     * count uploaded to the shader.
     */
    protected int m_sampleCount;
    /**
     * Applied to S and T wrapping in drawRenderObj; init sets mirrored repeat.
     */
    protected int mTextureWrapMode;
    /**
     * combined transformation matrix(3x3) from local vertex to world vertex
     * |  0,  1,  2 |
     * |  3,  4,  5 |
     * |  6,  7,  8 |
     */

    /** m_X_Scale[], m_X_Skew[] and m_X_Translate[] are the value (M00, M01, M02) */
    protected float[] m_X_Scale = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
    protected float[] m_X_Skew = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
    protected float[] m_X_Translate = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];

    /** m_Y_Skew[], m_Y_Scale[] and m_Y_Translate[] are the value (M10, M11, M12) */
    protected float[] m_Y_Skew = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
    protected float[] m_Y_Scale = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
    protected float[] m_Y_Translate = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];

    /**
     * Constructor.
     * @param params - parameters.
     */
    public WhipTransition_SinglePlane(Map<String, Object> params) {
        super(params);

        // Adds exactly one shape, built from the crop and rotation parameters; drawRenderObj draws
        // every shape in this list.
        final List<GLShape> shapes = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        shapes.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder,
                mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
        // init is overridable and runs here, before subclass constructors and field initializers.
        // Subclass fields with non-constant initializers are not yet set when init runs, and those
        // initializers later overwrite anything init stored in them.
        init();
    }

    /**
     * Init transition.
     */
    public void init()
    {
        mTextureWrapMode = GLES20.GL_MIRRORED_REPEAT;
    }

    /**
     * Empty, so calls produce no output.
     */
    public static void debugLog(String format, Object... args) {
    }

    public static void debugError(String format, Object... args) {
        // Formats with Locale.US so numbers log the same under any device locale; a
        // format/argument mismatch throws from String.format.
        LogHelper.error(TAG, String.format(Locale.US, format, args));
    }

    public int getMaxSampleCount(boolean bIsProduction) {
        int maxSampleCount = _MAX_SAMPLE_COUNT_FOR_PREVIEW;
        if (bIsProduction) {
            maxSampleCount = _MAX_SAMPLE_COUNT_FOR_PRODUCTION;
        }
        return maxSampleCount;
    }

    @Override
    public void prepare(Map<String, Object> drawParam) {
        super.prepare(drawParam);
        // Unboxing casts: each key must be present with the matching boxed type, or a
        // NullPointerException or ClassCastException is thrown.
        long startTime = (Long) drawParam.get("startTime");
        long endTime = (Long) drawParam.get("endTime");
        long timeUs = (Long) drawParam.get("timeUs");
        long frameDurationUs = (Long) drawParam.get("frameDurationUs");
        float progressStart = (Float)drawParam.get("progressStart");
        float progressEnd = (Float)drawParam.get("progressEnd");
        mMaxSampleCount = getMaxSampleCount((Boolean) drawParam.get("isProduction"));

        final FloatParam percentageParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        // When the effect has a percentage parameter, its offset and range replace the progress
        // bounds from drawParam.
        if (percentageParam != null) {
            progressStart = percentageParam.offset;
            progressEnd = progressStart + percentageParam.range;
        }

        long duration = endTime - startTime;
        float progress = (progressEnd - progressStart); // 0.0 ~ 1.0f

        // adjust the duration according to the start and end progress
        if (progress > 0.0f) {
            // Stretches the window so that [progressStart, progressEnd] of the transition falls on
            // the given [startTime, endTime]. Example: times 0 and 1000000 with progress 0.25 to
            // 0.75 give progress 0.5, endTime 0.25 * 1000000 / 0.5 + 1000000 = 1500000 and
            // startTime -500000, a duration of 2000000. A progress of 0 or less leaves the times
            // as given.
            endTime = (long)((1.0f-progressEnd) * duration / progress + endTime);
            startTime = (long)(startTime - progressStart * duration / progress);
        }
        duration = endTime - startTime;

        // the max transition time length
        long transitionTime  = m_lMaxTransitionDuration;
        // With no subclass cap (the -1 default), the whole window is the transition.
        if ( transitionTime <= 0 )
            transitionTime = duration; // the transition time is totally transition script-defined

        // Keeps a centred slice of length transitionTime. Continuing the example with a cap of
        // 400000: startTime becomes -500000 + (2000000 - 400000) / 2 = 300000 and endTime becomes
        // 700000.
        if ( ( transitionTime > 0 ) &&
             ( duration > transitionTime ) ) {
            // shrink the playback duration according to Max transition time
            // which has the excellent ease for transition
            startTime += (duration - transitionTime) / 2;
            endTime = startTime + transitionTime;
            duration = endTime - startTime;
        }

        float fMaxTransitionTime = (float)duration;
        // Progress covered by one frame; a frame of 33333 over 400000 gives about 0.0833.
        float fLocalStep = frameDurationUs / fMaxTransitionTime;
        // Before the window both values are 0 and after it both are 1, so getSampleCount rounds
        // 0.5 down to 0 and clamps it to a single unblurred sample.
        if ( timeUs < startTime ) {
            m_fStartProgress = 0.0f;
            m_fProgress = 0.0f;
        } else if ( timeUs > endTime ) {
            m_fStartProgress = 1.0f;
            m_fProgress = 1.0f;
        } else {
            // Example: timeUs 500000 gives 200000 / 400000 = 0.5 and a start of about 0.4167. Near
            // the window start, the clamp at 0 shortens the span, which lowers the sample count.
            m_fProgress = (timeUs - startTime) / fMaxTransitionTime;
            m_fStartProgress = m_fProgress - fLocalStep;
            if ( m_fStartProgress < 0.0f )
                m_fStartProgress = 0.0f;
        }
        // Must come after mMaxSampleCount is set, because getSampleCount reads it.
        updateMotionParameters(m_fStartProgress, m_fProgress, fLocalStep);
    }

    @Override
    public void drawRenderObj(Map<String, Object> drawParam) {
        boolean bDirectRender = (boolean)drawParam.get("renderToFBO");
        String[] oesUnifNameList = (String[])drawParam.get("oesNameList");
        int[] oesTexIDList = (int[])drawParam.get("oesTexIDList");
        String[] tex2dUnifNameList = (String[])drawParam.get("fboNameList");
        int[] tex2dIDList = (int[])drawParam.get("fboTexIDList");
        float[] mPMatrix_flt = (float[])drawParam.get("projectionMatrix");
        float[] mVMatrix_flt = (float[])drawParam.get("viewMatrix");
        String renderModeStr = (String)drawParam.get("renderMode");

        int i = 0;
        int nLoc = 0;
        // Nothing is drawn while no program is loaded (-1).
        if ( mProgramObject != -1 ) {
            // FBO output is cleared to opaque black first, while screen output is not cleared. Any
            // other mode string leaves the current framebuffer bound.
            if (renderModeStr.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderModeStr.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);
            // install the program
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Runs after glUseProgram because uniform calls apply to the program currently in use.
            Set<ParamBinding> parameterSet = mHandlerMap.keySet();
            for(ParamBinding parameter : parameterSet)
            {
                parameter.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // set & GL_TEXTURE_EXTERNAL_OES texture
            for ( i = 0; i < oesUnifNameList.length && i < oesTexIDList.length; i++ ) {
                attachOESTex(mProgramObject, oesUnifNameList[i],
                        oesTexIDList[i]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_S, mTextureWrapMode);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_T, mTextureWrapMode);
            }
            // set & GL_TEXTURE_2D texture
            for ( i = 0; i < tex2dUnifNameList.length && i < tex2dIDList.length; i++ ) {
                attach2DTex(mProgramObject, tex2dUnifNameList[i],
                        tex2dIDList[i]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_S, mTextureWrapMode);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_T, mTextureWrapMode);
            }

            nLoc = GLES20.glGetUniformLocation(mProgramObject,"u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(nLoc, 1, false, mPMatrix_flt, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject,"u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(nLoc, 1, false, mVMatrix_flt, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject,"fProgress");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(nLoc, m_fProgress);
            GLRendererBase.checkGlError("glUniform1f");

            // parameters from affine transformation
            // u_sampleCount
            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_sampleCount");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // The array uploads below send only the first m_sampleCount entries, and the shader
            // loop reads the same count, so stale entries past it are never used.
            GLES20.glUniform1i(nLoc, m_sampleCount);
            GLRendererBase.checkGlError("glUniform1i");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_X_Scale");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_X_Scale, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_X_Skew");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_X_Skew, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_X_Translate");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_X_Translate, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Y_Skew");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_Y_Skew, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Y_Scale");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_Y_Scale, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Y_Translate");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1fv(nLoc, m_sampleCount, m_Y_Translate, 0);
            GLRendererBase.checkGlError("glUniform1fv");

            // Runs after the shared uniforms, with the program still in use, so subclasses can set
            // their own.
            updateUniforms();

            // draw shape.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject,bDirectRender);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public int loadVertexShader(String name, String vertexShaderCode)
    {
        // The caller's code comes first and COMMON_VERTEX is appended; a failed compile is logged
        // and returns GL_FALSE (0).
        StringBuilder vertexShader = SharedHelpers.newBuilder(vertexShaderCode)
                .append(getVertexShaderCode());

        int shaderID = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader.toString());

        if ( shaderID == GLES20.GL_FALSE ) {
            debugError("loadShaderAndLinkProgram: invalid vertexShaders");

            shaderID = GLES20.GL_FALSE;
        }

        return shaderID;
    }

    @Override
    public int loadFragmentShader(String name, String fragmentShaderCode)
    {
        // The define is appended after the caller's code and before the subclass shader, so the
        // subclass code can test it.
        if (mExternalOESTexure) {
            // add definition of INPUT_IS_OES_TEXTURE to shader
            fragmentShaderCode = CommonUtils.concatTwo(
                    fragmentShaderCode,
                    "#define INPUT_IS_OES_TEXTURE \n");
        }

        StringBuilder fragmentShader = SharedHelpers.newBuilder(fragmentShaderCode)
                .append(getFragmentShaderCode());

        int shaderID = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader.toString());

        if ( shaderID == GLES20.GL_FALSE ) {
            LogHelper.error(TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
            shaderID = GLES20.GL_FALSE;
        }

        return shaderID;
    }

    public String getVertexShaderCode()
    {
        return COMMON_VERTEX;
    }

    /**
     * Must set m_sampleCount, normally through getSampleCount, and fill the six coefficient arrays
     * for indexes 0 to m_sampleCount - 1.
     */
    public abstract void updateMotionParameters(float fStartProgress, float fProgress, float fProgressStep);

    /**
     * Appended in loadFragmentShader. A uniform that drawRenderObj sets but the shader lacks gets
     * location -1, which GL ignores when setting.
     */
    public abstract String getFragmentShaderCode();

    /**
     * Empty hook, called from drawRenderObj while the program is in use.
     */
    public void updateUniforms() {
    }

    /**
     * get the sample count for overlapped/blended samples, rather than directly draw mSampleCount times.
     * @param fStartProgress - the start progress.
     * @param fProgress - the current progress.
     * @param fProgressStep - the progress difference of two frame.
     * @return the sample count for target frame
     */
    public int getSampleCount(float fStartProgress, float fProgress, float fProgressStep) {
        // Compares the frame's progress span with one full frame step: a full step gives
        // mMaxSampleCount and a shorter span gives proportionally fewer, rounded to nearest. With
        // a max of 30 and a step of 0.0833, a span of 0.0833 gives 30 and a span of 0.04 gives
        // (int)(14.4 + 0.5) = 14. The result is then clamped to the range 1 to mMaxSampleCount.
        int sampleCount = (int)(((fProgress - fStartProgress) * mMaxSampleCount / fProgressStep) + 0.5f);
        if ( sampleCount > mMaxSampleCount )
            sampleCount = mMaxSampleCount;
        if ( sampleCount < 1 )
            sampleCount = 1;
        return sampleCount;
    }
}
