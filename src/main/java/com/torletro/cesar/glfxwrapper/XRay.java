/*
 * Renders an effect whose shader receives a degree value taken from an integer parameter, drawing
 * one cropped and rotated shape. The constructor builds that shape once from the crop and rotation
 * parameters. Each drawRenderObj call reads its render inputs from the caller's map and prepares
 * the target framebuffer. It then activates the program, binds parameter handlers and textures,
 * uploads the projection, view and degree uniforms, and draws every shape in mGLShapeList.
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

public class XRay extends GLRenderHandlerFx {

    public XRay(Map<String, Object> outterMap) {
        super(outterMap);
        // The shape list is inherited; this constructor adds exactly one entry, built from the
        // crop rectangle and the X, Y and Z rotation parameters.
        List<GLShape> shapeList = mGLShapeList;
        ShapeFactory.Builder cropBuilder = new ShapeFactory.Builder();
        cropBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));

        shapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", cropBuilder,
                mGLFX.getParameter("rotateAngleX"),
                mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void drawRenderObj(Map<String, Object> outterMap) {
        // Every key read below must be present with the cast type: a missing renderToFBO fails
        // when unboxed, and a null renderMode fails at the equals calls.
        boolean bRenderToFBO = (boolean) outterMap.get("renderToFBO");
        String oesNameList[] = (String[]) outterMap.get("oesNameList");
        int oesIdList[] = (int[]) outterMap.get("oesTexIDList");
        String fboNameList[] = (String[]) outterMap.get("fboNameList");
        int fboTexIdList[] = (int[]) outterMap.get("fboTexIDList");
        float projectionMatrix[] = (float[]) outterMap.get("projectionMatrix");
        float viewMatrix[] = (float[]) outterMap.get("viewMatrix");
        String renderMode = (String) outterMap.get("renderMode");

        IntParam idDegreeUnit = (IntParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        // Maps the 0..255 integer to 0..1 and then to 1..-1. For example, 0 gives 0 and 1, 255
        // gives 1 and -1, and 51 gives 0.2 and 0.6.
        float idDegreeNorm = idDegreeUnit.value / 255.0f;
        float fInvDegree = 1.0f - 2.0f * idDegreeNorm;

        // A program object of -1 means no shader is available, so nothing is bound, cleared or
        // drawn.
        if (mProgramObject != -1) {
            // Only the FBO path clears, to opaque black. The screen path keeps existing contents,
            // and any other mode draws into whatever framebuffer is currently bound.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            //to add handlers for setting uniform and attributes.
            for (ParamBinding handler: mHandlerMap.keySet()) {
                // Handlers bind after glUseProgram because glUniform calls act on the program
                // currently in use.
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Each texture loop stops at the shorter of its name and id arrays, so unmatched
            // trailing entries are ignored.
            for (int i = 0; i < oesNameList.length && i < oesIdList.length; ++i) {
                attachOESTex(mProgramObject, oesNameList[i], oesIdList[i]);
            }

            for (int i = 0; i < fboNameList.length && i < fboTexIdList.length; ++i) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIdList[i]);
            }

            // for Projection
            int pMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int degreeHandle = GLES20.glGetUniformLocation(mProgramObject, "u_Degree");
            // No error check here; a uniform missing from the shader yields location -1, which
            // glUniform1f ignores.
            GLES20.glUniform1f(degreeHandle, idDegreeNorm);

            int invDegreeHandle = GLES20.glGetUniformLocation(mProgramObject, "u_InvDegree");
            GLES20.glUniform1f(invDegreeHandle, fInvDegree);

            for (GLShape shape: mGLShapeList) {
                shape.draw(mProgramObject, bRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

}
