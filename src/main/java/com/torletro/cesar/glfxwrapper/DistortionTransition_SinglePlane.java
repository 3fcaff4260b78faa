/*
 * Drives a family of multi-sample distortion transitions drawn on one shape. The constructor
 * builds the cropped, rotated shape. prepare turns clip time into a start and end progress for the
 * current frame, and the subclass turns that pair into per-sample progress arrays. drawRenderObj
 * binds the target framebuffer, the program, the textures and the shared uniforms, lets
 * updateUniforms add subclass uniforms, and draws. prepare has to run before drawRenderObj so that
 * m_sampleCount and the arrays match the frame.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.log.LogHelper;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.util.Locale;
import java.util.Map;

/**
 * Distortion transition. Using single plane vertexs.
 */
public abstract class DistortionTransition_SinglePlane extends GLRenderHandlerFx
{
	private static final String TAG = DistortionTransition_SinglePlane.class.getSimpleName();

	/**
	 * Passes texture coordinates through unchanged; all distortion happens in the subclass
	 * fragment shaders.
	 */
	private static final String COMMON_VERTEX =
						"attribute vec4 a_position;\n" +
						"attribute vec2 a_texCoords;\n" +
						"uniform mat4 u_MMatrix;\n" +
						"uniform mat4 u_VMatrix;\n" +
						"uniform mat4 u_PMatrix;\n" +
						"varying vec2 v_texCoords;\n" +
						"void main()\n"+
						"{\n"+
						"    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * a_position;\n" +
						"    v_texCoords = a_texCoords;\n" +
						"}";

    protected static final int _MAX_SAMPLE_COUNT_FOR_PREVIEW = 10;
	/**
	 * 30 is the upper bound on samples, because both the Java progress arrays and the shaders'
	 * uniform arrays hold 30 entries.
	 */
	protected static final int _MAX_SAMPLE_COUNT_FOR_PRODUCTION = 30;
	protected float m_fProgress;
	protected int m_sampleCount;
	/**
	 * A value of zero or below means no cap. Subclasses set a duration in microseconds from
	 * init().
	 */
	protected long m_lMaxTransitionDuration = -1;
	protected int mTextureWrapMode;
	private float m_fStartProgress;
    /**
     * Replaced in every prepare() from the isProduction flag; until then it is the preview count
     * of 10.
     */
    private int mMaxSampleCount = _MAX_SAMPLE_COUNT_FOR_PREVIEW;

