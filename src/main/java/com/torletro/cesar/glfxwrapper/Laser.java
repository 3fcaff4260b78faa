/*
 * Draws the input textures through one shape that a shared helper builds from the crop and
 * rotation parameters. It passes the shader a center point, a radius and the view aspect ratio.
 * init must run first, because it sets the aspect ratio from the view size. On each draw, the
 * radius is the percentage parameter times the distance from the center to the farthest view
 * corner, with x scaled by the aspect ratio, so a value of 1.0 reaches that corner.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import util.SharedHelpers;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;

import java.util.Map;

public class Laser extends GLRenderHandlerFx {

    /**
     * View width over height, set in init and 0 before it; it scales horizontal distances in the
     * radius calculation.
     */
    private float mRatio;

    public Laser(Map<String, Object> map)
    {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"),this.mGLFX.getParameter("cropTop"),
                        this.mGLFX.getParameter("cropWidth"),this.mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder,
                this.mGLFX.getParameter("rotateAngleX"),this.mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void init(Map<String, Object> map)
    {
        super.init(map);
        mRatio = (float)mViewWidth / mViewHeight;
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

        PositionParam.PositionValue p_center = ((PositionParam)(this.mGLFX.getParameter("IDS_Vi_Param_Position_Name"))).value;
        float[] v2Center = { p_center.posX, p_center.posY };
        float mRadiusRatio = ((FloatParam)(this.mGLFX.getParameter("IDS_Tr_Param_Percentage_Name"))).value;

        //Calc Radius
        float MaxDistToCorner_X, MaxDistToCorner_Y;
        float mRadius;
        // Picks the farther edge on each axis. Example: center (0.3, 0.6) at ratio 16/9 gives X =
        // 0.7 times 1.778, about 1.244, and Y = 0.6. The corner distance is then about 1.381, so a
        // percentage of 0.5 yields a radius near 0.69.
        MaxDistToCorner_X = (v2Center[0]>0.5f? v2Center[0]*mRatio : (1.0f-v2Center[0])*mRatio);
        MaxDistToCorner_Y = v2Center[1]>0.5f? v2Center[1] : (1.0f-v2Center[1]);
        mRadius = mRadiusRatio * (float)Math.sqrt(MaxDistToCorner_X*MaxDistToCorner_X +
                MaxDistToCorner_Y*MaxDistToCorner_Y);

        // The parameters above are read even when no program exists; only the drawing is skipped.
        if(mProgramObject == -1)
            return;

        if (mMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) { // Render To FBO
            // Bind fbo to draw
            bindFrameBuffer(mOutFBObj,mOutFBTexID);
            // Clears the whole FBO to opaque black before drawing, so any area the shapes don't
            // cover stays black.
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

        // The center is passed in unscaled view coordinates, while the radius is in the
        // aspect-scaled units computed above. The ratio itself is passed as well.
        GLES20.glUniform2fv (GLES20.glGetUniformLocation(mProgramObject, "u_v2Center"),1, v2Center,0);
        GLES20.glUniform1f (GLES20.glGetUniformLocation(mProgramObject, "u_Radius"),mRadius);
        GLES20.glUniform1f (GLES20.glGetUniformLocation(mProgramObject, "u_AspectRatio"),mRatio);

        // Every shape in the list is drawn, although the constructor adds only one.
        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject,need_light_ctrl_vector);
            GLRendererBase.checkGlError("draw shape:");
        }
    }
}
