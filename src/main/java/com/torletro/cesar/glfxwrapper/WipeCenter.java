/*
 * Draws one cropped shape through the effect's main shader with a wipe measured from the frame
 * centre. The constructor reads four crop parameters and adds one built shape to mGLShapeList.
 * Each frame, drawRenderObj picks the output framebuffer from the render mode and makes
 * mProgramObject current. It then uploads every parameter binding, input texture and the caller's
 * matrices, adds the view's aspect ratio and a maximum radius, and draws each listed shape.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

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

public class WipeCenter extends GLRenderHandlerFx {
    /**
     * mGLFX and mGLShapeList are used straight after the base constructor, so it must have set
     * both.
     */
    public WipeCenter(Map<String, Object> config)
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
        // Each entry is cast without a check: a missing renderToFBO fails on unboxing, a missing
        // renderMode or array fails where it is first used, and an entry of another type throws
        // ClassCastException.
        boolean renderToFBO = (Boolean) renderCfg.get("renderToFBO");
        String[] oesNameList = (String[]) renderCfg.get("oesNameList");
        int[] oesTexIDList = (int[]) renderCfg.get("oesTexIDList");
        String[] fboNameList = (String[]) renderCfg.get("fboNameList");
        int[] fboTexIDList = (int[]) renderCfg.get("fboTexIDList");
        float[] projectionMatrix = (float[]) renderCfg.get("projectionMatrix");
        float[] viewMatrix = (float[]) renderCfg.get("viewMatrix");
        String renderMode = (String) renderCfg.get("renderMode");

        // With a program handle of -1, nothing is bound, cleared or drawn for this frame.
        if (mProgramObject == -1) {
            return;
        }
        // Only the two named modes choose a target, and only the offscreen one is cleared to
        // opaque black; any other mode string leaves the currently bound framebuffer as the
        // target.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }
        GLRendererBase.setTextureIndex(0);

        // Draw a rectangle and assign a texture to it
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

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

        int pMatrixLocation = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int vMatrixLocation = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int RatioLocation = GLES20.glGetUniformLocation(mProgramObject, "u_Ratio");
        // Width over height, e.g. 1920 / 1080 ≈ 1.778; this same value also scales the x term of
        // u_MaxRadius below. A zero height gives Infinity or NaN under float division.
        float Ratio = (float) mViewWidth / (float) mViewHeight;

        GLES20.glUniform1f(RatioLocation, Ratio);

        int MaxRadiusLocation = GLES20.glGetUniformLocation(mProgramObject, "u_MaxRadius");
        // Distance from the frame centre to a corner, so the wipe can cover the whole frame.
        float MaxRadius = (float) Math.sqrt(PathUtils.squaredDistance(Ratio * 0.5f, 0.5f, 0.f, 0.f));
        GLES20.glUniform1f(MaxRadiusLocation, MaxRadius);

        // Every shape is drawn with the uniforms set above, and renderToFBO is passed through
        // unchanged.
        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }
    }
}
