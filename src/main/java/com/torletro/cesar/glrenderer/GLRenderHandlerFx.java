/*
 * Renders one effect described by a GlfxEffect: it builds a shader program from the effect's
 * vertex and fragment sources, keeps one offscreen RGBA framebuffer, and draws a list of shapes
 * with that program. The expected order is init (sizes, framebuffer, program, uniform bindings),
 * then per frame predrawRenderObj, prepare (turns time into progress and applies it to each
 * parameter) and drawRenderObj, and finally release. drawRenderObj binds the output or the
 * captured primary framebuffer, lets each binding upload its parameter, assigns input textures to
 * consecutive texture units from a counter shared through GLRendererBase, sets the two matrices
 * and draws the enabled shapes. All GL calls here need the GL context current on the calling
 * thread.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import app.files.StreamUtils;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves both as a RenderObject driven through map-based calls and as a ShapeModifier that owns
 * the shape list, viewport switching and crop updates.
 */
public class GLRenderHandlerFx extends RenderObject implements ShapeModifier {
    private static final boolean DEBUG_DUMP_CONTENT = false;
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_MESSAGE = false;
    private static final String TAG = "d";
    protected static final String TEXTURE = "texture.png";
    /**
     * Supplies shader sources, parameters, assets and the name used in log lines; read from the
     * constructor's argument map.
     */
    protected final GlfxEffect mGLFX;
    /**
     * Keyed by identity, so two bindings that compare equal still get separate entries; each
     * binding maps to the parameter it was created from.
     */
    protected final Map<ParamBinding, EffectParam> mHandlerMap = new IdentityHashMap();
    /**
     * Read only while the fragment shader is compiled, so it must be set before initProgram builds
     * the program.
     */
    protected boolean mExternalOESTexure;
    /**
     * -1 means no program; drawRenderObj does nothing while it holds -1, and initProgram only
     * builds when it does.
     */
    protected int mProgramObject = -1;
    protected int[] mOutFBTexID = new int[]{-1};
    protected int[] mOutFBObj = new int[]{-1};
    /**
     * Kept parallel with mGLShapeEnableList: addShape appends to both, so index i in one matches
     * index i in the other.
     */
    protected final List<GLShape> mGLShapeList = new ArrayList();
    protected final List<Boolean> mGLShapeEnableList = new ArrayList();
    /**
     * View size follows the surface unless a target size is set; once updateOriginalSize succeeds,
     * both pairs hold the same rotated source size.
     */
    protected int mViewWidth = 0;
    protected int mViewHeight = 0;
    protected int mTargetWidth = 0;
    protected int mTargetHeight = 0;
    protected boolean mIsInitialized = false;
    protected GLRendererBase.GLRendererCallback mRendererCallback = null;
    /**
     * Hold framebuffer ids captured from the current binding; both start as 0, the default
     * framebuffer, until captured.
     */
    protected int[] mPrimaryFramebuffer = new int[1];
    protected int[] mParentFramebuffer = new int[1];

    public GLRenderHandlerFx(Map<String, Object> argsMap) {
        // Only the "mGLFX" entry is read, and it must be a GlfxEffect or the cast throws
        // ClassCastException.
        this.mGLFX = (GlfxEffect) argsMap.get("mGLFX");
    }

    /**
     * Has an empty body, so calling it has no effect beyond building its arguments.
     */
    public static void debugLog(String format, Object... formatArgs) {
    }

    public static void debugStaticError(String format, Object... formatArgs) {
        // Formats with Locale.US so numbers do not change form with the device locale.
        Log.e(TAG, String.format(Locale.US, format, formatArgs));
    }

