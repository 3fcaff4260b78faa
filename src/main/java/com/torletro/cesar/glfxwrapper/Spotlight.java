/*
 * Draws a single shape through a shader fed a spotlight description that is rebuilt from effect
 * parameters on each draw. The light size is scaled from a 320 × 240 reference and squared, and
 * the light centre and depth are passed as given. An intensity mean and maximum use a gamma taken
 * from brightness. The background colour is converted to YUV, with a flag for whether it lies far
 * from neutral chroma and above a luma of 40. The constructor builds the shape with crop and X/Y/Z
 * rotation parameters, and drawRenderObj takes the projection and view matrices from
 * nativeResources before drawing every shape in mGLShapeList.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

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

import java.util.Map;

public class Spotlight extends GLRenderHandlerFx {
    /**
     * Row-major affine RGB-to-YUV transform on 0..1 values; the last column adds the 0.062745 luma
     * offset and the 0.5 chroma offsets, so (r, g, b, 1) maps to (y, u, v, 1).
     */
    protected float[] mRGB2YUVMatrix = {
         0.2570f,  0.5040f,  0.0980f,  0.062745f,
        -0.1480f, -0.2910f,  0.4390f,  0.5000f,
         0.4390f, -0.3680f, -0.0710f,  0.5000f,
         0.0000f,  0.0000f,  0.0000f,  1.0000f
    };

    /**
     * Row-major matrix whose last column is zero, so it applies no offset itself.
     */
    protected float[] mYUV2RGBMatrix = {
        1.1640f,  0.0000f,  1.5960f,  0.0000f,
        1.1640f, -0.3910f, -0.8130f,  0.0000f,
        1.1640f,  2.0180f,  0.0000f,  0.0000f,
        0.0000f,  0.0000f,  0.0000f,  1.0000f
    };

    public Spotlight(Map<String, Object> nativeResources) {
        super(nativeResources);
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = mGLFX.getParameter("rotateAngleY");
        // applies the Z/X/Y rotation parameters and builds the shape
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", shapeBuilder, rotateAngleX, rotateAngleY));
    }

    @Override
    public void init(Map<String, Object> nativeResources) {
        super.init(nativeResources);
    }

    @Override
    public void drawRenderObj(Map<String, Object> nativeResources) {
        int programObject, frameBufferObject;
        boolean facelabel = false;
        // Every effect parameter read below is cast to a concrete type, so each must be present
        // with that type.
        boolean renderToFbo = (Boolean)nativeResources.get("renderToFBO");

        String[] oesNameList = (String[])nativeResources.get("oesNameList");
        int[] oesTexIDList = (int[])nativeResources.get("oesTexIDList");

        String[] fboNameList = (String[])nativeResources.get("fboNameList");
        int[] fboTexIDList = (int[])nativeResources.get("fboTexIDList");

        // The local names are crossed: vMatrix holds the projectionMatrix entry and goes to
        // u_PMatrix, and pMatrix holds viewMatrix and goes to u_VMatrix, so each uniform still
        // receives the matching matrix.
        float[] vMatrix = (float[])nativeResources.get("projectionMatrix");
        float[] pMatrix =  (float[])nativeResources.get("viewMatrix");

        String renderMode = (String)nativeResources.get("renderMode");

        // Width and height are given in a 320 × 240 reference frame and scaled with integer
        // arithmetic; a width of 100 on a 1280-wide view gives 100 × 1280 / 320 = 400.
        int lightWidth = (((IntParam)mGLFX.getParameter("IDS_Vi_Param_Width_Name")).value) * mViewWidth / 320;
        int lightHeight = (((IntParam)mGLFX.getParameter("IDS_Vi_Param_Height_Name")).value) * mViewHeight / 240;
        int lightWidth2 = Math.max(1, lightWidth);   // To avoid light size to be 0
        int lightHeight2 = Math.max(1, lightHeight);
        // The shader receives squared sizes; the clamp to 1 keeps them nonzero.
        int lightWidth2Squared = lightWidth2 * lightWidth2;
        int lightHeight2Squared = lightHeight2 * lightHeight2;

        PositionParam.PositionValue lightCenterPos = ((PositionParam)mGLFX.getParameter("IDS_Vi_Param_Position_Name")).value;
        float lightCenterX = lightCenterPos.posX;
        float lightCenterY = lightCenterPos.posY;

        float meanI = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Mean_Name")).value;
        float fDepth = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Depth_Name")).value;
        float fBrightness = ((IntParam)mGLFX.getParameter("IDS_Vi_Param_Brightness_Name")).value;
        // Higher brightness lowers gamma: 100 gives 2.0, 200 gives 1.0 and 300 gives 0.
        float gamma = (300 - fBrightness) / 100.0f;
        
        meanI = meanI / 255f;
        // maxI = 1 / (1 + meanI^gamma) with meanI scaled to 0..1; a mean of 128 with gamma 2 gives
        // 0.502² ≈ 0.252 and maxI ≈ 0.799.
        float maxI = 1.0f / (1.0f + (float)Math.pow((double)meanI, (double)gamma));

        ColorParam.ColorValue BKColor = ((ColorParam)mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        int r0 = BKColor.red;
        int g0 = BKColor.green;
        int b0 = BKColor.blue;

        // RGB to YUV in fixed point, scaled by 4096
        int y0 = 1053 * r0 + 2064 * g0 + 401 * b0 + 67584 >> 12;
        // The coefficients are the mRGB2YUVMatrix rows times 4096, and the constants are the 16
        // and 128 offsets plus one half for rounding; + binds tighter than >>, so the whole sum is
        // shifted. Black gives y0 = 16 and u0 = v0 = 128.
        int u0 = -606 * r0 - 1192 * g0 + 1798 * b0 + 526336 >> 12;
        int v0 = 1798 * r0 - 1507 * g0 - 291 * b0 + 526336 >> 12;

        double uCheck = u0 - 128;
        double vCheck = v0 - 128;

        uCheck = uCheck * uCheck;
        vCheck = vCheck * vCheck;
        // 1 when the chroma distance from neutral (128, 128), truncated to int, exceeds 40 and y0
        // exceeds 40, otherwise -1; black has distance 0 and yields -1.
        int bkUVCheck = (int)Math.sqrt(uCheck+vCheck) > 40 && y0 > 40 ? 1 : -1;

        // Chroma is shifted down by 50 and normalised; black gives 78 / 255 ≈ 0.306 for both U and
        // V.
        float fBKColorU = (float)(u0 - 50) / 255.0f;
        float fBKColorV = (float)(v0 - 50) / 255.0f;

        if (mProgramObject != -1) {
            programObject = mProgramObject;
            // FBO output is cleared to black; screen output is bound without clearing, and any
            // other mode leaves the current framebuffer bound.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                frameBufferObject = 0;
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:"+frameBufferObject);
            }

            GLRendererBase.setTextureIndex(facelabel ? 1 : 0);
            GLES20.glUseProgram(programObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObject);

            for (ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(programObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Names and IDs pair by index up to the shorter array.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(programObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(programObject, fboNameList[i], fboTexIDList[i]);
            }

            int pMatrixHandler = GLES20.glGetUniformLocation(programObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // now pass the projection matrix to our shader
            GLES20.glUniformMatrix4fv(pMatrixHandler, 1, false, vMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // now pass the view matrix to our shader
            int vMatrixHandler = GLES20.glGetUniformLocation(programObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixHandler, 1, false, pMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int v2DimenSqrHandler = GLES20.glGetUniformLocation(programObject, "u_v2ViewDimension");
            GLES20.glUniform2f(v2DimenSqrHandler, (float)mViewWidth, (float)mViewHeight);

            v2DimenSqrHandler = GLES20.glGetUniformLocation(programObject, "u_v2LightDimensionSqr");
            GLES20.glUniform2f(v2DimenSqrHandler, lightWidth2Squared, lightHeight2Squared);

            int v2CenterHandler = GLES20.glGetUniformLocation(programObject, "u_v2LightCenter");
            GLES20.glUniform2f(v2CenterHandler, lightCenterX, lightCenterY);

            int fDepthHandler = GLES20.glGetUniformLocation(programObject, "u_Depth");
            GLES20.glUniform1f(fDepthHandler, fDepth);

            int fMeanIHandler = GLES20.glGetUniformLocation(programObject, "u_MeanI");
            GLES20.glUniform1f(fMeanIHandler, meanI);

            int fMaxIHandler = GLES20.glGetUniformLocation(programObject, "u_MaxI");
            GLES20.glUniform1f(fMaxIHandler, maxI);

            int fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_Gamma");
            GLES20.glUniform1f(fGammaHandler, gamma);

            fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_BKUVCheck");
            GLES20.glUniform1i(fGammaHandler, bkUVCheck);

            fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_ShiftUV");
            GLES20.glUniform2f(fGammaHandler, fBKColorU, fBKColorV);

            fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_ScaleUV");
            GLES20.glUniform1f(fGammaHandler, 0.392f);

            fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_RGB2YUV");
            // The arrays are written row-major, so they are transposed here before upload. On
            // OpenGL ES 2.0 the transpose argument must be false.
            float[] transposed = new float[16];
            Matrix.transposeM(transposed, 0, mRGB2YUVMatrix, 0);
            GLES20.glUniformMatrix4fv(fGammaHandler, 1, false, transposed, 0);

            fGammaHandler = GLES20.glGetUniformLocation(programObject, "u_YUV2RGB");
            Matrix.transposeM(transposed, 0, mYUV2RGBMatrix, 0);
            GLES20.glUniformMatrix4fv(fGammaHandler, 1, false, transposed, 0);

            // Every shape is drawn with the same program and uniforms, and renderToFbo is passed
            // on to each shape's draw.
            for (GLShape shape : mGLShapeList) {
                shape.draw(programObject,renderToFbo);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
