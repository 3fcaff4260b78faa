/*
 * Renders one cropped, rotated quad through the effect's shader program and supplies three integer
 * thresholds derived from the integer degree parameter. The constructor builds the shape once from
 * the crop and rotation parameters and adds it to the inherited shape list. drawRenderObj then
 * reads the per-frame map, selects the output target, activates the program and runs every
 * parameter binding. It attaches the input textures, uploads the caller's matrices and the
 * thresholds, and draws each listed shape. The program handle, output framebuffer and handler map
 * are inherited, so drawing relies on the base class having set them up.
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

public class PopArt extends GLRenderHandlerFx {

    public PopArt(
            Map<String, Object> paramMap)
    {
        // mGLFX and mGLShapeList are inherited and are read right after this call, so the base
        // constructor must run first.
        super(paramMap);

        List<GLShape> lGLShapeList = mGLShapeList;
        ShapeFactory.Builder lBuilder = new ShapeFactory.Builder();
        // The crop rectangle and rotation are read once here, so they stay fixed for the life of
        // this shape. The Z angle is passed by parameter name rather than by value.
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
        // A missing entry throws a NullPointerException on unboxing, and a wrong type throws a
        // ClassCastException. The casts below likewise need each key to hold the stated array or
        // string type, and a null array fails at its length check.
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

        IntParam lParam = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        int degree = lParam.value;
        // Integer division truncates before the multiply by 3, so all three values are multiples
        // of 3. For degree 100: LargeLevel = 355/2 = 177, then 531; SmallLevel = 50, then 150;
        // Level = 300.
        int LargeLevel = (degree + 255) / 2;
        int SmallLevel = degree / 2;
        int Level = 3 * degree;
        LargeLevel *= 3;
        SmallLevel *= 3;

        // With no program (-1), nothing is bound, cleared or drawn this frame.
        if (mProgramObject != -1)
        {
            // Only the FBO target is cleared to opaque black. A renderMode that matches neither
            // name leaves whatever framebuffer is currently bound.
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

            // Names and texture IDs are paired by index, and the loop stops at the shorter array,
            // so an unmatched extra entry is ignored.
            for (int i = 0; i < lOESNameList.length && i < lOESTexIDList.length; ++i) {
                attachOESTex(mProgramObject, lOESNameList[i], lOESTexIDList[i]);
            }

            for (int i = 0; i < lFBONameList.length && i < lFBOTexIDList.length; ++i) {
                attach2DTex(mProgramObject, lFBONameList[i], lFBOTexIDList[i]);
            }

            // Locations are looked up by name every frame. If the program lacks a uniform, GL
            // returns -1 and the upload with that location is ignored.
            int mu_PMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_PMatrix, 1, false, m_ProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int mu_VMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mu_VMatrix, 1, false, m_ViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int lLocation = GLES20.glGetUniformLocation(mProgramObject, "u_Level");
            GLES20.glUniform1i(lLocation, Level);

            lLocation = GLES20.glGetUniformLocation(mProgramObject, "u_LargeLevel");
            GLES20.glUniform1i(lLocation, LargeLevel);

            lLocation = GLES20.glGetUniformLocation(mProgramObject, "u_SmallLevel");
            GLES20.glUniform1i(lLocation, SmallLevel);

            // Every shape is drawn with the same uniforms, so a per-shape value would have to be
            // set inside this loop.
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
