/*
 * Draws the input as one cropped, rotated shape, passing the shader a degree value and a
 * background color that are re-read from the effect parameters on every draw. The constructor
 * builds the shape. drawRenderObj reads those parameters, binds the target framebuffer, then
 * uploads parameter bindings, input textures, projection and view matrices and the two extra
 * uniforms before drawing.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class ThresholdFx extends GLRenderHandlerFx {

    public ThresholdFx(Map<String, Object> args) {
        super(args);
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        shapeList.add(ShapeFactory.createShape(
                mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter(
                        "rotateAngleY")));
    }

    @Override
    public void drawRenderObj(Map<String, Object> args) {
        boolean renderToTexture = (boolean) args.get("renderToFBO");
        String[] oesTexNameList = (String[]) args.get("oesNameList");
        int[] oesTexList = (int[]) args.get("oesTexIDList");
        String[] fboTexNameList = (String[]) args.get("fboNameList");
        int[] fboTexList = (int[]) args.get("fboTexIDList");
        float[] projectionMatrix = (float[]) args.get("projectionMatrix");
        float[] viewMatrix = (float[]) args.get("viewMatrix");
        String renderMode = (String) args.get("renderMode");

        // Maps a parameter in 0..255 onto 0..3: 255 gives 3.0, 85 gives 1.0.
        float degree = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value * 3.0f / 255.0f;
        // Only red, green and blue are used, each scaled to 0..1; alpha is ignored.
        ColorParam.ColorValue bColor = ((ColorParam) mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        float r = bColor.red / 255.0f;
        float g = bColor.green / 255.0f;
        float b = bColor.blue / 255.0f;

        // The parameters above are read before this check, so they must exist even when nothing is
        // drawn.
        if (mProgramObject == -1) {
            return;
        }
        // Offscreen mode clears to opaque black; screen mode draws over existing contents; other
        // modes draw into whatever is bound.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            // Clear the color buffer
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
        }
        // Select the active texture unit.
        GLRendererBase.setTextureIndex(0);
        // use the program object
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);
        // Each binding uploads its own values into the program just made current.
        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // assign OES textures
        for (int i = 0; i < oesTexNameList.length && i < oesTexList.length; ++i) {
            attachOESTex(mProgramObject, oesTexNameList[i], oesTexList[i]);
        }
        // assign FBO textures
        for (int i = 0; i < fboTexNameList.length && i < fboTexList.length; ++i) {
            // Names and IDs pair by index; extra entries in the longer array are skipped.
            attach2DTex(mProgramObject, fboTexNameList[i], fboTexList[i]);
        }
        // pass projection matrix
        int projLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(projLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // pass view matrix
        int viewLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(viewLoc, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // pass degree and background color
        int degreeLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Degree");
        // u_Degree and u_BKGColor are set without error checks; a missing uniform has location -1,
        // which GL ignores.
        GLES20.glUniform1f(degreeLoc, degree);
        int bgLoc = GLES20.glGetUniformLocation(mProgramObject, "u_BKGColor");
        GLES20.glUniform3f(bgLoc, r, g, b);
        // draw texture mapping
        for (GLShape shape : mGLShapeList) {
            // The list holds only the shape built in the constructor.
            shape.draw(mProgramObject, renderToTexture);
            GLRendererBase.checkGlError("draw shape:");
        }
    }
}
