/*
 * Builds one cropped shape from four crop parameters and draws it each frame through
 * mProgramObject. drawRenderObj picks the output framebuffer by render mode and makes the program
 * current. It then applies every parameter binding, attaches the input textures and sets the
 * caller's projection and view matrices plus the view's width-to-height ratio. Last, it draws the
 * shape list; unlike WipeCenter it sets no u_MaxRadius.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.ParamBinding;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WipeClock extends GLRenderHandlerFx {
    public WipeClock(Map<String, Object> config)
    {
        super(config);

        List<GLShape> shapes = mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        shapes.add(builder.build());
    }

    @Override
    public void drawRenderObj(Map<String, Object> renderCfg) {
        // None of these casts are checked; a null renderToFBO fails on unboxing, and a null array
        // or render mode fails where it is first used.
        boolean renderToFBO = (Boolean) renderCfg.get("renderToFBO");
        String[] oesNameList = (String[]) renderCfg.get("oesNameList");
        int[] oesTexIDList = (int[]) renderCfg.get("oesTexIDList");
        String[] fboNameList = (String[]) renderCfg.get("fboNameList");
        int[] fboTexIDList = (int[]) renderCfg.get("fboTexIDList");
        float[] projectionMatrix = (float[]) renderCfg.get("projectionMatrix");
        float[] viewMatrix = (float[]) renderCfg.get("viewMatrix");
        String renderMode = (String) renderCfg.get("renderMode");

        if (mProgramObject == -1) {
            return;
        }
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }
        // This is called before any texture is attached in this pass.
        GLRendererBase.setTextureIndex(0);

        // Draw a rectangle and assign a texture to it
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        // Each binding uploads its value into the program made current just above, so this loop
        // must follow glUseProgram; bindings run in mHandlerMap's key-set iteration order.
        Iterator<ParamBinding> iterHandlerMap = mHandlerMap.keySet().iterator();
        while (iterHandlerMap.hasNext()) {
            ParamBinding handler = iterHandlerMap.next();
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // attach OES texture
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
            attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
        }
        // attach 2D texture
        for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
            attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
        }

        // If the shader has no such uniform, glGetUniformLocation returns -1 and GLES silently
        // ignores the upload.
        int pMatrixLocation = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int vMatrixLocation = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int RatioLocation = GLES20.glGetUniformLocation(mProgramObject, "u_Ratio");
        // Example: a 1280 × 720 view gives 1.778; a zero height yields Infinity or NaN.
        float Ratio = (float) mViewWidth / (float) mViewHeight;
        GLES20.glUniform1f(RatioLocation, Ratio);

        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }
    }
}
