/*
 * Renders a pixelating mosaic transition whose block size grows until progress reaches 0.5 and
 * shrinks after it, using two offscreen framebuffers and three shader programs. init sizes the
 * offscreen textures and builds the horizontal and vertical programs. prepare turns the current
 * time and effect parameters into progress, block sizes, block counts and a background colour, and
 * drawRenderObj reads those fields, so the calls must come in that order. drawRenderObj renders
 * the source into one texel column per block column, then into one texel per block, then draws
 * that small result over the saved viewport. release deletes the offscreen textures, framebuffers
 * and both mosaic programs.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.log.LogHelper;

import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

/**
 * The final pass uses the inherited mProgramObject, while the horizontal and vertical programs are
 * created and deleted here.
 */
public class Mosaic extends GLRenderHandlerFx {
	protected int mProgramMosaicH = -1;
	protected int mProgramMosaicV = -1;
	/**
	 * Index 0 is the target of the horizontal pass and index 1 of the vertical pass; -1 means not
	 * generated, and init and release test element 0 against 0 to decide whether to delete both.
	 */
	protected int[] mMosaicBuffer = { -1, -1 }; // to store 2 framebuffer objects
	/**
	 * Texture 0 is m_nMosaicBufferDimension wide and the view height tall; texture 1 is
	 * m_nMosaicBufferDimension square; both use nearest filtering and edge clamping.
	 */
	protected int[] mMosaicTexture = { -1, -1 }; // to store 2 2D textures (for
													// mMosaicBuffer)
	private int m_nMosaicBufferDimension;
	/**
	 * Block height divided by block width: 0.75 when the view is wider than tall, 1.333 otherwise;
	 * the m_fBKG fields hold the background colour channels in 0..1.
	 */
	private float TILE_ASPECTRATIO, m_fBKG_R, m_fBKG_G, m_fBKG_B;
	/**
	 * The larger view dimension; every block size is a fraction of it.
	 */
	private int REFERENCE_SIZE;
	private int m_nMinBlockSize;
	/**
	 * Step to which the block width is rounded down, so the size changes in discrete jumps instead
	 * of by single pixels.
	 */
	private int m_nBlockChangeInterval;
	private int m_nCurBlockSizeX;
	private int m_nCurBlockSizeY;
	/**
	 * Blocks needed to cover the view, rounded up; they set the viewports of the two reduction
	 * passes.
	 */
	private int m_nCurBlockCountX;
	private int m_nCurBlockCountY;
	private float m_fMaxBlockSize;
	/**
	 * Set by prepare; 0.5 is the peak of block size and background alpha and the point where the
	 * source texture switches.
	 */
	private float m_fProgress;

	/**
	 * Adds one shape cropped by the effect's crop parameters; every pass draws each shape in
	 * mGLShapeList, so this shape is drawn three times per frame.
	 */
	public Mosaic(Map<String, Object> argument) {
		super(argument);

		List<GLShape> shapeList = mGLShapeList;
		ShapeFactory.Builder builder = new ShapeFactory.Builder();

		builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"),
				mGLFX.getParameter("cropHeight"));

