/*
 * Renders a glow transition: the input frames are blended into a full-size offscreen texture,
 * blurred horizontally and then vertically into two half-size textures, and the blurred result is
 * composited over the sharp blend with a strength that peaks mid-transition. init creates the
 * blend and blur programs, a one-row Gaussian weight texture and three framebuffer/texture pairs.
 * prepare runs once per frame and derives progress, glow level and blur radius, then rebuilds the
 * weight texture. drawRenderObj then runs the four passes in order, each reading the previous
 * pass's texture. Calls must go init, then prepare, then drawRenderObj, and release frees every GL
 * object this class created.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Transition effect whose per-frame state (progress, radius, weights) is written by prepare and
 * read by drawRenderObj, so the two must be called as a pair for each frame.
 */
public class GlowTransition extends GLRenderHandlerFx
{
    /**
     * Canvas width in pixels at which blur-radius parameters are expressed; radii are scaled by
     * mViewWidth / 320, so 20 at a 640-pixel-wide view becomes 40.
     */
    protected static final int BASE_CANVAS_WIDTH = 320;
    /**
     * Plain shape with an identity model matrix, used for the offscreen blend and blur passes,
     * unlike the cropped and rotated shape in mGLShapeList that draws the final composite.
     */
    GLShape mLocalShape;

    public GlowTransition(Map<String, Object> param) {
        super(param);
        // Only shape in the final pass; crop and rotation come from the effect parameters.
        mGLShapeList.add(new ShapeFactory.Builder()
                .setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"))
                .setRotation(mGLFX.getParameter("rotateAngleX"),
                        mGLFX.getParameter("rotateAngleY"),
                        mGLFX.getParameter("rotateAngleZ"))
                .build());
    }

    protected static final double M_PI = Math.PI;

    /**
     * Transition progress after the optional percentage remap; drives the blend fade, the blur
     * radius and the glow level.
     */
    protected float m_fProgress;
    /**
     * Width of one kernel texel in texture coordinates, 1 / m_nGaussianTextureSize, passed to the
     * blur shader as its per-tap step.
     */
    protected float m_fGaussianTextureStep;
    /**
     * Texel count of the kernel texture, fixed in init from the largest radius the parameter
     * allows, so per-frame radii fit without reallocating.
     */
    protected int m_nGaussianTextureSize;

    protected float m_fGlowLevel;

    /**
     * Array because glGenTextures writes into one; -1 marks "not created" for release.
     */
    protected int[] m_GaussianTexture = { -1 };

    protected int m_nMaxBlurRadius;
    /**
     * Radius actually used this frame, clamped and possibly shortened where weights become
     * negligible; sent to the blur shader as BlurRadius.
     */
    protected int m_nRealBlurRadius;

    /**
     * RGBA bytes of the kernel row; texel i holds weight i in its first two bytes and zeros
     * elsewhere.
     */
    protected byte[] mGaussianData;

    protected int mBlurProgramObject = -1;
    protected int mBlendProgramObject = -1;

    /**
     * Index 2 is the full-size blend target, 0 the horizontal blur output and 1 the vertical blur
     * output; m_FrameTexture uses the same indices.
     */
    protected int[] m_FrameBuffer = { -1, -1, -1 };
    protected int[] m_FrameTexture  = { -1, -1, -1 };

    /**
     * Gaussian value, relative to its peak, that the kernel is sized to reach at the blur radius;
     * see the sigma computation in updateGaussianTexture.
     */
    protected final static double LIMIT = 7.64962e-05;

