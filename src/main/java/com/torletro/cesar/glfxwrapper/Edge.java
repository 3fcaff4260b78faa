/*
 * Draws a two-pass effect: first the source textures are drawn through the program built from
 * "fragmentGrey" into an offscreen texture the size of the view, and then the main program samples
 * that texture to draw the effect's shapes to an output framebuffer or the screen. The constructor
 * adds the output shape, init builds the grey program, local camera, base shape, framebuffer and
 * texture, and release deletes them, so init must run before drawRenderObj. The grey texture,
 * framebuffer and program are state shared by these three methods; the main pass also receives a
 * threshold, foreground and background colours, and the size of one texel.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Map;

public class Edge extends GLRenderHandlerFx
{
    /**
     * Camera for the grey pass only, filled in init; the main pass takes its matrices from the
     * render info map instead.
     */
    protected float[] mLocalProjectionMatrix;
    protected float[] mLocalViewMatrix;
    /**
     * Stays -1 until init builds the program; release deletes it only when positive and sets it
     * back to -1.
     */
    protected int mGreyProgramObject;
    /**
     * One-element arrays because glGenFramebuffers, glGenTextures and their delete calls write and
     * read names through an array and offset.
     */
    protected int[] m_GreyBuffer;
    protected int[] m_GreyTexture;

    /**
     * Set up in init with an identity model matrix and drawn only in the grey pass, separate from
     * the shapes in mGLShapeList.
     */
    GLShape mLocalShape;
    public Edge(
            Map<String, Object> effInfoMap
    )
    {
        super(
                effInfoMap
        );
        this.mLocalProjectionMatrix = new float[16];
        this.mLocalViewMatrix = new float[16];
        this.mGreyProgramObject = -1;
        this.m_GreyBuffer = new int[]{ -1 };
        this.m_GreyTexture = new int[]{ -1 };

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        // The crop parameters are passed to the builder, so the output shape covers only the
        // cropped region of the source.
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        // This is the shape the main pass draws; its rotation comes from the effect's X, Y and Z
        // rotate-angle parameters.
        mGLShapeList.add(
                ShapeFactory.createShape(
                        mGLFX,
                        "rotateAngleZ",
                        builder,
                        mGLFX.getParameter("rotateAngleX"),
                        mGLFX.getParameter("rotateAngleY")
                )
        );
    }

    @Override
    public void drawRenderObj(
            Map<String, Object> renderObjInfoMap
    )
    {
        // Unboxing throws a NullPointerException if the map has no "renderToFBO" entry.
        boolean isFBOVertexCoords = (Boolean)renderObjInfoMap.get("renderToFBO");

        String[] oesNameList = (String[])renderObjInfoMap.get("oesNameList");
        int[]    oesTexIDList = (int[])renderObjInfoMap.get("oesTexIDList");

        String[] fboNameList = (String[])renderObjInfoMap.get("fboNameList");
        int[]    fboTexIDList = (int[])renderObjInfoMap.get("fboTexIDList");

        float[] outFBOProjectionMatrix = (float[])renderObjInfoMap.get("projectionMatrix");
        float[] outFBOViewMatrix = (float[])renderObjInfoMap.get("viewMatrix");

        float degree = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        // Maps the degree parameter onto the threshold uniform: degree 0 gives 256 * 100 / 255 ≈
        // 100.39 and degree 255 gives 100 / 255 ≈ 0.39, so a higher degree gives a lower
        // threshold.
        float threshold = (256.0f - degree) * 100f / 255f;

        ColorParam.ColorValue f = ((ColorParam)mGLFX.getParameter("IDS_Vi_Param_fColor_Name")).value;
        // Colour channels arrive as 0 to 255 and are scaled to the 0 to 1 range GL expects, so 128
        // becomes about 0.502.
        float fColorR = f.red /255f;
        float fColorG = f.green /255f;
        float fColorB = f.blue /255f;

        ColorParam.ColorValue b = ((ColorParam)mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        float bColorR = b.red /255f;
        float bColorG = b.green /255f;
        float bColorB = b.blue /255f;

        String renderMode = (String)renderObjInfoMap.get("renderMode");

        // With no main program built, nothing is drawn, not even the grey pass.
        if( mProgramObject != -1)
        {
            // The caller's viewport is saved here because the grey pass changes it to the view
            // size, and the main pass must restore it before drawing.
            int[] viewports = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewports, 0);

            {
                // Render into the grey buffer
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_GreyBuffer[0]);
                GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_GreyBuffer[0]);

                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_GreyTexture[0], 0);
                GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_GreyTexture[0]);

                // On an incomplete framebuffer only an error is logged; the grey pass still runs.
                if( GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE )
                {
                    LogHelper.error("Edge","glCheckFramebufferStatus: fail");
                }

                GLES20.glClearColor(0f, 0f, 0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT );


                GLRendererBase.setTextureIndex(0);
                GLES20.glUseProgram( this.mGreyProgramObject );
                GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mGreyProgramObject);

                // Each loop stops at the shorter of its two arrays, so names without a texture ID,
                // or IDs without a name, are skipped.
                for( int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++ ){
                    attachOESTex(this.mGreyProgramObject, oesNameList[i], oesTexIDList[i]);
                }

                for( int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++ ){
                    attach2DTex(this.mGreyProgramObject, fboNameList[i], fboTexIDList[i]);
                }

                int prjLocation = GLES20.glGetUniformLocation( this.mGreyProgramObject, "u_PMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(prjLocation, 1, false, this.mLocalProjectionMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");
                int viewLocation = GLES20.glGetUniformLocation( this.mGreyProgramObject, "u_VMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(viewLocation, 1, false, this.mLocalViewMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");

                // set output surface view size
                GLES20.glViewport( 0, 0, this.mViewWidth, this.mViewHeight );

                // The grey pass always uses FBO coordinates because it renders into the grey
                // framebuffer, whatever the render mode is.
                boolean isFBOCoords = true;
                this.mLocalShape.draw(this.mGreyProgramObject, isFBOCoords);
                GLES20.glFlush();
            }

            // Picks the output target for the main pass; only the FBO target is cleared first.
            if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString() ) )
            {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);

                GLES20.glClearColor(0f, 0f, 0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString() ) )
            {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");

            }

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram( this.mProgramObject );
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            {
                // Parameter bindings are applied after glUseProgram because glUniform calls act on
                // the program currently in use.
                for (ParamBinding b1 : mHandlerMap.keySet()) {
                    b1.bind(this.mProgramObject);
                    GLRendererBase.checkGlError("Handler doWork");
                }
            }

            // fill texture uniform
            attach2DTex(this.mProgramObject, "u_texture0", this.m_GreyTexture[0]);

            // Setup Camera/Perspective States
            int prjLocation = GLES20.glGetUniformLocation( this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(prjLocation, 1, false, outFBOProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int viewLocation = GLES20.glGetUniformLocation( this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewLocation, 1, false, outFBOViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // set output surface view size
            GLES20.glViewport( viewports[0], viewports[1], viewports[2], viewports[3] );

            int thresholdLoc = GLES20.glGetUniformLocation( this.mProgramObject, "u_Threshold");
            GLES20.glUniform1f(thresholdLoc, threshold);

            int fColorLoc = GLES20.glGetUniformLocation( this.mProgramObject, "u_FGColor");
            GLES20.glUniform4f(fColorLoc, fColorR, fColorG, fColorB, 1.0f);

            int bColorLoc = GLES20.glGetUniformLocation( this.mProgramObject, "u_BKColor");
            GLES20.glUniform4f(bColorLoc, bColorR, bColorG, bColorB, 1.0f);

            int texelSizeLoc = GLES20.glGetUniformLocation( this.mProgramObject, "u_TexelSize");
            // One texel of the grey texture in texture coordinates, which the shader can use to
            // step to neighbouring pixels; a width of 1920 gives 1 / 1920 ≈ 0.00052.
            GLES20.glUniform2f(texelSizeLoc, 1f / this.mViewWidth, 1f / this.mViewHeight);

            // Unlike the grey pass, these shapes use the caller's renderToFBO flag to pick their
            // vertex coordinates.
            for( GLShape s: mGLShapeList ) {
                s.draw( this.mProgramObject, isFBOVertexCoords );
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void init(
            Map<String, Object> inParamList
    )
    {
        super.init( inParamList );

        this.mGreyProgramObject = buildProgram("vertex", "fragmentGrey");

        // With the eye at z = 2 looking at the origin, the plane z = 0 is 2 away, so its visible
        // half-width is 1 * 2 / 1.9999 ≈ 1.00005, meaning the region from -1 to 1 just fills the
        // view.
        Matrix.frustumM(this.mLocalProjectionMatrix, 0, -1, 1, -1, 1, 1.9999f, 10);
        Matrix.setLookAtM(this.mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0f, 0f, 0f, 0f, 1f, 0f);

        float[] nonUnifiedMatrix = new float[16];
        Matrix.setIdentityM(nonUnifiedMatrix, 0);

        this.mLocalShape = null;
        this.mLocalShape = RenderUtils.createBaseShape();
        this.mLocalShape.initBuffers();
        this.mLocalShape.setModelMatrix(nonUnifiedMatrix);

        // The framebuffer is only named here; drawRenderObj attaches the grey texture to it on
        // every draw.
        GLES20.glGenFramebuffers( 1, this.m_GreyBuffer, 0 );

        GLES20.glGenTextures( 1, this.m_GreyTexture, 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D,  this.m_GreyTexture[0] );

        // Storage is allocated with no pixel data at the view size known at init; the grey pass
        // then fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth,  this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Clamp-to-edge wrapping and non-mipmap linear filters keep the texture usable in GLES 2.0
        // even when its size is not a power of two.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

    }

    @Override
    public void release()
    {
        // Resources owned by the base class are released first, then this class's grey pass
        // objects.
        super.release();

        // The texture and framebuffer are deleted together when the framebuffer name is positive,
        // and both reset to -1 so calling release again deletes nothing.
        if( this.m_GreyBuffer[0] > 0 )
        {
            GLES20.glDeleteTextures(1, this.m_GreyTexture, 0);
            this.m_GreyTexture[0] = -1;

            GLES20.glDeleteFramebuffers(1, this.m_GreyBuffer, 0);
            this.m_GreyBuffer[0] = -1;
        }

        if( this.mGreyProgramObject > 0 )
        {
            GLES20.glDeleteProgram( this.mGreyProgramObject );
            this.mGreyProgramObject = -1;
        }

        return;
    }
}
