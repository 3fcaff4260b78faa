/*
 * Draws a grid of lines over the input image. The constructor adds one shape that is cropped and
 * rotated by the effect's parameters, and init caches the view's aspect ratio. Each drawRenderObj
 * call picks the render target, activates the program, and lets every parameter binding upload its
 * value. It then attaches the OES and 2D input textures and the two matrices, and turns the cell
 * and line parameters into four spacing uniforms before drawing. init must run before drawing,
 * because the line height is scaled by the cached ratio.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import util.SharedHelpers;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class GridEfx extends GLRenderHandlerFx {
    /**
     * View width divided by view height. It stays 0 until init runs, and while it is 0 every line
     * height is 0.
     */
    private float mRatio;

    public GridEfx(Map<String, Object> initMap) {
        super(initMap);

        List<GLShape> glShapeList = mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // The shape list holds one shape, cropped by the four crop parameters and rotated with the
        // rotateAngleZ name plus the X and Y angle parameters.
        glShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void init(Map<String, Object> initMap) {
        super.init(initMap);
        // Casting the width first keeps the division in floating point, so 1920 by 1080 gives
        // about 1.778 instead of the integer 1.
        mRatio = (float) mViewWidth / mViewHeight;
    }

    @Override
    public void drawRenderObj(Map<String, Object> inputMap) {
        boolean renderToFBO = (boolean)inputMap.get("renderToFBO");

        String[] oesNameList = (String[]) inputMap.get("oesNameList");
        int[] oesTexIDList = (int[]) inputMap.get("oesTexIDList");
        String[] fboNameList = (String[]) inputMap.get("fboNameList");
        int[] fboTexIDList = (int[]) inputMap.get("fboTexIDList");

        float[] projectionMatrix = (float[]) inputMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) inputMap.get("viewMatrix");
        String renderMode = (String) inputMap.get("renderMode");

        // A program handle of -1 means there is no program, so nothing is bound, uploaded or
        // drawn.
        if (mProgramObject != -1) {
            // 1. Select Render Target
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                // For FBO output, the effect's own framebuffer is bound and cleared to opaque
                // black before drawing.
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())){
                // Screen output uses the primary framebuffer. A mode matching neither string keeps
                // whatever framebuffer was already bound.
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // 2. Draw Customize Params
            GLRendererBase.setTextureIndex(0);

            // 3. Bind Textuer
            // Use Program
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Bind Texture
            String eName;
            // Bindings upload their values into the program, so this loop comes after
            // glUseProgram, since GL uniform calls apply to the program in use.
            for (ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Names and texture IDs pair up by index. If one array is longer, its extra entries
            // are ignored.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                eName = oesNameList[i];
                int tIndex = oesTexIDList[i];
                attachOESTex(mProgramObject, eName, tIndex);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                eName = fboNameList[i];
                int tIndex = fboTexIDList[i];
                attach2DTex(mProgramObject, eName, tIndex);
            }

            // Set ModelViewProjection matrix
            int vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Cell size is the parameter divided by 320 or 240, so a width value of 32 gives div_w
            // 0.1.
            float div_w = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Width_Name")).value/320.0f;
            float div_h = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Height_Name")).value/240.0f;

            // Positive line widths are at least 2
            int line_width = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_LineWidth_Name")).value;
            // A width of 1 becomes 2, while 0 and negative values pass through unchanged.
            line_width = (line_width > 0)? Math.max(2, line_width): line_width;

            float l_width = line_width / 320.0f;
            // A line width of 4 gives l_width 0.0125, and at a 1.778 ratio l_height is about
            // 0.0222.
            float l_height = l_width * mRatio;

            int hUniform = GLES20.glGetUniformLocation(mProgramObject, "u_DisX");
            // u_DisX is the repeat distance of one cell plus one line. With div_w 0.1 and l_width
            // 0.0125 it is 0.1125.
            GLES20.glUniform1f(hUniform, div_w + l_width);

            hUniform = GLES20.glGetUniformLocation(mProgramObject, "u_DisY");
            GLES20.glUniform1f(hUniform, div_h + l_height);

            hUniform = GLES20.glGetUniformLocation(mProgramObject, "u_GridWidth");
            // u_GridWidth is the share of each repeat taken by the line, here 0.0125 / 0.1125,
            // about 0.111. The height uniform below follows the same rule.
            GLES20.glUniform1f(hUniform, l_width / (div_w + l_width));

            hUniform = GLES20.glGetUniformLocation(mProgramObject, "u_GridHeight");
            GLES20.glUniform1f(hUniform, l_height / (div_h +l_height));

            // 4. Draw GLShape
            for (GLShape glShape : mGLShapeList) {
                glShape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }

    }
}
