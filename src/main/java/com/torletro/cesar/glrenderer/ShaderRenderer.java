package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;

import glfx.param.ParamBinding;

import java.util.Map;

/**
 * An effect with several programs: subclasses name them in buildPrograms and draw in rendering,
 * each pass with one program and one shape, into the output or, for a pre-processing pass, into
 * an offscreen texture that a later pass reads.
 */
public abstract class ShaderRenderer extends GLRenderHandlerFx {
    // Orientation of the input in degrees, read by subclasses when building programs.
    protected float mOrientationAngle = 0.0f;
    // Shape of the pre-processing pass; GLShape.INSTANCE when there is none.
    protected GLShape mPreProcessingShape = GLShape.INSTANCE;

    private int[] mPrograms = null;
    private final int[] mOffScreenFBObj = new int[]{-1};
    private final int[] mOffScreenFBTexID = new int[]{-1};

    public ShaderRenderer(Map<String, Object> args) {
        super(args);
    }

    /**
     * Names the programs through buildPrograms(ShaderSource...).
     */
    public abstract void buildPrograms();

    /**
     * Builds one program per source, in order; program 0 is also the effect's main program.
     */
    protected void buildPrograms(ShaderSource... sources) {
        mPrograms = new int[sources.length];
        for (int i = 0; i < sources.length; i++) {
            ShaderSource source = sources[i];
            mPrograms[i] = buildProgram(source.vertexName, source.vertexDefines, source.fragmentName, source.fragmentDefines);
        }
        if (sources.length > 0) {
            mProgramObject = mPrograms[0];
        }
    }

    @Override
    public void initProgram() {
        if (mPrograms == null) {
            buildPrograms();
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> parameters) {
        rendering(parameters);
    }

    /**
     * Draws the frame; by default shape 0 with program 0.
     */
    public void rendering(Map<String, Object> parameters) {
        rendering(parameters, 0, 0);
    }

    /**
     * One pass: the shape at shapeIndex drawn with the program at programIndex over the inputs of
     * the draw, into the framebuffer the render mode names. The background is cleared unless
     * NoClearBackGround is true.
     */
    public void rendering(Map<String, Object> parameters, int programIndex, int shapeIndex) {
        drawPass(parameters, programIndex, shapeIndex, null, true);
    }

    /**
     * Draws the input with the given shape and program into this effect's offscreen texture and
     * returns that texture.
     */
    public int[] renderTextureToOffScreenFBO(Map<String, Object> parameters, GLShape shape, int programIndex) {
        initFBO(mOffScreenFBObj, mOffScreenFBTexID, mViewWidth, mViewHeight);
        int[] viewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);
        bindFrameBuffer(mOffScreenFBObj, mOffScreenFBTexID);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        clearColor();
        int program = programAt(programIndex);
        if (program != -1) {
            useProgram(parameters, program);
            shape.draw(program, true);
            GLRendererBase.checkGlError("draw offscreen shape");
        }
        GLES20.glViewport(viewPort[0], viewPort[1], viewPort[2], viewPort[3]);
        return new int[]{mOffScreenFBTexID[0]};
    }

    /**
     * One pass like rendering, with the offscreen textures bound as u_offscreen0, u_offscreen1...
     */
    public void renderToOutput(Map<String, Object> parameters, int programIndex, int shapeIndex, int[] fboTexIDs) {
        drawPass(parameters, programIndex, shapeIndex, fboTexIDs, true);
    }

    private int programAt(int index) {
        if (mPrograms == null || index < 0 || index >= mPrograms.length) {
            return -1;
        }
        return mPrograms[index];
    }

    // Makes the program current with its uniforms, matrices and input textures.
    private void useProgram(Map<String, Object> parameters, int program) {
        String[] oesNames = (String[]) parameters.get("oesNameList");
        int[] oesTexIDs = (int[]) parameters.get("oesTexIDList");
        String[] inputNames = (String[]) parameters.get("fboNameList");
        int[] inputTexIDs = (int[]) parameters.get("fboTexIDList");
        float[] projection = (float[]) parameters.get("projectionMatrix");
        float[] view = (float[]) parameters.get("viewMatrix");
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(program);
        GLRendererBase.checkGlError("glUseProgram: %d", program);
        for (ParamBinding binding : mHandlerMap.keySet()) {
            binding.bind(program);
        }
        for (int i = 0; oesNames != null && oesTexIDs != null && i < oesNames.length && i < oesTexIDs.length; i++) {
            attachOESTex(program, oesNames[i], oesTexIDs[i]);
        }
        for (int i = 0; inputNames != null && inputTexIDs != null && i < inputNames.length && i < inputTexIDs.length; i++) {
            attach2DTex(program, inputNames[i], inputTexIDs[i]);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_PMatrix"), 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_VMatrix"), 1, false, view, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");
    }

    private void drawPass(Map<String, Object> parameters, int programIndex, int shapeIndex, int[] fboTexIDs, boolean toOutput) {
        int program = programAt(programIndex);
        if (program == -1 || shapeIndex < 0 || shapeIndex >= mGLShapeList.size()) {
            return;
        }
        boolean renderToFBO = ((Boolean) parameters.get("renderToFBO")).booleanValue();
        String renderMode = (String) parameters.get("renderMode");
        if (GLRendererObj.RenderMode.RENDER_TO_FBO.toString().equals(renderMode)) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
        } else if (GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString().equals(renderMode)) {
            bindPrimaryFramebuffer();
        }
        Object noClear = parameters.get("NoClearBackGround");
        if (!(noClear instanceof Boolean && (Boolean) noClear)) {
            clearColor();
        }
        useProgram(parameters, program);
        for (int i = 0; fboTexIDs != null && i < fboTexIDs.length; i++) {
            attach2DTex(program, "u_offscreen" + i, fboTexIDs[i]);
        }
        if (shapeIndex >= mGLShapeEnableList.size() || isShapeEnabled(shapeIndex)) {
            mGLShapeList.get(shapeIndex).draw(program, renderToFBO);
            GLRendererBase.checkGlError("draw shape %d", shapeIndex);
        }
    }

    @Override
    public void release() {
        releaseFBOBuffer(mOffScreenFBObj, mOffScreenFBTexID);
        if (mPrograms != null) {
            for (int program : mPrograms) {
                if (program > 0 && program != mProgramObject) {
                    GLES20.glDeleteProgram(program);
                }
            }
            mPrograms = null;
        }
        super.release();
    }
}
