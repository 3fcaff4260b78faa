/*
 * Builds a blurred light layer offscreen and composites it over the input in four GL passes. A
 * light program draws into a full-size texture, reading a precomputed scale lookup texture. A blur
 * program then smooths that result horizontally into a half-width texture and vertically into a
 * half-width, half-height texture. The main program combines the blurred light with the input
 * textures and a light color, drawing to the output framebuffer or the screen. init must run
 * before drawRenderObj because it builds the extra programs, camera matrices, offscreen shape and
 * textures from the current view size; release deletes them and resets their ids to -1.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.EffectParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Backlight effect.
 */
public class BackLight extends GLRenderHandlerFx {
    /**
     * Fixed camera for the offscreen passes; the final pass uses the caller's matrices instead.
     */
    protected float[] mLocalProjectionMatrix = new float[16];
    protected float[] mLocalViewMatrix = new float[16];
    /**
     * -1 marks a program that has not been built or has been deleted; release tests for ids above
     * 0.
     */
    protected int mLightProgramObject = -1;
    protected int mBlurProgramObject = -1;
    protected int[] m_LightBuffer = { -1 };
    protected int[] m_LightTexture = { -1 };
    protected int[] m_ScaleTexture = { -1 };
    /**
     * Horizontal-blur target, sized mViewWidth/2 by mViewHeight in init.
     */
    protected int[] m_W2HBuffer = { -1 };
    protected int[] m_W2HTexture = { -1 };
    protected int[] m_W2H2_Blur_Buffer = { -1 };
    protected int[] m_W2H2_Blur_Texture = { -1 };
    /**
     * Offscreen shape with an identity model matrix, drawn once in each of the three offscreen
     * passes.
     */
    GLShape mLocalShape;

