/*
 * Draws the caller's input textures through the shader program onto one cropped, rotated shape.
 * The constructor builds that shape from the crop and rotateAngle parameters. drawRenderObj
 * selects the target framebuffer and binds, in order, the parameter values, the OES and FBO
 * textures, the projection and view matrices and a one-pixel texel shift. It then draws every
 * shape in mGLShapeList. No texture of its own is created, and init and release are inherited as
 * they are.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import glfx.param.ParamBinding;

import java.util.Iterator;
import java.util.Map;

public class BumpMap extends GLRenderHandlerFx
{
    public BumpMap(final Map<String,Object> param)
    {
        super(param);
        // The one shape added here is what drawRenderObj draws each frame.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }
    @Override
    public void drawRenderObj(final Map<String, Object> args)
    {
        // Every key must be present with this type; a missing renderToFBO throws when unboxed,
        // even before the program check.
        boolean renderToFBO=(Boolean)args.get("renderToFBO");
        String oesNameList[]=(String[])args.get("oesNameList");
        int oesTexIDList[]=(int[])args.get("oesTexIDList");
        String fboNameList[]=(String[])args.get("fboNameList");
        int fboTexIDList[]=(int[])args.get("fboTexIDList");
        float pm[]=(float[])args.get("projectionMatrix");
        float vm[]=(float[])args.get("viewMatrix");
        String renderMode=(String)args.get("renderMode");
        // -1 marks a missing program; return before any framebuffer is bound or cleared.
        if(mProgramObject==-1)
        {
            return;
        }
        // FBO mode clears the effect's output texture to opaque black first; screen mode draws to
        // the default framebuffer without clearing; any other mode keeps the current binding.
        if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString()) )
        {
            this.bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()) )
        {
            this.bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mProgramObject); GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d",mProgramObject);
        Iterator it = mHandlerMap.keySet().iterator();
        while (it.hasNext())
        {
            ParamBinding pb = (ParamBinding)it.next();
            pb.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // Names and IDs pair by index up to the shorter array; no texture of its own is attached
        // first, so the inputs take the attachments from index 0 on.
        for (int i=0;i<oesNameList.length&&i<oesTexIDList.length;i++)
        {
            this.attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
        }
        for (int i=0;i<fboNameList.length&&i<fboTexIDList.length;i++)
        {
            this.attach2DTex(mProgramObject, fboNameList[i],fboTexIDList[i]);
        }
        int uPMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uPMatrix, 1, false, pm, 0);GLRendererBase.checkGlError("glUniformMatrix4fv");
        int uVMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uVMatrix, 1, false, vm, 0);GLRendererBase.checkGlError("glUniformMatrix4fv");
        {
    {
        int uTexelShift = GLES20.glGetUniformLocation(mProgramObject, "u_TexelShift");
        // One pixel in texture units with x negated, e.g. 1280x720 gives (-0.00078125,
        // 0.00138889); a zero view size yields Infinity from float division, not an exception.
        GLES20.glUniform2f(uTexelShift, -1.0f/this.mViewWidth, 1.0f/this.mViewHeight );
    }
    // Shapes are drawn last so every uniform and texture set above is in place for each one.
    for (GLShape shape: mGLShapeList)
    {
        shape.draw(mProgramObject, renderToFBO);
        GLRendererBase.checkGlError("draw shape:");
    }
        }
    }
}
