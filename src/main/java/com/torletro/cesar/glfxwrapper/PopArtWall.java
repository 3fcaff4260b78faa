/*
 * Renders a 3x3 wall of tiles in two passes. First it draws nine copies of a shrunken quad, each
 * with its own three-colour palette, into a private view-sized texture using a second program.
 * Then it draws that texture through the main effect program onto the requested target. init
 * builds the palettes, the second program, a fixed local camera, the tile offsets and scales, the
 * tile quad and the offscreen texture and framebuffer, and release deletes the GL objects.
 * drawRenderObj chooses palette indices from a seeded Random and keeps them until the seed
 * changes. init must therefore run before the first draw.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import app.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class PopArtWall extends GLRenderHandlerFx {
    public PopArtWall(
            Map<String, Object> paramMap)
    {
        // mGLFX and mGLShapeList are inherited and read right after this call; the shape built
        // here is the one the second pass draws the wall texture onto.
        super(paramMap);

        List<GLShape> lGLShapeList = mGLShapeList;
        ShapeFactory.Builder lBuilder = new ShapeFactory.Builder();
        lBuilder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        GLShape lShape =
                ShapeFactory.createShape(
                        mGLFX, "rotateAngleZ", lBuilder,
                        mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY"));
        lGLShapeList.add(lShape);
    }

    @Override
    public void init(
            Map<String, Object> paramMap)
    {
        // The base init runs first; the rest of this method relies on mViewWidth and mViewHeight,
        // which are inherited.
        super.init(paramMap);

        // Five dark, five middle and five light RGB colours; each tile picks one of each by an
        // index from 0 to 4 stored in mColorIndex.
        mColorDark[0]   = new float[] {0.0f,  0.19607843f, 0.2745098f};
        mColorDark[1]   = new float[] {0.243137f, 0.352941f, 0.39607844f};
        mColorDark[2]   = new float[] {0.117647f, 0.00000f,  0.15686275f};
        mColorDark[3]   = new float[] {0.23137255f, 0.4235294f, 0.733333f};
        mColorDark[4]   = new float[] {0.30196f, 0.490196f, 0.490196f};

        mColorMiddle[0] = new float[] {0.3882353f, 0.57647f, 0.756863f};
        mColorMiddle[1] = new float[] {0.917647f, 0.65882355f, 0.470588f};
        mColorMiddle[2] = new float[] {0.462745f, 0.529418f, 0.6392157f};
        mColorMiddle[3] = new float[] {0.4470588f, 0.6392157f, 0.80784315f};
        mColorMiddle[4] = new float[] {0.8980392f, 0.42745098f, 0.60784316f};

        mColorLight[0]  = new float[] {0.98039216f, 0.8196078f, 0.69411767f};
        mColorLight[1]  = new float[] {0.9882353f, 0.89411765f, 1f};
        mColorLight[2]  = new float[] {0.945098f, 0.8235294f, 0.84313726f};
        mColorLight[3]  = new float[] {0.92941177f, 0.92941177f, 0.42352942f};
        mColorLight[4]  = new float[] {0.9490196f, 0.8039216f, 0.87058824f};


        // The offscreen pass uses this separate program; release deletes it when its handle is
        // positive.
        mPopProgramObject = buildProgram ("vertexPop", "fragmentPop");

        // With the camera at z 2 and the near plane at 1.9999, the z 0 plane spans about ±vRatio
        // by ±1. Tile centres at ±2/3 of those extents therefore split the view into thirds. For
        // 1920x1080, vRatio is about 1.778, so mOffsetX is about -1.185, 0, 1.185. Index 0 of
        // mOffsetY is the top row.
        float vRatio = mViewWidth / (float)mViewHeight;
        mOffsetX = new float[] {-0.666667f * vRatio, 0.0f, 0.666667f * vRatio};
        mOffsetY = new float[] {0.666667f, 0.0f, -0.666667f};

        // Projection matrix matching the view's aspect ratio
        Matrix.frustumM (mLocalProjectionMatrix, 0, -vRatio, vRatio, -1.0f, 1.0f, 1.9999f, 10.0f);

        // Set the camera position (View matrix)
        Matrix.setLookAtM (mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // The gap between tiles is about one eightieth of the view width, at least 1 pixel; 1920
        // gives 24. The same pixel count is also subtracted from the height.
        float BorderWidth = 80.0f;
        int borderX = Math.max(1, (int)(mViewWidth / BorderWidth));

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Each tile is scaled to a third of the view, with the x factor including vRatio to match
        // the wider frustum, and shrunk by borderX pixels so the background shows between tiles.
        // For 1920 the x factor is (1896/1920) * 0.3333 * 1.778, about 0.585.
        Matrix.scaleM(matrix, 0,
                (mViewWidth - borderX) / (float) mViewWidth * 0.333333f * vRatio,
                (mViewHeight - borderX) / (float) mViewHeight * 0.333333f,
                1f);

        // Passed as u_TxScale to the tile program; for 1920x1080 it is 0.9875 by about 0.978.
        mTxScaleX = 1.0f - borderX / (float) mViewWidth;
        mTxScaleY = 1.0f - borderX / (float) mViewHeight;

        mLocalShape = null;
        // The tile quad gets its buffers and the tile-sized model matrix here; per-tile placement
        // comes only from the u_Offset uniform.
        mLocalShape = RenderUtils.createBaseShape();
        mLocalShape.initBuffers();
        mLocalShape.setModelMatrix(matrix);

        // Only the framebuffer name is created here; the texture is attached to it on every draw.
        GLES20.glGenFramebuffers(1, m_FrameBuffer, 0);

        GLES20.glGenTextures(1, m_FrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_FrameTexture[0]);
        // Storage is allocated at view size with no data, so the content is undefined until the
        // first clear in drawRenderObj. Clamp-to-edge and linear filtering apply when the second
        // pass samples it.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    public void release()
    {
        super.release();

        // The texture is deleted only inside the framebuffer check. Both handles are reset to -1,
        // so a second release skips this block.
        if (m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, m_FrameTexture, 0);
            m_FrameTexture[0] = -1;

            GLES20.glDeleteFramebuffers(1, m_FrameBuffer, 0);
            m_FrameBuffer[0] = -1;
        }

        // Resetting to -1 keeps a repeated release from deleting the program twice.
        if (mPopProgramObject > 0) {
            GLES20.glDeleteProgram(mPopProgramObject);
            mPopProgramObject = -1;
        }
    }

    @Override
    public void drawRenderObj(
            Map<String, Object> paramMap)
    {
        // Each key must hold the stated type; a missing Boolean throws a NullPointerException on
        // unboxing.
        boolean lRenderToFBO = (Boolean) paramMap.get("renderToFBO");

        String [] lOESNameList = (String [])paramMap.get("oesNameList");

        int lOESTexIDList [] = (int [])paramMap.get("oesTexIDList");
        String  lFBONameList[] = (String  [])paramMap.get("fboNameList");
        int   lFBOTexIDList[] = (int   [])paramMap.get("fboTexIDList");
        float [] projectionMatrix = (float []) paramMap.get("projectionMatrix");
        float [] viewMatrix = (float []) paramMap.get("viewMatrix");
        String renderMode = (String)paramMap.get("renderMode");

        float [] m_ProjectionMatrix = projectionMatrix;
        float [] m_ViewMatrix = viewMatrix;

        // The palette choice is built on the first draw and rebuilt only when the seed changes,
        // so colours stay fixed from frame to frame.
        int iSeed = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Seed_Name")).value;
        // mColorIndex[0] is null until the first draw, so the palette is built then even though
        // mSeed also starts at 0.
        if (mSeed != iSeed || mColorIndex[0] == null) {
            mSeed = iSeed;
            Random r = new Random(mSeed);
            // The first value of each seeded sequence is discarded, so palette picks start from
            // the second value.
            r.nextDouble();
            // nextDouble is below 1, so each value times 4.99 stays below 4.99 and truncates to 0
            // through 4; for example 0.5 gives 2.495, which becomes index 2. Each of the nine
            // tiles stores one dark, one middle and one light index.
            for (int i = 0; i < 9; ++i) {
                mColorIndex[i] = new int[] {
                        (int) ((float) r.nextDouble() * 4.99f),
                        (int) ((float) r.nextDouble() * 4.99f),
                        (int) ((float) r.nextDouble() * 4.99f)};
            }
        }

        int degree = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        // For degree 100: LargeLevel = 355/3 = 118, times 3 = 354; SmallLevel = 200/3 = 66, times
        // 3 = 198. Both are multiples of 3.
        int LargeLevel = (degree + 255) / 3 * 3;
        int SmallLevel = degree * 2 / 3 * 3;

        // Only the main program handle is checked, and the offscreen pass below also runs only
        // inside this check.
        if (mProgramObject != -1) {
            int lLocation;

            // draw mini background
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_FrameBuffer[0]);

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_FrameTexture[0]);
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Bloom", "glCheckFramebufferStatus: fail");
            }

            // This fixed colour is what shows in the gaps left by the shrunken tiles.
            GLES20.glClearColor(252 / 255f, 228 / 255f, 168 / 255f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(mPopProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mPopProgramObject);

            // The caller's input textures feed the tile program, so every tile samples the same
            // inputs.
            for (int i = 0; i < lOESNameList.length && i < lOESTexIDList.length; ++i) {
                attachOESTex(mPopProgramObject, lOESNameList[i], lOESTexIDList[i]);
            }

            for (int i = 0; i < lFBONameList.length && i < lFBOTexIDList.length; ++i) {
                attach2DTex(mPopProgramObject, lFBONameList[i], lFBOTexIDList[i]);
            }

            // mLocalProjectionMatrix contains the perspective transformation.
            lLocation = GLES20.glGetUniformLocation(mPopProgramObject, "u_PMatrix");
            GLES20.glUniformMatrix4fv(lLocation, 1, false, mLocalProjectionMatrix, 0);

            lLocation = GLES20.glGetUniformLocation(mPopProgramObject, "u_VMatrix");
            GLES20.glUniformMatrix4fv(lLocation, 1, false, mLocalViewMatrix, 0);

            lLocation = GLES20.glGetUniformLocation(mPopProgramObject, "u_LargeLevel");
            GLES20.glUniform1i(lLocation, LargeLevel);

            lLocation = GLES20.glGetUniformLocation(mPopProgramObject, "u_SmallLevel");
            GLES20.glUniform1i(lLocation, SmallLevel);

            lLocation = GLES20.glGetUniformLocation(mPopProgramObject, "u_TxScale");
            GLES20.glUniform2f(lLocation, mTxScaleX, mTxScaleY);

            // Handles are looked up once and reused for all nine tiles.
            int handleOffset = GLES20.glGetUniformLocation(mPopProgramObject, "u_Offset");
            int handleColorDark = GLES20.glGetUniformLocation(mPopProgramObject, "u_ColorDark");
            int handleColorMiddle = GLES20.glGetUniformLocation(mPopProgramObject, "u_ColorMiddle");
            int handleColorLight = GLES20.glGetUniformLocation(mPopProgramObject, "u_ColorLight");

            // The current viewport is saved and replaced by the view size so the tiles fill the
            // view-sized texture; it is restored before the second pass.
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
            // j selects the row and i the column, so idx = j * 3 + i. For example, j = 1 and i = 2
            // gives idx 5 and offset (mOffsetX[2], 0), the right tile of the middle row.
            for (int j = 0; j < 3; ++j) {
                for (int i = 0; i < 3; ++i) {
                    int idx = j * 3 + i;
                    GLES20.glUniform3fv(handleColorDark, 1, mColorDark[mColorIndex[idx][0]], 0);
                    GLES20.glUniform3fv(handleColorMiddle, 1, mColorMiddle[mColorIndex[idx][1]], 0);
                    GLES20.glUniform3fv(handleColorLight, 1, mColorLight[mColorIndex[idx][2]], 0);
                    GLES20.glUniform4f(handleOffset, mOffsetX[i], mOffsetY[j], 0f, 0f);
                    mLocalShape.draw(mPopProgramObject, true);
                }
            }

            // Submits the offscreen drawing before the texture is bound for sampling in the second
            // pass.
            GLES20.glFlush();

            // draw the wall texture to the output
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                GLES20.glClearColor (0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear (GLES20.GL_COLOR_BUFFER_BIT);
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram (mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Parameter bindings are applied only to the main program, not to the tile program.
            for (ParamBinding lHandler : mHandlerMap.keySet())
            {
                lHandler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // The wall texture is the only texture this pass attaches, under the name u_texture0;
            // the caller's inputs are not attached here.
            attach2DTex(mProgramObject, "u_texture0", m_FrameTexture[0]);

            int mu_PMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_PMatrix, 1, false, m_ProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int mu_VMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_VMatrix, 1, false, m_ViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // The caller's viewport must be back in place before the final draw, or the output
            // would use the view-sized viewport set for the offscreen pass.
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            for (GLShape lShape : mGLShapeList)
            {
                // Render the triangle
                // shape.draw () should be called after set all the parameters
                lShape.draw (mProgramObject, lRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    /**
     * Tile centre offsets in view units, filled in init.
     */
    protected float[] mOffsetX;
    protected float[] mOffsetY;
    /**
     * Fraction of the texture each tile samples, from 1 minus the border in pixels over the view
     * size.
     */
    protected float mTxScaleX;
    protected float mTxScaleY;
    /**
     * Seed that produced the current mColorIndex; compared on every draw.
     */
    int mSeed = 0;
    protected float [] mLocalProjectionMatrix = new float [16];
    protected float [] mLocalViewMatrix       = new float [16];
    protected int mPopProgramObject = -1;
    /**
     * Single-element arrays so GL generate and delete calls can write into them; -1 means not
     * created.
     */
    protected int[] m_FrameBuffer = {-1};
    protected int[] m_FrameTexture = {-1};

    /**
     * Five RGB entries each, filled in init.
     */
    protected float[][] mColorDark = new float[5][];
    protected float[][] mColorMiddle = new float[5][];
    protected float[][] mColorLight = new float[5][];
    /**
     * One entry per tile, each holding three palette indices in 0 through 4; null until the first
     * draw.
     */
    protected int[][] mColorIndex = new int[9][];

    GLShape mLocalShape;
}