    @Override
    public void init(Map<String, Object> param) {
        super.init(param);

        mBlendProgramObject = buildProgram("vertex", "fragmentBlend");

        final float unitMatrix[] = new float[16];
        Matrix.setIdentityM(unitMatrix, 0);
        mLocalShape  = new ShapeFactory.Builder().build();
        mLocalShape.initBuffers();
        mLocalShape.setModelMatrix(unitMatrix);

        FloatParam maxBlurRadius = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_MaxBlurRadius_Name");
        // Example: offset 0 and range 20 at a 640-wide view give 20 * 640 / 320 + 1 = 41 texels,
        // one for the centre weight plus one per tap out to radius 40.
        m_nGaussianTextureSize = (int) ((maxBlurRadius.offset + maxBlurRadius.range) * mViewWidth / BASE_CANVAS_WIDTH) + 1;
        m_fGaussianTextureStep = 1.0f/m_nGaussianTextureSize;

        GLES20.glGenTextures(1, m_GaussianTexture, 0);
        // Skips setup when no texture name was produced; updateGaussianTexture still binds and
        // uploads to this name each frame.
        if(m_GaussianTexture[0] > 0)
        {
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_GaussianTexture[0] );
            // Allocated empty here and filled by updateGaussianTexture; nearest filtering makes
            // each tap read exactly one stored weight without interpolation between neighbours.
            GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nGaussianTextureSize, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
        }

        {
            int programObject = -1;

            int vertShaderObj = -1;
            int fragShaderObj = -1;

            try {
                vertShaderObj = loadShader(GLES20.GL_VERTEX_SHADER, mGLFX.getVertexShaderCode("vertex.glsl"));
                if (vertShaderObj == 0) {
                    LogHelper.error("Glow", "loadShaderAndLinkProgram: invalid vertexShaders");
                }

                // the blur shader source is split around the kernel array size
                String kernelArraySize = Integer.toString(m_nGaussianTextureSize - 1);
                // Example: a 41-texel table splices "40" between the two shader source pieces.
                fragShaderObj = loadShader(GLES20.GL_FRAGMENT_SHADER, mGLFX.getFragmentShaderCode("fragmentBlur_1.glsl") + kernelArraySize + mGLFX.getFragmentShaderCode("fragmentBlur_2.glsl"));
                if (fragShaderObj == 0) {
                    LogHelper.error("Glow", "loadShaderAndLinkProgram: invalid fragmentShader");
                }

                programObject = linkProgram(vertShaderObj, fragShaderObj);
                if (programObject == -1) {
                    LogHelper.error("Glow", "loadShaderAndLinkProgram: invalid ProgramObject");
                }
            } finally {
                // Deleting after linking only flags shaders for deletion while they stay attached,
                // so the linked program keeps working; the finally block also frees them when a
                // step throws.
                if (vertShaderObj >= 0) {
                    debugLog( "releaseResource: VertexShaderObject="+vertShaderObj);
                    GLES20.glDeleteShader(vertShaderObj);
                }
                if (fragShaderObj >= 0) {
                    debugLog( "releaseResource: FragmentShaderObject="+fragShaderObj);
                    GLES20.glDeleteShader(fragShaderObj);
                }
            }
            mBlurProgramObject = programObject;
        }

        GLES20.glGenFramebuffers(3, m_FrameBuffer, 0);
        GLES20.glGenTextures(3, m_FrameTexture, 0);