	protected float m_DistortionProgress[] = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];
	protected float m_TotalProgress[] = new float[_MAX_SAMPLE_COUNT_FOR_PRODUCTION];

	public DistortionTransition_SinglePlane(Map<String, Object> effect)
	{
		super(effect);

		ShapeFactory.Builder builder = new ShapeFactory.Builder();
		builder.setCrop(mGLFX.getParameter("cropLeft"),
				mGLFX.getParameter("cropTop"),
				mGLFX.getParameter("cropWidth"),
				mGLFX.getParameter("cropHeight"));
		mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
				mGLFX.getParameter("rotateAngleX"),
				mGLFX.getParameter("rotateAngleY"))
		);

		// init() can be overridden and runs here, before subclass field initializers. Any subclass
		// field it sets must therefore have no initializer of its own.
		init();
	}
	public void init()
	{
		// Mirrored repeat makes coordinates pushed outside 0..1 by the distortion or shift read a
		// reflected image.
		mTextureWrapMode = GLES20.GL_MIRRORED_REPEAT; //Customize texture wrap mode for this transition
	}

    /** Number of samples between the start and the current progress, clamped to [1, max sample count]. */
    public int getSampleCount(float fStartProgress, float fProgress, float fPogressStep)
    {
        // Rounds the progress covered this frame, scaled so that one full frame step gives the
        // maximum. For example, start 0.4, progress 0.5, step 0.1 and a maximum of 10 give
        // (int)(0.5 + 10) = 10. A first frame clamped to start 0, at progress 0.02 with step 0.05
        // and a maximum of 30, gives 12. A zero step yields infinity or NaN, which the cast and
        // clamps turn into the maximum or 1.
        int sampleCount = (int)(0.5f + (fProgress-fStartProgress) * mMaxSampleCount / fPogressStep);
        if (sampleCount > mMaxSampleCount)
            sampleCount = mMaxSampleCount;
        else if (sampleCount < 1)
            sampleCount = 1;
        return sampleCount;
    }

    public int getMaxSampleCount(boolean bDuringProduction) {
        return bDuringProduction ? _MAX_SAMPLE_COUNT_FOR_PRODUCTION : _MAX_SAMPLE_COUNT_FOR_PREVIEW;
    }

	/** Derived class should return its fragment shader code */
	public abstract String getFragmentShaderCode();

	/** Derived class should update sample count and factors to match the given progress */
	public abstract void updateDistortionParameters(float fStartProgress, float fProgress, float fPogressStep);

	/** Derived class should override for setting some uniforms. */
	public void updateUniforms() {}

	/** Derived class should override for initializing some other gl resources. */
	public void initGLResources() {}
	public void releaseGLResources() {}

	@Override
	public void init(Map<String, Object> drawParams) {
		super.init(drawParams);
		initGLResources();
	}

	@Override
	public void release() {
		super.release();
		releaseGLResources();
	}

	@Override
	public void prepare(Map<String, Object> drawParams)
	{
		super.prepare(drawParams);

        // These unboxing casts throw if a key is missing or holds another boxed type.
        long startTime = (long)drawParams.get("startTime");
        long endTime = (long)drawParams.get("endTime");
        long currentTime = (long)drawParams.get("timeUs");
        long timeOffset = (long)drawParams.get("frameDurationUs");

        // Get progress range
        float fProgressStart = (float)drawParams.get("progressStart");
        float fProgressEnd = (float)drawParams.get("progressEnd");

        mMaxSampleCount = getMaxSampleCount((boolean)drawParams.get("isProduction"));

        // When this parameter is present, its offset and offset + range replace the progress range
        // from drawParams.
        FloatParam percentageParam = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if (percentageParam != null)
        {
            fProgressStart = percentageParam.offset;
            fProgressEnd = fProgressStart+percentageParam.range;
        }

		// Map the time with the exact window of time that we are using for the transitionDurationUs
		// In case, for example, that the transitionDurationUs was smaller than the exact window

		long currentTransitionDurationUs = endTime - startTime;
		float progressRange = fProgressEnd - fProgressStart;
		// A zero or negative range leaves the window as given and avoids dividing by it.
		if (progressRange > 0)
		{
			// Stretches the window so that it spans the whole 0..1 progress. With times 0 and
			// 1,000,000 µs and progress 0.25..0.75, each side grows by 0.25 × 1,000,000 / 0.5 =
			// 500,000, giving −500,000..1,500,000. The compound assignments narrow the float
			// offsets back to long.
			float progressDifStart = fProgressStart * currentTransitionDurationUs/progressRange;
			float progressDifEnd = (1 - fProgressEnd) * currentTransitionDurationUs/progressRange;
			startTime -= progressDifStart;
			endTime += progressDifEnd;
		}

		currentTransitionDurationUs = endTime - startTime;

		// Clamp the transitionDuration if needed
		if(m_lMaxTransitionDuration > 0
				&& currentTransitionDurationUs > m_lMaxTransitionDuration)
		{
			// Keeps the capped window centered: the 2,000,000 µs window above shrinks by 600,000
			// µs on each side, to 100,000..900,000.
			long centeredOffsetUs = (currentTransitionDurationUs - m_lMaxTransitionDuration)/2;
			startTime += centeredOffsetUs;
			endTime = startTime + m_lMaxTransitionDuration;
			currentTransitionDurationUs = endTime - startTime;
		}

		// Progress
		float fProgressPerFrame = (float)timeOffset / (float)currentTransitionDurationUs;
		// Outside the window, start and progress are equal, so getSampleCount returns a single
		// sample.
		if(currentTime < startTime)
		{
			m_fStartProgress = 0.0f;
			m_fProgress = 0.0f;
		}
		else if(currentTime > endTime)
		{
			m_fStartProgress = 1.0f;
			m_fProgress = 1.0f;
		}
		else
		{
			// With the window 100,000..900,000 µs, time 500,000 gives 0.5, and a 33,333 µs frame
			// starts at about 0.458.
			m_fProgress = (currentTime - startTime) / (float)currentTransitionDurationUs;
			m_fStartProgress = m_fProgress - fProgressPerFrame;
			if ( m_fStartProgress < 0.0f )
				m_fStartProgress = 0.0f;
		}

        // Runs only after the window and progress are final; the subclass fills m_sampleCount and
        // the progress arrays that drawRenderObj uploads.
        updateDistortionParameters(m_fStartProgress, m_fProgress, fProgressPerFrame);
	}

	@Override
	public int loadFragmentShader(String commonVertex, String commonPixel) {
		// The OES define goes after the shared pixel prelude and before the subclass shader, so
		// any shader code after it can test it.
		String code = mExternalOESTexure ? (commonPixel + "#define INPUT_IS_OES_TEXTURE \n") : commonPixel;
		code += getFragmentShaderCode();
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, code);
		// Zero marks a failed compile and is passed back to the caller as the failure value.
		if (fragmentShader == 0) {
			LogHelper.error(TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
			return 0;
		}
		return fragmentShader;
	}

	@Override
	public int loadVertexShader(String commonVertex, String commonPixel) {
		// Prepends the same pixel prelude that the fragment shader gets.
		String code = commonPixel + getVertexShaderCode();
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, code);
		if (vertexShader == 0) {
			debugError("loadShaderAndLinkProgram: invalid vertexShaders");
			return 0;
		}
		return vertexShader;
	}

	public String getVertexShaderCode() {
		return COMMON_VERTEX;
	}

	@Override
	public void drawRenderObj(Map<String, Object> drawParams)
	{
        boolean renderToBackFrameBuffer = (boolean) drawParams.get("renderToFBO");

		// all input textures (special and various textures)
		String[] texOESNames = (String[]) drawParams.get("oesNameList");
		int[] texOESIDs = (int[]) drawParams.get("oesTexIDList");
		String[] texNames = (String[]) drawParams.get("fboNameList");
		int[] texIDs = (int[]) drawParams.get("fboTexIDList");

        float projectionMatrix[] = (float[]) drawParams.get("projectionMatrix");
        float viewMatrix[] = (float[]) drawParams.get("viewMatrix");

        String renderMode = (String) drawParams.get("renderMode");

		// -1 means there is no linked program, so nothing is bound or drawn.
		if ( mProgramObject == -1 )
			return;

		// Only the FBO mode clears, to opaque black. Any mode other than these two leaves the
		// framebuffer binding as it is.
		if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString()))
		{
			bindFrameBuffer(mOutFBObj, mOutFBTexID);
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
		else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()))
		{
			bindPrimaryFramebuffer();
			GLRendererBase.checkGlError("glBindFramebuffer:0");
		}

		GLRendererBase.setTextureIndex(0);

		// The program must be in use before the handlers and uniform calls below, since glUniform
		// calls target the current program.
		GLES20.glUseProgram(mProgramObject);
		GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

		// call handlers step by step
		for(ParamBinding handler: mHandlerMap.keySet())
		{
			handler.bind(mProgramObject);
			GLRendererBase.checkGlError("Handler doWork");
		}

		// bind OES textures
		for (int i = 0; i < texOESNames.length && i < texOESIDs.length; i++)
		{
			attachOESTex(mProgramObject, texOESNames[i], texOESIDs[i]);
			// Wrap modes apply to the texture bound to GL_TEXTURE_2D at this point, so they have
			// to follow the attach call.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mTextureWrapMode);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mTextureWrapMode);
		}

		// bind 2D textures
		for (int i = 0; i < texNames.length && i < texIDs.length; i++)
		{
			attach2DTex(mProgramObject, texNames[i], texIDs[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mTextureWrapMode);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mTextureWrapMode);
		}

		// bind matrix
		int u_PMatrixLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(u_PMatrixLoc, 1, false, projectionMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		int u_VMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(u_VMatrix, 1, false, viewMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		int sampleCount = GLES20.glGetUniformLocation(mProgramObject, "u_sampleCount");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniform1i(sampleCount, m_sampleCount);
		GLRendererBase.checkGlError("glUniform1i");

		int totalProgressTmp = GLES20.glGetUniformLocation(mProgramObject, "u_totalProgress");
		GLRendererBase.checkGlError("glGetUniformLocation");
		// Only the first m_sampleCount entries are sent, matching the shader loop bound, so
		// entries left from earlier frames beyond it are never read.
		GLES20.glUniform1fv(totalProgressTmp, m_sampleCount, m_TotalProgress, 0);
		GLRendererBase.checkGlError("glUniform1fv");

		// distortion progress
		int m_DistortionProgressLoc = GLES20.glGetUniformLocation(mProgramObject, "u_distortionProgress");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniform1fv(m_DistortionProgressLoc, m_sampleCount, m_DistortionProgress, 0);
		GLRendererBase.checkGlError("glUniform1fv");

		// subclass can override it to update it own uniform
		updateUniforms();

		// draw on shapes
		for (GLShape shape : mGLShapeList)
		{
			// Shapes draw last, after every uniform and texture for this frame is in place.
			shape.draw(mProgramObject, renderToBackFrameBuffer);
			GLRendererBase.checkGlError("draw shape:");
		}
	}

	public static void debugError(String msg, Object... args) {
		// Formats with Locale.US so that numbers print the same under any device locale.
		LogHelper.error(TAG, String.format(Locale.US, msg, args));
	}

	public static void debugLog(String msg, Object... args) {
	}
	private final static boolean DEBUG_LOG = false;
}
