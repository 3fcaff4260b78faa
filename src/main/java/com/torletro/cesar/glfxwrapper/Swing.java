/*
 * Renders the input as one shape that swings about a hinge line at x or y = ±1, over a background
 * cleared to a chosen color. The constructor builds the shape from the crop and rotation
 * parameters. On each frame, prepare computes the background color and a model matrix whose swing
 * angle ramps in at the start of the clip and out at the end, then hands that matrix to the shape.
 * drawRenderObj binds the target framebuffer, clears it with prepare's color, uploads bindings,
 * textures and matrices, and draws, so prepare must run before each draw.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.util.List;
import java.util.Map;

public class Swing extends GLRenderHandlerFx {
    /**
     * 4x4 column-major model matrix as used by android.opengl.Matrix; rebuilt from identity on
     * every prepare call.
     */
    protected float[] mModelMatrix = new float[16];
    /**
     * Clear color channels scaled from 0..255 to 0..1 in prepare; all four stay 0 until prepare
     * first runs.
     */
    private float mAlpha, mRed, mGreen, mBlue;

    /**
     * Builds exactly one shape, cropped and rotated by the effect parameters; prepare relies on it
     * sitting at index 0 of the shape list.
     */
    public Swing(Map<String, Object> args) {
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
        // With no program object (-1) the method returns before binding or clearing anything.
        if (mProgramObject == -1) {
            return;
        }
        // Both known modes clear to the prepare color, so anything outside the swung shape shows
        // it; any other mode string binds nothing and draws into the current framebuffer without
        // clearing.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Select the active texture unit.
        GLRendererBase.setTextureIndex(0);
        // use the program object
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError(
                "glUseProgram: obj.getProgramObject=%d", mProgramObject);
        // Each parameter binding uploads its own uniforms, so the program must already be in use.
        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // assign OES textures
        for (int i = 0; i < oesTexNameList.length && i < oesTexList.length; ++i) {
            // Names and IDs pair by index; entries past the end of the shorter array are ignored.
            attachOESTex(mProgramObject, oesTexNameList[i], oesTexList[i]);
        }

        // assign FBO textures
        for (int i = 0; i < fboTexNameList.length && i < fboTexList.length; ++i) {
            attach2DTex(mProgramObject, fboTexNameList[i], fboTexList[i]);
        }

        // pass projection matrix
        int projLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Projection and view come from the caller; the model matrix reaches the shader through
        // the shape instead.
        GLES20.glUniformMatrix4fv(projLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // pass view matrix
        int viewLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(viewLoc, 1, false, viewMatrix,
                0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToTexture);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    /**
     * Derives the per-frame background color and swing angle, then rebuilds the model matrix from
     * them.
     */
    @Override
    public void prepare(Map<String, Object> args) {
        super.prepare(args);
        long startTime = (long) args.get("startTime");
        long endTime = (long) args.get("endTime");
        long timeUs = (long) args.get("timeUs");
        // Full swing angle, treated as degrees by Matrix.rotateM and scaled down near both ends of
        // the clip.
        float angle = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Angle_Name")).value;
        ColorParam.ColorValue bColor = ((ColorParam) mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        mAlpha = bColor.alpha / 255.0f;
        mRed = bColor.red / 255.0f;
        mGreen = bColor.green / 255.0f;
        mBlue = bColor.blue / 255.0f;
        // Ramp length is half the clip, capped at 2,000,000. For start 0 and end 10,000,000 it is
        // 2,000,000; for end 1,000,000 it is 500,000, so the two ramps meet and the full angle is
        // reached only at the midpoint.
        long halfduration = Math.min(2000000L, (endTime - startTime) / 2);
        // Ramp in from 0 at startTime; with a 2,000,000 ramp, timeUs 500,000 gives a quarter of
        // the full angle.
        if (timeUs < (startTime + halfduration)) {
            angle = angle * ((timeUs - startTime)) / ((float) (halfduration));
        } else if (timeUs > (endTime - halfduration)) {
            // Ramp out to 0 at endTime; between the ramps the full angle is used unchanged.
            angle = angle * ((endTime - timeUs)) / ((float) (halfduration));
        }

        // Quarter-turn index; stays 0 when no orientation parameter exists.
        int round = 0;
        if (mGLFX.getParameter("orientationAngle") != null) {
            float value = ((FloatParam) mGLFX.getParameter("orientationAngle")).value;
            // With 89.9 as divisor, 90 gives 1, 270 gives 3 and 360 gives 4, which wraps to 0; -90
            // gives -1, which becomes 3. Below about -359.6 the % result is negative, so no branch
            // matches and the matrix stays identity.
            int corner = (int) (value / 89.9f);
            round = (corner + 4) % 4;
        }
        // Selection index; values other than 0..3 leave the matrix at identity.
        int effectType = ((SelectionParam) mGLFX.getParameter("IDS_Vi_Param_EffectType_Name;Up;Dn;L;R")).selection;

        Matrix.setIdentityM(mModelMatrix, 0);
        // Four hinge cases exist: A is +angle about x through y=1, B is +angle about y through
        // x=-1, C is -angle about x through y=-1, and D is -angle about y through x=1. For round
        // 0..3, type 0 runs A,B,C,D, type 1 runs C,D,A,B, type 2 runs B,C,D,A and type 3 runs
        // D,A,B,C.
        if (effectType == 0) {
            if (round == 0) {
                // translateM post-multiplies, so the result is T(0,1,0)·R·T(0,-1,0); points on the
                // line y=1, z=0 map to themselves, which makes that line the hinge.
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
            }
            if (round == 1) {
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
            }
            if (round == 2) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
            }
            if (round == 3) {
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
            }
        } else if (effectType == 1) {
            if (round == 0) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
            }
            if (round == 1) {
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
            }
            if (round == 2) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
            }
            if (round == 3) {
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
            }
        } else if (effectType == 2) {
            if (round == 0) {
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
            }
            if (round == 1) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
            }
            if (round == 2) {
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
            }
            if (round == 3) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
            }
        } else if (effectType == 3) {
            if (round == 0) {
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
            }
            if (round == 1) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
            }
            if (round == 2) {
                Matrix.translateM(mModelMatrix, 0, -1.0f, 0.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 1.0f, 0.0f, 0.0f);
            }
            if (round == 3) {
                Matrix.translateM(mModelMatrix, 0, 0.0f, -1.0f, 0.0f);
                Matrix.rotateM(mModelMatrix, 0, -angle, 1.0f, 0.0f, 0.0f);
                Matrix.translateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f);
            }
        }
        // Only the first shape gets the matrix, and drawRenderObj then draws with it.
        mGLShapeList.get(0).setModelMatrix(mModelMatrix);
    }
}
