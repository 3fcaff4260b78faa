/*
 * Renders one cropped, rotatable shape through a shader program, passing brightness, contrast and
 * saturation to it as integer uniforms. The constructor builds the shape from the effect's crop
 * and rotation parameters. prepare reads the three adjustment parameters into fields.
 * drawRenderObj binds the target framebuffer, activates the program, binds textures and matrices,
 * uploads the three integers and draws. prepare must run before drawRenderObj for the uniforms to
 * match the current parameter values; until then the constructor's defaults are used. Blending is
 * switched off for the draw and restored afterwards if it was on.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class ColorAdj extends GLRenderHandlerFx {
    /**
     * Compile-time switch: while it is false, debugLog prints nothing, though callers still build
     * their message strings.
     */
    private final static boolean ENABLE_DEBUG_LOG = false;
    private final static String DEBUG_TAG =
            ColorAdj.class.getName();
    /**
     * Prefixes the message with the class name and the name of the method that encloses an
     * anonymous class, then formats it with obj through printf.
     */
    public static void debugLog(String message, Object... obj) {
        if (ENABLE_DEBUG_LOG) {
            Class cl = new Object(){}.getClass();
            String funcName = cl.getEnclosingMethod().getName();

            System.out.printf("[" + DEBUG_TAG + "." + funcName + "] "
                    + message + "\n", obj);
        }
    }

    /**
     * These fields are uploaded as u_brightness, u_contrast and u_saturation on every draw, and
     * are written only by the constructor and by prepare.
     */
    int mnBrightness;
    int mnContrast;
    int mnSaturation;

    /**
     * Adds exactly one shape to mGLShapeList, cropped by the cropLeft, cropTop, cropWidth and
     * cropHeight parameters and rotated using rotateAngleX, rotateAngleY and the parameter named
     * rotateAngleZ.
     */
    public ColorAdj(Map<String, Object> effectInfo)
    {
        super(effectInfo);
        List<GLShape> listGlShape = mGLShapeList;
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(
                    mGLFX.getParameter("cropLeft"),
                    mGLFX.getParameter("cropTop"),
                    mGLFX.getParameter("cropWidth"),
                    mGLFX.getParameter("cropHeight")
                );
        EffectParam rotateX = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateY = mGLFX.getParameter("rotateAngleY");
        listGlShape.add(
                ShapeFactory.createShape(
                        mGLFX,
                        "rotateAngleZ",
                        shapeBuilder,
                        rotateX,
                        rotateY
                )
        );

        // These defaults apply if a draw happens before prepare; a saturation of 100 is what
        // prepare produces from a saturation parameter of 1.0.
        mnBrightness = 0;
        mnContrast = 0;
        mnSaturation = 100;
    }

    /**
     * Looks up the uniform location on every call; the program must already be current through
     * glUseProgram, because glUniform1i writes to the program in use.
     */
    private void uploadInt(String name, int value) {
        int intLocation = GLES20.glGetUniformLocation(mProgramObject, name);
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1i(intLocation, value);
        GLRendererBase.checkGlError("glUniform1i");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void drawRenderObj(Map<String, Object> drawInfo) {
        // Entries are cast without checks: a missing renderToFBO entry throws on unboxing, and a
        // missing array fails where it is first used.
        boolean renderToFBO = (boolean)drawInfo.get("renderToFBO");
        String oesTexNameList[] = (String[])drawInfo.get("oesNameList");
        int oesTexIDList[] = (int[])drawInfo.get("oesTexIDList");
        String fboTexNameList[] = (String[])drawInfo.get("fboNameList");
        int fboTexIDList[] = (int[])drawInfo.get("fboTexIDList");
        float projectionMatrix[] = (float[])drawInfo.get("projectionMatrix");
        float viewMatrix[] = (float[])drawInfo.get("viewMatrix");
        String renderMode = (String)drawInfo.get("renderMode");

        int programObj = mProgramObject;
        // When mProgramObject is -1, the whole draw is skipped and no GL state is changed.
        if (programObj != -1) {
            // Disable alpha blending while rendering.
            boolean origBlendSet = GLES20.glIsEnabled(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_BLEND);

            // Offscreen output is cleared to opaque black first. The screen path is not cleared,
            // and any other mode string leaves the current framebuffer bound.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                GLES20.glClearColor(
                        0.0f,
                        0.0f,
                        0.0f,
                        1.0f
                );
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // This reset comes before the attach loops, so texture assignment starts from index 0
            // on every draw.
            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(programObj);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObj);

            // Each parameter binding pushes its own uniform values into the program that is now
            // current.
            for (ParamBinding binding : mHandlerMap.keySet()) {
                binding.bind(programObj);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Names and IDs pair by index. A name without a matching ID is skipped and extra IDs
            // are ignored; for example, names {a, b} with IDs {7} attach only a, to 7.
            for (int i = 0; i < oesTexNameList.length; i++)
                if (i < oesTexIDList.length)
                    attachOESTex(programObj, oesTexNameList[i], oesTexIDList[i]);
            for (int i = 0; i < fboTexNameList.length; i++)
                if (i < fboTexIDList.length)
                    attach2DTex(programObj, fboTexNameList[i], fboTexIDList[i]);

            int MatID = GLES20.glGetUniformLocation(programObj, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(MatID, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            MatID = GLES20.glGetUniformLocation(programObj, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(MatID, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Brightness and contrast are passed unchanged; saturation is passed as prepare's
            // percentage.
            uploadInt("u_brightness", mnBrightness);
            uploadInt("u_contrast", mnContrast);
            uploadInt("u_saturation", mnSaturation);

            // renderToFBO is passed to each shape separately from renderMode, which chose the
            // framebuffer above.
            for (GLShape glShape : mGLShapeList) {
                glShape.draw(programObj, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }

            // Re-enable alpha blending if necessary.
            if (origBlendSet) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public void prepare(Map<String, Object> renderInfo) {
        super.prepare(renderInfo);

        // The lookups are cast without null checks, so each of these three parameters must exist
        // with exactly these types.
        IntParam pBrightness = (IntParam)mGLFX.getParameter("IDS_Co_Param_Brightness_Name");
        IntParam pContrast = (IntParam)mGLFX.getParameter("IDS_Co_Param_Contrast_Name");
        FloatParam pSaturation = (FloatParam)mGLFX.getParameter("IDS_Co_Param_Saturation_Name");

        int nBrightness = pBrightness.value;
        int nContrast = pContrast.value;
        // The float saturation is scaled to an integer percentage and truncated toward zero: 1.25
        // becomes 125, 0.5 becomes 50, and 0.999 becomes 99.
        int nSaturation = (int) (pSaturation.value * 100);

        mnBrightness = nBrightness;
        mnContrast = nContrast;
        mnSaturation = nSaturation;
        debugLog("ColorAdj(" + hashCode() + ").Prepare()" +
                ", brightness " + mnBrightness +
                ", contrast " + mnContrast +
                ", saturation " + mnSaturation
        );
    }
}
