/*
 * Renders a masked effect pass whose mask, gradient and degree values are recomputed for each
 * frame. prepare reads the effect's parameters at the current time and stores the results in
 * fields. drawRenderObj later binds the output target, the input textures and the matrices,
 * uploads those fields as shader uniforms, and draws the shape list. prepare has to run before
 * drawRenderObj for the uniforms to match the current time; until it runs, the fields keep their
 * initial values. The constructor builds one cropped shape that can be rotated, from the crop and
 * rotation parameters.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import android.opengl.GLES20;
import android.util.Log;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.SelectionParam;

import java.util.Locale;
import java.util.Map;

public class BlackAndWhite extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "BlackAndWhite";
    private static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * Formats the message with Locale.US so numbers print the same on any device locale. It logs
     * only while ENABLE_DEBUG_LOG is true, and the formatting is skipped otherwise.
     */
    public static void debugLog(String format, Object... args) {
        if (ENABLE_DEBUG_LOG)
            Log.d(DEBUG_TAG, String.format(Locale.US, format, args));
    }

    /**
     * Sent as the fDegree uniform. It is 1 until prepare sets it to one minus the degree
     * parameter.
     */
    private float mfDegree;
    /**
     * Gradient depth per axis, sent as uGradientDepth. prepare rebuilds both values on every call,
     * so whatever they held before never carries over.
     */
    private float mfGradientDepthX = 0.0f;
    private float mfGradientDepthY = 0.0f;
    /**
     * Mask bounds in the bounding box parameter's units. prepare resets them to the full box from
     * 0 to 1 whenever that parameter is absent.
     */
    private float mfMaskLeft;
    private float mfMaskTop;
    private float mfMaskRight;
    private float mfMaskBottom;
    private float mfMaskCenterX;
    private float mfMaskCenterY;
    /**
     * Squared half-width and half-height of the mask. For example, left 0.2 and right 0.6 give a
     * half-width of 0.2 and a squared value of 0.04.
     */
    private float mfMaskWidthSqr;
    private float mfMaskHeightSqr;
    private int mnInverse = 0; // Inverse mask coverage region, 1: reverse, 0: normal
    private int mnMaskType = 0; // Mask type

    public BlackAndWhite(Map<String, Object> props) {
        super(props);

        // All four crop values come from the effect's own parameters, so the shape follows the
        // user's crop settings.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"));

        EffectParam rotateAngleX = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = mGLFX.getParameter("rotateAngleY");
        // The shape is registered under "rotateAngleZ", and the X and Y rotation parameters are
        // passed to it alongside.
        mGLShapeList.add(ShapeFactory.createShape(mGLFX,
                "rotateAngleZ", builder, rotateAngleX, rotateAngleY));

        mfDegree = 1f;
    }

    @Override
    public void drawRenderObj(Map<String, Object> in) {
        boolean    bRenderToFBO        = (Boolean)in.get("renderToFBO");
        String[]   oesNameList         = (String[])in.get("oesNameList");
        int[]      oesTexIDList        = (int[])   in.get("oesTexIDList");
        String[]   fboNameList         = (String[])in.get("fboNameList");
        int[]      fboTexIDList        = (int[])   in.get("fboTexIDList");
        float[]    projectionMatrix    = (float[]) in.get("projectionMatrix");
        float[]    viewMatrix          = (float[]) in.get("viewMatrix");
        String     renderMode          = (String)  in.get("renderMode");

        // Without a linked program the method returns before binding any framebuffer or issuing
        // any draw call.
        if (mProgramObject == -1)
            return;

        // The offscreen target is cleared to opaque black before drawing. A render mode that is
        // neither FBO nor screen leaves whatever framebuffer is currently bound.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        // Starts the texture index at 0 before the attach calls below, so this pass's samplers are
        // assigned from the beginning.
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        // Setup shader inputs//
        // oes texture //
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++)
            attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);

        // fbo texture //
        for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++)
            attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);

        // Uniform locations are looked up every frame. If a name is absent from the shader the
        // location is -1, and OpenGL ES ignores a glUniform call at -1.
        int unProjectionUnifrom = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniformMatrix4fv(unProjectionUnifrom,
                1, //only 1 matrix?
                false, //transpose? no.
                projectionMatrix,
                0); //offset??
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int unViewUnifrom = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniformMatrix4fv(unViewUnifrom,
                1, //only 1 matrix?
                false, //transpose? no.
                viewMatrix,
                0); //offset??
        GLRendererBase.checkGlError("glUniformMatrix4fv");


        //non-texture parameters//
        int fDegreeIndex = GLES20.glGetUniformLocation(mProgramObject, "fDegree");
        GLES20.glUniform1f(fDegreeIndex, mfDegree);

        int uMaskTypeIdx = GLES20.glGetUniformLocation(mProgramObject, "uMaskType");
        GLES20.glUniform1i(uMaskTypeIdx, mnMaskType);

        int uInverseMaskIdx = GLES20.glGetUniformLocation(mProgramObject, "uInverseMask");
        GLES20.glUniform1i(uInverseMaskIdx, mnInverse);

        int uMaskCenterIdx = GLES20.glGetUniformLocation(mProgramObject, "uMaskCenter");
        GLES20.glUniform2f(uMaskCenterIdx, mfMaskCenterX, mfMaskCenterY);

        int uGradientDepthIdx = GLES20.glGetUniformLocation(mProgramObject, "uGradientDepth");
        GLES20.glUniform2f(uGradientDepthIdx, mfGradientDepthX, mfGradientDepthY);

        int uMaskSqrIdx = GLES20.glGetUniformLocation(mProgramObject, "uMaskSqr");
        GLES20.glUniform2f(uMaskSqrIdx, mfMaskWidthSqr, mfMaskHeightSqr);

        // The half extents are derived here from the stored bounds. They are the same values whose
        // squares prepare puts in uMaskSqr; for example, top 0.1 and bottom 0.5 give 0.2.
        int uMaskSize = GLES20.glGetUniformLocation(mProgramObject, "uMaskSize");
        GLES20.glUniform2f(uMaskSize, (mfMaskRight - mfMaskLeft) * 0.5f, (mfMaskBottom - mfMaskTop) * 0.5f);


        // Link to a shape //
        for (GLShape shape : mGLShapeList) {
            // Every shape is drawn with the same program and the same uniforms set above.
            shape.draw(mProgramObject, bRenderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }

    }

    @Override
    public void prepare(Map<String, Object> props) {
        // The base preparation runs first. mViewWidth and mViewHeight, which are read at the end
        // of this method, are base class fields.
        super.prepare(props);

        long startTimeUs = (Long)props.get("startTime");
        long endTimeUs = (Long)props.get("endTime");
        long timeUs = (Long)props.get("timeUs");
        float progressStart = (Float)props.get("progressStart");
        float progressEnd = (Float)props.get("progressEnd");

        // The elapsed fraction divides a float by a long, so it is computed in float. For example,
        // start 0, end 2,000,000 and time 500,000 µs give 0.25, which is then mapped between
        // progressStart and progressEnd.
        float progress = GlfxUtils.scaleOffset(progressEnd, progressStart, (float)(timeUs - startTimeUs) / (endTimeUs - startTimeUs), progressStart);

        // The degree is inverted. A degree parameter of 0.3 sends 0.7 to the shader.
        mfDegree = 1.0f - ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        // Reset on every call, so clearing the checkbox returns the value to 0.
        mnInverse = 0; // Inverse mask coverage region, 1: reverse, 0: normal
        BooleanParameter pEffectArea = (BooleanParameter) mGLFX.getParameter("IDS_Vi_Param_InverseEffectArea_Name");
        if (pEffectArea.value) {
            mnInverse = 1;
        }

        // If the selection parameter is missing, the type stays 0, which turns on the gradient
        // rescaling further down.
        mnMaskType = 0; // Mask type
        SelectionParam pMaskType = (SelectionParam) mGLFX.getParameter("IDS_Vi_Param_MaskType_Name");
        if (pMaskType != null)
            mnMaskType = pMaskType.selection;

        mfMaskLeft = 0.0f;
        mfMaskTop = 0.0f;
        mfMaskRight = 1.0f;
        mfMaskBottom = 1.0f;
        BoundingBoxParam pBoundingBoxParam = (BoundingBoxParam) mGLFX.getParameter("IDS_Vi_Param_Mask_Name");
        if (pBoundingBoxParam != null) {
            // Progress is applied before the box is read, so the mask follows its keyframed
            // position at this frame.
            pBoundingBoxParam.applyProgress(progress);
            BoundingBoxParam.BoundingBox boundingBoxValue = pBoundingBoxParam.value;
            mfMaskLeft = boundingBoxValue.left;
            mfMaskTop = boundingBoxValue.top;
            mfMaskRight = boundingBoxValue.right;
            mfMaskBottom = boundingBoxValue.bottom;
        }

        // The centre is the midpoint of each axis. Left 0.2 and right 0.6 give a centre X of 0.4.
        mfMaskCenterX = (mfMaskRight + mfMaskLeft) * 0.5f;
        mfMaskCenterY = (mfMaskBottom + mfMaskTop) * 0.5f;
        mfMaskWidthSqr = ((mfMaskRight - mfMaskLeft)*0.5f)*((mfMaskRight - mfMaskLeft)*0.5f);
        mfMaskHeightSqr = ((mfMaskBottom - mfMaskTop)*0.5f)*((mfMaskBottom - mfMaskTop)*0.5f);

        FloatParam pGradientDepth = (FloatParam) mGLFX.getParameter("IDS_Vi_Param_Depth_Name");
        mfGradientDepthX = pGradientDepth.value;
        // The depth is clamped to at least 0.001, so a depth parameter of 0 still sends 0.001 to
        // the shader.
        mfGradientDepthX = Math.max(mfGradientDepthX, 1e-3f);
        mfGradientDepthY = mfGradientDepthX;

        // Only mask type 0 rescales the depth by the mask size and corrects it for aspect ratio;
        // other types send the clamped value on both axes.
        if (mnMaskType == 0) {
            mfGradientDepthX = PathUtils.scaledDifference(mfMaskRight, mfMaskLeft, mfGradientDepthX, 0.5f);
            mfGradientDepthY = PathUtils.scaledDifference(mfMaskBottom, mfMaskTop, mfGradientDepthY, 0.5f);
            // The smaller of the two scaled depths is used for both axes, so the gradient band has
            // one size all round.
            mfGradientDepthX = Math.min(mfGradientDepthX, mfGradientDepthY);
            mfGradientDepthY = mfGradientDepthX;

            // The depth on the longer axis is shrunk by the aspect ratio. A 1920x1080 view turns
            // an X depth of 0.1 into 1080*0.1/1920 = 0.05625, and a square view leaves both values
            // as they are.
            if(mViewWidth > mViewHeight)
                mfGradientDepthX = mViewHeight * mfGradientDepthX / mViewWidth;
            if(mViewHeight > mViewWidth)
                mfGradientDepthY = mViewWidth * mfGradientDepthY / mViewHeight;
        }
    }
}
