/*
 * Applies a three-pass GLES20 effect to the input textures. The first program renders the inputs
 * into an offscreen view-sized texture. The second program samples that texture through nine
 * one-texel offsets into a second offscreen texture. The final program reads that result with five
 * offsets and weights, adds a tiled paper texture from assets bound as u_Mask, and draws the shape
 * list into the output framebuffer or the screen. init must run before drawRenderObj because it
 * builds the three programs and both render targets; prepare reloads the paper texture only when
 * the background selection changes, and release deletes every GL object and resets its handle to
 * -1.
 */
package com.torletro.cesar.glfxwrapper;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.files.StreamUtils;
import app.log.LogHelper;

import glfx.param.ParamBinding;
import glfx.param.SelectionParam;
import glfx.param.EffectParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class ColorCrayon extends GLRenderHandlerFx {

	private static final String DEBUG_TAG = "ColorCrayon";
	private static final boolean ENABLE_DEBUG_LOG = false;
	public static void debugLog(String formatString, Object... arguments) {
	}

	/**
	 * Sharpening-style weights for a cross of samples (indices 1, 3, 5, 7 around centre 4,
	 * matching the offsets). The centre is 1 + 4w and each neighbour is -w, so the five always sum
	 * to 1.
	 */
	float mWeight1;
	float mWeight3;
	float mWeight4;
	float mWeight5;
	float mWeight7;
	/**
	 * Scale applied to the mask texture coordinates: the longer view side gets 1.375 and the
	 * shorter side gets 1.375 times the aspect ratio, so the repeated paper tile keeps square
	 * texels.
	 */
	float[] fMaskVect = new float[2];
	/**
	 * Nine texel offsets in row-major 3x3 order with fOffset4 as the centre (0, 0), filled in
	 * prepare from the view size.
	 */
	float[] fOffset0 = new float[2];
	float[] fOffset1 = new float[2];
	float[] fOffset2 = new float[2];
	float[] fOffset3 = new float[2];
	float[] fOffset4 = new float[2];
	float[] fOffset5 = new float[2];
	float[] fOffset6 = new float[2];
	float[] fOffset7 = new float[2];
	float[] fOffset8 = new float[2];
	/**
	 * Shape with an identity model matrix, used for the two offscreen passes; the cropped and
	 * rotated shape in mGLShapeList is drawn only in the final pass.
	 */
	GLShape mLocalShape;

	/**
	 * GL handles kept in arrays so glGen* can write into them; -1 marks "not allocated", and
	 * release tests for values above 0.
	 */
	protected int[] m_MaskBuffer = {-1};
	protected int[] m_MaskTexture = {-1};
	protected int[] m_LocalFrameBuffer = {-1, -1};
	protected int[] m_LocalFrameTexture = {-1, -1};
	protected int mBrightProgramObject = -1;
	protected int mMedianProgramObject = -1;
	protected int mSharpenProgramObject = -1;
	/**
	 * Background selection the current mask texture was loaded for; starting at -1 makes the first
	 * prepare with a non-negative selection load the texture.
	 */
	private int mMaskType;

	/**
	 * Builds one shape with the crop rectangle and the X/Y/Z rotation parameters and appends it to
	 * the inherited shape list, which the final pass draws.
	 */
	public ColorCrayon(Map<String, Object> workerParams) {
		super(workerParams);

		List<GLShape> gLShapes = mGLShapeList;
		ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
		shapeBuilder.setCrop(
				mGLFX.getParameter("cropLeft"),
				mGLFX.getParameter("cropTop"),
				mGLFX.getParameter("cropWidth"),
				mGLFX.getParameter("cropHeight"));
		EffectParam rotateAngleXParam = mGLFX.getParameter("rotateAngleX");
		EffectParam rotateAngleYParam = mGLFX.getParameter("rotateAngleY");
		GLShape localShape = ShapeFactory.createShape(mGLFX, "rotateAngleZ", shapeBuilder, rotateAngleXParam, rotateAngleYParam);

		gLShapes.add(localShape);
		mMaskType = -1;
	}

	@Override
	public void init(Map<String, Object> workerParams) {
		super.init(workerParams);

		// Scales the weights with view width against 352; for a width of 704, w = 2, so the
		// neighbours get -2 and the centre gets 9.
		float fWeight = mViewWidth/352.0f;
		mWeight1 = -1.0f * fWeight;
		mWeight3 = -1.0f * fWeight;
		mWeight4 = 1.0f + 4.0f * fWeight;
		mWeight5 = -1.0f * fWeight;
		mWeight7 = -1.0f * fWeight;

		// Identity model matrix, so the offscreen passes draw the builder's default shape with no
		// crop or rotation.
		float[] modelMatrixLocal = new float[16];

		Matrix.setIdentityM(modelMatrixLocal, 0);

		mLocalShape = new ShapeFactory.Builder().build();
		mLocalShape.initBuffers();
		mLocalShape.setModelMatrix(modelMatrixLocal);

		// All three programs share the "vertex" shader and differ only in their fragment shader.
		mBrightProgramObject = buildProgram("vertex", "fragmentBright");
		mMedianProgramObject = buildProgram("vertex", "fragmentMedian");
		mSharpenProgramObject = buildProgram("vertex", "fragmentSharpen");

		// Two framebuffer/texture pairs hold the results of pass 1 and pass 2; each texture is
		// allocated at view size with null data, so only storage is reserved.
		glGenFramebuffers(2, m_LocalFrameBuffer, 0);
		glGenTextures(2, m_LocalFrameTexture, 0);

		glBindTexture(GL_TEXTURE_2D, m_LocalFrameTexture[0]);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight, 0, GL_RGBA,
				GL_UNSIGNED_BYTE, null);
		// Clamp to edge so neighbour samples taken at the border reuse edge texels instead of
		// wrapping to the opposite side.
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

		glBindTexture(GL_TEXTURE_2D, m_LocalFrameTexture[1]);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight, 0, GL_RGBA,
				GL_UNSIGNED_BYTE, null);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
	}

	@Override
	public void prepare(Map<String, Object> workerParams) {
		super.prepare(workerParams);

		// A missing background parameter falls back to selection 0.
		SelectionParam m_pTexBG = (SelectionParam) mGLFX.getParameter("IDS_Vi_Param_TextureBackground_Name");
		int backgroundType = 0;
		if (m_pTexBG != null) {
			backgroundType = m_pTexBG.selection;
		}

		// Offsets and mask are rebuilt only when the selection differs from the loaded one; for a
		// 1000x500 view, stepX = 0.001 and stepY = 0.002.
		if( mMaskType != backgroundType) {
			float stepX = 1.0f / mViewWidth;
			float stepY = 1.0f / mViewHeight;

			fOffset0[0] = -stepX;	fOffset0[1] = -stepY;
			fOffset1[0] = 0.0f;		fOffset1[1] = -stepY;
			fOffset2[0] = stepX;	fOffset2[1] = -stepY;
			fOffset3[0] = -stepX;	fOffset3[1] = 0.0f;
			fOffset4[0] = 0.0f;		fOffset4[1] = 0.0f;
			fOffset5[0] = stepX;	fOffset5[1] = 0.0f;
			fOffset6[0] = -stepX;	fOffset6[1] = stepY;
			fOffset7[0] = 0.0f;		fOffset7[1] = stepY;
			fOffset8[0] = stepX;	fOffset8[1] = stepY;

			mMaskType = backgroundType;
			updatemask();
		}
	}

	/**
	 * Replaces the mask texture with the paper image for mMaskType: selection 0 loads
	 * ".../paper01.png" and selection 2 loads ".../paper03.png". The old texture is released
	 * first. If the asset cannot be opened or read, the error is logged and no new texture is
	 * created.
	 */
	private void updatemask() {
		boolean ret = false;

		// Release outdated resources
		releaseFBOBuffer(m_MaskBuffer, m_MaskTexture);

		Bitmap bmp = null;
		String assetPath = mGLFX.getFilePath() + "/paper0" + (mMaskType + 1) + ".png";
		InputStream inputStream = null;
		try {
			inputStream = mGLFX.getResources().getAssets().open(assetPath);
			// Reads the whole asset in one call, sized from available(), before decoding it into a
			// Bitmap.
			int size = inputStream.available();
			byte[] buf = new byte[size];
			inputStream.read(buf, 0, size);
			inputStream.close();
			inputStream = null;

			bmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			ret = true;
		} catch(IOException ioE) {
			LogHelper.error(DEBUG_TAG, ioE.toString());
		} finally {
			// Closes the stream if an exception left it open; after a successful read it is
			// already null.
			StreamUtils.closeQuietly(inputStream);
		}

		if(ret) {
			// Create the mask texture
			Buffer mBuffer1;
			int texWidth = bmp.getWidth();
			int texHeight = bmp.getHeight();

			// For 1920x1080 this gives [1.375, 0.7734375]; for a portrait 1080x1920 it gives
			// [0.7734375, 1.375].
			if(mViewWidth > mViewHeight) {
				fMaskVect[0] = 1.375f;
				fMaskVect[1] = 1.375f * (float)mViewHeight / (float)mViewWidth;
			}
			else {
				fMaskVect[1] = 1.375f;
				fMaskVect[0] = 1.375f * (float)mViewWidth / (float)mViewHeight;
			}

			// copyPixelsToBuffer advances the buffer position, so it is reset to 0 again before
			// glTexImage2D reads from it.
			mBuffer1 = ByteBuffer.allocateDirect(bmp.getByteCount());
			mBuffer1.position(0);
			bmp.copyPixelsToBuffer(mBuffer1);
			mBuffer1.position(0);

			glGenFramebuffers(1, m_MaskBuffer, 0);
			glGenTextures(1, m_MaskTexture, 0);

			glBindTexture(GL_TEXTURE_2D, m_MaskTexture[0]);
			glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, texWidth, texHeight, 0, GL_RGBA,
					GL_UNSIGNED_BYTE, mBuffer1);
			// Repeat wrapping lets the mask tile when the scaled coordinates exceed 1.
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

		}

		return ;
	}

	@Override
	public void release() {
		super.release();

		// Each pair is tested through its first entry only and both entries are deleted together,
		// because init always generates them in pairs.
		releaseFBOBuffer(m_MaskBuffer, m_MaskTexture);

		// Local frame buffer
		if( m_LocalFrameTexture[0] > 0) {
			glDeleteTextures(2, m_LocalFrameTexture, 0);
			m_LocalFrameTexture[0] = -1;
			m_LocalFrameTexture[1] = -1;
		}
		if( m_LocalFrameBuffer[0] > 0) {
			glDeleteFramebuffers(2, m_LocalFrameBuffer, 0);
			m_LocalFrameBuffer[0] = m_LocalFrameBuffer[1] = -1;
		}

		// Program objects
		if( mBrightProgramObject > 0) {
			glDeleteProgram( mBrightProgramObject);
			mBrightProgramObject = -1;
		}
		if( mMedianProgramObject > 0) {
			glDeleteProgram( mMedianProgramObject);
			mMedianProgramObject = -1;
		}
		if( mSharpenProgramObject > 0) {
			glDeleteProgram( mSharpenProgramObject);
			mSharpenProgramObject = -1;
		}
	}

	@Override
	public void drawRenderObj(Map<String, Object> workerParams) {

		// Reads the per-frame inputs: the render target mode, name/ID pairs of OES and 2D input
		// textures, and the projection and view matrices.
		boolean renderToFBO =(boolean) workerParams.get("renderToFBO");
		String[] oesNameList = (String[]) workerParams.get("oesNameList");
		int[] oesTexIDList = (int[]) workerParams.get("oesTexIDList");
		String[] fboNameList = (String[]) workerParams.get("fboNameList");
		int[] fboTexIDList = (int[]) workerParams.get("fboTexIDList");
		float[] projectionMatrix =(float[]) workerParams.get("projectionMatrix");
		float[] viewMatrix =(float[]) workerParams.get("viewMatrix");
		String renderMode = (String) workerParams.get("renderMode");

		// Check if programs are ready
		if( mProgramObject==-1 || mBrightProgramObject==-1)
			return ;

		// ------------------------------------  Pass 1  ------------------------------------------
		// Bind to Tex0
		glBindFramebuffer(GL_FRAMEBUFFER, m_LocalFrameBuffer[0]);
		// Pass 1 draws into the first local texture, which pass 2 reads back.
		GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_LocalFrameBuffer[0]);
		glFramebufferTexture2D(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,
				m_LocalFrameTexture[0], 0);
		GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_LocalFrameTexture[0]);

		// Check if complete
		if( glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
			LogHelper.error(DEBUG_TAG, "glCheckFramebufferStatus: fail");
		}

		glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		glClear(GL_COLOR_BUFFER_BIT);

		GLRendererBase.setTextureIndex(0);

		// Select program
		glUseProgram(mBrightProgramObject);
		GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mBrightProgramObject);

		// Execute all attached Handlers
		for(ParamBinding handler : mHandlerMap.keySet()) {
			handler.bind(mBrightProgramObject);
			GLRendererBase.checkGlError("Handler doWork");
		}

		// Attach all input 2DTextures to socket
		for(int i=0; i<oesNameList.length && i<oesTexIDList.length; i++)
			attachOESTex( mBrightProgramObject, oesNameList[i], oesTexIDList[i]);
		for(int i=0; i<fboNameList.length && i<fboTexIDList.length; i++)
			attach2DTex( mBrightProgramObject, fboNameList[i], fboTexIDList[i]);

		// Both matrices are set per program, since each of the three programs has its own
		// u_PMatrix and u_VMatrix locations.
		int scaleLocation = GLES20.glGetUniformLocation(mBrightProgramObject, "u_PMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(scaleLocation, 1, false, projectionMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		int modelLocation = GLES20.glGetUniformLocation(mBrightProgramObject, "u_VMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(modelLocation, 1, false, viewMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		// Blending is off so each pass overwrites its target instead of mixing with the cleared
		// black.
		glDisable(GL_BLEND);
		mLocalShape.draw( mBrightProgramObject, true);

		glFlush();



		// ------------------------------------  Pass 2  ------------------------------------------
		// Bind to Tex1
		glBindFramebuffer(GL_FRAMEBUFFER, m_LocalFrameBuffer[1]);
		GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_LocalFrameBuffer[1]);
		glFramebufferTexture2D(GL_FRAMEBUFFER,GL_COLOR_ATTACHMENT0,GL_TEXTURE_2D,
				m_LocalFrameTexture[1], 0);
		GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_LocalFrameTexture[1]);

		// Check if complete
		if( glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
			LogHelper.error(DEBUG_TAG, "glCheckFramebufferStatus: fail");
		}

		glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		glClear(GL_COLOR_BUFFER_BIT);

		GLRendererBase.setTextureIndex(0);

		// Select program
		glUseProgram(mMedianProgramObject);
		GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mMedianProgramObject);

		// Execute all attached Handlers
		for(ParamBinding handler : mHandlerMap.keySet()) {
			handler.bind(mMedianProgramObject);
			GLRendererBase.checkGlError("Handler doWork");
		}

		// Attach the result of pass 1
		attach2DTex( mMedianProgramObject, "u_texture0", m_LocalFrameTexture[0]);

		scaleLocation = GLES20.glGetUniformLocation(mMedianProgramObject, "u_PMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(scaleLocation, 1, false, projectionMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		modelLocation = GLES20.glGetUniformLocation(mMedianProgramObject, "u_VMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(modelLocation, 1, false, viewMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		// All nine offsets are uploaded, giving the program a full 3x3 neighbourhood of the pass-1
		// image.
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset0");
		GLES20.glUniform2fv(modelLocation, 1, fOffset0, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset1");
		GLES20.glUniform2fv(modelLocation, 1, fOffset1, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset2");
		GLES20.glUniform2fv(modelLocation, 1, fOffset2, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset3");
		GLES20.glUniform2fv(modelLocation, 1, fOffset3, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset4");
		GLES20.glUniform2fv(modelLocation, 1, fOffset4, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset5");
		GLES20.glUniform2fv(modelLocation, 1, fOffset5, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset6");
		GLES20.glUniform2fv(modelLocation, 1, fOffset6, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset7");
		GLES20.glUniform2fv(modelLocation, 1, fOffset7, 0);
		modelLocation = GLES20.glGetUniformLocation( mMedianProgramObject, "uOffset8");
		GLES20.glUniform2fv(modelLocation, 1, fOffset8, 0);

		glDisable(GL_BLEND);
		mLocalShape.draw( mMedianProgramObject, true);

		glFlush();




		// --------------------------------- Final Pass --------------------------------------------
		// Bind to the correct framebuffer
		if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())){
			bindFrameBuffer(mOutFBObj, mOutFBTexID);
			glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			glClear(GL_COLOR_BUFFER_BIT);
		} else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
			bindPrimaryFramebuffer();
			GLRendererBase.checkGlError("glBindFramebuffer:0");
		}
		glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		glClear(GL_COLOR_BUFFER_BIT);

		GLRendererBase.setTextureIndex(0);

		// Select program
		glUseProgram(mSharpenProgramObject);
		GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mSharpenProgramObject);

		// Execute all attached Handlers
		for(ParamBinding handler : mHandlerMap.keySet()) {
			handler.bind(mSharpenProgramObject);
			GLRendererBase.checkGlError("Handler doWork");
		}

		// Attach the result of pass 2
		attach2DTex( mSharpenProgramObject, "u_texture0", m_LocalFrameTexture[1]);

		scaleLocation = GLES20.glGetUniformLocation(mSharpenProgramObject, "u_PMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(scaleLocation, 1, false, projectionMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		modelLocation = GLES20.glGetUniformLocation(mSharpenProgramObject, "u_VMatrix");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(modelLocation, 1, false, viewMatrix, 0);
		GLRendererBase.checkGlError("glUniformMatrix4fv");

		// Only the cross offsets (above, left, centre, right, below) are uploaded, one for each
		// weight below.
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uOffset1");
		GLES20.glUniform2fv(modelLocation, 1, fOffset1, 0);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uOffset3");
		GLES20.glUniform2fv(modelLocation, 1, fOffset3, 0);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uOffset4");
		GLES20.glUniform2fv(modelLocation, 1, fOffset4, 0);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uOffset5");
		GLES20.glUniform2fv(modelLocation, 1, fOffset5, 0);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uOffset7");
		GLES20.glUniform2fv(modelLocation, 1, fOffset7, 0);

		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uWeight1");
		GLES20.glUniform1f(modelLocation, mWeight1);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uWeight3");
		GLES20.glUniform1f(modelLocation, mWeight3);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uWeight4");
		GLES20.glUniform1f(modelLocation, mWeight4);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uWeight5");
		GLES20.glUniform1f(modelLocation, mWeight5);
		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uWeight7");
		GLES20.glUniform1f(modelLocation, mWeight7);

		// Bind to Mask0
		modelLocation = GLES20.glGetUniformLocation(mSharpenProgramObject, "u_Mask");
		GLRendererBase.checkGlError("glGetUniformLocation");
		glActiveTexture(GL_TEXTURE3);
		glBindTexture(GL_TEXTURE_2D, m_MaskTexture[0]);
		GLES20.glUniform1i(modelLocation, 3);
		GLRendererBase.checkGlError("glUniform1f");

		modelLocation = GLES20.glGetUniformLocation( mSharpenProgramObject, "uMaskCoordVect");
		GLES20.glUniform2fv(modelLocation, 1, fMaskVect, 0);

		// Execute shape object
		glDisable(GL_BLEND);
		// Draws the constructor's cropped and rotated shape, plus any other shapes in the
		// inherited list, with the final program, passing renderToFBO on to each draw.
		for(GLShape tmpShape : mGLShapeList) {
			tmpShape.draw( mSharpenProgramObject, renderToFBO);
			GLRendererBase.checkGlError("draw shape:");
		}

		glFlush();
		// Re-enables blending after the three passes turned it off.
		glEnable(GL_BLEND);
	}
}
