/*
 * Renders one cropped, rotatable shape while applying per-channel red, green and blue adjustments
 * and an optional greyscale switch. The constructor builds the shape from the crop and rotation
 * parameters. prepare converts the effect's integer colour parameters into floats. drawRenderObj
 * binds the target framebuffer, program, textures and matrices, sends the four values as one vec4
 * uniform, and draws. prepare must run before drawRenderObj; until then all four fields are 0.
 * Unlike in ColorAdj, the blend state is left as it is.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class ColorBalance extends GLRenderHandlerFx {

    /**
     * Sent as the fourth component of u_ColorAdjustment; after prepare it is only ever 0.0 or 1.0.
     */
    protected float mGreyScale;
    /**
     * Channel values on prepare's divide-by-255 scale, sent as the first three components of
     * u_ColorAdjustment.
     */
    protected float mRedAdj;
    protected float mGreenAdj;
    protected float mBlueAdj;

    /**
     * Adds exactly one shape, cropped and rotated using the same parameter names as ColorAdj.
     */
    public ColorBalance(Map<String, Object> effectInfo) {
        super(effectInfo);
        List<GLShape> listGlShape = mGLShapeList;
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(
                        mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight")
                );
        EffectParam rotateX = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateY = mGLFX.getParameter("rotateAngleY");
        listGlShape.add(
                ShapeFactory.createShape(
                        mGLFX,
                        "rotateAngleZ",
                        shapeBuilder,
                        rotateX,
                        rotateY
                )
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void drawRenderObj(Map<String, Object> drawInfo) {
        boolean renderToFBO = (boolean)drawInfo.get("renderToFBO");
        String oesTexNameList[] = (String[])drawInfo.get("oesNameList");
        int oesTexIDList[] = (int[])drawInfo.get("oesTexIDList");
        String fboTexNameList[] = (String[])drawInfo.get("fboNameList");
        int fboTexIDList[] = (int[])drawInfo.get("fboTexIDList");
        float projectionMatrix[] = (float[])drawInfo.get("projectionMatrix");
        float viewMatrix[] = (float[])drawInfo.get("viewMatrix");
        String renderMode = (String)drawInfo.get("renderMode");

        int programObj = mProgramObject;
        // The whole draw is skipped when mProgramObject is -1.
        if (programObj != -1) {
            // Offscreen output is cleared to opaque black; the screen path is not cleared.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                GLES20.glClearColor(
                        0.0f,
                        0.0f,
                        0.0f,
                        1.0f
                );
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            // The texture index reset, program activation and parameter bindings run in this
            // order, so every later uniform write targets this program.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(programObj);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObj);

            for (ParamBinding binding : mHandlerMap.keySet()) {
                binding.bind(programObj);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Names and IDs pair by index; a name past the end of the ID array is skipped.
            for (int i = 0; i < oesTexNameList.length; i++)
                if (i < oesTexIDList.length)
                    attachOESTex(programObj, oesTexNameList[i], oesTexIDList[i]);
            for (int i = 0; i < fboTexNameList.length; i++)
                if (i < fboTexIDList.length)
                    attach2DTex(programObj, fboTexNameList[i], fboTexIDList[i]);

            int MatID = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(MatID, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            MatID = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(MatID, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // The components are, in order, red, green, blue and then the greyscale flag.
            int colorAdjID = GLES20.glGetUniformLocation(programObj, "u_ColorAdjustment");
            GLES20.glUniform4f(colorAdjID, mRedAdj, mGreenAdj, mBlueAdj, mGreyScale);

            for (GLShape glShape: mGLShapeList) {
                glShape.draw(programObj, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void prepare(Map<String, Object> renderInfo) {
        super.prepare(renderInfo);

        IntParam pRedAdj = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Red_Name");
        // Dividing the integer by 255.0f gives a float: 255 becomes 1.0, 128 becomes about 0.502,
        // and negative inputs stay negative.
        mRedAdj = pRedAdj.value/255.0f;
        IntParam pGreenAdj = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Green_Name");
        mGreenAdj = pGreenAdj.value/255.0f;
        IntParam pBlueAdj = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Blue_Name");
        mBlueAdj = pBlueAdj.value/255.0f;
        // Reset before the lookup, so a missing greyscale parameter and a false value both leave
        // greyscale at 0.0.
        mGreyScale = 0.0f;
        BooleanParameter pGreyScale = (BooleanParameter)mGLFX.getParameter("IDS_Vi_Param_GreyScale_Name");
        if (pGreyScale != null && pGreyScale.value)
            mGreyScale = 1.0f;
    }
}
