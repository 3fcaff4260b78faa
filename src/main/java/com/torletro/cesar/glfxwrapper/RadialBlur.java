/*
 * Renders the effect in two passes. The main program first draws the source textures through a
 * separate shape into a private framebuffer sized to the view. The blur program then samples that
 * framebuffer as u_texture0 while drawing the cropped, rotated shapes into the output. The blur
 * program and framebuffer have their own life cycle beside the base class's: init builds the
 * program and the extra shape's buffers, initAllFBO and releaseAllFBO create and free the
 * framebuffer, and release deletes the program.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj.RenderMode;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.log.LogHelper;

import glfx.param.ParamBinding;

import java.util.Map;

/**
 * RadialBlur implements the Effect.GLFX radialBlur.
 */
public class RadialBlur extends GLRenderHandlerFx {
    private static final String TAG = "RadialBlur";

    private static final String BLUR_VERTEX_SHADER      = "vertex";
    private static final String BLUR_FRAGMENT_SHADER    = "fragmentBlur";

    /**
     * One-element arrays so initFBO and releaseFBOBuffer can write the framebuffer and texture IDs
     * back; -1 means not created.
     */
    private final int[] mBlurFBTexID   = {-1};
    private final int[] mBlurFBObj     = {-1};
    private int mProgramObjectBlur = -1;
    /**
     * Built from a default builder with no crop parameters applied; drawn only in the first pass.
     */
    private GLShape     mBlurShape = null;

    public RadialBlur(Map<String, Object> sharedData) {
        super(sharedData);
        final String PARAM_IDS_LEFT      = "cropLeft";
        final String PARAM_IDS_TOP       = "cropTop";
        final String PARAM_IDS_WIDTH     = "cropWidth";
        final String PARAM_IDS_HEIGHT    = "cropHeight";
        final String PARAM_IDS_ANGLE_X   = "rotateAngleX";
        final String PARAM_IDS_ANGLE_Y   = "rotateAngleY";
        final String PARAM_IDS_ANGLE_Z   = "rotateAngleZ";

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter(PARAM_IDS_LEFT), mGLFX.getParameter(PARAM_IDS_TOP), mGLFX.getParameter(PARAM_IDS_WIDTH), mGLFX.getParameter(PARAM_IDS_HEIGHT));
        this.mGLShapeList.add(
                ShapeFactory.createShape(
                        mGLFX, PARAM_IDS_ANGLE_Z, builder, mGLFX.getParameter(PARAM_IDS_ANGLE_X), mGLFX.getParameter(PARAM_IDS_ANGLE_Y))
        );

        mBlurShape = new ShapeFactory.Builder().build();
    }

    @Override
    public void init(Map<String, Object> sharedData) {
        super.init(sharedData);

        initProgramObjectBlur();

        // Identity model matrix, so the first pass draws this shape untransformed.
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        mBlurShape.initBuffers();
        mBlurShape.setModelMatrix(modelMatrix);
    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();
        // Gets the view's width and height; the blur pass reads its texture as u_texture0.
        initFBO(mBlurFBObj, mBlurFBTexID, mViewWidth, mViewHeight);
    }

    @Override
    public void release(){
        super.release();
        releaseProgramObjectBlur();
    }

    @Override
    public void releaseAllFBO(){
        super.releaseAllFBO();
        releaseFBOBuffer(mBlurFBObj, mBlurFBTexID);
    }

    private void initProgramObjectBlur() {
        // A second call keeps the existing program. When mGLFX is null the ID stays -1, which
        // makes drawRenderObj skip both passes.
        if (mProgramObjectBlur != -1) {
            debugLog("initProgram: already init");
            return;
        }

        if (mGLFX == null) {
            LogHelper.error(TAG, "initGLRendererObj: null GLFX");
            return;
        }

        mProgramObjectBlur = buildProgram(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
    }

    private void radialBlur (int programObject, String renderMode, boolean isRenderToFBO, float[] projectionMatrix, float[] viewMatrix) {
        // Only the FBO target is cleared to opaque black; in screen mode this method draws over
        // whatever the primary framebuffer already holds.
        if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        GLES20.glUseProgram(programObject);
        GLRendererBase.checkGlError("glUseProgram: program=%d", programObject);

        GLRendererBase.setTextureIndex(0);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(programObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        int pMatrixLocation = GLES20.glGetUniformLocation(programObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int vMatrixLocation = GLES20.glGetUniformLocation(programObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Reads the first pass's result, which is current only because drawRenderObj calls
        // renderToFBO before this method.
        attach2DTex(programObject, "u_texture0", mBlurFBTexID[0]);

        // The constructor's cropped, rotated shapes carry the blurred image into the output
        // target.
        for (GLShape drawable : mGLShapeList) {
            drawable.draw(programObject, isRenderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    private void releaseProgramObjectBlur() {
        // Deletes only positive IDs; the field then returns to -1 so a later init builds a new
        // program.
        if (mProgramObjectBlur > 0) {
            debugLog("releaseResource: mProgramObjectV=" + mProgramObjectBlur);
            GLES20.glDeleteProgram(mProgramObjectBlur);
            mProgramObjectBlur = -1;
        }
    }

    private void renderToFBO(int programObjectID, String[] oesNameList, int[] oesTexIDList, String[] fboNameList, int[] fboTexIDList, float[] projectionMatrix,
                             float[] viewMatrix)
    {

        // The first pass targets the blur framebuffer whatever the render mode, and starts from
        // opaque black.
        bindFrameBuffer(mBlurFBObj, mBlurFBTexID);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLRendererBase.setTextureIndex(0);

        // render the effect program into the blur FBO
        GLES20.glUseProgram(programObjectID);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObjectID);

        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
            attachOESTex(programObjectID, oesNameList[i], oesTexIDList[i]);
        }

        for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
            attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
        }

        int pMatrixLocation = GLES20.glGetUniformLocation(programObjectID, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int vMatrixLocation = GLES20.glGetUniformLocation(programObjectID, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Passes true because this pass draws into a framebuffer object in every render mode.
        mBlurShape. draw(programObjectID, true);
        GLRendererBase.checkGlError("draw shape:");

    }

    @Override
    public void drawRenderObj(Map<String, Object> sharedData) {
        boolean isRenderToFBO                       = (boolean)     sharedData.get("renderToFBO");
        String[] oesNameList                        = (String[])    sharedData.get("oesNameList");
        int[] oesTexIDList                          = (int[])       sharedData.get("oesTexIDList");
        String[] fboNameList                        = (String[])    sharedData.get("fboNameList");
        int[] fboTexIDList                          = (int[])       sharedData.get("fboTexIDList");
        float[] projectionMatrix                    = (float[])     sharedData.get("projectionMatrix");
        float[] viewMatrix                          = (float[])     sharedData.get("viewMatrix");
        String renderMode                           = (String)      sharedData.get("renderMode");

        // Both programs must be built; if either ID is -1 nothing is drawn this frame.
        int programObjectID1                        = mProgramObject;
        int programObjectID2                        = mProgramObjectBlur;

        if (programObjectID1 != -1 && programObjectID2 != -1) {
            // The first pass uses the default view matrix rather than the caller's, so the
            // caller's view transform is applied only in the blur pass.
            renderToFBO(programObjectID1, oesNameList, oesTexIDList, fboNameList, fboTexIDList, projectionMatrix, GLRendererBase.DEFAULT_VIEW_MATRIX);

            radialBlur(programObjectID2, renderMode, isRenderToFBO, projectionMatrix, viewMatrix);
        }
    }
}
