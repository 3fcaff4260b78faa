/*
 * Draws a bitmap produced each frame by a CLGraphics motion-graphics engine as a textured plane,
 * either into an offscreen framebuffer or to the screen. The constructor adds one plane shape
 * built from the effect's crop and rotation parameters and takes the CLGraphics from the effect,
 * which must be a MotionGraphicsGLFX. init sets the engine's output profile from the view size,
 * frame duration and script duration, and initAllFBO allocates an extra texture that receives the
 * bitmap. drawRenderObj chooses the target texture, uploads the bitmap, draws, then resets blend
 * state. getOutFBTexID reports the texture that the last offscreen draw chose.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGOutputProfile;
import com.torletro.cesar.media.motionGraphics.CLGraphics;
import com.torletro.cesar.media.motionGraphics.MotionGraphicsGLFX;

import java.util.Map;

public class GLRenderHandlerFxMotionGraphics  extends GLRenderHandlerFx implements ShapeModifier {
    private static final boolean DEBUG_MOTION_GRAPHICS = false;
    private static final String TAG = "GLRenderHandlerFxMotionGraphics";
    /**
     * Texture chosen by the most recent RENDER_TO_FBO draw. It stays 0 until such a draw happens.
     */
    private int                 mOutputFBTexID;
    /**
     * Single-element arrays handed to initFBO and releaseFBOBuffer. They hold -1 until initAllFBO
     * runs.
     */
    private final int[]         mMotionGraphicsFBTexID = { -1 };
    private final int[]         mMotionGraphicsFBObj = { -1 };
    private MotionGraphicsGLFX  mMotionGraphicsGLFX = null;
    private CLGraphics          mCLGraphics = null;

    private void debugMotionGraphics(String aFormat, Object... aObjs) {
        if (DEBUG_MOTION_GRAPHICS)
            Log.d(TAG, String.format(aFormat, aObjs));
    }

    protected String tagString() {
        return TAG + "[" + this.hashCode() + "]";
    }

    public GLRenderHandlerFxMotionGraphics(Map<String, Object> aDefaultParamMap) {
        super(aDefaultParamMap);

        debugMotionGraphics("GLRenderHandlerFxMotionGraphics");
        {
            // mGLFX and mGLShapeList come from the superclass, which is constructed first. This
            // plane is the only shape added here.
            GLShape plane = new ShapeFactory.Builder()
                    .setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"))
                    .setRotation(mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY"), mGLFX.getParameter("rotateAngleZ"))
                    .build();
            mGLShapeList.add(plane);
        }
        // Throws ClassCastException if the effect is not a MotionGraphicsGLFX.
        mMotionGraphicsGLFX = (MotionGraphicsGLFX) mGLFX;
        mCLGraphics = mMotionGraphicsGLFX.getCLGraphics();
    }

    @Override
    public void init(Map<String, Object> aDefaultParamMap) {
        // Runs before the profile is built, and the profile reads mViewWidth and mViewHeight.
        super.init(aDefaultParamMap);

        debugMotionGraphics("init()");
        Long frameDurationUs = (Long) aDefaultParamMap.get("frameDurationUs");

        CLGOutputProfile outputProfile = new CLGOutputProfile();
        outputProfile.setSize(mViewWidth, mViewHeight);
        outputProfile.setAspectRatio(mViewWidth, mViewHeight);
        // Frames per second is 1e6 divided by the frame duration, so 33333 gives about 30.0. A
        // missing "frameDurationUs" entry throws NullPointerException on unboxing. A value of 0
        // gives Infinity in float division rather than an exception.
        outputProfile.setFrameRate((float) 1e6 / frameDurationUs.longValue());
        // Divides the script duration by 1000, so 5000 becomes 5.0.
        outputProfile.setDuration(mMotionGraphicsGLFX.getScriptDuration() / 1000f);
        mCLGraphics.setOutputProfile(outputProfile);
    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();
        debugMotionGraphics("initAllFBO(), Frame size %dx%d", mViewWidth, mViewHeight);
        // Extra texture at view size; drawRenderObj uploads the engine's bitmap into it.
        initFBO(mMotionGraphicsFBObj, mMotionGraphicsFBTexID, mViewWidth, mViewHeight);
    }

    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();
        // Released after the base framebuffers, mirroring the order in initAllFBO.
        releaseFBOBuffer(mMotionGraphicsFBObj, mMotionGraphicsFBTexID);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void drawRenderObj(Map<String, Object> aDrawParamMap) {
        debugMotionGraphics("drawRenderObj, at thread [" + Thread.currentThread().hashCode() + "]");

        // Unboxing throws NullPointerException if "renderToFBO" is absent. A missing "renderMode"
        // fails later at equals. The name and ID arrays are only read in FBO mode.
        boolean framebufferDirty = (Boolean) aDrawParamMap.get("renderToFBO");
        float[] projMatrix = (float[]) aDrawParamMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) aDrawParamMap.get("viewMatrix");
        String renderMode = (String) aDrawParamMap.get("renderMode");
        String[] oesNameList = (String[]) aDrawParamMap.get("oesNameList");
        int[] oesTexIDList = (int[]) aDrawParamMap.get("oesTexIDList");
        String[] fboNameList = (String[]) aDrawParamMap.get("fboNameList");
        int[] fboTexIDList = (int[]) aDrawParamMap.get("fboTexIDList");

        boolean restoreOriginalBlendFunc = false;
        // If the bitmap is null or no program is linked, nothing is drawn and mOutputFBTexID keeps
        // its previous value.
        Bitmap bitmap = mCLGraphics.getResult();
        if (mProgramObject != -1 && bitmap != null) {
            // Captured before any blend change so the enable state can be put back at the end.
            boolean isBlendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            if ( renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString()) ) {
                debugMotionGraphics("drawRenderObj %s, RENDER_TO_FBO", this);
                boolean isInputDrawToOutputTexture = false;
                // An input named u_background0 (case ignored) becomes the render target itself, so
                // the bitmap is composited onto it in place. The loop stops at the shorter of the
                // two arrays.
                for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; ++i) {
                    if (oesNameList[i].equalsIgnoreCase("u_background0") ) {
                        int[] inputFBTexID = new int[]{oesTexIDList[i]};
                        bindFrameBuffer(mOutFBObj, inputFBTexID);
                        isInputDrawToOutputTexture = true;
                        mOutputFBTexID = oesTexIDList[i];
                        debugMotionGraphics("drawRenderObj, using input oesTexID %s as OutputFBTexID", oesTexIDList[i]);
                        break;
                    }
                }
                // This loop runs even after an OES match, so when both lists name u_background0,
                // the FBO texture wins because it is bound last.
                for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; ++i) {
                    if ( fboNameList[i].equalsIgnoreCase("u_background0") ) {
                        int[] inputFBTexID = new int[]{fboTexIDList[i]};
                        bindFrameBuffer(mOutFBObj, inputFBTexID);
                        isInputDrawToOutputTexture = true;
                        mOutputFBTexID = fboTexIDList[i];
                        debugMotionGraphics("drawRenderObj, using input fboTexID %s as OutputFBTexID", fboTexIDList[i]);
                        break;
                    }
                }

                // With no background input, the draw goes into this handler's own texture, cleared
                // to opaque black with blending off.
                if (!isInputDrawToOutputTexture) {
                    int[] inputFBTexID = mOutFBTexID;
                    debugMotionGraphics("drawRenderObj, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, inputFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                } else {
                    // Colour is blended source-over, while alpha adds source and destination: 0.5
                    // over 1.0 sums to 1.5, which clamps to 1 in a normalized target.
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
                }
                // Only the offscreen path changes blend state, so only it restores it. Screen mode
                // leaves blending as found and does not touch mOutputFBTexID.
                restoreOriginalBlendFunc = true;
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // Texture index goes back to 0 before the bitmap texture is attached, and again after
            // each shape is drawn.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            int uPMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uPMatrix, 1, false, projMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int uVMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");

            GLES20.glUniformMatrix4fv(uVMatrix, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // push bitmap texture to texture buffer
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMotionGraphicsFBTexID[0]);
            // Specifies the texture from the bitmap's own dimensions each frame, replacing the
            // storage that initFBO sized to the view.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            attach2DTex(mProgramObject, "u_texture0", mMotionGraphicsFBTexID[0]);

            // Every shape is drawn with the same program and bitmap texture, and framebufferDirty
            // is passed to each one.
            for (int i=0; i<mGLShapeList.size(); ++i) {
                mGLShapeList.get(i).draw(mProgramObject, framebufferDirty);
                GLRendererBase.setTextureIndex(0);
                GLRendererBase.checkGlError("draw shape:");
            }

            GLES20.glFlush();

            // Restores the enable state. When blending was on, it sets SRC_ALPHA,
            // ONE_MINUS_SRC_ALPHA rather than re-reading whatever function was in effect before.
            if (restoreOriginalBlendFunc) {
                debugMotionGraphics("draw, restore original blend func");
                if (!isBlendEnabled) {
                    GLES20.glDisable(GLES20.GL_BLEND);
                } else {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
            }
        }

        debugMotionGraphics("drawRenderObj, done");
    }

    @Override
    public int getOutFBTexID() {
        return mOutputFBTexID;
    }

}