		GLShape shape = builder.build();
		shapeList.add(shape);

	}

	/**
	 * Runs three passes, each binding its target, program, parameter bindings, matrices and
	 * uniforms before drawing; the inputs come from the argument map.
	 */
	@Override
	public void drawRenderObj(final Map<String, Object> argument) {
		boolean bRenderToFBO = (Boolean) argument.get("renderToFBO");
		String[] oesNameList = (String[]) argument.get("oesNameList");
		int[] oesTexIDList = (int[]) argument.get("oesTexIDList");
		String[] fboNameList = (String[]) argument.get("fboNameList");
		int[] fboTexIDList = (int[]) argument.get("fboTexIDList");
		float[] projMatrix = (float[]) argument.get("projectionMatrix");
		float[] viewMatrix = (float[]) argument.get("viewMatrix");
		String renderMode = (String) argument.get("renderMode");
		// Returns before touching any GL state when the final program is missing.
		if (mProgramObject == -1) {
			return;
		}

		// Declared outside the pass blocks so the final pass can restore the viewport saved in the
		// first.
		int[] nOldViewport;
		{
			// 1st pass
			// Bind to MosaicBuffer in order to perform horizontal process
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mMosaicBuffer[0]);
			GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", mMosaicBuffer[0]);

			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mMosaicTexture[0], 0);
			GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", mMosaicBuffer[0]);
			// An incomplete framebuffer is only logged; the pass still draws into it.
			int nCheckFB = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
			if (nCheckFB != GLES20.GL_FRAMEBUFFER_COMPLETE) {
				LogHelper.error("Mosaic", "glCheckFramebufferStatus: fail");
			}

			// Set background color to (0.0 , 0.0 , 0.0 , 1.0)
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

			// Clears the framebuffer with current background color.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			GLRendererBase.setTextureIndex(0);

			GLES20.glUseProgram(mProgramMosaicH);
			GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramMosaicH);

			// Each ParamBinding in mHandlerMap binds its value into every program in turn, here
			// the horizontal one.
			for (ParamBinding handler : mHandlerMap.keySet()) {
				handler.bind(mProgramMosaicH);
				GLRendererBase.checkGlError("Handler doWork");
			}

			// Before the midpoint the source named u_texture0 is pixelated, after it the one named
			// u_texture1; either is attached to the shader's u_texture0 slot.
			float progress = m_fProgress;
			String handleTexName;
			if (progress > 0.5f)
				handleTexName = "u_texture1";
			else
				handleTexName = "u_texture0";

			// Both the OES and the 2D lists are searched, each bounded by the shorter of its name
			// and ID arrays; a name present in both lists is attached from each, OES first.
			for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
				if (oesNameList[i].compareTo(handleTexName) == 0) {
					attachOESTex(mProgramMosaicH, "u_texture0", oesTexIDList[i]);
				}
			}
			for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
				if (fboNameList[i].compareTo(handleTexName) == 0) {
					attach2DTex(mProgramMosaicH, "u_texture0", fboTexIDList[i]);
				}
			}

			{
				int uniform_projMatrix = GLES20.glGetUniformLocation(mProgramMosaicH, "u_PMatrix");
				GLRendererBase.checkGlError("glGetUniformLocation");

				GLES20.glUniformMatrix4fv(uniform_projMatrix, 1, false, projMatrix, 0);
				GLRendererBase.checkGlError("glUniformMatrix4fv");

				int uniform_viewMatrix = GLES20.glGetUniformLocation(mProgramMosaicH, "u_VMatrix");
				GLRendererBase.checkGlError("glGetUniformLocation");

				GLES20.glUniformMatrix4fv(uniform_viewMatrix, 1, false, viewMatrix, 0);
				GLRendererBase.checkGlError("glUniformMatrix4fv");
			}

			// Block count, block width in pixels and in texture units, and one pixel's width; a
			// 95-pixel block on a 1920-wide view gives u_fBlockSizeX 95/1920 ≈ 0.0495 and
			// u_fPixelSizeX 1/1920.
			int uniform_fBlockCountXHandle = GLES20.glGetUniformLocation(mProgramMosaicH, "u_fBlockCountX");
			GLES20.glUniform1f(uniform_fBlockCountXHandle, m_nCurBlockCountX);

			int uniform_nBlockSizeXHandle = GLES20.glGetUniformLocation(mProgramMosaicH, "u_nBlockSizeX");
			GLES20.glUniform1i(uniform_nBlockSizeXHandle, m_nCurBlockSizeX);

			int uniform_fBlockSizeXHandle = GLES20.glGetUniformLocation(mProgramMosaicH, "u_fBlockSizeX");
			GLES20.glUniform1f(uniform_fBlockSizeXHandle, (float) m_nCurBlockSizeX / mViewWidth);

			int uniform_fPixelSizeXHandle = GLES20.glGetUniformLocation(mProgramMosaicH, "u_fPixelSizeX");
			GLES20.glUniform1f(uniform_fPixelSizeXHandle, 1.0f / mViewWidth);

			// Save the previous viewport, it is restored for the final pass
			nOldViewport = new int[4];
			// A viewport m_nCurBlockCountX wide writes one output column per block column, at full
			// view height, into the left part of mMosaicTexture[0].
			GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, nOldViewport, 0);
			GLES20.glViewport(0, 0, m_nCurBlockCountX, mViewHeight);

			for (GLShape shape : mGLShapeList) {
				shape.draw(mProgramMosaicH, true);
				GLRendererBase.checkGlError("draw shape:");
			}

			GLES20.glFlush();

		}
		{
			// 2nd pass
			// Bind to MosaicBuffer in order to perform vertical process
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mMosaicBuffer[1]);
			// The vertical pass mirrors the horizontal one but writes into the second framebuffer.
			GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", mMosaicBuffer[1]);

			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mMosaicTexture[1], 0);
			GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", mMosaicBuffer[1]);
			int nCheckFB = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
			if (nCheckFB != GLES20.GL_FRAMEBUFFER_COMPLETE) {
				LogHelper.error("Mosaic", "glCheckFramebufferStatus: fail");
			}

			// Set background color to (0.0 , 0.0 , 0.0 , 1.0)
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

			// Clears the framebuffer with current background color.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			GLRendererBase.setTextureIndex(0);

			GLES20.glUseProgram(mProgramMosaicV);
			GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramMosaicV);

			for (ParamBinding handler : mHandlerMap.keySet()) {
				handler.bind(mProgramMosaicV);
				GLRendererBase.checkGlError("Handler doWork");
			}

			// Reads the horizontal result, so this pass depends on the first having been drawn
			// this frame.
			attach2DTex(mProgramMosaicV, "u_texture0", mMosaicTexture[0]);

			{
				int uniform_projMatrix = GLES20.glGetUniformLocation(mProgramMosaicV, "u_PMatrix");
				GLRendererBase.checkGlError("glGetUniformLocation");

				GLES20.glUniformMatrix4fv(uniform_projMatrix, 1, false, projMatrix, 0);
				GLRendererBase.checkGlError("glUniformMatrix4fv");

				int uniform_viewMatrix = GLES20.glGetUniformLocation(mProgramMosaicV, "u_VMatrix");
				GLRendererBase.checkGlError("glGetUniformLocation");

				GLES20.glUniformMatrix4fv(uniform_viewMatrix, 1, false, viewMatrix, 0);
				GLRendererBase.checkGlError("glUniformMatrix4fv");
			}

			// Same set of uniforms as the horizontal pass, measured along the view height instead.
			int uniform_fBlockCountY = GLES20.glGetUniformLocation(mProgramMosaicV, "u_fBlockCountY");
			GLES20.glUniform1f(uniform_fBlockCountY, m_nCurBlockCountY);

			int uniform_nBlockSizeYHandle = GLES20.glGetUniformLocation(mProgramMosaicV, "u_nBlockSizeY");
			GLES20.glUniform1i(uniform_nBlockSizeYHandle, m_nCurBlockSizeY);

			int uniform_fBlockSizeYHandle = GLES20.glGetUniformLocation(mProgramMosaicV, "u_fBlockSizeY");
			GLES20.glUniform1f(uniform_fBlockSizeYHandle, (float) m_nCurBlockSizeY / mViewHeight);

			int uniform_fPixelSizeYHandle = GLES20.glGetUniformLocation(mProgramMosaicV, "u_fPixelSizeY");
			GLES20.glUniform1f(uniform_fPixelSizeYHandle, 1.0f / mViewHeight);

			// mMosaicTexture[0] is m_nMosaicBufferDimension wide but only its first
			// m_nCurBlockCountX columns were written, so this factor (21/214 in the prepare
			// example) maps coordinates onto the written part; no Y factor is set because the
			// first pass wrote the full height.
			int uniform_fMosaicBufferMappingX = GLES20.glGetUniformLocation(mProgramMosaicV, "u_fMosaicBufferMappingX");
			GLES20.glUniform1f(uniform_fMosaicBufferMappingX, (float) m_nCurBlockCountX / m_nMosaicBufferDimension);

			// Writes one texel per block into the lower-left m_nCurBlockCountX by
			// m_nCurBlockCountY corner of mMosaicTexture[1].
			GLES20.glViewport(0, 0, m_nCurBlockCountX, m_nCurBlockCountY);

			for (GLShape shape : mGLShapeList) {
				shape.draw(mProgramMosaicV, true);
				GLRendererBase.checkGlError("draw shape:");
			}

			GLES20.glFlush();

		}
		// Final target: the output framebuffer, cleared to opaque black, or the primary
		// framebuffer.
		if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
			bindFrameBuffer(mOutFBObj, mOutFBTexID);
			GLES20.glClearColor(0, 0, 0, 1);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		} else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
			bindPrimaryFramebuffer();
			GLRendererBase.checkGlError("glBindFramebuffer:0");
		}

		GLRendererBase.setTextureIndex(0);

		GLES20.glUseProgram(mProgramObject);
		GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

		// Samples the one-texel-per-block result of the vertical pass.
		attach2DTex(mProgramObject, "u_texture0", mMosaicTexture[1]);

		for (ParamBinding handler : mHandlerMap.keySet()) {
			handler.bind(mProgramObject);
			GLRendererBase.checkGlError("Handler doWork");
		}

		{
			int uniform_projMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
			GLRendererBase.checkGlError("glGetUniformLocation");

			GLES20.glUniformMatrix4fv(uniform_projMatrix, 1, false, projMatrix, 0);
			GLRendererBase.checkGlError("glUniformMatrix4fv");

			int uniform_viewMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
			GLRendererBase.checkGlError("glGetUniformLocation");

			GLES20.glUniformMatrix4fv(uniform_viewMatrix, 1, false, viewMatrix, 0);
			GLRendererBase.checkGlError("glUniformMatrix4fv");
		}

		// Both factors give the share of mMosaicTexture[1] that holds data, such as 21/214 and
		// 16/214, so the written corner can be spread over the full viewport.
		int uniform_fMosaicBufferMappingX = GLES20.glGetUniformLocation(mProgramObject, "u_fMosaicBufferMappingX");
		GLES20.glUniform1f(uniform_fMosaicBufferMappingX, (float) m_nCurBlockCountX / m_nMosaicBufferDimension);

		int uniform_fMosaicBufferMappingY = GLES20.glGetUniformLocation(mProgramObject, "u_fMosaicBufferMappingY");
		GLES20.glUniform1f(uniform_fMosaicBufferMappingY, (float) m_nCurBlockCountY / m_nMosaicBufferDimension);

		int uniform_fBKG_R = GLES20.glGetUniformLocation(mProgramObject, "u_fBKG_R");
		GLES20.glUniform1f(uniform_fBKG_R, m_fBKG_R);

		int uniform_fBKG_G = GLES20.glGetUniformLocation(mProgramObject, "u_fBKG_G");
		GLES20.glUniform1f(uniform_fBKG_G, m_fBKG_G);

		int uniform_fBKG_B = GLES20.glGetUniformLocation(mProgramObject, "u_fBKG_B");
		GLES20.glUniform1f(uniform_fBKG_B, m_fBKG_B);

		// Alpha rises from 0 at progress 0 to 1 at 0.5 and falls back to 0 at 1; progress 0.25
		// gives 0.5 and progress 0.8 gives 0.4.
		int uniform_fBKG_A = GLES20.glGetUniformLocation(mProgramObject, "u_fBKG_A");
		float progress = m_fProgress;

		if (progress < 0.5f)
			GLES20.glUniform1f(uniform_fBKG_A, progress * 2);
		else
			GLES20.glUniform1f(uniform_fBKG_A, (1 - progress) * 2);

		// Restores the viewport saved before the first pass so the final draw covers the original
		// area again.
		GLES20.glViewport(nOldViewport[0], nOldViewport[1], nOldViewport[2], nOldViewport[3]);

		for (GLShape shape : mGLShapeList) {
			// Only the final pass forwards bRenderToFBO; the two offscreen passes always pass
			// true.
			shape.draw(mProgramObject, bRenderToFBO);
			GLRendererBase.checkGlError("draw shape:");
		}

		GLES20.glFlush();

	}

	/**
	 * Derives the block-size limits, recreates both offscreen textures and framebuffers and
	 * rebuilds the horizontal and vertical programs; calling it again first deletes what the
	 * previous call created.
	 */
	@Override
	public void init(final Map<String, Object> argument) {
		// super.init runs first because the sizes below read mViewWidth and mViewHeight.
		super.init(argument);

		{
			// tile aspect ratio depends on the view orientation
			TILE_ASPECTRATIO = (mViewWidth > mViewHeight) ? 3.0f / 4 : 1.333f;

			REFERENCE_SIZE = Math.max(mViewWidth, mViewHeight);

			FloatParam maxBlockSizeParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_MaxBlockSize_Name");
			float minBlockSizeRatio = 0.005f;

			minBlockSizeRatio = Math.max(minBlockSizeRatio, maxBlockSizeParam.offset);
			// The minimum ratio is the larger of 0.005 and the max-block-size parameter's offset;
			// a 1920x1080 view with a smaller offset gives 1920 * 0.005 = 9.6, truncated to 9.
			m_nMinBlockSize = (int) (REFERENCE_SIZE * minBlockSizeRatio);

			// With the numbers above: 1920 / 9 + 1 = 214 texels.
			m_nMosaicBufferDimension = REFERENCE_SIZE / m_nMinBlockSize + 1;
		}

		if (mMosaicBuffer[0] > 0) { // Sometime the Framebuffer and texture
									// might not be deleted. Deleting them here
			GLES20.glDeleteTextures(mMosaicTexture.length, mMosaicTexture, 0);
			// Handles are reset to -1 so release and a later init treat them as already freed.
			mMosaicTexture[0] = -1;
			mMosaicTexture[1] = -1;
			GLES20.glDeleteFramebuffers(mMosaicBuffer.length, mMosaicBuffer, 0);
			mMosaicBuffer[0] = -1;
			mMosaicBuffer[1] = -1;
		}

		// Only generated here; the textures are attached to their framebuffers on each draw.
		GLES20.glGenFramebuffers(mMosaicBuffer.length, mMosaicBuffer, 0);

		GLES20.glGenTextures(mMosaicTexture.length, mMosaicTexture, 0);

		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMosaicTexture[0]);

			// Allocated without data; the horizontal pass reduces only columns, so this texture
			// keeps the full view height.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nMosaicBufferDimension, mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

			// No filter
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMosaicTexture[1]);

			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nMosaicBufferDimension, m_nMosaicBufferDimension, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
					null);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

			// No filter
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		}

		{

			FloatParam maxBlockSizeParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_MaxBlockSize_Name");
			// Largest block size the parameter range allows, in pixels, plus one; range 0.1 and
			// offset 0.005 on REFERENCE_SIZE 1920 give (int) 201.6 + 1 = 202.
			float fMaxScale = maxBlockSizeParam.range + maxBlockSizeParam.offset;
			int max_block_size = (int) (REFERENCE_SIZE * fMaxScale) + 1;
			int vertexShader = -1;
			int fragmentShader = -1;
			try {

				vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, mGLFX.getVertexShaderCode("vertex.glsl"));
				// A failed shader is only logged; linking still proceeds.
				if (vertexShader == 0) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid vertexShaders");
				}

				// The number is spliced as text between two fragment source pieces, so the program
				// depends on the view size and is rebuilt on each init.
				String fragmentShaderCodeMosaic = mGLFX.getFragmentShaderCode("fragmentMosaicH_1.glsl") + max_block_size + mGLFX.getFragmentShaderCode("fragmentMosaicH_2.glsl");
				fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodeMosaic);
				if (fragmentShader == 0) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid fragmentShader");
				}

				// Deletes the earlier program before relinking so a repeated init does not leave
				// it behind.
				if (mProgramMosaicH > 0)
					GLES20.glDeleteProgram(mProgramMosaicH);
				mProgramMosaicH = linkProgram(vertexShader, fragmentShader);
				if (mProgramMosaicH == -1) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid ProgramObject");
				}

			} finally {
				// Both shaders are deleted after linking whether or not it succeeded; under GL
				// rules a linked program keeps working after its shaders are deleted.
				if (vertexShader >= 0) {
					debugLog("releaseResource: VertexShaderObject=" + vertexShader);
					GLES20.glDeleteShader(vertexShader);
					vertexShader = -1;
				}
				if (fragmentShader >= 0) {
					debugLog("releaseResource: FragmentShaderObject=" + fragmentShader);
					GLES20.glDeleteShader(fragmentShader);
					fragmentShader = -1;
				}
			}

			try {

				// Same steps for the vertical program, with its own fragment pieces but the same
				// max_block_size.
				vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, mGLFX.getVertexShaderCode("vertex.glsl"));
				if (vertexShader == 0) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid vertexShaders");
				}

				String fragmentShaderCodeMosaic = mGLFX.getFragmentShaderCode("fragmentMosaicV_1.glsl") + max_block_size + mGLFX.getFragmentShaderCode("fragmentMosaicV_2.glsl");
				fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodeMosaic);
				if (fragmentShader == 0) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid fragmentShader");
				}

				if (mProgramMosaicV > 0)
					GLES20.glDeleteProgram(mProgramMosaicV);
				mProgramMosaicV = linkProgram(vertexShader, fragmentShader);
				if (mProgramMosaicV == -1) {
					LogHelper.error("Mosaic", "loadShaderAndLinkProgram: invalid ProgramObject");
				}

			} finally {
				if (vertexShader >= 0) {
					debugLog("releaseResource: VertexShaderObject=" + vertexShader);
					GLES20.glDeleteShader(vertexShader);
				}
				if (fragmentShader >= 0) {
					debugLog("releaseResource: FragmentShaderObject=" + fragmentShader);
					GLES20.glDeleteShader(fragmentShader);
				}
			}
		}
	}

	/**
	 * Computes per-frame state from the times and progress range in the argument map and from the
	 * effect parameters; REFERENCE_SIZE, TILE_ASPECTRATIO and m_nMinBlockSize must already be set
	 * by init.
	 */
	@Override
	public void prepare(final Map<String, Object> argument) {
		super.prepare(argument);
		long startTime = (Long) argument.get("startTime");
		long endTime = (Long) argument.get("endTime");
		long timeUs = (Long) argument.get("timeUs");
		float progressStart = (Float) argument.get("progressStart");
		float progressEnd = (Float) argument.get("progressEnd");

		// The elapsed fraction between startTime and endTime is mapped through
		// GlfxUtils.scaleOffset using progressStart and progressEnd.
		float progress = GlfxUtils.scaleOffset(progressEnd, progressStart, (float) (timeUs - startTime) / (endTime - startTime), progressStart);
		FloatParam percentageParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
		// The percentage parameter is optional; when present it rescales progress by its range and
		// offset.
		if (percentageParam != null) {
			progress = progress * percentageParam.range + percentageParam.offset;
		}
		m_fProgress = progress;

		m_fMaxBlockSize = ((FloatParam) mGLFX.getParameter("IDS_Tr_Param_MaxBlockSize_Name")).value;
		IntParam blockLevelParam = (IntParam) mGLFX.getParameter("IDS_Tr_Param_BlockLevel_Name");
		// Maximum block size in pixels split into blockLevel steps, but never below
		// m_nMinBlockSize: 1920 * 0.1 = 192 with blockLevel 10 gives 19, and max(19, 9) stays 19.
		m_nBlockChangeInterval = (int) (REFERENCE_SIZE * m_fMaxBlockSize) / blockLevelParam.value;
		m_nBlockChangeInterval = Math.max(m_nBlockChangeInterval, m_nMinBlockSize);

		// Unpacks a 0xRRGGBB value into three 0..1 channels and ignores any higher byte; 0xFF8000
		// gives 1.0, about 0.502 and 0.
		int integerColorValue = ((IntParam) mGLFX.getParameter("IDS_Tr_Param_bColor_Name")).value;
		m_fBKG_R = ((integerColorValue & 0x00ff0000) >> 16) / 255.0f;
		m_fBKG_G = ((integerColorValue & 0x0000ff00) >> 8) / 255.0f;
		m_fBKG_B = ((integerColorValue & 0x000000ff)) / 255.0f;

		// Width rises linearly to its maximum at progress 0.5 and falls back, never below the
		// change interval; maximum 0.1 at progress 0.25 with REFERENCE_SIZE 1920 gives 96.
		if (m_fProgress < 0.5f) {
			m_nCurBlockSizeX = (int) (m_fMaxBlockSize * m_fProgress * 2 * REFERENCE_SIZE);
			m_nCurBlockSizeX = Math.max(m_nCurBlockSizeX, m_nBlockChangeInterval);
		} else {
			m_nCurBlockSizeX = (int) (m_fMaxBlockSize * (1.0f - m_fProgress) * 2.0f * REFERENCE_SIZE);
			m_nCurBlockSizeX = Math.max(m_nCurBlockSizeX, m_nBlockChangeInterval);
		}
		// ensure the "Walking Effect", reuse m_nBlockChangeInterval
		m_nCurBlockSizeX = (m_nCurBlockSizeX / m_nBlockChangeInterval) * m_nBlockChangeInterval;

		// After rounding down to a multiple of the interval (96 becomes 95 with interval 19), the
		// height follows the tile ratio: 95 * 0.75 truncates to 71 on a landscape view.
		m_nCurBlockSizeY = (int) (m_nCurBlockSizeX * TILE_ASPECTRATIO);

		// Counts round up so partial blocks at the right and bottom edges are still covered:
		// ceil(1920 / 95) = 21 and ceil(1080 / 71) = 16.
		m_nCurBlockCountX = (int) (Math.ceil((float) mViewWidth / m_nCurBlockSizeX));

		m_nCurBlockCountY = (int) (Math.ceil((float) mViewHeight / m_nCurBlockSizeY));
	}

	/**
	 * Frees the offscreen textures, framebuffers and both mosaic programs and resets their handles
	 * to -1, so a later init recreates them and a second release skips them.
	 */
	@Override
	public void release() {
		super.release();

		if (mMosaicBuffer[0] > 0) { // Sometime the Framebuffer and texture
									// might not be deleted
			GLES20.glDeleteTextures(mMosaicTexture.length, mMosaicTexture, 0);
			mMosaicTexture[0] = -1;
			mMosaicTexture[1] = -1;

			GLES20.glDeleteFramebuffers(mMosaicBuffer.length, mMosaicBuffer, 0);
			mMosaicBuffer[0] = -1;
			mMosaicBuffer[1] = -1;
		}

		if (mProgramMosaicH > 0) {
			GLES20.glDeleteProgram(mProgramMosaicH);
			mProgramMosaicH = -1;
		}

		if (mProgramMosaicV > 0) {
			GLES20.glDeleteProgram(mProgramMosaicV);
			mProgramMosaicV = -1;
		}
	}
}
