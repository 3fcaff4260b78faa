/*
 * Renders one cropped, rotated quad through the effect program and supplies a single integer
 * u_Level derived from the levels parameter. The constructor builds the shape once from the crop
 * and rotation parameters and adds it to the inherited list. drawRenderObj reads the per-frame
 * map, selects the output target, activates the program and runs each parameter binding. It
 * attaches the paired input textures, uploads the caller's matrices and u_Level, and draws every
 * listed shape.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class Posterize extends GLRenderHandlerFx {

    public Posterize(
            Map<String, Object> paramMap)
    {
        // The fields read below are inherited, so the base constructor must run first.
        super(paramMap);

        List<GLShape> lGLShapeList = mGLShapeList;
        ShapeFactory.Builder lBuilder = new ShapeFactory.Builder();
        // Crop and rotation are read once here, so they stay fixed for the life of the shape; the
        // Z angle is passed by parameter name.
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
    public void drawRenderObj(
            Map<String, Object> paramMap)
    {
        // A missing key throws a NullPointerException on unboxing; the casts below need each entry
        // to hold the stated type.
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

        IntParam lParam = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Levels_Name");
        int levels = lParam.value;
        // Larger levels give a smaller u_Level: 8 gives 57, and 64 gives 1.
        int Level = 65 - levels;

        // Nothing is drawn while the program handle is -1.
        if (mProgramObject != -1)
        {
            // Only the FBO target is cleared to black; a renderMode matching neither name leaves
            // the current framebuffer bound.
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

            for (ParamBinding lHandler : mHandlerMap.keySet())
            {
                lHandler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Names pair with IDs by index; the loop stops at the shorter array.
            for (int i = 0; i < lOESNameList.length && i < lOESTexIDList.length; ++i) {
                attachOESTex(mProgramObject, lOESNameList[i], lOESTexIDList[i]);
            }

            for (int i = 0; i < lFBONameList.length && i < lFBOTexIDList.length; ++i) {
                attach2DTex(mProgramObject, lFBONameList[i], lFBOTexIDList[i]);
            }

            int mu_PMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_PMatrix, 1, false, m_ProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int mu_VMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_VMatrix, 1, false, m_ViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // A uniform absent from the program yields location -1, and GL ignores the upload.
            int lLocation = GLES20.glGetUniformLocation(mProgramObject, "u_Level");
            GLES20.glUniform1i(lLocation, Level);

            // All shapes share the uniforms set above.
            for (GLShape lShape : mGLShapeList)
            {
                // Render the triangle
                // shape.draw () should be called after set all the parameters
                lShape.draw (mProgramObject, lRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
