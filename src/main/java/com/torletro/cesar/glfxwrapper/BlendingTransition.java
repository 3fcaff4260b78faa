/*
 * Blends two input textures with a shader program that is chosen by a blending-mode parameter.
 * prepare reads progress, opacity and mode for each frame. When the mode differs from the one last
 * built, it deletes the old program and links a new one from the vertex shader plus a fragment
 * shader for that mode, read from assets. drawRenderObj binds the output target, the parameter
 * bindings, the two textures under the backdrop and source sampler names, the matrices and the
 * opacity, then draws the first shape. release deletes the program and clears the cached mode so
 * that the next prepare builds it again.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.AssetTextCache;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.util.Map;

public class BlendingTransition extends GLRenderHandlerFx {
    /**
     * The blending mode the current program was built for. Starting at -1 makes the first prepare
     * build a program, because any selection that is not -1 differs from it.
     */
    protected int mPrevMode    = -1; // Blending Effect mode
    /**
     * The linked program handle, or -1 when none exists. drawRenderObj draws nothing while it is
     * -1.
     */
    protected int mBlendProgram = -1;
    /**
     * Copied from the source opacity parameter in each prepare and sent as u_SrcOpacity.
     */
    protected float mfOpacity;
    /**
     * Progress for the current frame after the percentage rescale. It is kept as a field between
     * calls.
     */
    protected float mfProgress;

    public BlendingTransition(Map<String, Object> props) {
        super(props);

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"));

        // Only one shape is added, and drawRenderObj draws the shape at index 0 alone.
        mGLShapeList.add(builder.build());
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

        // Either prepare has not built a program yet or the last build failed; in both cases
        // nothing is drawn or bound.
        if (mBlendProgram == -1)
            return;

        // The offscreen target is cleared to opaque black first. Other render modes keep the
        // current binding.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }

        GLRendererBase.setTextureIndex(0);
        // The program has to be in use before the handler bindings and uniform calls below,
        // because those calls set values on the current program.
        GLES20.glUseProgram(mBlendProgram);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mBlendProgram);

        // Setup shader inputs//
        // Input params //
        for (ParamBinding handler : mHandlerMap.keySet()) {
            // Each ParamBinding key in the handler map binds its own values to this program,
            // before the textures are attached.
            handler.bind(mBlendProgram);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // oes texture //
        for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
            // Input names are matched without regard to case. u_texture0 becomes the backdrop
            // sampler and u_texture1 becomes the source sampler; any other name is skipped. Both
            // textures are attached through attach2DTex.
            if (oesNameList[i].equalsIgnoreCase("u_texture0")) {
                attach2DTex(mBlendProgram, "u_textureBackdrop", oesTexIDList[i]);
            } else if (oesNameList[i].equalsIgnoreCase("u_texture1")) {
                attach2DTex(mBlendProgram, "u_textureSrc", oesTexIDList[i]);
            }
        }

        // fbo texture //
        for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
            // Framebuffer textures use the same two-name mapping. They are attached after the OES
            // inputs.
            if (fboNameList[i].equalsIgnoreCase("u_texture0")) {
                attach2DTex(mBlendProgram, "u_textureBackdrop", fboTexIDList[i]);
            } else if (fboNameList[i].equalsIgnoreCase("u_texture1")) {
                attach2DTex(mBlendProgram, "u_textureSrc", fboTexIDList[i]);
            }
        }

        // A sampler or uniform name that the chosen fragment shader lacks gives location -1, and
        // OpenGL ES then ignores the upload.
        int unProjectionUnifrom = GLES20.glGetUniformLocation(mBlendProgram, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniformMatrix4fv(unProjectionUnifrom,
                1, //only 1 matrix?
                false, //transpose? no.
                projectionMatrix,
                0); //offset??
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int unViewUnifrom = GLES20.glGetUniformLocation(mBlendProgram, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniformMatrix4fv(unViewUnifrom,
                1, //only 1 matrix?
                false, //transpose? no.
                viewMatrix,
                0); //offset??
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // The opacity is the only per-frame uniform set here. After it, the first shape in the
        // list is drawn with the program.
        int unSrcAlphaUniform = GLES20.glGetUniformLocation(mBlendProgram, "u_SrcOpacity");
        GLES20.glUniform1f(unSrcAlphaUniform , mfOpacity);

        // Link to a shape //
        mGLShapeList.get(0).draw(mBlendProgram, bRenderToFBO);
    }

    @Override
    public void prepare(Map<String, Object> props) {
        // The base preparation runs before the parameters are read and before the program may be
        // rebuilt.
        super.prepare(props);

        long startTimeUs = (Long)props.get("startTime");
        long endTimeUs = (Long)props.get("endTime");
        long timeUs = (Long)props.get("timeUs");
        float progressStart = (Float)props.get("progressStart");
        float progressEnd = (Float)props.get("progressEnd");

        // Both sides of the division are cast to float. Start 0, end 4,000,000 and time 1,000,000
        // µs give 0.25, which is then mapped between progressStart and progressEnd.
        mfProgress = GlfxUtils.scaleOffset(progressEnd, progressStart, (float)(timeUs-startTimeUs) / (float)(endTimeUs-startTimeUs), progressStart);

        FloatParam pPercentage = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        // When a percentage parameter is present, progress is rescaled to progress*range+offset.
        // For example, 0.25 with range 0.8 and offset 0.1 becomes 0.3.
        if (pPercentage != null)
            mfProgress = mfProgress *pPercentage.range + pPercentage.offset;

        FloatParam pSrcOpacity = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Src_Opacity");
        mfOpacity = pSrcOpacity.value;

        SelectionParam pBlendingMode = (SelectionParam) mGLFX.getParameter("IDS_Tr_Param_Blending_Mode");
        // This selection number picks the fragment shader in the switch below.
        int nBlendingMode = pBlendingMode.selection;

        // Shaders are compiled and linked only when the mode changes, not on every frame.
        if (mPrevMode != nBlendingMode) {
            // The old program is deleted and the handle reset before the new build. If the build
            // then throws, the handle stays -1 and drawRenderObj skips drawing.
            if (mBlendProgram >= 0) {
                GLES20.glDeleteProgram(mBlendProgram);
                mBlendProgram = -1;
            }

            // The mode is recorded before loading starts. If this build throws, a later prepare
            // with the same mode does not try again until the mode changes or release runs.
            mPrevMode = nBlendingMode;

            String strFragmentSource;
            // The selection numbers are not in the order of the shader list. Each case names the
            // asset to read, and cases 0 and default load the same Normal shader.
            switch (nBlendingMode) {
                case 0:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendNormal.glsl");
                    break;
                case 19:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendMultiply.glsl");
                    break;
                case 23:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendScreen.glsl");
                    break;
                case 4:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendDarken.glsl");
                    break;
                case 5:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendDarkerColor.glsl");
                    break;
                case 12:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLighten.glsl");
                    break;
                case 13:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLighterColor.glsl");
                    break;
                case 20:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendOverlay.glsl");
                    break;
                case 10:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendHardMix.glsl");
                    break;
                case 9:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendHardLight.glsl");
                    break;
                case 24:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendSoftLight.glsl");
                    break;
                case 16:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLinearLight.glsl");
                    break;
                case 26:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendVividLight.glsl");
                    break;
                case 21:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendPinLight.glsl");
                    break;
                case 1:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendColor.glsl");
                    break;
                case 11:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendHue.glsl");
                    break;
                case 22:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendSaturation.glsl");
                    break;
                case 18:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLuminosity.glsl");
                    break;
                case 3:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendColorDodge.glsl");
                    break;
                case 15:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLinearDodge.glsl");
                    break;
                case 2:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendColorBurn.glsl");
                    break;
                case 14:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLinearBurn.glsl");
                    break;
                case 17:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendLumamatte.glsl");
                    break;
                case 25:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendSubtract.glsl");
                    break;
                case 7:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendDivide.glsl");
                    break;
                case 6:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendDifference.glsl");
                    break;
                case 8:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendExclusion.glsl");
                    break;
                // Any selection without its own case falls back to the Normal shader, the same as
                // case 0.
                default:
                    strFragmentSource = AssetTextCache.readAsset(mGLFX.getResources(), "Effects/private_/ColorPreset1/fgBlendNormal.glsl");
                    break;
            }

            // Both handles start at 0. If loading throws before one is assigned, the finally block
            // passes 0 to glDeleteShader, and OpenGL ES silently ignores that value.
            int fragmentShaderObj = 0, vertexShaderObj = 0;

            // The finally block deletes both shader objects whether linking succeeds or throws. A
            // linked program keeps working after its shaders are deleted.
            try {
                vertexShaderObj = loadVertexShader("vertex", "");
                fragmentShaderObj = loadShader(GLES20.GL_FRAGMENT_SHADER, strFragmentSource);
                mBlendProgram = linkProgram(vertexShaderObj, fragmentShaderObj);
            } finally {
                // Shaders are no longer needed once the program is linked
                if (vertexShaderObj >= 0) {
                    // These log calls go through the base class's debugLog and appear only when
                    // that class has debug logging on.
                    GLRenderHandlerFx.debugLog("releaseResource: VertexShaderObject=%d", vertexShaderObj);
                    GLES20.glDeleteShader(vertexShaderObj);
                }
                if (fragmentShaderObj >= 0) {
                    GLRenderHandlerFx.debugLog("releaseResource: FragmentShaderObject=%d", fragmentShaderObj);
                    GLES20.glDeleteShader(fragmentShaderObj);
                }
            }
        }
    }

    @Override
    public void release() {
        // Deletion is guarded and the handle reset, so calling release twice, or before any
        // prepare, is harmless. mPrevMode is reset so the next prepare rebuilds the program.
        if (mBlendProgram >= 0) {
            GLES20.glDeleteProgram(mBlendProgram);
            mBlendProgram = -1;
        }
        mPrevMode = -1;
    }

}
