/*
 * Renders an old-film look in two passes. First, a dust program draws a number of small random
 * "hair" alpha textures at random offsets into a private framebuffer. Then the main program
 * combines that framebuffer texture, a one-row scratch texture and the input textures, adding
 * flicker, jitter and a foreground color, and draws onto the output FBO or the screen. init
 * creates the dust program, textures and quad buffers, and must run before drawRenderObj. prepare
 * copies the effect parameters into fields and refills the scratch row. release frees every GL
 * object and resets its id to -1.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import static android.opengl.GLES20.*;

import util.PathUtils;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.ParamBinding;
import glfx.param.IntParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.Random;
import java.util.Arrays;

public class OldMovie extends GLRenderHandlerFx {

    /**
     * Horizontal offset set in prepare to within plus or minus jitter/320, and sent to the main
     * program as u_Offset.
     */
    private float mJitter;
    /**
     * Flicker plus grain term from prepare, sent as u_Flicker; it can be negative when grain
     * outweighs flicker.
     */
    private float mNoiseStrength;
    /**
     * Number of dust quads drawn in each drawRenderObj call, taken from the hair parameter; zero
     * draws none.
     */
    private int mDustNum;
    private float mRatio;
    /**
     * Background clear color for the final pass, each channel scaled from 0..255 to 0..1 in
     * prepare.
     */
    private float mBkRed, mBkGreen, mBkBlue, mBkAlpha;
    /**
     * RGB comes from the fColor parameter, and alpha comes from the Degree parameter divided by
     * 255.
     */
    protected float[] mFgColor = new float[4];
    /**
     * Single-element arrays so the glGen calls can write ids into them; -1 marks "not allocated".
     */
    protected int[] m_FrameBuffer = new int[] {-1};
    protected int[] m_FrameTexture = new int[] {-1};
    protected int[] mScratchTexture = new int[]{-1};
    /**
     * Twenty hair texture ids, all generated and deleted together; the first entry alone decides
     * whether the set exists.
     */
    protected int[] mDustTexture = new int[] {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    protected int mDustProgramObject = -1;

    /**
     * Quad geometry for the dust pass, built in init; drawRenderObj rewinds each buffer before
     * handing it to GL.
     */
    private FloatBuffer mPositionBuffer;
    private FloatBuffer mTxCoordBuffer;
    private ShortBuffer mIndicesBuffer;

    public OldMovie(Map<String, Object> env) {
        super(env);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // Adds a single cropped shape that takes its rotation from the rotateAngleZ, X and Y
        // parameters; it is drawn by the final pass.
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
                mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }

    /**
     * Deletes any earlier set, then fills 20 new 20x20 alpha textures, each with a thin random
     * line. The line starts at a random point and walks step by step to a random target. Because
     * hairLen equals hairRad, a row stride of hairRad stays inside the image, and only the first
     * 400 of the 1600 bytes reach the texture.
     */
    private void genHairMask() {
        if (mDustTexture[0] >= 0) {
            GLES20.glDeleteTextures(20, mDustTexture, 0);
        }
        GLES20.glGenTextures(20, mDustTexture, 0);
        Random ra = new Random(System.currentTimeMillis());
        final int hairLen = 20, hairRad = 20;
        final double scale = 30.0f, bias = 20.0f;
        int ox, oy, tx, ty;

        for (int j = 0; j < 20; j++) {
            byte[] img = new byte[hairRad*hairLen*4];

            // Start (ox, oy) and target (tx, ty) are each drawn from 0..19.
            ox = (int)((float)ra.nextDouble()*hairRad);
            oy = (int)((float)ra.nextDouble()*hairRad);
            tx = (int)((float)ra.nextDouble()*hairRad);
            ty = (int)((float)ra.nextDouble()*hairRad);

            // Start and end pixels get a low intensity; here it is 20 to just under 50 out of 255.
            img[ox+oy*hairRad] = (byte)(ra.nextDouble()*scale + bias);
            img[tx+ty*hairRad] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);

            // random walk from (ox, oy) towards (tx, ty), biased to the target
            while(ox != tx || oy != ty)
            {
                int incX, decX, incY, decY, err;

                // Weights a step toward the target by distance. For example, ox=5 and tx=9 give
                // incX=4, decX=1 and err=5, so the walk steps left with chance 1/5 and right
                // otherwise. It drifts toward the target but can wander away from it.
                if (tx > ox) {
                    incX = tx - ox;
                    decX = 1;
                } else if (tx < ox) {
                    decX = ox - tx;
                    incX = 1;
                } else {
                    decX = 0;
                    incX = 0;
                }
                err = incX + decX;
                if (err > 0) {
                    // At the left edge a chosen left step turns into a right step; at the right
                    // edge no step is taken. When ox already equals tx, err is 0 and x stays put.
                    if ((ox>0) && ((int)(err*ra.nextDouble()) < decX))
                        ox--;
                    else if (ox<hairRad-1)
                        ox++;
                }

                if (ty > oy) {
                    incY = ty - oy;
                    decY = 1;
                } else if (ty < oy) {
                    decY = oy - ty;
                    incY = 1;
                } else {
                    decY = 0;
                    incY = 0;
                }
                // Same weighted step for y, bounded by hairLen-1. The loop ends only when both
                // coordinates reach the target, which happens with probability one.
                err = decY + incY;
                if (err > 0) {
                    if ((oy>0) && ((int)(ra.nextDouble()*err) < decY))
                        oy--;
                    else if (oy<hairLen-1)
                        oy++;
                }

                img[ox+oy*hairRad] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);

                // Each of the four neighbours of the new pixel is lit independently with chance
                // 1/3, which thickens the line unevenly.
                if ((int)(ra.nextDouble()*3)==0 && ox>0)
                    img[(ox-1)+oy*hairRad] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);

                if ((int)(ra.nextDouble()*3)==0 && ox<hairRad-1)
                    img[(ox+1)+oy*hairRad] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);

                if ((int)(ra.nextDouble()*3)==0 && oy>0)
                    img[PathUtils.gridIndex(oy, 1, hairRad, ox)] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);

                if ((int)(ra.nextDouble()*3)==0 && oy<hairLen-1)
                    img[ox+(oy+1)*hairRad] = (byte)GlfxUtils.nextDoubleInRange(ra, scale, bias);
            }

            GLES20.glBindTexture(GL_TEXTURE_2D, mDustTexture[j]);
            // Uploads a hairRad-square alpha image; GL_ALPHA means one byte per texel, with no
            // padding because each row is 20 bytes.
            GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_ALPHA, hairRad, hairRad, 0, GL_ALPHA, GL_UNSIGNED_BYTE, ByteBuffer.wrap(img));

			GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_MIRRORED_REPEAT);
			GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_MIRRORED_REPEAT);
			GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        }

    }

    /**
     * Dust pass first, then the final pass. Both use the projection and view matrices from env,
     * and both bind every parameter handler. renderToFBO must be present, because casting a
     * missing entry to boolean unboxes null and throws. renderMode must not be null.
     */
    @Override
    public void drawRenderObj(Map<String, Object> env) {

        boolean isEncoding = (boolean) env.get("renderToFBO");
        String[] oesTexNames = (String[]) env.get("oesNameList");
        int[] oesTexIDs = (int[]) env.get("oesTexIDList");
        String[] fboTexNames = (String[]) env.get("fboNameList");
        int[] fboTexIDs = (int[]) env.get("fboTexIDList");
        float[] projectionMatrix = (float[]) env.get("projectionMatrix");
        float[] viewMatrix = (float[]) env.get("viewMatrix");
        String renderMode = (String) env.get("renderMode");

        if (mDustProgramObject != -1) {
            // Clears the private frame texture to transparent black, so only dust drawn in this
            // call is visible to the final pass.
            bindFrameBuffer(m_FrameBuffer, m_FrameTexture);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);

            // Set the dust rendering program as active
            GLES20.glUseProgram(mDustProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mDustProgramObject);

            for(ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(mDustProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            int u_PMatrix = GLES20.glGetUniformLocation(mDustProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_PMatrix, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int u_VMatrix = GLES20.glGetUniformLocation(mDustProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_VMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int a_texCoords = GLES20.glGetAttribLocation(mDustProgramObject, "a_texCoords");
            int a_position = GLES20.glGetAttribLocation(mDustProgramObject, "a_position");
            int offsetX = GLES20.glGetUniformLocation(mDustProgramObject, "u_OffsetX");
            int offsetY = GLES20.glGetUniformLocation(mDustProgramObject, "u_OffsetY");

            // Seeded from the clock on every call, so dust choice and placement change from one
            // call to the next.
            Random ra = new Random(System.currentTimeMillis());
            for (int i = 0; i < mDustNum; i++) {
                // (int)(r*19.9) maps r in [0,1) to an index from 0 to 19, so it never goes past
                // the 20 textures.
                attach2DTex(mDustProgramObject, "u_texture0", mDustTexture[(int)((float)ra.nextDouble()*19.9f)]);
                mTxCoordBuffer.position(0);
                GLES20.glVertexAttribPointer(a_texCoords, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
                GLES20.glEnableVertexAttribArray(a_texCoords);
                mPositionBuffer.position(0);
                GLES20.glVertexAttribPointer(a_position, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
                GLES20.glEnableVertexAttribArray(a_position);

                // Each quad is moved by a random offset in [-1, 1) on each axis, applied by the
                // dust shader.
                GLES20.glUniform1f(offsetX, (float)ra.nextDouble()*2.0f-1.0f);
                GLES20.glUniform1f(offsetY, (float)ra.nextDouble()*2.0f-1.0f);

                mIndicesBuffer.position(0);
                // Six indices give two triangles, which together make the one quad set up in init.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }
        }

        if (mProgramObject != -1) {
            // For any other render mode, nothing is bound or cleared, and drawing goes to whatever
            // framebuffer is current.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(mBkRed, mBkGreen, mBkBlue, mBkAlpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
                GLES20.glClearColor(mBkRed, mBkGreen, mBkBlue, mBkAlpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            GLRendererBase.setTextureIndex(0);

            // Set the final rendering program as active
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            for(ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // The scratch row and the dust frame rendered above are the two mask textures for the
            // final shader.
            attach2DTex(mProgramObject, "u_txMask", mScratchTexture[0]);
            attach2DTex(mProgramObject, "u_txMask2", m_FrameTexture[0]);

            // Each loop stops at the shorter of its name and id arrays, so extra names or ids are
            // ignored.
            for(int i=0; i<oesTexNames.length && i<oesTexIDs.length; i++) {
                attachOESTex(mProgramObject, oesTexNames[i], oesTexIDs[i]);
            }
            for(int i=0; i<fboTexNames.length && i<fboTexIDs.length; i++) {
                attach2DTex(mProgramObject, fboTexNames[i], fboTexIDs[i]);
            }

            int u_PMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_PMatrix, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int u_VMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(u_VMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int u_v4FgColor = GLES20.glGetUniformLocation(mProgramObject, "u_v4FgColor");
            GLES20.glUniform4fv(u_v4FgColor, 1, mFgColor, 0);

            int u_flicker = GLES20.glGetUniformLocation(mProgramObject, "u_Flicker");
            GLES20.glUniform1f(u_flicker, mNoiseStrength);

            int u_offset = GLES20.glGetUniformLocation(mProgramObject, "u_Offset");
            GLES20.glUniform1f(u_offset, mJitter);

            // Every shape is drawn with the same uniforms; isEncoding is passed through to each
            // shape.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, isEncoding);
                GLRendererBase.checkGlError("draw shape:");
            }
        }

    }

    @Override
    public void init(Map<String, Object> env) {
        // super.init runs first, so mViewWidth, mViewHeight and the main program are set before
        // they are used here.
        super.init(env);
        if (mDustProgramObject > 0) {
            GLES20.glDeleteProgram(mDustProgramObject);
        }
        // Any dust program already built is deleted first, so calling init again does not leak
        // programs.
        mDustProgramObject = buildProgram("vertexDust", "fragmentDust");

        mRatio = (float)mViewWidth / (float)mViewHeight;

        if (mScratchTexture[0] >= 0) {
            GLES20.glDeleteTextures(1, mScratchTexture, 0);
        }
		// The scratch texture is one texel tall and view-width wide, with no contents yet; prepare
		// uploads the real data.
		GLES20.glGenTextures(1, mScratchTexture, 0);
		GLES20.glBindTexture(GL_TEXTURE_2D, mScratchTexture[0]);
		GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_MIRRORED_REPEAT);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_MIRRORED_REPEAT);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

		// The earlier framebuffer and texture are released before new ones are made. The new
		// texture is the full view size and clamps at its edges.
		releaseFBOBuffer(m_FrameBuffer, m_FrameTexture);
		GLES20.glGenFramebuffers(1, m_FrameBuffer, 0);
		GLES20.glGenTextures(1, m_FrameTexture, 0);
		GLES20.glBindTexture(GL_TEXTURE_2D, m_FrameTexture[0]);
		GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // Rebuilds the 20 hair textures with a new random set every time init runs.
        genHairMask();

        // setup vetex/indices
        if (mPositionBuffer != null) mPositionBuffer = null;
        if (mTxCoordBuffer != null) mTxCoordBuffer = null;
        if (mIndicesBuffer != null) mIndicesBuffer = null;

        // dust quad covers 20x20 pixels
        float full_w = 20f/(float)mViewWidth;
        float full_h = 20f/(float)mViewHeight;

        float vertices_q[] = {-full_w, full_h, 0.0f,
                -full_w, -full_h, 0.0f,
                full_w, -full_h, 0.0f,
                full_w, full_h, 0.0f};

        // The t coordinate runs from 0 at the top vertex to 1 at the bottom vertex.
        float texCoords[] = {0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
                1.0f, 0.0f};

        // Triangles (0,1,2) and (2,3,0) cover the quad's corners in the order given in vertices_q.
        short indices[] = new short[] {0, 1, 2, 2, 3, 0};

        // 4 vertices x 3 floats x 4 bytes makes 48 bytes; the put leaves the position at the end,
        // so users rewind first.
        mPositionBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * 3 * 4));
        mPositionBuffer.position(0);
        mPositionBuffer.put(vertices_q, 0, 12);

        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * 2 * 4));
        mTxCoordBuffer.position(0);
        mTxCoordBuffer.put(texCoords, 0, 8);

        // 6 indices x 2 bytes makes 12 bytes.
        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(6*2));
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(indices, 0, 6);
    }

    @Override
    public void prepare(Map<String, Object> env) {
        super.prepare(env);

        Random ra = new Random(System.currentTimeMillis());
        // Each cast assumes the parameter is an IntParam; a parameter of another type throws
        // ClassCastException.
        int scratch = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Scratch_Name")).value;
        int flicker = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Flicker_Name")).value;
        int grain = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Grain_Name")).value;
        int jitter = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Jitter_Name")).value;
        // (r-0.5)*2 lies in [-1,1), so the offset lies within plus or minus jitter/320; for
        // example, jitter=32 allows up to 0.1 either way.
        mJitter = (float)(ra.nextDouble() - 0.5)*(float)jitter*2.0f/320.0f;
        mDustNum = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Hair_Name")).value;

        mNoiseStrength = 0;
        if (flicker > 0) {
            // Flicker gives a value from 0 up to flicker/128; flicker=64 gives up to 0.5. Grain
            // then adds an amount within plus or minus grain/510.
            mNoiseStrength = (float)ra.nextDouble()*(float)flicker/128.0f;
        }
        if (grain > 0) {
            mNoiseStrength += (float)(ra.nextDouble() - 0.5) * (float)grain/255.0f;
        }

        int k;
        // A zeroed RGBA row has one entry per view column. Each of the scratch attempts lights the
        // red byte of one column with 15 to 45.
        byte[] txData = new byte[mViewWidth*4];
        for (k=0; k<scratch; k++) {
            // x spans 0 to 1.2 times the width, so about one attempt in six falls outside and is
            // skipped. With width 1000, x from 1000 to 1199 is dropped.
            int x = (int)((float)ra.nextDouble()*mViewWidth * 1.2f);
            if (x < mViewWidth)
                txData[x*4] = (byte)((float)ra.nextDouble()*30.0f + 15.0f);
        }
        // The upload rewrites the whole row, so scratches from the previous prepare do not carry
        // over. mScratchTexture must already exist from init.
        GLES20.glBindTexture(GL_TEXTURE_2D, mScratchTexture[0]);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, ByteBuffer.wrap(txData));

        ColorParam.ColorValue bColor = ((ColorParam)mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        mBkAlpha = (float)bColor.alpha/255.0f;
        mBkRed = (float)bColor.red/255.0f;
        mBkGreen = (float)bColor.green/255.0f;
        mBkBlue = (float)bColor.blue/255.0f;

        ColorParam.ColorValue fColor = ((ColorParam)mGLFX.getParameter("IDS_Vi_Param_fColor_Name")).value;
        mFgColor[0] = (float)fColor.red/255.0f;
        mFgColor[1] = (float)fColor.green/255.0f;
        mFgColor[2] = (float)fColor.blue/255.0f;
        mFgColor[3] = (float)(((IntParam)mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value)/255.0f;
    }

    @Override
    public void release() {
        // Each resource is deleted only if it exists, and its id is then reset to -1. This makes a
        // second release do nothing, and lets init allocate again.
        super.release();

        if (mScratchTexture[0] >= 0) {
            GLES20.glDeleteTextures(1, mScratchTexture, 0);
            mScratchTexture[0] = -1;
        }
		if (mDustTexture[0] >= 0) {
			GLES20.glDeleteTextures(20, mDustTexture, 0);
			Arrays.fill(mDustTexture, -1);
		}

        if (mDustProgramObject > 0) {
            GLES20.glDeleteProgram(mDustProgramObject);
            mDustProgramObject = -1;
        }

        if(m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, m_FrameTexture, 0);
            m_FrameTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, m_FrameBuffer, 0);
            m_FrameBuffer[0] = -1;
        }
    }

}