    /**
     * Takes a crop rectangle given as fractions of the surface and a rotation in degrees, rotates
     * the rectangle about its own center by -rotation, and returns its four corners as fractions
     * again in the order LT, RT, LB, RB, each an x,y pair.
     */
    public static float[] getCropBounds(float cropLeft, float cropTop, float cropWidth, float cropHeight, float rotation, float surfaceWidth, float surfaceHeight) {
        debugLog("getCropBounds, OriginalSize %fx%f", Float.valueOf(surfaceWidth), Float.valueOf(surfaceHeight));
        debugLog("  crop LT(%f, %f), size %fx%f, rotation %f", Float.valueOf(cropLeft), Float.valueOf(cropTop), Float.valueOf(cropWidth), Float.valueOf(cropHeight), Float.valueOf(rotation));
        // Center and half extents are in pixels, so the rotation is done in pixel space and
        // non-square surfaces keep their proportions.
        float centerX = (cropLeft + cropWidth * 0.5f) * surfaceWidth;
        float centerY = (cropTop + cropHeight * 0.5f) * surfaceHeight;
        float halfWidth = surfaceWidth * cropWidth * 0.5f;
        float halfHeight = surfaceHeight * cropHeight * 0.5f;
        debugLog("  rotation center (%f, %f), halfSize %fx%f", Float.valueOf(centerX), Float.valueOf(centerY), Float.valueOf(halfWidth), Float.valueOf(halfHeight));
        double rad = Math.toRadians(-rotation);
        // (cosW, sinW) is the rotated half-width axis and (-sinH, cosH) the rotated half-height
        // axis; each corner is center plus or minus these two vectors.
        float cosW = halfWidth * ((float) Math.cos(rad));
        float sinW = halfWidth * ((float) Math.sin(rad));
        float cosH = halfHeight * ((float) Math.cos(rad));
        float sinH = halfHeight * ((float) Math.sin(rad));
        float ltX = centerX - cosW;
        float ltY = centerY - sinW;
        float rtX = centerX + cosW;
        float rtY = centerY + sinW;
        // Example: full crop (0, 0, 1, 1), rotation 0, surface 100x50 gives center (50, 25), half
        // size 50x25, so LT (0, 0), RT (1, 0), LB (0, 1), RB (1, 1). With rotation 90 on a 100x100
        // surface the corners become about LT (0, 1), RT (0, 0), LB (1, 1), RB (1, 0).
        float[] crop = {(ltX + sinH) / surfaceWidth, (ltY - cosH) / surfaceHeight, (rtX + sinH) / surfaceWidth, (rtY - cosH) / surfaceHeight, (ltX - sinH) / surfaceWidth, (ltY + cosH) / surfaceHeight, (rtX - sinH) / surfaceWidth, (rtY + cosH) / surfaceHeight};
        debugLog("getCropBounds: LT (%f, %f), RT (%f, %f), LB (%f, %f), RB (%f, %f)", Float.valueOf(crop[0]), Float.valueOf(crop[1]), Float.valueOf(crop[2]), Float.valueOf(crop[3]), Float.valueOf(crop[4]), Float.valueOf(crop[5]), Float.valueOf(crop[6]), Float.valueOf(crop[7]));
        return crop;
    }

