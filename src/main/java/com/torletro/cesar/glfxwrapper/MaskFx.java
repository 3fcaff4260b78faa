/*
 * Builds a mask texture from a shape or an image and then draws the source layers through it.
 * prepare reads the mask parameters for the current time and sets mUpdateMask when any of them
 * changed. drawRenderObj then calls UpdateMaskTexture only while that flag is set, and draws the
 * shape list with the main program using the mask and source textures. init must run before the
 * first draw, because it creates the aspect scale, projection, quad buffers, mask textures,
 * framebuffer and the three helper programs. An image mask with feather is shrunk into a
 * blur-sized buffer and blurred horizontally, then vertically, between two ping-pong buffers.
 */
package com.torletro.cesar.glfxwrapper;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import app.log.LogHelper;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MaskFx extends GLRenderHandlerFx
{
    /**
     * Tag used by debugError when it writes through LogHelper.
     */
    private static final String DEBUG_TAG = "MaskFx";
    private static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * Half-extents of the mask quad in world units. init sets the shorter axis to 1 and the longer
     * axis to the aspect ratio, so both values are at least 1. For example, 1920x1080 gives X =
     * 1.778 and Y = 1.
     */
    protected float mViewAspectRatioX = 1.0f;
    protected float mViewAspectRatioY = 1.0f;

    /**
     * Program that rasterises the shape or image mask. -1 means it has not been built yet, and
     * init builds it only in that case.
     */
    protected int mShapeProgramObject = -1;

    protected float mLocalProjectionMatrix[] = new float[16];
    protected float mLocalViewMatrix[] = new float[16];
    /**
     * Camera used for the mask pass. It sits at z = -2 with up vector -y, which mirrors the
     * vertical axis compared with mLocalViewMatrix.
     */
    protected float mLocalViewMatrix_Inv[] = new float[16];
    protected FloatBuffer mLocalVerticesBuf = null;
    protected FloatBuffer mLocalTexCoordsBuf = null;
    protected FloatBuffer mLocalTexCoordsBuf_Inv = null;
    protected float mShapeTransformMatrix[] = new float[16];

    /**
     * Framebuffer that UpdateMaskTexture renders into. Its colour attachment is mMaskTexture[0],
     * at blur-frame size.
     */
    protected int mFrameBuffer[] = new int[] { -1 };
    protected int mMaskTexture[] = new int[] { -1, -1 };

    /**
     * Mask geometry in normalised view coordinates, with (0.5, 0.5) as the centre of the view.
     * prepare clamps the sizes to at least 0.02 and the feather range to at most 1.
     */
    protected float mCenterX = 0.5f;
    protected float mCenterY = 0.5f;
    protected float mSizeX = 0.5f;
    protected float mSizeY = 0.5f;
    protected float mRotation = 0.0f;
    protected float mFeatherRange = 0.0f;
    private boolean mInverse = false;
    private int mMaskType = 0;
    private int mMaskMode = 1;

    /**
     * Dirty flag. init and prepare set it, as does drawRenderObj when a new mask image arrives.
     * UpdateMaskTexture clears it once the mask has been redrawn.
     */
    private boolean mUpdateMask;
    /**
     * Values from the last rebuild. They start at -1 so that the first prepare always sees a
     * change, because mMaskType starts at 0 and mPrevMaskType at -1.
     */
    private float mPrevCenterX = -1f;
    private float mPrevCenterY = -1f;
    protected float mPrevSizeX = -1f;
    protected float mPrevSizeY = -1f;
    protected float mPrevRotation = -1f;
    protected float mPrevFeatherRange = -1f;
    private boolean mPrevInverse = false;
    private int mPrevMaskType = -1;
    private int mPrevMaskMode = -1;
    private int mMaxFeatherRange = 1;

    private float mMaskTextureAspectRatio = 1.0f;
    /**
     * Parameter bindings whose key contains "u_textureMaskSrc". They are bound on the shape
     * program only for image masks (type 4).
     */
    private final List<ParamBinding> mGLSLHandlers = new ArrayList<>();

    private int mBlurProgramObject = -1;
    private int mDrawProgramObject = -1;
    private int mBlurFrameWidth;
    private int mBlurFrameHeight;
    /**
     * Two ping-pong targets for the feather pass. The final blurred image mask ends up in the V
     * pair.
     */
    private final int mMaskHBlurFBTexID[] = new int[]{-1};
    private final int mMaskHBlurFBObj[] = new int[]{-1};
    private final int mMaskVBlurFBTexID[] = new int[]{-1};
    private final int mMaskVBlurFBObj[] = new int[]{-1};
    /**
     * Scale from view size to the size of the mask and blur buffers. For example, 1920x1080 gives
     * 960x540.
     */
    private final float BLUR_FRAME_SIZE_FACTOR = 0.5f;
    private float mTexelWidthOffset = 0f;
    private float mTexelHeightOffset = 0f;

    private boolean mMaskOnly = false;

    private GLShape mFullFrameShape = null;

    private boolean mFlipHorizontal = false;
    private boolean mFlipVertical = false;
    private boolean mPrevFlipHorizontal = false;
    private boolean mPrevFlipVertical = false;

    /**
     * The shape list gets one shape built from the crop and rotate parameters, and that is what
     * drawRenderObj draws. mFullFrameShape is a default full-frame quad that only the shrink and
     * blur passes use.
     */
    public MaskFx( Map<String, Object> objList )
    {
        super( objList );
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop( mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight") );
        mGLShapeList.add( SharedHelpers.buildRotatedShape( mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY") ) );
        mFullFrameShape = new ShapeFactory.Builder().build();
        debugMsg("MaskFx(), GLFX %s", mGLFX );
    }

    /**
     * Runs one separable blur pass from srcFbTextureID into fbObj using the feather program. The
     * caller passes a non-zero texel offset on only one axis per call, so one call blurs
     * horizontally and the other vertically. The viewport is set to the blur-frame size. Blending
     * is off during the draw, so the pass replaces the destination instead of mixing with it, and
     * it is turned back on afterwards.
     */
    private void blurLayer( int fbObj[], int fbTexID[], int srcFbTextureID[], float radius, float texelWidthOffset, float texelHeightOffset, float projMatrix[], float viewMatrix[] )
    {
        debugMsg( "blurLayer(), radius %f, TEXEL (%f, %f)", radius, texelWidthOffset, texelHeightOffset );
        int programObject = mBlurProgramObject;

        bindFrameBuffer(fbObj, fbTexID);

        glUseProgram( programObject );
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", programObject );

        //Set source
        for (ParamBinding handle : mHandlerMap.keySet())
        {
            handle.bind( programObject );
            GLRendererBase.checkGlError( "Handler doWork" );
        }

        int matrixId = glGetUniformLocation(programObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(matrixId, 1, false, projMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        matrixId = glGetUniformLocation(programObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(matrixId, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // iDegree carries the blur radius in pixels that UpdateMaskTexture derives from the
        // feather range. The two texel offsets choose the direction of the pass.
        glUniform1f(glGetUniformLocation(programObject, "iDegree"), radius );
        glUniform1f(glGetUniformLocation(programObject, "texelWidthOffset"), texelWidthOffset );
        glUniform1f(glGetUniformLocation(programObject, "texelHeightOffset"), texelHeightOffset );

        glDisable( GL_BLEND );

        attach2DTex( programObject,  "u_texture0",  srcFbTextureID[0] );

        glViewport( 0, 0, mBlurFrameWidth, mBlurFrameHeight );

        mFullFrameShape.draw( programObject, true );
        GLRendererBase.checkGlError( "draw shape:" );

        glEnable( GL_BLEND );
    }

    /**
     * Copies srcFbTextureID into fbObj with the draw program at blur-frame size. This is the same
     * sequence as blurLayer but without the blur uniforms, so it serves as the first step of the
     * feather chain.
     */
    private void shrinkLayer( int fbObj[], int fbTexID[], int srcFbTextureID[], float projMatrix[], float viewMatrix[] )
    {
        debugMsg( "shrinkLayer()" );

        int programObject = mDrawProgramObject;

        bindFrameBuffer(fbObj, fbTexID);

        glUseProgram( programObject );
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", programObject );

        //Set source
        for (ParamBinding handle : mHandlerMap.keySet())
        {
            handle.bind( programObject );
            GLRendererBase.checkGlError( "Handler doWork" );
        }

        int matrixId = glGetUniformLocation(programObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(matrixId, 1, false, projMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        matrixId = glGetUniformLocation(programObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(matrixId, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        glDisable( GL_BLEND );

        attach2DTex( programObject,  "u_texture0",  srcFbTextureID[0] );

        glViewport( 0, 0, mBlurFrameWidth, mBlurFrameHeight );

        mFullFrameShape.draw( programObject, true );
        GLRendererBase.checkGlError( "draw shape:" );

        glEnable( GL_BLEND );
    }

    /**
     * Redraws the mask into mMaskTexture[0] using the current center, size, rotation, type, mode,
     * inverse and feather values. For image masks it also runs the shrink and blur chain. The
     * caller's viewport is saved first and restored at the end. mUpdateMask is cleared when the
     * method finishes.
     */
    public void UpdateMaskTexture( String fbTexNameList[], int fbTexIDList[], float fbTexAspectRatioList[], String fbTexNameListExt[], int fbTexIDListExt[], float fbTexAspectRatioListExt[] )
    {
        debugMsg( "UpdateMaskTexture(), MaskType %d, MaskMode %d", mMaskType, mMaskMode );
        debugMsg( "UpdateMaskTexture(), center (%f, %f), size (%f, %f), rotation %f, inverse %b", mCenterX, mCenterY, mSizeX, mSizeY, mRotation, mInverse );
        debugMsg( "UpdateMaskTexture(), viewSize %dx%d, viewAspect (%f, %f)", mViewWidth, mViewHeight, mViewAspectRatioX, mViewAspectRatioY );

        Matrix.setIdentityM( mShapeTransformMatrix, 0 );

        // Every type translates the quad so that the normalised centre maps to world space, scaled
        // by the aspect half-extents with y pointing up. For example, centre (0.75, 0.25) at
        // aspect (1.778, 1) gives (0.889, 0.5). Each type then rotates about z and applies its own
        // scale.
        if( mMaskType == 0 )
        {
            Matrix.translateM( mShapeTransformMatrix, 0, ( mCenterX * 2f - 1.0f ) * mViewAspectRatioX, ( 1.0f - mCenterY * 2f ) * mViewAspectRatioY, 0.0f );
            Matrix.rotateM( mShapeTransformMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f );
            Matrix.scaleM( mShapeTransformMatrix, 0, 5f, 4f, 1.0f );
        }
        else if( mMaskType == 1 )
        {
            Matrix.translateM( mShapeTransformMatrix, 0, ( mCenterX * 2f - 1.0f ) * mViewAspectRatioX, ( 1.0f - mCenterY * 2f ) * mViewAspectRatioY, 0.0f );
            Matrix.rotateM( mShapeTransformMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f );
            // Type 1 uses a fixed x scale of 5, and its y scale grows with mSizeY. For example,
            // mSizeY = 0.2 gives a y scale of 20.
            Matrix.scaleM( mShapeTransformMatrix, 0, 5f, mSizeY * 100f, 1.0f );
        }
        else if( mMaskType == 2 )
        {
            Matrix.translateM( mShapeTransformMatrix, 0, ( mCenterX * 2f - 1.0f ) * mViewAspectRatioX, ( 1.0f - mCenterY * 2f ) * mViewAspectRatioY, 0.0f );
            Matrix.rotateM( mShapeTransformMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f );
            // Types 2 and 3 scale both axes by the size plus a small term that depends on aspect.
            // For example, mSizeX = 0.5 with aspect X 1.778 gives 0.5 * (15 + 0.169) ≈ 7.58.
            Matrix.scaleM( mShapeTransformMatrix, 0, mSizeX * ( 15f + 0.3f / mViewAspectRatioX ), mSizeY * ( 15f + 0.3f / mViewAspectRatioY ), 1.0f );
        }
        else if( mMaskType == 3 )
        {
            Matrix.translateM( mShapeTransformMatrix, 0, ( mCenterX * 2f - 1.0f ) * mViewAspectRatioX, ( 1.0f - mCenterY * 2f ) * mViewAspectRatioY, 0.0f );
            Matrix.rotateM( mShapeTransformMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f );
            Matrix.scaleM( mShapeTransformMatrix, 0, mSizeX * ( 15f + 0.3f / mViewAspectRatioX ), mSizeY * ( 15f + 0.3f / mViewAspectRatioY ), 1.0f );
        }
        else if( mMaskType == 4 ) //Image
        {
            Matrix.translateM( mShapeTransformMatrix, 0, ( mCenterX * 2f - 1.0f ) * mViewAspectRatioX, ( 1.0f - mCenterY * 2f ) * mViewAspectRatioY, 0.0f );
            Matrix.rotateM( mShapeTransformMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f );
            // The image type scales directly by the size values.
            Matrix.scaleM( mShapeTransformMatrix, 0, mSizeX, mSizeY, 1.0f );
        }

        glBindFramebuffer( GL_FRAMEBUFFER, mFrameBuffer[0] );
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", mFrameBuffer[0] );

        glFramebufferTexture2D( GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mMaskTexture[0], 0 );
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", mMaskTexture[0] );

        // An incomplete framebuffer is only logged, and the draw still goes ahead.
        int r = glCheckFramebufferStatus( GL_FRAMEBUFFER );
        if( r != GL_FRAMEBUFFER_COMPLETE )
            debugError( "glCheckFramebufferStatus: fail" );

        // With inverse set, the mask starts as opaque white, so the shape pass cuts into a full
        // mask. Without it, the mask starts transparent and the shape adds to it.
        if( mInverse )
            glClearColor( 1.0f, 1.0f, 1.0f, 1.0f );
        else
            glClearColor( 0.0f, 0.0f, 0.0f, 0.0f );
        glClear( GL_COLOR_BUFFER_BIT );

        // The current viewport is saved here and restored after all passes, because this method
        // changes it to the mask size partway through a frame.
        int viewport[] = new int[4];
        glGetIntegerv( GL_VIEWPORT, viewport, 0 );
        glViewport( 0, 0, (int)( mViewWidth * BLUR_FRAME_SIZE_FACTOR) , (int)( mViewHeight * BLUR_FRAME_SIZE_FACTOR ) );

        GLRendererBase.setTextureIndex( 0 );
        glUseProgram( mShapeProgramObject );
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mShapeProgramObject );

        if( mMaskType == 4 ) //Image
        {
            Iterator<ParamBinding> iter = mGLSLHandlers.iterator();

            // Each handler in mGLSLHandlers binds on the shape program, followed by
            // setTextureIndex(0).
            for( int count = 0; count < mGLSLHandlers.size(); count ++ )
            {
                ParamBinding handler = iter.next();
                handler.bind( mShapeProgramObject );
                GLRendererBase.setTextureIndex( 0 );
            }

            // The name is matched without regard to case. When the OES list and the FBO list both
            // contain "u_textureMaskSrc", the FBO entry is processed last, so its texture binding
            // and aspect ratio are the ones that remain.
            for( int objCount = 0; objCount < fbTexNameList.length && objCount < fbTexIDList.length; objCount++ )
            {
                if( fbTexNameList[objCount].equalsIgnoreCase( "u_textureMaskSrc" ) )
                {
                    debugMsg( "UpdateMaskTexture(), found textureMask OES texture %d: %s, aspectRatio %f", fbTexIDList[objCount], fbTexNameList[objCount], fbTexAspectRatioList[objCount] );
                    attachOESTex( mShapeProgramObject, fbTexNameList[objCount], fbTexIDList[objCount] );
                    mMaskTextureAspectRatio = fbTexAspectRatioList[objCount];
                }
            }
            for( int objCount = 0; objCount < fbTexNameListExt.length && objCount < fbTexIDListExt.length; objCount++ )
            {
                if( fbTexNameListExt[objCount].equalsIgnoreCase( "u_textureMaskSrc" ) )
                {
                    debugMsg( "UpdateMaskTexture(), found textureMask FBO texture %d: %s, aspectRatio %f", fbTexIDListExt[objCount], fbTexNameListExt[objCount], fbTexAspectRatioListExt[objCount] );
                    attach2DTex( mShapeProgramObject, fbTexNameListExt[objCount], fbTexIDListExt[objCount] );
                    mMaskTextureAspectRatio = fbTexAspectRatioListExt[objCount];
                }
            }
        }

        int matrixId;
        matrixId = glGetUniformLocation( mShapeProgramObject, "u_PMatrix" );
        glUniformMatrix4fv( matrixId, 1, false, mLocalProjectionMatrix, 0 );

        matrixId = glGetUniformLocation( mShapeProgramObject, "u_VMatrix" );
        // The mask pass uses the inverted-camera view matrix, not the caller's matrices, so the
        // mask is rendered in its own local space.
        glUniformMatrix4fv( matrixId, 1, false, mLocalViewMatrix_Inv, 0 );

        matrixId = glGetUniformLocation( mShapeProgramObject, "u_MMatrix" );
        glUniformMatrix4fv( matrixId, 1, false, mShapeTransformMatrix, 0 );

        matrixId = glGetAttribLocation( mShapeProgramObject, "a_texCoords" );
        // The quad is 4 vertices of 4 floats each, drawn as a triangle strip in the order
        // top-left, top-right, bottom-left, bottom-right. The texture coordinates follow the same
        // order.
        glVertexAttribPointer( matrixId, 2, GL_FLOAT, false, 0, mLocalTexCoordsBuf );
        glEnableVertexAttribArray( matrixId );

        matrixId = glGetAttribLocation( mShapeProgramObject, "a_position" );
        glVertexAttribPointer( matrixId, 4, GL_FLOAT, false, 0, mLocalVerticesBuf );
        glEnableVertexAttribArray( matrixId );

        glUniform1i( glGetUniformLocation( mShapeProgramObject, "u_Type" ), mMaskType );
        glUniform1i( glGetUniformLocation( mShapeProgramObject, "u_Mode" ), mMaskMode );

        int loc = glGetUniformLocation( mShapeProgramObject, "u_Inverse" );
        if( mInverse )
            glUniform1i( loc, 1 );
        else
            glUniform1i( loc, 0 );

        // The default feather value is the same on both axes, with a floor of 0.001. Types 1 to 3
        // then replace it with values rescaled by the shape size, because the shape quad itself is
        // scaled by that size.
        loc = glGetUniformLocation( mShapeProgramObject, "u_FeatherRange" );
        glUniform2f( loc, Math.max( mFeatherRange, 0.001f ), Math.max( mFeatherRange, 0.001f ) );

        // For type 1 only the y component is rescaled. For example, feather 0.1 with mSizeY 0.2
        // gives 0.1 * 1.8 / 0.2 = 0.9.
        if( mMaskType == 1 )
            glUniform2f( loc, Math.max( mFeatherRange, 0.001f ), Math.max( mFeatherRange * 1.8f / mSizeY, 0.001f ) );
        else if( mMaskType == 2 )
            glUniform2f( loc, Math.max( mFeatherRange * 1.5f / mSizeX, 0.005f ), Math.max( mFeatherRange * 1.5f / mSizeY, 0.005f ) );
        else if( mMaskType == 3 )
        {
            // Type 3 uses the smaller size on both axes. For example, sizes (0.5, 0.25) with
            // feather 0.1 give 0.1 * 6 / 0.25 = 2.4.
            float scaleMin = Math.min( mSizeX, mSizeY );
            glUniform2f( loc, Math.max( mFeatherRange * 6.0f / scaleMin, 0.005f ), Math.max( mFeatherRange * 6.0f / scaleMin, 0.005f ) );
        }

        // Blending is disabled so the shape overwrites the cleared mask instead of compositing
        // with it.
        glDisable( GL_BLEND );

        glDrawArrays( GL_TRIANGLE_STRIP, 0, 4 );

        glEnable( GL_BLEND );

        glFlush();

        // Only image masks with a positive feather run the blur chain: shrink into V, blur
        // horizontally from V into H, then blur vertically from H back into V. drawRenderObj reads
        // the result from mMaskVBlurFBTexID under the same condition.
        if( mMaskType == 4 && mFeatherRange > 0.0f )
        {
            initFBO( mMaskHBlurFBObj, mMaskHBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight );
            initFBO( mMaskVBlurFBObj, mMaskVBlurFBTexID, mBlurFrameWidth, mBlurFrameHeight );

            float shrinkeProjMatrix[] = new float[16];
            Matrix.frustumM( shrinkeProjMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.9999f, 10.0f);

            // The blur radius in pixels grows with the view width. For example, feather 0.1 at
            // width 1920 gives 60.
            float radius = mFeatherRange * mViewWidth / 3.2f;

            shrinkLayer( mMaskVBlurFBObj, mMaskVBlurFBTexID, mMaskTexture, shrinkeProjMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX );

            blurLayer( mMaskHBlurFBObj, mMaskHBlurFBTexID, mMaskVBlurFBTexID, radius, mTexelWidthOffset, 0.0f, shrinkeProjMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX );

            blurLayer( mMaskVBlurFBObj, mMaskVBlurFBTexID, mMaskHBlurFBTexID, radius, 0.0f, mTexelHeightOffset, shrinkeProjMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX );
        }

        glViewport(
                viewport[0],
                viewport[1],
                viewport[2],
                viewport[3] );

        mUpdateMask = false;
    }

    /**
     * Formats the message with the instance hash code as a prefix and logs it as an error.
     */
    public void debugError(String msg, Object... args) { LogHelper.error(DEBUG_TAG, String.format("[" + this.hashCode() + "] " + msg, args)); }
    public void debugMsg(String msg, Object... args) { }

    @Override
    public void init( Map<String, Object> objList )
    {
        super.init( objList );

        debugMsg( "init(), view size %dx%d", mViewWidth, mViewHeight );

        FloatParam paramSourceAspectRatio = (FloatParam) mGLFX.getParameter( "sourceAspectRatio" );
        // A sourceAspectRatio that is usable (present, not NaN and above 0.0001) takes priority.
        // Otherwise the view size is used. For example, a ratio of 0.5 gives X = 1 and Y = 2.
        if (paramSourceAspectRatio != null && !Float.isNaN(paramSourceAspectRatio.value) && paramSourceAspectRatio.value > 0.0001f )
        {
            float aspectRatio = paramSourceAspectRatio.value;
            debugMsg( "init(), set aspectRatio by aspectRatio %f", aspectRatio );

            if ( aspectRatio > 1.0f )
            {
                mViewAspectRatioX = aspectRatio;
                mViewAspectRatioY = 1.0f;
            }
            else
            {
                mViewAspectRatioX = 1.0f;
                mViewAspectRatioY = 1.0f / aspectRatio;
            }
        }
        else
        {
            if ( mViewWidth > mViewHeight )
            {
                mViewAspectRatioX = mViewWidth / (float)mViewHeight;
                mViewAspectRatioY = 1.0f;
            }
            else
            {
                mViewAspectRatioX = 1.0f;
                mViewAspectRatioY = mViewHeight / (float)mViewWidth;
            }
            debugMsg( "init(), set aspectRatio (%f, %f) by view size %dx%d", mViewAspectRatioX, mViewAspectRatioY, mViewWidth, mViewHeight );
        }

        // Until an image reports its own aspect ratio, the mask aspect is width over height of the
        // view.
        mMaskTextureAspectRatio = mViewAspectRatioX / mViewAspectRatioY;

        BooleanParameter param = (BooleanParameter)mGLFX.getParameter( "genMaskOnly" );
        if( param != null )
        {
            mMaskOnly = param.value;
            debugMsg( "init(), MaskOnly %b", mMaskOnly );
        }

        // The near plane at 1.9999 is almost at the z = 0 plane seen from a distance of 2. The
        // frustum edges of ±aspect therefore make a quad of ±aspect at z = 0 fill the view.
        Matrix.frustumM( mLocalProjectionMatrix, 0, -mViewAspectRatioX, mViewAspectRatioX, -mViewAspectRatioY, mViewAspectRatioY, 1.9999f, 10.0f );

        Matrix.setLookAtM(mLocalViewMatrix, 0, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.setLookAtM(mLocalViewMatrix_Inv, 0, 0f, 0f, -2f, 0f, 0f, 0f, 0f, -1f, 0f);

        float[] vertices = {
                -mViewAspectRatioX, mViewAspectRatioY, 0.0f, 1.0f,
                mViewAspectRatioX, mViewAspectRatioY, 0.0f, 1.0f,
                -mViewAspectRatioX, -mViewAspectRatioY, 0.0f, 1.0f,
                mViewAspectRatioX, -mViewAspectRatioY, 0.0f, 1.0f
        };
        // 4 vertices × 4 floats × 4 bytes = 64 bytes. The texture coordinate buffers hold 4 × 2
        // floats × 4 bytes = 32 bytes.
        mLocalVerticesBuf = SharedHelpers.asNativeFloatBuffer( ByteBuffer.allocateDirect(4 * 16) );
        mLocalVerticesBuf.put(vertices).position(0);

        float[] texCoords = {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
        mLocalTexCoordsBuf = SharedHelpers.asNativeFloatBuffer( ByteBuffer.allocateDirect(4 * 8) );
        mLocalTexCoordsBuf.put(texCoords).position(0);

        float[] texCoordsInv = {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f
        };
        mLocalTexCoordsBuf_Inv = SharedHelpers.asNativeFloatBuffer( ByteBuffer.allocateDirect(4 * 8) );
        mLocalTexCoordsBuf_Inv.put(texCoordsInv).position(0);

        // The larger of the two view sizes, each divided by its aspect scale. For example,
        // 1920x1080 at (1.778, 1) gives 1080 on both axes, so 1080.
        mMaxFeatherRange = (int)( mViewWidth * 1.0f / mViewAspectRatioX );
        mMaxFeatherRange = Math.max( mMaxFeatherRange, (int)( mViewHeight * 1.0f / mViewAspectRatioY ) );

        // GL objects from an earlier init are deleted before new ones are generated, so a second
        // init does not keep the old ones.
        if( mFrameBuffer[0] > 0 )
        {
            glDeleteTextures( 2, mMaskTexture, 0);
            mMaskTexture[0] = -1;
            mMaskTexture[1] = -1;
            glDeleteFramebuffers( 1, mFrameBuffer, 0 );
            mFrameBuffer[0] = -1;
        }

        glGenFramebuffers( 1, mFrameBuffer, 0 );

        glGenTextures( 2, mMaskTexture, 0 );

        glBindTexture( GL_TEXTURE_2D, mMaskTexture[0] );
        // The mask texture is allocated at blur-frame size, matching the viewport that
        // UpdateMaskTexture uses. Linear filtering smooths the result when it is sampled at full
        // view size.
        glTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA, (int)( mViewWidth * BLUR_FRAME_SIZE_FACTOR ) , (int)( mViewHeight * BLUR_FRAME_SIZE_FACTOR ), 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        glBindTexture( GL_TEXTURE_2D, mMaskTexture[1] );
        glTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA, (int)( mViewWidth * BLUR_FRAME_SIZE_FACTOR ), (int)( mViewHeight * BLUR_FRAME_SIZE_FACTOR ), 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // Each program is built only while its id is -1. release resets the ids to -1, so a later
        // init builds them again.
        if( mShapeProgramObject == -1 )
        {
            mShapeProgramObject = buildProgram( "vertex", "fragmentShape" );
        }
        if( mBlurProgramObject == -1 )
        {
            mBlurProgramObject = buildProgram( "vertex", "fragmentFeather" );
        }
        if( mDrawProgramObject == -1 )
        {
            mDrawProgramObject = buildProgram( "vertex", "fragmentDraw" );
        }

        mBlurFrameWidth = (int)( mViewWidth * BLUR_FRAME_SIZE_FACTOR );
        mBlurFrameHeight = (int)( mViewHeight * BLUR_FRAME_SIZE_FACTOR );
        // The offset is two blur-frame texels in normalised texture coordinates. For example, a
        // width of 960 gives 2 / 960 ≈ 0.00208.
        mTexelWidthOffset = 2f/ mBlurFrameWidth;
        mTexelHeightOffset = 2f / mBlurFrameHeight;
        debugMsg( " blurFrameSize %dx%d, texel %f, %f", mBlurFrameWidth, mBlurFrameHeight, mTexelWidthOffset, mTexelHeightOffset );

        float translate[] = new float[16];
        Matrix.setIdentityM( translate, 0 );
        mFullFrameShape.initBuffers();
        mFullFrameShape.setModelMatrix(translate);

        // Forces the mask to be rebuilt on the next draw, because the textures have just been
        // recreated.
        mUpdateMask = true;

    }

    @Override
    public void initHandler( boolean bDynamic)
    {
        if (!mHandlerMap.isEmpty())
        {
            debugMsg("initHandler: already init");
            return;
        }

        Collection<String> namelist = mGLFX.getParameterList();
        EffectParam param;
        Iterator<String> iter = namelist.iterator();

        while (iter.hasNext())
        {
            String key = iter.next();
            param = mGLFX.getParameter( key );
            if ( param.glType == EffectParam.GlType.NONE)
            {
                ParamBinding paramHandler = param.createBinding();
                paramHandler.load(bDynamic);
                debugMsg("initHandler: key " + key );

                // The match is on a substring, so any key that contains "u_textureMaskSrc" is
                // kept.
                if(  key.contains( "u_textureMaskSrc" ) )
                {
                    debugMsg("initHandler: add key " + key );
                    mGLSLHandlers.add( paramHandler );
                }
            }
        }
    }

    @Override
    public void prepare( Map<String, Object> objList )
    {
        super.prepare( objList );

        long startTimeUs = (long) objList.get( "startTime" );
        long endTimeUs = (long) objList.get( "endTime" );
        long timeUs = (long) objList.get( "timeUs" );

        float progressStart = (float) objList.get( "progressStart" );
        float progressEnd = (float) objList.get( "progressEnd" );

        // This is the fraction of the clip that has elapsed. For example, time 1.5 s within 1 s to
        // 3 s gives 0.25. If endTime equals startTime, the float division yields infinity or NaN.
        float curProgress = (float)( timeUs - startTimeUs ) / (float)( endTimeUs - startTimeUs );
        float progress = GlfxUtils.scaleOffset( progressEnd, progressStart, curProgress, progressStart );

        SelectionParam paramMaskType = (SelectionParam)mGLFX.getParameter( "MaskType" );
        if( paramMaskType != null )
            mMaskType = paramMaskType.selection;

        IntParam paramMaskMode = (IntParam)mGLFX.getParameter( "MaskMode" );
        if( paramMaskMode != null )
            mMaskMode = paramMaskMode.value;

        BooleanParameter inverseParam = (BooleanParameter)mGLFX.getParameter( "InverseMask" );
        if( inverseParam != null )
            mInverse = inverseParam.value;

        PositionParam centerParam = (PositionParam)mGLFX.getParameter( "CenterPosition" );
        if( centerParam != null )
        {
            centerParam.applyProgress( progress );
            PositionParam.PositionValue val = centerParam.value;
            mCenterX = val.posX;
            mCenterY = val.posY;
        }

        FloatParam sizeXParam = (FloatParam)mGLFX.getParameter( "SizeX" );
        if( sizeXParam != null )
        {
            sizeXParam.applyProgress( progress );
            // Sizes have a minimum of 0.02, which keeps the divisions by size in the feather
            // uniforms finite.
            mSizeX = Math.max( sizeXParam.value, 0.02f );
        }

        FloatParam sizeYParam = (FloatParam)mGLFX.getParameter( "SizeY" );
        if( sizeYParam != null )
        {
            sizeYParam.applyProgress( progress );
            mSizeY =  Math.max( sizeYParam.value, 0.02f );
        }

        FloatParam rotationParam = (FloatParam)mGLFX.getParameter( "Rotation" );
        if( rotationParam != null )
        {
            rotationParam.applyProgress( progress );
            mRotation = rotationParam.value;
        }

        FloatParam featherRangeParam = (FloatParam)mGLFX.getParameter( "FeatherRange" );
        if( featherRangeParam != null )
        {
            featherRangeParam.applyProgress( progress );
            // Only an upper limit of 1 is applied to the feather range.
            mFeatherRange = Math.min( 1.0f, featherRangeParam.value );
        }

        BooleanParameter maskFlipHParam = (BooleanParameter)mGLFX.getParameter( "maskFlipHorizontal" );
        boolean maskFlipH = false;
        if( maskFlipHParam != null )
        {
            maskFlipH = maskFlipHParam.value;
        }
        BooleanParameter flipHParam = (BooleanParameter)mGLFX.getParameter( "pipFlipHorizontal" );
        boolean flipH = false;
        if( flipHParam != null )
        {
            flipH = flipHParam.value;
        }
        // XOR lets the mask flip and the layer flip cancel each other. For example, both set to
        // true gives no flip.
        mFlipHorizontal = maskFlipH ^ flipH;
        debugMsg( "prepare, FlipHorizontal %b (maskFlipH %b, pipFlipH %b", mFlipHorizontal, maskFlipH, flipH );

        BooleanParameter maskFlipVParam = (BooleanParameter)mGLFX.getParameter( "maskFlipVertical" );
        boolean maskFlipV = false;
        if( maskFlipVParam != null )
        {
            maskFlipV = maskFlipVParam.value;
        }
        BooleanParameter flipVParam = (BooleanParameter)mGLFX.getParameter( "pipFlipVertical" );
        boolean flipV = false;
        if( flipVParam != null )
        {
            flipV = flipVParam.value;
        }
        mFlipVertical = maskFlipV ^ flipV;
        debugMsg( "prepare, FlipVertical %b (maskFlipV %b, pipFlipV %b", mFlipVertical, maskFlipV, flipV );

        // The comparison uses exact float equality. A change in flip only causes a rebuild for
        // image masks (type 4).
        if( mMaskType != mPrevMaskType || mMaskMode != mPrevMaskMode || mInverse != mPrevInverse ||
            mCenterX != mPrevCenterX || mCenterY != mPrevCenterY ||
            mSizeX != mPrevSizeX || mSizeY != mPrevSizeY || mRotation != mPrevRotation ||
            mFeatherRange != mPrevFeatherRange || ( 4 == mMaskType && ( mPrevFlipHorizontal != mFlipHorizontal || mPrevFlipVertical != mFlipVertical ) ) )
        {
            mPrevMaskType = mMaskType;
            mPrevMaskMode = mMaskMode;
            mPrevInverse = mInverse;
            mPrevCenterX = mCenterX;
            mPrevCenterY = mCenterY;
            mPrevSizeX = mSizeX;
            mPrevSizeY = mSizeY;
            mPrevRotation = mRotation;
            mPrevFeatherRange = mFeatherRange;
            mPrevFlipHorizontal = mFlipHorizontal;
            mPrevFlipVertical = mFlipVertical;
            debugMsg( "prepare, need to update mask" );
            mUpdateMask = true;
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> objList)
    {
        final boolean drawToFbo = (boolean)objList.get("renderToFBO");

        // Retrive texture list:
        String[] oesTexNameList = (String[])objList.get("oesNameList");
        int[] oesTexIDList = (int[])objList.get("oesTexIDList");
        float[] oesTexAspectRatioList = (float[])objList.get("oesTexAspectRatioList");

        String[] fbTexNameList = (String[])objList.get("fboNameList");
        int[] fbTexIDList = (int[])objList.get("fboTexIDList");
        float[] fbTexAspectRatioList = (float[])objList.get("fboTexAspectRatioList");

        float projMatrix[] = (float[])objList.get( "projectionMatrix" );
        float viewMatrix[] = (float[])objList.get( "viewMatrix" );

        String renderMode = (String)objList.get("renderMode");

        glDisable( GL_BLEND );

        debugMsg( "drawRenderObj(), with maskType %d, maskOnly %b", mMaskType, mMaskOnly );

        if( mMaskType == 4 ) //Image
        {
            // A new mask image is handled once: the flag is reset to false after it has triggered
            // a rebuild, and the image's own aspect ratio is picked up.
            BooleanParameter paramTextureUpdated = (BooleanParameter)mGLFX.getParameter("maskTextureUpdated");
            if( paramTextureUpdated != null && paramTextureUpdated.value )
            {
                debugMsg( "drawRenderObj(), maskType Image, texture updated" );
                mUpdateMask = true;
                paramTextureUpdated.setValue( false );

                FloatParam paramAspectRatio = (FloatParam)mGLFX.getParameter("maskTextureAspectRatio" );
                if( paramAspectRatio != null )
                {
                    mMaskTextureAspectRatio = paramAspectRatio.value;
                    debugMsg( "drawRenderObj(), maskTextureAspect %f", mMaskTextureAspectRatio );
                }
            }
        }
        if( mUpdateMask )
        {
            UpdateMaskTexture( oesTexNameList, oesTexIDList, oesTexAspectRatioList, fbTexNameList, fbTexIDList, fbTexAspectRatioList );
        }

        // The FBO target is cleared to transparent black first. If renderMode matches neither
        // mode, the draw goes to whichever framebuffer is currently bound.
        if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString() ) )
        {
            debugMsg( "drawRenderObj(), RENDER_TO_FBO, with OutFBTexID %d", mOutFBTexID[0] );
            bindFrameBuffer( mOutFBObj, mOutFBTexID );

            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT);
        }
        else if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString() ) )
        {
            debugMsg( "drawRenderObj(), RENDER_TO_SCREEN" );
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError( "glBindFramebuffer:0" );

            glEnable( GL_BLEND );
        }

        GLRendererBase.setTextureIndex( 0 );
        glUseProgram( mProgramObject );
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mProgramObject );

        // This must match where UpdateMaskTexture left its output. Feathered image masks are read
        // from the V blur buffer, and every other mask from mMaskTexture[0].
        if( 4 == mMaskType && mFeatherRange > 0.0f )
            attach2DTex( mProgramObject, "u_textureMask", mMaskVBlurFBTexID[0] );
        else
            attach2DTex( mProgramObject, "u_textureMask", mMaskTexture[0] );

        for( int objCount = 0; objCount < oesTexNameList.length && objCount<oesTexIDList.length; objCount++)
            attachOESTex( mProgramObject, oesTexNameList[objCount], oesTexIDList[objCount] );

        for( int objCount = 0; objCount < fbTexNameList.length && objCount<fbTexIDList.length; objCount++)
            attach2DTex( mProgramObject, fbTexNameList[objCount], fbTexIDList[objCount] );

        glUniform1i( glGetUniformLocation( mProgramObject, "u_maskOnly" ), (mMaskOnly)?1:0 );

        // In mask-only mode, u_texture0 is attached with texture id -1, and u_maskOnly tells the
        // shader about this mode.
        if( mMaskOnly )
        {
            attach2DTex(mProgramObject, "u_texture0", -1 );
            debugMsg( "drawRenderObj(), attach fboTexID -1 to \"u_texture0\", for MaskOnly" );
        }

        int loc = glGetUniformLocation( mProgramObject, "u_FlipHorizontal" );
        if( mFlipHorizontal )
            glUniform1i( loc, 1 );
        else
            glUniform1i( loc, 0 );

        loc = glGetUniformLocation( mProgramObject, "u_FlipVertical" );
        if( mFlipVertical )
            glUniform1i( loc, 1 );
        else
            glUniform1i( loc, 0 );

        debugMsg( "drawRenderObj(), Mask flipH %b, flipV %b", mFlipHorizontal, mFlipVertical );

        int matrixId;

        matrixId = glGetUniformLocation( mProgramObject, "u_PMatrix" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );
        glUniformMatrix4fv( matrixId, 1, false, projMatrix, 0 );
        GLRendererBase.checkGlError( "glUniformMatrix4fv" );

        matrixId = glGetUniformLocation( mProgramObject, "u_VMatrix" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );
        glUniformMatrix4fv( matrixId, 1, false, viewMatrix, 0 );
        GLRendererBase.checkGlError( "glUniformMatrix4fv" );

        for( GLShape shape: mGLShapeList )
        {
            shape.draw( mProgramObject, drawToFbo );
            GLRendererBase.checkGlError( "draw shape:" );
        }

        glEnable( GL_BLEND );
    }

    @Override
    public void releaseParameterHandler()
    {
        for( ParamBinding handler : mHandlerMap.keySet() )
        {
            handler.release();
        }
        mHandlerMap.clear();

        for( ParamBinding handler : mGLSLHandlers )
        {
            handler.release();
        }
        mGLSLHandlers.clear();
    }

    @Override
    public void release()
    {
        super.release();

        if( mFrameBuffer[0] > 0 )
        {
            glDeleteTextures( 2, mMaskTexture, 0);
            mMaskTexture[0] = -1;
            mMaskTexture[1] = -1;

            glDeleteFramebuffers( 1, mFrameBuffer, 0 );
            mFrameBuffer[0] = -1;
        }

        releaseFBOBuffer( mMaskHBlurFBObj, mMaskHBlurFBTexID );
        releaseFBOBuffer( mMaskVBlurFBObj, mMaskVBlurFBTexID );

        if( mShapeProgramObject > 0 )
        {
            glDeleteProgram( mShapeProgramObject );
            mShapeProgramObject = -1;
        }
        if( mBlurProgramObject > 0 )
        {
            glDeleteProgram( mBlurProgramObject );
            mBlurProgramObject = -1;
        }
        if( mDrawProgramObject > 0 )
        {
            glDeleteProgram( mDrawProgramObject );
            mDrawProgramObject = -1;
        }
    }

}
