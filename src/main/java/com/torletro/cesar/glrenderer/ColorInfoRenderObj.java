/*
 * Draws the effect's shape through a shader that is given color-transfer settings, and keeps those
 * settings in step with incoming color info. onUpdatedColorInfo, called as an
 * OESHandler.ColorInfoListener, sets colorTransferEnabled and inputColorTransfer. drawRenderObj
 * reads both fields on every frame and turns them into three integer uniforms, alongside the
 * projection, view and RGB matrices. Because they are plain public fields read at draw time, a
 * draw uses whichever values were last written.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glfx.OESHandler;

import glfx.param.EffectParam;
import glfx.param.ParamBinding;
import app.effect.ColorInfo;

import java.util.Map;

public class ColorInfoRenderObj extends GLRenderHandlerFx implements OESHandler.ColorInfoListener {
    /**
     * Starts enabled with input transfer 6 until the first onUpdatedColorInfo call replaces both
     * values.
     */
    public boolean colorTransferEnabled = true;
    public int inputColorTransfer = 6;
    /**
     * Set to identity here and uploaded as uRgbMatrix on every draw. The array is final, so other
     * code can refill it but never replace it.
     */
    public final float[] rgbMatrix;

    public ColorInfoRenderObj(Map<String, Object> map) {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = this.mGLFX.getParameter("rotateAngleY");
        // Builds one shape from the crop and X/Y/Z rotation parameters. drawRenderObj draws every
        // shape in mGLShapeList, so this is the geometry each frame renders.
        this.mGLShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
        this.rgbMatrix = new float[16];
        Matrix.setIdentityM(this.rgbMatrix, 0);
    }

    @Override
    public final void drawRenderObj(Map map) {
        // Unboxing throws NullPointerException if the map has no renderToFBO entry. renderMode
        // must also be present, because equals is called on it.
        boolean renderToFBO = (Boolean) map.get("renderToFBO");
        String[] oesNames = (String[]) map.get("oesNameList");
        int[] oesTexIds = (int[]) map.get("oesTexIDList");
        String[] fboNames = (String[]) map.get("fboNameList");
        int[] fboTexIds = (int[]) map.get("fboTexIDList");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        String renderMode = (String) map.get("renderMode");
        if (this.mProgramObject != -1) {
            // FBO mode renders into this object's own output framebuffer and first clears it to
            // opaque black. Screen mode binds the default framebuffer. Any other mode keeps
            // whatever framebuffer is already bound.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            // Blend state is recorded before blending is turned off so the shapes overwrite the
            // target. It is turned back on at the end only if it was on before.
            boolean glIsEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_BLEND);
            for (ParamBinding binding : this.mHandlerMap.keySet()) {
                binding.bind(this.mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Names and texture ids are paired by index, and extra entries in the longer array are
            // ignored. For example, 3 names with 2 ids attach 2 textures.
            for (int i = 0; i < oesNames.length && i < oesTexIds.length; i++) {
                attachOESTex(this.mProgramObject, oesNames[i], oesTexIds[i]);
            }
            for (int i = 0; i < fboNames.length && i < fboTexIds.length; i++) {
                attach2DTex(this.mProgramObject, fboNames[i], fboTexIds[i]);
            }
            int projectionLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(projectionLocation, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int viewLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewLocation, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int rgbMatrixLocation = GLES20.glGetUniformLocation(this.mProgramObject, "uRgbMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(rgbMatrixLocation, 1, false, this.rgbMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int inputTransferLocation = GLES20.glGetUniformLocation(this.mProgramObject, "uInputColorTransfer");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // When transfer is enabled the three uniforms are (inputColorTransfer, 1, 10); when
            // disabled they are (1, 0, 1). For example, color info with standard 6 and transfer 7
            // gives input 7, tone mapping 1, output 10.
            GLES20.glUniform1i(inputTransferLocation, this.colorTransferEnabled ? this.inputColorTransfer : 1);
            GLRendererBase.checkGlError("glUniform1i");
            int toneMappingLocation = GLES20.glGetUniformLocation(this.mProgramObject, "uApplyHdrToSdrToneMapping");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1i(toneMappingLocation, this.colorTransferEnabled ? 1 : 0);
            GLRendererBase.checkGlError("glUniform1i");
            int outputTransferLocation = GLES20.glGetUniformLocation(this.mProgramObject, "uOutputColorTransfer");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1i(outputTransferLocation, this.colorTransferEnabled ? 10 : 1);
            GLRendererBase.checkGlError("glUniform1i");
            for (GLShape glShape : this.mGLShapeList) {
                glShape.draw(this.mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
            if (glIsEnabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public final void onUpdatedColorInfo(ColorInfo colorInfo) {
        // Null color info disables conversion and resets the input transfer to 1. Otherwise the
        // transfer is copied even when the standard disables conversion, e.g. standard 1 with
        // transfer 3 gives enabled false and input 3.
        boolean enabled = true;
        if (colorInfo != null) {
            // Color conversion is only applied for color standard 6.
            if (colorInfo.colorStandard != 6) {
                enabled = false;
            }
            this.colorTransferEnabled = enabled;
            this.inputColorTransfer = colorInfo.colorTransfer;
            return;
        }
        this.colorTransferEnabled = false;
        this.inputColorTransfer = 1;
    }
}
