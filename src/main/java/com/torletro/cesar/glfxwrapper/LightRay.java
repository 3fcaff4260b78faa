/*
 * Draws the input textures through one shape that a shared helper builds from the crop and
 * rotation parameters. It passes the shader an integer degree, a center point and two 35-entry
 * tables of scale factors. init fills those tables from the view size, so it must run before
 * drawRenderObj. The degree parameter is scaled by the view width relative to 320 and capped at
 * the parameter's range plus offset.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import util.SharedHelpers;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;

import java.util.Map;

public class LightRay extends GLRenderHandlerFx {
    /**
     * Length of both scale tables and the element count uploaded for u_ScaleX and u_ScaleY.
     */
    protected int mMaxDegree = 35;
    /**
     * Entry i is W/(W+2i), the factor that maps a width enlarged by 2i back to the view width W;
     * entry 0 is 1.
     */
    protected float[] mScaleX;
    protected float[] mScaleY;

    public LightRay(Map<String, Object> map)
    {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"),this.mGLFX.getParameter("cropTop"),
                        this.mGLFX.getParameter("cropWidth"),this.mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder,
                this.mGLFX.getParameter("rotateAngleX"),this.mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void drawRenderObj(Map<String,Object> map)
    {
        boolean need_light_ctrl_vector = (boolean) map.get("renderToFBO");
        String mOES_TEXTURE[] = (String[]) map.get("oesNameList");
        int[] mOES_TEXTURE_ID = (int[]) map.get("oesTexIDList");
        String mTEXTURE[] = (String[]) map.get("fboNameList");
        int[] mTEXTURE_ID = (int[]) map.get("fboTexIDList");
        float[] mProjectionM = (float[]) map.get("projectionMatrix");
        float[] mViewM = (float[]) map.get("viewMatrix");
        String mMode = (String) map.get("renderMode");

        IntParam degree_param = (IntParam)(this.mGLFX.getParameter("IDS_Vi_Param_Degree_Name"));
        // Uses integer arithmetic, multiplying before dividing. For example, a value of 10 on a
        // 1280-wide view gives 10 times 1280 / 320 = 40, and the cap of range plus offset is then
        // applied.
        int mRadius = Math.min(degree_param.value*mViewWidth/320 , degree_param.range+degree_param.offset);// scaled by view width relative to 320
        PositionParam.PositionValue p_center = ((PositionParam)(this.mGLFX.getParameter("IDS_Vi_Param_Position_Name"))).value;
        float mCenterX = p_center.posX;
        float mCenterY = p_center.posY;

        // The parameters above are read even when no program exists; only the drawing is skipped.
        if (mProgramObject == -1)
            return;

        if (mMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) { // Render To FBO
            // Bind fbo to draw
            bindFrameBuffer(mOutFBObj,mOutFBTexID);
            // Clears the whole FBO to opaque black before the shapes are drawn.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if(mMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) { // Render To Screen
            // Bind no fbo
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:"+0);
        }

        // Activate Texture 0
        GLRendererBase.setTextureIndex(0);

        // Activate Program Object
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // Bind OES texture
        for(int i=0 ;i<mOES_TEXTURE.length && i<mOES_TEXTURE_ID.length;i++) {
            attachOESTex(mProgramObject, mOES_TEXTURE[i], mOES_TEXTURE_ID[i]);
        }

        for(int i=0 ;i<mTEXTURE.length && i<mTEXTURE_ID.length;i++) {
            attach2DTex(mProgramObject, mTEXTURE[i], mTEXTURE_ID[i]);
        }

        // Set projection matrix
        int mPMatrixLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv (mPMatrixLoc, 1, false, mProjectionM, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Set view matrix
        int mVMatrixLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv (mVMatrixLoc, 1, false, mViewM, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Uploaded as an int uniform, matching the integer computation above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramObject, "u_Degree"), mRadius);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgramObject, "u_Center"), mCenterX, mCenterY);
        // All mMaxDegree entries of each table are sent; both tables come from init.
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(mProgramObject, "u_ScaleX"), mMaxDegree, mScaleX,0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(mProgramObject, "u_ScaleY"), mMaxDegree, mScaleY,0);

        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject,need_light_ctrl_vector);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    @Override
    public void init(Map<String, Object> map) {
        super.init(map);
        mScaleX = new float[mMaxDegree];
        mScaleY = new float[mMaxDegree];
        // Index 0 means no enlargement, so both factors are exactly 1.
        mScaleX[0] = 1.0f;
        mScaleY[0] = 1.0f;

        for(int i=1;i<mMaxDegree;i++) {
            // Example for a 1280 by 720 view at i=1: X = 1280/1282, about 0.9984. For Y, the
            // proportionally enlarged height is 1282 times 720 / 1280 = 721 after integer
            // division, giving 720/721, about 0.9986.
            mScaleX[i] = (float)mViewWidth / (mViewWidth+i+i);
            // The enlarged height keeps the view's aspect ratio and is computed in int, so it is
            // truncated before the float division.
            mScaleY[i] = (float)mViewHeight / ((mViewWidth+i+i)*mViewHeight/mViewWidth);
        }
    }
}