        // Integer halves for the two blur targets; an odd width such as 641 gives 320.
        int halfWidth = mViewWidth/2;
        int halfHeight = mViewHeight/2;

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_FrameTexture[0] );
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, halfWidth, halfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_FrameTexture[1] );
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, halfWidth, halfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_FrameTexture[2] );
        // The blend target is full size so the final pass can sample the sharp image at full
        // resolution.
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
    }

    @Override
    public void prepare(Map<String, Object> param) {
        super.prepare(param);

        // Each key must be present: unboxing a missing value throws NullPointerException.
        long startTime = (Long)param.get("startTime");
        long endTime = (Long)param.get("endTime");
        long timeUs = (Long)param.get("timeUs");
        float sp = (Float)param.get("progressStart");
        float ep = (Float)param.get("progressEnd");

        // The elapsed fraction is (timeUs - startTime) / (endTime - startTime); for example start
        // 0, end 1000000 and time 250000 give 0.25, mapped together with the progress bounds.
        m_fProgress = GlfxUtils.scaleOffset(ep, sp, (float) (timeUs - startTime) / (endTime - startTime), sp);

        FloatParam percentageParam = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if(percentageParam != null) {
            // Example: range 0.5 and offset 0.25 turn progress 0.4 into 0.45.
            m_fProgress = m_fProgress*percentageParam.range + percentageParam.offset;
        }

        FloatParam maxBlurRadiusParam = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_MaxBlurRadius_Name");
        // Current radius parameter scaled to view pixels, for example value 20 at 1280 wide gives
        // 80.
        m_nMaxBlurRadius = (int)(maxBlurRadiusParam.value * mViewWidth / BASE_CANVAS_WIDTH);

        IntParam level = (IntParam)mGLFX.getParameter("IDS_Tr_Param_Glow_Name");
        m_fGlowLevel = level.value;
        // Triangle ramp peaking at progress 0.5: a level of 10 gives 5 at progress 0.25, 10 at 0.5
        // and 5 again at 0.75.
        if(m_fProgress < 0.5f)
        {
            m_fGlowLevel = m_fGlowLevel * m_fProgress * 2;
        }
        else
        {
            m_fGlowLevel = (1-m_fProgress)*level.value * 2;
        }
        // Must come after m_fProgress and m_nMaxBlurRadius are set, because the radius and weights
        // are derived from both.
        updateGaussianTexture();
    }

    @Override
    public void drawRenderObj(Map<String, Object> param) {
        boolean renderToFBO = (boolean)param.get("renderToFBO");
        String[] oESNameList = (String[])param.get("oesNameList");
        int[] oESTexIDList = (int[])param.get("oesTexIDList");
        String[] FBONameList = (String[])param.get("fboNameList");
        int[] FBOTexIDList = (int[])param.get("fboTexIDList");
        float[] projectionMatrix = (float[])param.get("projectionMatrix");
        float[] viewMatrix = (float[])param.get("viewMatrix");
        String renderMode = (String)param.get("renderMode");

        // Nothing is drawn when the composite program was not built.
        if (mProgramObject == -1) {
            return;
        }

        // Pass one: blend the input textures into the full-size target m_FrameTexture[2].
        GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, m_FrameBuffer[2] );
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_FrameBuffer[2]);
        GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FrameTexture[2], 0 );
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[2]);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
        }
        GLRendererBase.setTextureIndex(0);

        GLES20.glUseProgram(mBlendProgramObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mBlendProgramObject);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mBlendProgramObject);
            GLRendererBase.checkGlError( "Handler doWork");
        }

        // Pairs names with texture IDs by index and stops at the shorter array.
        for(int a=0;a<oESNameList.length && a<oESTexIDList.length;a++) {
            attachOESTex(mBlendProgramObject, oESNameList[a], oESTexIDList[a]);
        }

        for(int a=0;a<FBONameList.length && a<FBOTexIDList.length;a++) {
            attach2DTex(mBlendProgramObject, FBONameList[a], FBOTexIDList[a]);
        }

        int uArrayLoc = GLES20.glGetUniformLocation(mBlendProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        uArrayLoc = GLES20.glGetUniformLocation(mBlendProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        // Fade that stays 0 until progress 0.4, rises linearly to 1 at 0.6 and stays 1; progress
        // 0.5 gives 0.5.
        float fAlpha = m_fProgress < 0.4f ? 0.0f : m_fProgress < 0.6f ? (m_fProgress - 0.4f) / 0.2f : 1.0f;

        uArrayLoc = GLES20.glGetUniformLocation(mBlendProgramObject, "fAlpha");
        GLES20.glUniform1f(uArrayLoc, fAlpha);

        mLocalShape.draw(mBlendProgramObject, true);
        GLES20.glFlush();

        // Pass two: horizontal blur from the full-size blend into the half-size m_FrameTexture[0].
        GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, m_FrameBuffer[0] );
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_FrameBuffer[0]);
        GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FrameTexture[0], 0 );
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[0]);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
        }
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mBlurProgramObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mBlurProgramObject);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mBlurProgramObject);
            GLRendererBase.checkGlError( "Handler doWork");
        }

        // Kernel table and the blend output are both bound before the blur draw reads them.
        attach2DTex(mBlurProgramObject, "gaussianTableTexture", m_GaussianTexture[0]);
        attach2DTex(mBlurProgramObject, "u_texture0", m_FrameTexture[2]);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "texelWidthOffset");
        // Step of 2 / mViewWidth spans two texels of the full-size source per tap, matching one
        // pixel of the half-size target.
        GLES20.glUniform1f(uArrayLoc, 2.0f / (float)mViewWidth );

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "texelHeightOffset");
        GLES20.glUniform1f(uArrayLoc, 0.0f);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "gaussianTableStep");
        GLES20.glUniform1f(uArrayLoc, m_fGaussianTextureStep);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "BlurRadius");
        // Shader loop bound; taps beyond it read zero weights that stay in the table from its
        // allocation.
        GLES20.glUniform1i(uArrayLoc, m_nRealBlurRadius);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        // Saves the caller's viewport, then shrinks it so the draw fills the half-size targets;
        // restored after both blur passes.
        final int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, mViewWidth / 2, mViewHeight / 2);
        mLocalShape.draw(mBlurProgramObject, true);
        GLES20.glFlush();

        // Pass three: vertical blur of the horizontal result into m_FrameTexture[1], completing a
        // separable two-dimensional blur.
        GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, m_FrameBuffer[1] );
        GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_FrameBuffer[1]);
        GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_FrameTexture[1], 0 );
        GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[1]);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
        }

        attach2DTex(mBlurProgramObject, "u_texture0", m_FrameTexture[0]);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "texelWidthOffset");
        // Horizontal step is zeroed so this pass samples only along the vertical axis.
        GLES20.glUniform1f(uArrayLoc, 0.0f);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "texelHeightOffset");
        GLES20.glUniform1f(uArrayLoc, 2.0f / (float)mViewHeight );

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "gaussianTableStep");
        GLES20.glUniform1f(uArrayLoc, m_fGaussianTextureStep);

        uArrayLoc = GLES20.glGetUniformLocation(mBlurProgramObject, "BlurRadius");
        GLES20.glUniform1i(uArrayLoc, m_nRealBlurRadius);

        // Still drawn with the half-size viewport set before pass two.
        mLocalShape.draw(mBlurProgramObject, true);
        GLES20.glFlush();

        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        // Chooses the final target from the render mode string; the output framebuffer is cleared
        // to opaque black before drawing.
        if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError( "glBindFramebuffer:0");
        }

        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mProgramObject);

        // Composite inputs: the sharp full-size blend and the twice-blurred glow.
        attach2DTex(mProgramObject, "u_texture0", m_FrameTexture[2]);
        attach2DTex(mProgramObject,"u_textureGlow", m_FrameTexture[1]);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError( "Handler doWork");
        }

        uArrayLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        uArrayLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError( "glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uArrayLoc, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError( "glUniformMatrix4fv");

        uArrayLoc = GLES20.glGetUniformLocation(mProgramObject, "fLevel");
        // Glow strength from prepare, zero at the ends of the transition and largest at its
        // middle.
        GLES20.glUniform1f(uArrayLoc, m_fGlowLevel);

        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        // Final pass uses the shapes built from the crop and rotation parameters, not mLocalShape.
        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToFBO);
            GLRendererBase.checkGlError( "draw shape:");
        }
        GLES20.glFlush();
    }

    @Override
    public void release() {
        super.release();

        // Each object is deleted only when it holds a name and is reset to -1, so calling release
        // twice deletes nothing the second time.
        if(m_GaussianTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_GaussianTexture, 0);
            m_GaussianTexture[0] = -1;
        }

        // Only index 0 is checked, yet all three textures and framebuffers are deleted together.
        if(m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(3, m_FrameTexture, 0);
            m_FrameTexture[0] = m_FrameTexture[1] = m_FrameTexture[2] = -1;
            GLES20.glDeleteFramebuffers(3, m_FrameBuffer, 0);
            m_FrameBuffer[0] = m_FrameBuffer[1] = m_FrameBuffer[2] = -1;
        }

        if(mBlurProgramObject > 0) {
            GLES20.glDeleteProgram(mBlurProgramObject);
            mBlurProgramObject = -1;
        }
        if(mBlendProgramObject > 0) {
            GLES20.glDeleteProgram(mBlendProgramObject);
            mBlendProgramObject = -1;
        }
    }

    /**
     * Needs the GL context and a prior init, since it uploads into m_GaussianTexture[0]; called
     * from prepare after progress and maximum radius are set.
     */
    public void updateGaussianTexture() {

        // Same triangle ramp as the glow level: maximum 40 at progress 0.25 gives 20.
        if(m_fProgress < 0.5f) {
            m_nRealBlurRadius = (int)(m_nMaxBlurRadius * m_fProgress * 2);
        } else {
            m_nRealBlurRadius = (int)((1-m_fProgress)*m_nMaxBlurRadius * 2);
        }

        // Radius is at least 2, then capped so 2r + 1 fits the smaller half-size dimension; at
        // 640x360 the cap is 180, so r is at most 89.
        m_nRealBlurRadius = Math.max(m_nRealBlurRadius, 2);
        int minSize = (mViewWidth<mViewHeight?mViewWidth:mViewHeight )/2;
        if(m_nRealBlurRadius*2+1 > minSize) {
            m_nRealBlurRadius = (minSize-1)/2;
        }

        double sigma2;
        double sigma1;
        if(m_nRealBlurRadius > 0) {
            // Chooses sigma so exp(-r² / (2σ²)) equals LIMIT at radius r; sigma1 becomes 2σ², the
            // exponent divisor, and sigma2 becomes sqrt(2π)·σ, the normalising divisor.
            sigma2 = Math.sqrt((double)(m_nRealBlurRadius*m_nRealBlurRadius)/(-2*Math.log(LIMIT)));
            sigma1 = sigma2 * sigma2 * 2;
            sigma2 = Math.sqrt(M_PI * 2) * sigma2;
        } else {
            // Only reached when the cap drives the radius to 0 on a very small view.
            sigma1 = sigma2 = 1.0f;
        }

        double[] gaussianData = new double[m_nRealBlurRadius+1];
        mGaussianData = new byte[m_nGaussianTextureSize*4];
        // The centre weight is counted once in the sum and every other weight twice, because each
        // offset is sampled on both sides of the centre.
        double sum = gaussianData[0] = 1.0f/sigma2;
        for(int i=1;i<=m_nRealBlurRadius;i++)
        {
            gaussianData[i] = Math.exp(-1.0f*(double)(i*i)/sigma1) / sigma2;
            // Stops at the first negligible weight and shrinks the radius to the last tap kept, so
            // the shader loop gets shorter.
            if(gaussianData[i] < 0.001953125f) {
                m_nRealBlurRadius = i-1;
                break;
            }
            sum += gaussianData[i] * 2;
        }

        // normalized weights stored as 16-bit fixed point in the first two bytes of each texel
        for(int i=0;i<=m_nRealBlurRadius;i++)
        {
            // After normalising, the weights on both sides add up to 1; a weight of 0.25 becomes
            // 16384, stored as high byte 64 and low byte 0.
            gaussianData[i] /= sum;
            int tmp = ((int)(gaussianData[i] * 65536.0));
            mGaussianData[i*4] = (byte)(tmp/256);
            mGaussianData[i*4+1] = (byte)(tmp%256);
        }

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_GaussianTexture[0] );
        // Uploads the whole row every frame; texels past the radius are zero because mGaussianData
        // is newly allocated on each call.
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nGaussianTextureSize, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(mGaussianData) );
    }
}