    public final void logError(String format, Object... formatArgs) {
        // Prefixes the message with this instance's hash code and effect name so lines from
        // several effects can be told apart; needs mGLFX set.
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + " " + this.mGLFX.getName() + "] " + format, formatArgs));
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void addShape(GLShape shape) {
        // New shapes start enabled, and both lists grow together so indices stay aligned.
        this.mGLShapeList.add(shape);
        this.mGLShapeEnableList.add(Boolean.TRUE);
    }

    // Each attached texture takes the next free texture unit.
    public void attach2DTex(int programObject, String paramName, int texId) {
        // Reads and then bumps the unit counter in GLRendererBase; drawRenderObj resets it to 0
        // before each draw, so units are handed out in call order.
        int textureIndex = GLRendererBase.getTextureIndex();
        GLRendererBase.setTextureIndex(GLRendererBase.getTextureIndex() + 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLRendererBase.checkGlError("glActiveTexture:");
        // A non-positive id leaves whatever is already bound on that unit, but the sampler uniform
        // is still pointed at the unit.
        if (texId > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            GLRendererBase.checkGlError("glBindTexture:");
        }
        // glUniform* writes to the program in use, so the caller must have called glUseProgram on
        // programObject first; a name missing from the program gives location -1, and GL ignores
        // the upload.
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, textureIndex);
        GLRendererBase.checkGlError("glUniform1i:");
    }

    /**
     * GLSL bool uniforms are set through the integer call, true as 1 and false as 0.
     */
    public void attachBooleanUniform(int programObject, String paramName, boolean param) {
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, param ? 1 : 0);
        GLRendererBase.checkGlError("glUniform1f");
    }

    public void attachFloatUniform(int programObject, String paramName, float param) {
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(handle, param);
        GLRendererBase.checkGlError("glUniform1f");
    }

    public void attachIntUniform(int programObject, String paramName, int param) {
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, param);
        GLRendererBase.checkGlError("glUniform1f");
    }

    /**
     * Same unit rule as attach2DTex, but it binds to GL_TEXTURE_EXTERNAL_OES, which camera
     * and video surfaces use.
     */
    public void attachOESTex(int programObject, String paramName, int texId) {
        // Shares the counter with attach2DTex; in drawRenderObj the OES inputs are attached before
        // the 2D inputs, so with the counter at 0 one OES input and two 2D inputs get units 0, 1
        // and 2.
        int textureIndex = GLRendererBase.getTextureIndex();
        GLRendererBase.setTextureIndex(GLRendererBase.getTextureIndex() + 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLRendererBase.checkGlError("glActiveTexture");
        if (texId > 0) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
            GLRendererBase.checkGlError("glBindTexture");
        }
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, textureIndex);
        GLRendererBase.checkGlError("glUniform1i");
    }

    /**
     * Attaches the texture as color attachment 0 of the framebuffer and leaves
     * that framebuffer bound. An incomplete framebuffer (status other than
     * GL_FRAMEBUFFER_COMPLETE) is only logged, and drawing still goes on.
     */
    public void bindFrameBuffer(int[] FBObj, int[] FBTexID) {
        int frameBufferName = FBObj[0];
        int renderTexName = FBTexID[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FBObj[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", Integer.valueOf(FBObj[0]));
        // Attaches mip level 0; the texture needs storage first, which initFBO allocates, or the
        // status check below fails.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, FBTexID[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", Integer.valueOf(FBTexID[0]));
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            logError("glCheckFramebufferStatus: fail");
        }
    }

    public void bindParentFramebuffer() {
        // Returns drawing to the framebuffer recorded by keepParentFramebuffer.
        int frameBufferName = this.mParentFramebuffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mParentFramebuffer[0]);
    }

    public void bindPrimaryFramebuffer() {
        // Returns drawing to the framebuffer recorded at the start of predrawRenderObj.
        int frameBufferName = this.mPrimaryFramebuffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mPrimaryFramebuffer[0]);
    }

    public final int buildProgram(String vsName, String fsName) {
        // Uses empty define prefixes for both stages.
        return buildProgram(vsName, "", fsName, "");
    }

    /**
     * Returns the linked program id or -1; in every path the shader objects are deleted once
     * linking is done or has failed.
     */
    public final int buildProgram(String vsName, String vsDefine, String fsName, String fsDefine) {
        int vertexShader = 0;
        int fragmentShader = 0;
        try {
            vertexShader = loadVertexShader(vsName, vsDefine);
            fragmentShader = loadFragmentShader(fsName, fsDefine);
            int program = linkProgram(vertexShader, fragmentShader);
            if (program == -1) {
                logError("loadShaderAndLinkProgram: invalid ProgramObject");
                if (vertexShader >= 0) {
                    GLES20.glDeleteShader(vertexShader);
                }
                if (fragmentShader >= 0) {
                    GLES20.glDeleteShader(fragmentShader);
                    return -1;
                }
                return -1;
            }
            // Deleting after a successful link only marks the shaders; GL keeps them while they
            // are attached to the program, so the program stays usable.
            if (vertexShader >= 0) {
                GLES20.glDeleteShader(vertexShader);
            }
            if (fragmentShader >= 0) {
                GLES20.glDeleteShader(fragmentShader);
            }
            return program;
        } catch (Throwable th) {
            if (vertexShader >= 0) {
                GLES20.glDeleteShader(vertexShader);
            }
            if (fragmentShader >= 0) {
                GLES20.glDeleteShader(fragmentShader);
            }
            throw th;
        }
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public int[] checkAndUpdateViewPort() {
        if (this.mTargetWidth <= 0 || this.mTargetHeight <= 0) {
            return null;
        }
        int[] orgSize = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, orgSize, 0);
        GLES20.glViewport(0, 0, this.mTargetWidth, this.mTargetHeight);
        return orgSize;
    }

    public void clearColor() {
        // Clears to transparent black, and only the color buffer.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void clearShapeList() {
        // Clears both lists so indices stay aligned.
        this.mGLShapeList.clear();
        this.mGLShapeEnableList.clear();
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public void drawRenderObj(Map<String, Object> parameters) {
        boolean renderToFBO = ((Boolean) parameters.get("renderToFBO")).booleanValue();
        String[] oesNameArray = (String[]) parameters.get("oesNameList");
        int[] oesTexIDArray = (int[]) parameters.get("oesTexIDList");
        String[] inputNameArray = (String[]) parameters.get("fboNameList");
        int[] inputTexIDArray = (int[]) parameters.get("fboTexIDList");
        float[] pMat = (float[]) parameters.get("projectionMatrix");
        float[] vMat = (float[]) parameters.get("viewMatrix");
        String renderMode = (String) parameters.get("renderMode");
        // Without a program nothing at all happens, not even the framebuffer switch.
        if (this.mProgramObject != -1) {
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                int frameBufferName = this.mOutFBObj[0];
                int renderTexName = this.mOutFBTexID[0];
                // The offscreen path clears its own output so each draw starts from transparent
                // black; the screen path below does not clear.
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                clearColor();
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                int frameBufferName = this.mPrimaryFramebuffer[0];
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            // Restarts texture units at 0 so each draw assigns units from scratch and never runs
            // past earlier draws' units.
            GLRendererBase.setTextureIndex(0);
            // Must come before any uniform upload, since glUniform* applies to the program in use.
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", Integer.valueOf(this.mProgramObject));
            // Each binding uploads the value of its parameter; the order follows IdentityHashMap
            // iteration, which is not insertion order.
            for (ParamBinding handler : this.mHandlerMap.keySet()) {
                handler.bind(this.mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Names and ids are paired by index; entries beyond the shorter array are ignored, so
            // two names with one id attach only the first.
            for (int ti = 0; ti < oesNameArray.length && ti < oesTexIDArray.length; ti++) {
                attachOESTex(this.mProgramObject, oesNameArray[ti], oesTexIDArray[ti]);
            }
            int ti = 0;
            while (ti < inputNameArray.length && ti < inputTexIDArray.length) {
                attach2DTex(this.mProgramObject, inputNameArray[ti], inputTexIDArray[ti]);
                ti++;
            }
            // Each matrix is a 4x4 float[16] read from offset 0 without transpose, which OpenGL ES
            // 2.0 requires.
            int pMatLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatLoc, 1, false, pMat, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int vMatLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatLoc, 1, false, vMat, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Shapes marked disabled in the enable list are skipped; shapes added straight to
            // mGLShapeList have no entry there and are drawn.
            for (int si = 0; si < this.mGLShapeList.size(); si++) {
                if (si < this.mGLShapeEnableList.size() && !isShapeEnabled(si)) {
                    continue;
                }
                GLShape shape = this.mGLShapeList.get(si);
                // The renderToFBO flag is passed on to each shape unchanged.
                shape.draw(this.mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    public void dumpContent(Bitmap.CompressFormat format, String filePath, int x, int y, int width, int height, boolean forceAlpha) {
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void enableShape(int index, boolean enable) {
        // Only changes an existing entry; an index outside the enable list throws
        // IndexOutOfBoundsException.
        this.mGLShapeEnableList.set(index, Boolean.valueOf(enable));
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public float getDisplayAspectRatio() {
        float width;
        float height;
        if (this.mTargetWidth <= 0 || this.mTargetHeight <= 0) {
            width = this.mViewWidth;
            height = this.mViewHeight;
        } else {
            width = this.mTargetWidth;
            height = this.mTargetHeight;
        }
        return width / height;
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public int getOutFBObj() {
        // Returns -1 when the framebuffer was never created or has been released.
        return this.mOutFBObj[0];
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public int getOutFBTexID() {
        return this.mOutFBTexID[0];
    }

    public EffectParam getParameter(int index) {
        return this.mGLFX.getParameter(index);
    }

    public int getParameterSize() {
        return this.mGLFX.getParameterSize();
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public void init(Map<String, Object> parameters) {
        int width = ((Integer) parameters.get("viewWidth")).intValue();
        int height = ((Integer) parameters.get("viewHeight")).intValue();
        boolean async = ((Boolean) parameters.get("async")).booleanValue();
        this.mViewWidth = width;
        this.mViewHeight = height;
        EffectParam originWidthParam = this.mGLFX.getParameter("originalWidth");
        // A present parameter must be an IntParam (FloatParam for rotateAngleZ) or the cast
        // throws.
        int originWidth = originWidthParam != null ? ((IntParam) originWidthParam).value : 0;
        EffectParam originHeightParam = this.mGLFX.getParameter("originalHeight");
        int originHeight = originHeightParam != null ? ((IntParam) originHeightParam).value : 0;
        EffectParam rotateAngleZParam = this.mGLFX.getParameter("rotateAngleZ");
        updateOriginalSize(originWidth, originHeight, rotateAngleZParam != null ? ((FloatParam) rotateAngleZParam).value : 0.0f);
        initAllFBO();
        initProgram();
        // The async flag is handed on as the blocking argument of each binding's load.
        initHandler(async);
        this.mIsInitialized = true;
    }

    public void initAllFBO() {
        // Uses the view size, so the output texture matches whatever init or updateOriginalSize
        // left there.
        initFBO(this.mOutFBObj, this.mOutFBTexID, this.mViewWidth, this.mViewHeight);
    }

    /**
     * Creates the framebuffer and texture only when both ids are -1, so repeated calls neither
     * replace nor leak them; to resize, release first, as predrawRenderObj does.
     */
    public void initFBO(int[] FBObj, int[] FBTexID, int width, int height) {
        if (FBTexID[0] == -1 && FBObj[0] == -1) {
            GLES20.glGenFramebuffers(1, FBObj, 0);
            GLES20.glGenTextures(1, FBTexID, 0);
            // Leaves the new texture bound to the active unit; the framebuffer itself is not bound
            // here, and attachment happens in bindFrameBuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FBTexID[0]);
            // Linear filters without mipmaps and clamp-to-edge wrapping are what OpenGL ES 2.0
            // allows for non-power-of-two textures, such as view-sized ones.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Null data allocates RGBA storage of width x height without filling it; drawRenderObj
            // clears it before drawing.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        }
    }

    public void initHandler(boolean AMParamUpdatBlocking) {
        // Builds bindings only when the map is empty, so a second call keeps the existing ones;
        // resetHandler clears first to force a rebuild.
        if (this.mHandlerMap.isEmpty()) {
            for (String k : this.mGLFX.getParameterList()) {
                EffectParam parameter = this.mGLFX.getParameter(k);
                // Only parameters of glType UNIFORM get a binding; others are left to prepare's
                // applyProgress.
                if (parameter.glType == EffectParam.GlType.UNIFORM) {
                    ParamBinding bd = parameter.createBinding();
                    bd.load(AMParamUpdatBlocking);
                    this.mHandlerMap.put(bd, parameter);
                }
            }
        }
    }

    public void initProgram() {
        // The program is built once; changing mExternalOESTexure later has no effect until
        // releaseProgramObject resets the id to -1.
        if (this.mProgramObject != -1) {
            return;
        }
        if (this.mGLFX == null) {
            logError("initGLRendererObj: null GLFX");
        } else {
            // The loaders add ".glsl", so the sources requested are "vertex.glsl" and
            // "fragment.glsl".
            this.mProgramObject = buildProgram("vertex", "fragment");
        }
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public boolean isShapeEnabled(int index) {
        // The index must lie within the enable list, or get throws IndexOutOfBoundsException.
        return this.mGLShapeEnableList.get(index).booleanValue();
    }

    @Override
    public void keepParentFramebuffer() {
        // Records the framebuffer bound right now so bindParentFramebuffer can return to it later.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.mParentFramebuffer, 0);
    }

    /**
     * Returns -1 rather than 0 on failure, which matches the "no program" value used by
     * mProgramObject.
     */
    public final int linkProgram(int vertexShader, int fragmentShader) {
        int[] linkStatus = new int[1];
        int thisProgram = GLES20.glCreateProgram();
        if (thisProgram == 0) {
            logError("linkProgram: glCreateProgram fail!");
            return -1;
        }
        GLES20.glAttachShader(thisProgram, vertexShader);
        GLES20.glAttachShader(thisProgram, fragmentShader);
        GLES20.glLinkProgram(thisProgram);
        GLES20.glGetProgramiv(thisProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            logError("Error linking program: \"%s\"", GLES20.glGetProgramInfoLog(thisProgram));
            GLES20.glDeleteProgram(thisProgram);
            return -1;
        }
        return thisProgram;
    }

    /**
     * Prepends the defines so they come before the effect's source, which is fetched as fsName
     * plus ".glsl"; returns 0 when the shader cannot be built.
     */
    public int loadFragmentShader(String fsName, String fsDefine) {
        StringBuilder sBuilder = new StringBuilder();
        if (this.mExternalOESTexure) {
            // The trailing newline ends the directive so the shader source starts on its own line.
            fsDefine = fsDefine + "#define INPUT_IS_OES_TEXTURE \n";
        }
        int pBuffer = loadShader(GLES20.GL_FRAGMENT_SHADER, sBuilder.append(fsDefine).append(this.mGLFX.getFragmentShaderCode(fsName + ".glsl")).toString());
        if (pBuffer == 0) {
            logError("loadShaderAndLinkProgram: invalid fragmentShader");
            return 0;
        }
        return pBuffer;
    }

    /**
     * Returns 0 for null source, for a failed create and for a failed compile. A shader that fails
     * to compile is deleted before returning.
     */
    public int loadShader(int type, String shaderString) {
        int[] param = new int[1];
        if (shaderString == null) {
            return 0;
        }
        int gShader = GLES20.glCreateShader(type);
        if (gShader == 0) {
            logError("loadShader: glCreateShader fail");
            return 0;
        }
        GLES20.glShaderSource(gShader, shaderString);
        GLRendererBase.checkGlError("glShaderSource %d", Integer.valueOf(type));
        GLES20.glCompileShader(gShader);
        GLRendererBase.checkGlError("glCompileShader");
        GLES20.glGetShaderiv(gShader, GLES20.GL_COMPILE_STATUS, param, 0);
        if (param[0] == 0) {
            logError("loadShader(type %d), failed: \"%s\"", Integer.valueOf(type), GLES20.glGetShaderInfoLog(gShader));
            GLES20.glDeleteShader(gShader);
            return 0;
        }
        return gShader;
    }

    /**
     * With encrypted true the path is opened from the effect's app assets, otherwise as a file
     * path; the bytes are decoded to a Bitmap and uploaded as an RGBA texture with repeat wrapping
     * and linear filters. An IOException can only occur before glGenTextures, so that case returns
     * the initial -1.
     */
    public int loadTexture(String path, boolean encrypted) {
        InputStream ins = null;
        Buffer buffer;
        int[] mTextures = {-1};
        try {
            if (encrypted) {
                ins = this.mGLFX.getResources().getAssets().open(path);
            } else {
                ins = new FileInputStream(path);
            }
            int size = ins.available();
            byte[] bytes = new byte[size];
            ins.read(bytes, 0, size);
            ins.close();
            // Set to null so the catch blocks do not close the stream a second time.
            ins = null;
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, size);
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // copyPixelsToBuffer advances the buffer's position, so it is reset to 0 again before
            // the upload reads from it.
            buffer = ByteBuffer.allocateDirect(bmp.getByteCount());
            buffer.position(0);
            bmp.copyPixelsToBuffer(buffer);
            buffer.position(0);
            GLES20.glGenTextures(1, mTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        } catch (IOException ex) {
            ex.printStackTrace();
            StreamUtils.closeQuietly(ins);
        } catch (Throwable th) {
            StreamUtils.closeQuietly(ins);
            throw th;
        }
        return mTextures[0];
    }

    /**
     * Same as loadFragmentShader but with no OES define; the source is fetched as vsName plus
     * ".glsl".
     */
    public int loadVertexShader(String vsName, String vsDefine) {
        StringBuilder sBuilder = new StringBuilder();
        int pBuffer = loadShader(GLES20.GL_VERTEX_SHADER, sBuilder.append(vsDefine).append(this.mGLFX.getVertexShaderCode(vsName + ".glsl")).toString());
        if (pBuffer == 0) {
            logError("loadShaderAndLinkProgram: invalid vertexShaders");
            return 0;
        }
        return pBuffer;
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public void predrawRenderObj(Map<String, Object> parameters) {
        // Accepts exactly two entries, viewWidth and viewHeight; any other count throws before
        // anything is read.
        if (parameters.size() != 2) {
            throw new IllegalArgumentException("Custom parameters included. Need to refine.");
        }
        predrawRenderObj(((Integer) parameters.get("viewWidth")).intValue(), ((Integer) parameters.get("viewHeight")).intValue());
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public void prepare(Map<String, Object> parameters) {
        // All five keys must be present with these boxed types, or unboxing or the cast throws.
        long startUs = ((Long) parameters.get("startTime")).longValue();
        long endUs = ((Long) parameters.get("endTime")).longValue();
        long currentUs = ((Long) parameters.get("timeUs")).longValue();
        float curveStart = ((Float) parameters.get("progressStart")).floatValue();
        float curveEnd = ((Float) parameters.get("progressEnd")).floatValue();
        // Example: start 1,000,000, end 3,000,000, current 1,500,000 gives 500,000 / 2,000,000 =
        // 0.25; equal start and end divide by zero and give NaN or infinity.
        float progress = ((float) (currentUs - startUs)) / ((float) (endUs - startUs));
        float finalProgress = GlfxUtils.scaleOffset(curveEnd, curveStart, progress, curveStart);
        // The same progress reaches every parameter, and the bindings are unbound only after all
        // parameters are updated.
        for (EffectParam parameter : this.mGLFX.getParameters()) {
            parameter.applyProgress(finalProgress);
        }
        for (ParamBinding handler : this.mHandlerMap.keySet()) {
            handler.unbind();
        }
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public void release() {
        releaseAllFBO();
        releaseProgramObject();
        releaseParameterHandler();
        this.mGLFX.unlinkAllCuts();
        this.mIsInitialized = false;
    }

    public void releaseAllFBO() {
        releaseFBOBuffer(this.mOutFBObj, this.mOutFBTexID);
    }

    public void releaseFBOBuffer(int[] FBObj, int[] FBTexID) {
        // Deletes only positive ids and then writes -1, which is what lets initFBO create them
        // again.
        if (FBTexID[0] > 0) {
            GLES20.glDeleteTextures(1, FBTexID, 0);
            FBTexID[0] = -1;
        }
        if (FBObj[0] > 0) {
            GLES20.glDeleteFramebuffers(1, FBObj, 0);
            FBObj[0] = -1;
        }
    }

    public void releaseParameterHandler() {
        // Each binding is released before the map is cleared, so none is dropped while still
        // holding resources.
        for (ParamBinding handler : this.mHandlerMap.keySet()) {
            handler.release();
        }
        this.mHandlerMap.clear();
    }

    public void releaseProgramObject() {
        // Resets the id to -1 so initProgram builds a fresh program next time.
        if (this.mProgramObject > 0) {
            GLES20.glDeleteProgram(this.mProgramObject);
            this.mProgramObject = -1;
        }
    }

    public void resetHandler() {
        // Rebuilds the bindings with false as the blocking argument to load.
        releaseParameterHandler();
        initHandler(false);
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void restoreViewPort(int[] orgSize) {
        // Ignores null or short arrays, which covers the null that checkAndUpdateViewPort returns
        // when no target size is set.
        if (orgSize == null || orgSize.length < 4) {
            return;
        }
        GLES20.glViewport(orgSize[0], orgSize[1], orgSize[2], orgSize[3]);
    }

    @Override // com.torletro.cesar.glrenderer.RenderObject
    public boolean setExtraData(String key, Object data) {
        // Accepts no key, so every call reports false.
        return false;
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void setIsOESInput(Boolean shareWithGameRendrerInstance) {
        this.mExternalOESTexure = shareWithGameRendrerInstance.booleanValue();
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void setRenderCallback(GLRendererBase.GLRendererCallback callback) {
        this.mRendererCallback = callback;
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public GLShape shapeAt(int index) {
        return this.mGLShapeList.get(index);
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public int shapeCount() {
        return this.mGLShapeList.size();
    }

    @Override
    public String toString() {
        return "[GLRenderHandlerFx " + hashCode() + ", " + this.mGLFX.getName() + "]";
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void updateCrop() {
        // Uses only the first shape, so an empty list throws IndexOutOfBoundsException; the crop
        // is applied only when that shape is a ShapeFactory.
        GLShape gLShapes = this.mGLShapeList.get(0);
        if (gLShapes != null && (gLShapes instanceof ShapeFactory)) {
            // All four crop parameters must exist as FloatParam values, given as fractions of the
            // source.
            float cropLeft = ((FloatParam) this.mGLFX.getParameter("cropLeft")).value;
            float cropTop = ((FloatParam) this.mGLFX.getParameter("cropTop")).value;
            float cropWidth = ((FloatParam) this.mGLFX.getParameter("cropWidth")).value;
            float cropHeight = ((FloatParam) this.mGLFX.getParameter("cropHeight")).value;
            ((ShapeFactory) gLShapes).setCrop(cropLeft, cropTop, cropWidth, cropHeight);
        }
    }

    /**
     * Rejects non-positive sizes without changing anything. Only exactly 90 or 270 swap the sides,
     * so 1920x1080 at 90 becomes 1080x1920, while -90 or 450 keep 1920x1080. The caller must
     * rebuild the framebuffer for the new view size.
     */
    public boolean updateOriginalSize(int originWidth, int originHeight, float rotation) {
        if (originWidth <= 0 || originHeight <= 0) {
            return false;
        }
        if (90.0f == rotation || 270.0f == rotation) {
            this.mTargetWidth = originHeight;
            this.mTargetHeight = originWidth;
        } else {
            this.mTargetWidth = originWidth;
            this.mTargetHeight = originHeight;
        }
        this.mViewWidth = this.mTargetWidth;
        this.mViewHeight = this.mTargetHeight;
        return true;
    }

    @Override // com.torletro.cesar.glrenderer.ShapeModifier
    public void updateOriginalTextureSize() {
        EffectParam originWidthParam = this.mGLFX.getParameter("originalWidth");
        int originWidth = originWidthParam != null ? ((IntParam) originWidthParam).value : 0;
        EffectParam originHeightParam = this.mGLFX.getParameter("originalHeight");
        int originHeight = originHeightParam != null ? ((IntParam) originHeightParam).value : 0;
        EffectParam rotateAngleZParam = this.mGLFX.getParameter("rotateAngleZ");
        float rotateAngle = rotateAngleZParam != null ? ((FloatParam) rotateAngleZParam).value : 0.0f;
        if (updateOriginalSize(originWidth, originHeight, rotateAngle)) {
            releaseAllFBO();
            initAllFBO();
        }
    }

    @Override
    public void predrawRenderObj(int width, int height) {
        // Records the current framebuffer as primary on every call, before the early return, so
        // RENDER_TO_SCREEN draws into what the caller had bound.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.mPrimaryFramebuffer, 0);
        // With a target size set, the output size is fixed by the source and view changes are
        // ignored.
        if (this.mTargetWidth > 0 && this.mTargetHeight > 0) {
            return;
        }
        // Rebuilds the framebuffer only when the size really changed, so steady frames cost no
        // reallocation.
        if (width != this.mViewWidth || height != this.mViewHeight) {
            this.mViewWidth = width;
            this.mViewHeight = height;
            releaseAllFBO();
            initAllFBO();
        }
    }

    /**
     * Like the three-argument form, but also sets the wrap mode on the texture object itself, so
     * it persists for every later use of that texture.
     */
    public void attach2DTex(int programObject, String paramName, int texId, int wrapMode) {
        int textureIndex = GLRendererBase.getTextureIndex();
        GLRendererBase.setTextureIndex(GLRendererBase.getTextureIndex() + 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLRendererBase.checkGlError("glActiveTexture:");
        if (texId > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
            GLRendererBase.checkGlError("glBindTexture:");
        }
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, textureIndex);
        GLRendererBase.checkGlError("glUniform1i:");
    }

    /**
     * Sets the wrap mode on the external texture; the OES external-texture extension accepts only
     * GL_CLAMP_TO_EDGE for these two parameters.
     */
    public void attachOESTex(int programObject, String paramName, int texId, int wrapMode) {
        int textureIndex = GLRendererBase.getTextureIndex();
        GLRendererBase.setTextureIndex(GLRendererBase.getTextureIndex() + 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLRendererBase.checkGlError("glActiveTexture");
        if (texId > 0) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
            GLRendererBase.checkGlError("glBindTexture");
        }
        int handle = GLES20.glGetUniformLocation(programObject, paramName);
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1i(handle, textureIndex);
        GLRendererBase.checkGlError("glUniform1i");
    }
}