    /**
     * Adds one shape, cropped by the four crop parameters and rotated by the X, Y and Z rotation
     * parameters; the final pass draws every shape in mGLShapeList.
     */
    public BackLight(final Map<String, Object> extFilterDescription) {
        super(extFilterDescription);
        final List<GLShape> glShapeList = mGLShapeList;
        final ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        final EffectParam rotateX = mGLFX.getParameter("rotateAngleX");
        final EffectParam rotateY = mGLFX.getParameter("rotateAngleY");
        glShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, rotateX, rotateY));
    }

    @Override
    public void drawRenderObj(final Map<String, Object> renderObj) {
        // Every key must be present: unboxing a missing renderToFBO throws, and renderMode.equals
        // throws on null.
        final boolean renderToFBO = (boolean)renderObj.get("renderToFBO");
        final String[] oesNameList = (String[])renderObj.get("oesNameList");
        final int[] oesTexIDList = (int[])renderObj.get("oesTexIDList");
        final String[] fboNameList = (String[])renderObj.get("fboNameList");
        final int[] fboTexIDList = (int[])renderObj.get("fboTexIDList");
        final float[] projectionMatrix = (float[])renderObj.get("projectionMatrix");
        final float[] viewMatrix = (float[])renderObj.get("viewMatrix");
        final String renderMode = (String)renderObj.get("renderMode");

        // Both sliders are scaled to the view width against a 320-pixel reference using integer
        // math, e.g. a value of 10 at width 1280 gives 10*1280/320 = 40.
        int iStrength = ((IntParam) mGLFX.getParameter( "IDS_Vi_Param_Strength_Name" )).value * mViewWidth/320;
        int iDegree = ((IntParam) mGLFX.getParameter( "IDS_Vi_Param_Degree_Name" )).value * mViewWidth/320;
        PositionParam.PositionValue posVal = ((PositionParam) mGLFX.getParameter( "IDS_Vi_Param_CenterPosition_Name" )).value;
        float vCenterX = posVal.posX; float vCenterY = posVal.posY;
        ColorParam.ColorValue colVal = ((ColorParam) mGLFX.getParameter( "IDS_Vi_Param_LightColor_Name" )).value;
        // Color channels go from 0..255 to 0..1, e.g. 128 becomes about 0.502.
        float colR = colVal.red/255.0f; float colG = colVal.green/255.0f; float colB = colVal.blue/255.0f;

        // Parameters are read before this check, but no GL state changes until the main program
        // exists.
        if( mProgramObject==-1 ) return;

        int[] viewport = new int[4];
        // Saved so the final pass can restore the caller's viewport after the offscreen passes
        // change it.
        glGetIntegerv(GL_VIEWPORT, viewport, 0);

        // Light pass: renders into the full-size light texture using the local camera.
        glBindFramebuffer(GL_FRAMEBUFFER, m_LightBuffer[0]);
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_LightBuffer[0] );

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_LightTexture[0], 0);
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_LightTexture[0] );

        int nStatus = glCheckFramebufferStatus( GL_FRAMEBUFFER );
        // An incomplete framebuffer is only logged; drawing goes on regardless.
        if( nStatus!=GL_FRAMEBUFFER_COMPLETE ) { LogHelper.error( "BackLight", "glCheckFramebufferStatus: fail" ); }

        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT);

        GLRendererBase.setTextureIndex( 0 );

        glUseProgram(mLightProgramObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mLightProgramObject );

        // Parameter bindings are applied again for each program because uniforms belong to one
        // program.
        for (final ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mLightProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // Each name/ID loop stops at the shorter array, so 3 names with 2 IDs attach only 2
        // textures.
        attach2DTex( mLightProgramObject, "u_textureScale", m_ScaleTexture[0] );
        for( int k=0; k<oesNameList.length && k<oesTexIDList.length; k++ ) {
            attachOESTex( mLightProgramObject, oesNameList[k], oesTexIDList[k] );
        }
        for( int k=0; k<fboNameList.length && k<fboTexIDList.length; k++ ) {
            attach2DTex( mLightProgramObject, fboNameList[k], fboTexIDList[k] );
        }

        int nLoc;

        nLoc = glGetUniformLocation(mLightProgramObject, "u_PMatrix");
        glUniformMatrix4fv(nLoc, 1, false, mLocalProjectionMatrix, 0);
        nLoc = glGetUniformLocation(mLightProgramObject, "u_VMatrix");
        glUniformMatrix4fv(nLoc, 1, false, mLocalViewMatrix, 0);

        // u_Degree receives the scaled strength value; the scaled degree goes to u_Radius in the
        // blur pass.
        nLoc = glGetUniformLocation(mLightProgramObject, "u_Degree");
        glUniform1i(nLoc, iStrength);

        nLoc = glGetUniformLocation(mLightProgramObject, "u_Center");
        glUniform2f(nLoc, vCenterX, vCenterY);

        // Matches the light texture's full mViewWidth by mViewHeight size.
        glViewport(0, 0, mViewWidth, mViewHeight);

        mLocalShape.draw(mLightProgramObject, true);
        glFlush();

        // Horizontal blur pass: the light texture is blurred into the half-width texture.
        glBindFramebuffer(GL_FRAMEBUFFER, m_W2HBuffer[0]);
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_W2HBuffer[0] );

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_W2HTexture[0], 0);
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_W2HTexture[0] );

        nStatus = glCheckFramebufferStatus( GL_FRAMEBUFFER );
        if( nStatus!=GL_FRAMEBUFFER_COMPLETE ) { LogHelper.error( "PencilSketch", "glCheckFramebufferStatus: fail" ); }

        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT);

        GLRendererBase.setTextureIndex( 0 );

        glUseProgram(mBlurProgramObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mBlurProgramObject );

        for (final ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mBlurProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        attach2DTex( mBlurProgramObject, "u_texture0", m_LightTexture[0] );
        attach2DTex( mBlurProgramObject, "u_texture1", m_W2HTexture[0] );

        nLoc = glGetUniformLocation(mBlurProgramObject, "u_PMatrix");
        glUniformMatrix4fv(nLoc, 1, false, mLocalProjectionMatrix, 0);
        nLoc = glGetUniformLocation(mBlurProgramObject, "u_VMatrix");
        glUniformMatrix4fv(nLoc, 1, false, mLocalViewMatrix, 0);

        // Location kept so the vertical pass can change the index without looking it up again; it
        // is 0 here and 1 there.
        final int nLocTxIndex = glGetUniformLocation(mBlurProgramObject, "u_TxIndex");
        glUniform1i(nLocTxIndex, 0);

        nLoc = glGetUniformLocation(mBlurProgramObject, "u_Radius");
        glUniform1i(nLoc, iDegree);

        final int nLocTexelSize = glGetUniformLocation(mBlurProgramObject, "u_TexelSize");
        // Step of one source pixel along x only, e.g. 1/1280 at width 1280.
        glUniform2f(nLocTexelSize, 1.0f/mViewWidth, 0.0f);

        // Viewport matches the half-width target, e.g. 640 by 720 for a 1280 by 720 view.
        glViewport(0, 0, mViewWidth/2, mViewHeight);

        mLocalShape.draw(mBlurProgramObject, true);
        glFlush();

        // Vertical pass target, sized mViewWidth/2 by mViewHeight/2; the blur program is still in
        // use, so uniforms set above keep their values.
        glBindFramebuffer(GL_FRAMEBUFFER, m_W2H2_Blur_Buffer[0]);
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_W2H2_Blur_Buffer[0] );

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_W2H2_Blur_Texture[0], 0);
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_W2H2_Blur_Texture[0] );

        nStatus = glCheckFramebufferStatus( GL_FRAMEBUFFER );
        if( nStatus!=GL_FRAMEBUFFER_COMPLETE ) { LogHelper.error( "PencilSketch", "glCheckFramebufferStatus: fail" ); }

        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT);

        // Second blur pass: vertical direction, reusing the blur program
        glUniform1i(nLocTxIndex, 1);
        // Step now runs along y only; the viewport shrinks to the target's half height, e.g. 640
        // by 360.
        glUniform2f(nLocTexelSize, 0.0f, 1.0f/mViewHeight);
        glViewport(0, 0, mViewWidth/2, mViewHeight/2);

        mLocalShape.draw(mBlurProgramObject, true);
        glFlush();

        // For any other mode no framebuffer is bound here, so the last one bound above stays
        // current.
        if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString() ) ) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
        } else if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString() ) ) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError( "glBindFramebuffer:0" );
        }

        GLRendererBase.setTextureIndex( 0 );

        // Final pass: composites the blurred light texture with the same input textures attached
        // in the light pass.
        glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        for (final ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        attach2DTex( mProgramObject, "u_textureLight", m_W2H2_Blur_Texture[0] );
        for( int k=0; k<oesNameList.length && k<oesTexIDList.length; k++ ) {
            attachOESTex( mProgramObject, oesNameList[k], oesTexIDList[k] );
        }
        for( int k=0; k<fboNameList.length && k<fboTexIDList.length; k++ ) {
            attach2DTex( mProgramObject, fboNameList[k], fboTexIDList[k] );
        }

        // Uses the caller's projection and view, unlike the offscreen passes.
        final int locProjectionMatrix = glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(locProjectionMatrix, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");
        final int locViewMatrix = glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(locViewMatrix, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Restores the viewport saved at entry so output lands where the caller expects.
        glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        int loc = glGetUniformLocation(mProgramObject, "u_LightColor");
        glUniform4f(loc, colR, colG, colB, 1.0f);

        // Each shape is drawn with the caller's renderToFBO flag, while the offscreen passes
        // always pass true.
        for (final GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    /**
     * Must run after super.init, which supplies mViewWidth and mViewHeight used to size every
     * texture below.
     */
    @Override
    public void init( final Map<String, Object> initInfo ) {
        super.init( initInfo );

        mLightProgramObject = buildProgram("vertex", "fragmentLight");
        mBlurProgramObject = buildProgram("vertex", "fragmentBlur");

        // The eye sits 2 units from z=0 and the near plane at 1.9999 spans -1..1, so at z=0 the
        // visible range is ±2/1.9999, about ±1.00005, and geometry spanning -1..1 nearly exactly
        // fills the viewport.
        Matrix.frustumM(mLocalProjectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.9999f, 10.0f);
        Matrix.setLookAtM(mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0f, 0f, 0f, 0.0f, 1.0f, 0.0f);

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        mLocalShape = null;

        mLocalShape = RenderUtils.createBaseShape();
        mLocalShape.initBuffers();

        mLocalShape.setModelMatrix(matrix);

        // Three framebuffer/texture pairs with sizes matching the viewports used in drawRenderObj;
        // textures start empty because the data pointer is null.
        glGenFramebuffers(1, m_W2HBuffer, 0);
        glGenTextures(1, m_W2HTexture, 0);
        glBindTexture( GL_TEXTURE_2D, m_W2HTexture[0] );
        glTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth/2, mViewHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );

        glGenFramebuffers(1, m_W2H2_Blur_Buffer, 0);
        glGenTextures(1, m_W2H2_Blur_Texture, 0);
        glBindTexture(GL_TEXTURE_2D, m_W2H2_Blur_Texture[0]);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth/2, mViewHeight/2, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );

        glGenFramebuffers(1, m_LightBuffer, 0);
        glGenTextures(1, m_LightTexture, 0);
        glBindTexture( GL_TEXTURE_2D, m_LightTexture[0] );
        glTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );

        // Scale lookup table: each texel holds 16-bit x and y scale factors
        int nPixels = mViewWidth * 370/320 - mViewWidth;
        // 4000 bytes is exactly one 1000 by 1 RGBA texture; entries past nPixels stay zero.
        byte[] scaleData = new byte[4000];
        int offset = 0;

        for( int k=0; k<nPixels; k++ ) {
            // Falls off as a cosine from 1 at k=0 toward 0 as k nears nPixels.
            float fScaleRatio = (float)Math.cos( k*((float)Math.PI/2)/nPixels );
            // Shrink factor for a width grown by 2k pixels, faded by the cosine, in 16-bit fixed
            // point; e.g. width 640 and k=50 gives 640/740 ≈ 0.865 times cos(π/4) ≈ 0.707, so x ≈
            // 0.61·65535 ≈ 40080.
            int x = (int) ((((float) mViewWidth / (float) (mViewWidth + 2 * k)) * fScaleRatio) * 65535.0f);
            // Height grown in proportion to the width, with integer division before the float
            // conversion.
            int y = (int) ((((float) mViewHeight / (float) (((mViewWidth + 2 * k) * mViewHeight) / mViewWidth)) * fScaleRatio) * 65535.0f);
            // Each value is split big-endian into two bytes, with x in R,G and y in B,A; the byte
            // casts keep the low 8 bits, so 128..255 upload as unsigned bytes.
            scaleData[offset] = (byte)(x / 256);
            scaleData[offset + 1] = (byte)(x % 256);
            scaleData[offset + 2] = (byte)(y / 256);
            scaleData[offset + 3] = (byte)(y % 256);
            offset += 4;
        }

        glGenTextures(1, m_ScaleTexture, 0);
        glBindTexture(GL_TEXTURE_2D, m_ScaleTexture[0]);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 1000, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, ByteBuffer.wrap(scaleData));
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        // Nearest filtering keeps each texel exact; linear filtering would blend the split high
        // and low bytes of neighboring entries.
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST );
    }

    /**
     * Each resource is deleted only if its id is above 0 and then reset to -1, so a second call
     * skips it; each framebuffer check also guards its paired texture.
     */
    @Override
    public void release() {
        super.release();

        if( m_LightBuffer[0]>0 ) {
            glDeleteTextures(1, m_LightTexture, 0);
            m_LightTexture[0] = -1;
            glDeleteFramebuffers(1, m_LightBuffer, 0);
            m_LightBuffer[0] = -1;
        }
        if( m_W2H2_Blur_Buffer[0]>0 ) {
            glDeleteTextures(1, m_W2H2_Blur_Texture, 0);
            m_W2H2_Blur_Texture[0] = -1;
            glDeleteFramebuffers(1, m_W2H2_Blur_Buffer, 0);
            m_W2H2_Blur_Buffer[0] = -1;
        }
        if( m_W2HBuffer[0]>0 ) {
            glDeleteTextures(1, m_W2HTexture, 0);
            m_W2HTexture[0] = -1;
            glDeleteFramebuffers(1, m_W2HBuffer, 0);
            m_W2HBuffer[0] = -1;
        }
        if( m_ScaleTexture[0]>0 ) {
            glDeleteTextures(1, m_ScaleTexture, 0);
            m_ScaleTexture[0] = -1;
        }

        if( mLightProgramObject>0 ) {
            glDeleteProgram( mLightProgramObject );
            mLightProgramObject = -1;
        }
        if( mBlurProgramObject>0 ) {
            glDeleteProgram( mBlurProgramObject );
            mBlurProgramObject = -1;
        }
    }
}
