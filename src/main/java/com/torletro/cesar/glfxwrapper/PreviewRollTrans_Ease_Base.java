/*
 * Renders an eased roll transition over one cropped quad, with a tinted frame mask, blur, shrink
 * and camera roll. The constructor builds the quad. init loads the shared frame texture, scales
 * the quad to the view's aspect ratio and builds a perspective projection; it must run before
 * prepare, which writes into arrays that init allocates. prepare runs each frame: it turns the
 * time into a progress value and derives offsets, scale, blur, frame size and colour, and a view
 * matrix. drawRenderObj then uploads these values as uniforms and draws the quad. The shader
 * loaders prepend the given source to GLSL text read from the shared base asset folder.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.AssetTextCache;
import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import app.files.StreamUtils;
import app.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

public class PreviewRollTrans_Ease_Base extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "PreviewRollEaseBase";
    /**
     * Fraction of progress over which the frame alpha fades in at the start; the fade-out test in
     * prepare uses 0.85, which is 1 minus this value.
     */
    protected final float mFrameInOutProgress = 0.15F;
    /**
     * Sets the window for the quartic ease in prepare: progress 0.3 maps to 0 and 0.7 maps to 1.
     */
    protected final float mRotateBeginProgress = 0.3F;
    /**
     * Stagger between the three roll offsets; each stage runs over a progress window 0.8 wide,
     * shifted by this amount.
     */
    protected final float mDelayProgress = 0.1F;
    /**
     * Holds -1 until init creates the frame texture; release deletes the texture only when the id
     * is positive.
     */
    protected int[] m_FrameTexture = { -1 };
    protected float mFrameSizeX = 0.1f, mFrameSizeY = 0.1f;
    protected float mFrameColor[] = new float[4];

    /**
     * Unit axis of the roll, either (1,0) or (0,1), chosen in prepare from the Direction
     * parameter.
     */
    protected float[] mDirection; // not affected by SubDirection
    /**
     * One sign of ±1 for each of the three roll stages, sent as u_SubDirection.
     */
    protected float[] mSubDirection;
    /**
     * Three staggered roll offsets, each in the range 0 to 5.
     */
    protected float[] mOffset;
    protected float mScale = 1.0f;
    protected float[] mBlurDistance;
    /**
     * Number of half-turns of camera roll; an odd count sets u_FlipSrc2.
     */
    protected int mRotate_Pi;

    protected float[] mViewMatrix = new float[16];
    protected float[] mProjectionMatrix = new float[16];
    protected float mEyeX = 0f;
    protected float mEyeY = 0f;
    /**
     * Camera distance; the quad scale and the field of view in init both assume 2.5.
     */
    protected float mEyeZ = 2.5f;

    public PreviewRollTrans_Ease_Base(Map<String, Object> params)
    {
        super(params);

        // Builds the single quad, cropped by the crop parameters; every later step uses element 0
        // of the shape list.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(builder.build());
    }

    @Override
    public void init(Map<String, Object> params)
    {
        super.init(params);

        // load frame texture
        String frameFilePath = mGLFX.getFilePath().replaceAll(mGLFX.getName(),
                "PreviewRollTrans_Ease_Base") + "/frame.png";
        // The asset path replaces this effect's name with the base folder name, so every variant
        // loads the same frame.png.
        InputStream fis = null;
        try {
            fis = mGLFX.getResources().getAssets().open(frameFilePath);
            int size = fis.available();
            byte [] buffer = new byte[size];
            fis.read(buffer, 0, size);
            fis.close();
            // Nulling the stream after closing it turns the close in the finally block into a
            // no-op on the success path.
            fis = null;

            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer,0, buffer.length);
            ByteBuffer bb = ByteBuffer.allocateDirect(bitmap.getByteCount());
            // The buffer is rewound before the pixel copy and again after it, so glTexImage2D
            // reads from the first pixel.
            bb.position(0);
            bitmap.copyPixelsToBuffer(bb);
            bb.position(0);

            // Uploads the pixels as an RGBA texture with 8 bits per channel, repeat wrapping and
            // linear filtering.
            GLES20.glGenTextures(1, m_FrameTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_FrameTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                    bitmap.getWidth(), bitmap.getHeight(),
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        } catch (IOException e) {
             // If the asset cannot be read, the error is logged and m_FrameTexture keeps the id
             // -1.
             LogHelper.error("PreviewRoll Frame", e.toString());
        } finally {
            StreamUtils.closeQuietly(fis);
        }

        // Default frame size; prepare replaces it when a FrameSize parameter exists and then
        // corrects it for aspect ratio.
        mFrameSizeX = 0.07f;
        mFrameSizeY = mFrameSizeX;

        mEyeX = 0f;
        mEyeY = 0f;

        // Defaults that stay in use when prepare finds no Direction or SubDirection parameter.
        mDirection = new float[]{ 0.0f, 1.0f };
        mSubDirection = new float[]{ -1.0f, 1.0f, -1.0f };
        mOffset = new float[]{ 0f, 0f, 0f };
        mBlurDistance = new float[]{ 0f, 0f };
        mRotate_Pi = 0;

        // identity matrix, ensure fit to the same scale as preview window
        // fit to the same aspect ratio of preview window, not an square
        float aspectRatio = (float)(mViewWidth)/mViewHeight;
        // Example: for a 1920x1080 view the aspect ratio is 1.7778, so the quad is scaled to
        // ±4.444 in x and ±2.5 in y.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Scaling by 2.5 matches mEyeZ: with a field of view of 2*atan(2.5/2.5), a half-extent of
        // 2.5 at depth 0 seen from 2.5 away fills the view, so the 2.5-scaled quad fills it.
        Matrix.scaleM(matrix, 0, aspectRatio*2.5f, 2.5f, 1f);

        mGLShapeList.get(0).resetVertices();
        mGLShapeList.get(0).transformVertices(matrix);

        // With eyeZ at 2.5, atan(1) is π/4, which gives a 90 degree vertical field of view, with
        // near and far planes at 0.1 and 10.
        float eyeZ = mEyeZ;

        // 114.59156 = 2 * 180 / PI: half-angle in radians to full field of view in degrees
        Matrix.perspectiveM(mProjectionMatrix, 0,
                            (float)Math.atan(2.5f / eyeZ) * 114.59156f, aspectRatio,
                            0.1f/*near*/, 10f/*far*/);
    }

    @Override
    public void prepare(Map<String, Object> params)
    {
        super.prepare(params);

        // Every key must be present; a missing one makes the unboxing cast throw.
        long startTime = (long) params.get("startTime");
        long endTime = (long) params.get("endTime");
        long timeUs = (long) params.get("timeUs");
        float progressStart = (float) params.get("progressStart");
        float progressEnd = (float) params.get("progressEnd");

        // Maps the time to 0..1 and then into [progressStart, progressEnd]. Example: start 0, end
        // 1,000,000, time 250,000 gives 0.25; with a range of 0.2..0.6 that becomes 0.3.
        float progress = (float) (timeUs - startTime) / (endTime - startTime);
        progress = (progressEnd - progressStart) * progress + progressStart;

        // apply progress according to params.
        FloatParam point = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if (point != null) {
            // The percentage parameter remaps progress once more, as offset plus progress times
            // range.
            progress = point.offset + progress * point.range;
        }

        // Sign used by SubDirection; it stays +1 when there is no Direction parameter.
        float direction = 1.0f;
        IntParam intPoint = (IntParam)mGLFX.getParameter("Direction");
        if (intPoint != null) {
            // A nonzero Direction selects the vertical axis with a sign of -1; zero selects the
            // horizontal axis with +1.
            if (intPoint.value != 0) {
                mDirection[0] = 0.0f;
                mDirection[1] = 1.0f;
                direction = -1.0f;
            }else{
                mDirection[0] = 1.0f;
                mDirection[1] = 0.0f;
                direction = 1.0f;
            }
        }
        intPoint = (IntParam)mGLFX.getParameter("SubDirection");
        // Values 0 to 3 select sign patterns; any other value keeps the earlier signs. Example:
        // value 2 with a sign of -1 gives (1,-1,1).
        if (intPoint != null) {
            if (intPoint.value == 0) {
                mSubDirection[0] = direction;
                mSubDirection[1] = direction;
                mSubDirection[2] = direction;
            }else if (intPoint.value == 1) {
                mSubDirection[0] = -direction;
                mSubDirection[1] = -direction;
                mSubDirection[2] = -direction;
            }else if (intPoint.value == 2) {
                mSubDirection[0] = -direction;
                mSubDirection[1] = direction;
                mSubDirection[2] = -direction;
            }else if (intPoint.value == 3) {
                mSubDirection[0] = direction;
                mSubDirection[1] = -direction;
                mSubDirection[2] = direction;
            }
        }

        point = (FloatParam)mGLFX.getParameter("EyeOffsetX");
        if (point != null) {
            // The eye offsets are later multiplied by inOutSquared, so the camera shifts only
            // around mid-transition.
            mEyeX = point.value;
        }
        point = (FloatParam)mGLFX.getParameter("EyeOffsetY");
        if (point != null) {
            mEyeY = point.value;
        }

        // frame color
        ColorParam colorPoint = (ColorParam)mGLFX.getParameter("FrameColor");
        // Colour channels are scaled from 0..255 to 0..1.
        mFrameColor[0] = colorPoint.value.red/255.0f;
        mFrameColor[1] = colorPoint.value.green/255.0f;
        mFrameColor[2] = colorPoint.value.blue/255.0f;
        mFrameColor[3] = colorPoint.value.alpha/255.0f;
        if (progress < mFrameInOutProgress) {
            // Example: progress 0.075 halves the alpha; progress 0.9 multiplies it by 0.1/0.15,
            // about 0.667.
            mFrameColor[3] *= progress / mFrameInOutProgress; // fade in
        } else if (progress > 0.85f) {
            mFrameColor[3] *= (1 - progress) / mFrameInOutProgress; // fade out
        }
        // frame size
        point = (FloatParam)mGLFX.getParameter("FrameSize");
        if (point != null) {
            mFrameSizeX = point.value;
        }
        mFrameSizeY = mFrameSizeX;
        // Shrinks the size along the longer axis by the aspect ratio. Example: at 1920x1080, a
        // size of 0.07 gives X = 0.039375 and Y = 0.07.
        if (mViewWidth > mViewHeight) {
            mFrameSizeX = mFrameSizeX * mViewHeight / mViewWidth;
        } else {
            mFrameSizeY = mFrameSizeX * mViewWidth / mViewHeight;
        }

        // overall_progress is not linear
        float linearProgress = progress;
        float inOutProgress, outInProgress;
        // Clamped remap of the 0.3..0.7 window to 0..1. Example: progress 0.4 gives (-0.1)*0.5/0.2
        // + 0.5 = 0.25.
        inOutProgress = Math.max(Math.min((progress - 0.5f) * 0.5f / (0.5f - mRotateBeginProgress) + 0.5f, 1.0f), 0.0f);
        // Both curves pass through 0.5 at the midpoint. Example: 0.25 eases to 0.125 quadratically
        // and to 0.03125 quartically; 0.75 eases to 0.875 quadratically.
        if (progress < 0.5f) {
            // quadratic ease in-out, first half
            progress *= 2;
            progress = progress*progress*0.5f;

            // quartic ease in-out, first half
            inOutProgress *= 2;
            inOutProgress = (inOutProgress*inOutProgress)*(inOutProgress*inOutProgress)*0.5f;
        } else {
            // quadratic ease in-out, second half
            progress = 1.0f-(progress-0.5f)*2;
            progress = (1.0f - progress*progress)*0.5f + 0.5f;

            // quartic ease in-out, second half
            inOutProgress = 1.0f-(inOutProgress-0.5f)*2;
            inOutProgress = (1.0f - (inOutProgress*inOutProgress)*(inOutProgress*inOutProgress))*0.5f + 0.5f;
        }
        // Saved before inOutProgress is reused for the shake; it drives the rotation angle.
        outInProgress = inOutProgress;

        // Roll on/off
        int subDirectionIndex = 0;
        // Stage 0 maps eased progress 0.1..0.9 to a half sine wave, giving 0 to 5. Example:
        // progress 0.5 gives (0.4/0.8 - 0.5)·π = 0, so sin is 0 and the offset is 2.5.
        mOffset[subDirectionIndex] = (Math.min(Math.max((progress - mDelayProgress)
                / (1.0f - mDelayProgress - mDelayProgress), 0.f), 1.f) - 0.5f) * 3.1415927f;
        mOffset[subDirectionIndex] = ((float)Math.sin(mOffset[subDirectionIndex]) + 1.0f) * 2.5f;

        subDirectionIndex = 1;
        // Stage 1 runs over eased progress 0..0.8, so it leads stage 0 by one delay.
        mOffset[subDirectionIndex] = (Math.min(Math.max(progress
                / (1.0f - mDelayProgress - mDelayProgress), 0.f), 1.f) - 0.5f) * 3.1415927f;
        mOffset[subDirectionIndex] = ((float)Math.sin(mOffset[subDirectionIndex]) + 1.0f) * 2.5f;

        subDirectionIndex = 2;
        // Stage 2 runs over eased progress 0.2..1.0, so it trails stage 0 by one delay.
        mOffset[subDirectionIndex] = (Math.min(Math.max((progress - mDelayProgress - mDelayProgress)
                / (1.0f - mDelayProgress - mDelayProgress), 0.f), 1.f) - 0.5f) * 3.1415927f;
        mOffset[subDirectionIndex] = ((float)Math.sin(mOffset[subDirectionIndex]) + 1.0f) * 2.5f;

        // shake it
        inOutProgress = ((float)Math.sin((linearProgress*2-0.5f)*3.1415927f)+1.0f)*0.5f;
        // The shake curve is 0 at progress 0 and 1, and 1 at 0.5, because sin goes from -π/2
        // through π/2 to 3π/2. The scale therefore dips to 0.7 at mid-transition.
        mScale = 1.0f - 0.3f*inOutProgress;
        float inOutSquared = inOutProgress*inOutProgress;
        // Blur acts only along the chosen axis. It peaks at 10 pixels in texture units; for
        // example, 10/1920 is about 0.0052.
        mBlurDistance[0] = 10.0f/mViewWidth*inOutSquared * mDirection[0];
        mBlurDistance[1] = 10.0f/mViewHeight*inOutSquared * mDirection[1];

        // rotate
        intPoint = (IntParam)mGLFX.getParameter("Rotate(Pi)");
        // Without a Rotate(Pi) parameter the previous count is kept.
        if (intPoint != null) {
            mRotate_Pi = intPoint.value;
        }
        // The roll angle reaches N·π at the end. The up vector (-sin, cos) rolls the camera about
        // its view axis by this angle, and the eye x and y swing out by the offsets scaled by
        // inOutSquared.
        progress = 3.1415927f*outInProgress*mRotate_Pi;

        // set eye
        Matrix.setLookAtM(mViewMatrix, 0,
                mEyeX * inOutSquared, mEyeY * inOutSquared, mEyeZ,
                0.0f, 0.0f, 0.0f,
                -(float)Math.sin(progress), (float)Math.cos(progress), -mEyeY * inOutSquared);
    }

    @Override
    public void drawRenderObj(Map<String, Object> params)
    {
        // All of these keys are read before the program check, so each must be present.
        boolean renderToFBO = (boolean) params.get("renderToFBO");
        String[] oesNameList = (String[]) params.get("oesNameList");
        int[] oesTexIDList = (int[]) params.get("oesTexIDList");
        String[] fboNameList = (String[]) params.get("fboNameList");
        int[] fboTexIDList = (int[]) params.get("fboTexIDList");
        float[] m_PMatrix = (float[]) params.get("projectionMatrix");
        float[] m_VMatrix = (float[]) params.get("viewMatrix");
        String renderMode = (String) params.get("renderMode");

        // Nothing is drawn until a program has been linked; an id of -1 means none.
        if (mProgramObject != -1) {
            // FBO mode clears the target to opaque black, screen mode binds the primary
            // framebuffer, and any other mode keeps the current binding.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugLog("drawRenderObj %s, RENDER_TO_FBO, bindFrameBuffer(%d, %d)", this, mOutFBObj[0], mOutFBTexID[0]);
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugLog("drawRenderObj %s, RENDER_TO_SCREEN, bindPrimaryFramebuffer(%d)", this, mPrimaryFramebuffer[0]);
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
            } else {
                debugLog("drawRenderObj %s, RENDER_TO_PARENT(?)", this);
            }

            // Resets the texture index to 0 before the mask and the input textures are attached.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Each parameter binding uploads its own value into the program.
            for (ParamBinding point : mHandlerMap.keySet()) {
                point.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // mask
            attach2DTex(mProgramObject, "u_textureFrameMask", m_FrameTexture[0]);

            // texture
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; ++i) {
                // The loop stops at the shorter of the name and id arrays, so unmatched entries
                // are skipped.
                debugLog("drawRenderObj %s, attachOESTex %d, name %s, id %d", this, i, oesNameList[i], oesTexIDList[i]);
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }

            // As with the OES inputs, only pairs present in both arrays are attached.
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; ++i) {
                debugLog("drawRenderObj %s, attach2DTex %d, name %s, id %d", this, i, fboNameList[i], fboTexIDList[i]);
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            // uniforms
            int handle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // Uploads the projection built in init and the view built in prepare.
            GLES20.glUniformMatrix4fv(handle, 1, false, mProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            handle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(handle, 1, false, mViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // uniforms from prepare().
            GLES20.glUniform1fv(GLES20.glGetUniformLocation(mProgramObject, "u_Offset"), 3, mOffset, 0);
            GLES20.glUniform2fv(GLES20.glGetUniformLocation(mProgramObject, "u_Direction"), 1, mDirection, 0);
            GLES20.glUniform1fv(GLES20.glGetUniformLocation(mProgramObject, "u_SubDirection"), 3, mSubDirection, 0);
            int FlipSrc2 = GLES20.glGetUniformLocation(mProgramObject, "u_FlipSrc2");
            // An odd half-turn count sets the flag. Java's % keeps the sign, so -1 % 2 is -1,
            // which also sets it.
            if (mRotate_Pi%2 == 0) {
                GLES20.glUniform1i(FlipSrc2, 0);
            } else {
                GLES20.glUniform1i(FlipSrc2, 1);
            }
            GLES20.glUniform2fv(GLES20.glGetUniformLocation(mProgramObject, "u_BlurDistance"), 1, mBlurDistance, 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramObject, "u_Scale"), mScale);
            // Frame
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgramObject, "u_FrameSize"), mFrameSizeX, mFrameSizeY);
            // The alpha here already includes the fade from prepare.
            GLES20.glUniform4fv(GLES20.glGetUniformLocation(mProgramObject, "u_FrameColor"), 1, mFrameColor, 0);

            // Draws the single quad into the target bound above.
            mGLShapeList.get(0).draw(mProgramObject, renderToFBO);
        }
    }

    @Override
    public void release()
    {
        super.release();

        // Resetting to -1 turns a second release into a no-op.
        if (m_FrameTexture[0] > 0) {
            GLES20.glDeleteTextures(1, m_FrameTexture, 0);
            m_FrameTexture[0] = -1;
        }
    }

    @Override
    public int loadVertexShader(String shaderFilename, String shaderSource)
    {
        // The shader is read from the shared base asset folder; the caller's source is placed
        // before the file text, so its defines come first.
        String shaderFilePath = mGLFX.getFilePath().replaceAll(mGLFX.getName(),
                "PreviewRollTrans_Ease_Base") + File.separator + shaderFilename + ".glsl";
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, shaderSource + AssetTextCache.readAsset(mGLFX.getResources(), shaderFilePath));
        // A result of 0 means the shader failed to load; it is logged and returned as 0.
        if (vs == 0) {
            LogHelper.error(DEBUG_TAG, "loadShaderAndLinkProgram: invalid vertexShaders");
            return 0;
        }
        return vs;
    }

    @Override
    public int loadFragmentShader(String shaderFilename, String shaderSource)
    {
        String shaderFilePath = mGLFX.getFilePath().replaceAll(mGLFX.getName(),
                "PreviewRollTrans_Ease_Base") + File.separator + shaderFilename + ".glsl";
        // For OES input the define is added to the prefix, so the shared fragment shader can
        // switch its sampler path.
        if (mExternalOESTexure) {
            shaderSource = shaderSource + "#define INPUT_IS_OES_TEXTURE \n";
        }
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, shaderSource + AssetTextCache.readAsset(mGLFX.getResources(), shaderFilePath));
        // A result of 0 means the fragment shader failed to load; it is logged and returned as 0.
        if (fs == 0) {
            LogHelper.error(DEBUG_TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
            return 0;
        }
        return fs;
    }
}
