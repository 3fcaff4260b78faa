/*
 * Renders one effect pass. init reads the effect's parameters: original size, rotation angles, an
 * optional normalized Crop box and four texture-crop values. It combines them into one textured
 * shape with a slightly inset crop, then sets up framebuffers, the program and the parameter
 * handlers. drawRenderObj picks a target: a texture named u_background0 when one is given,
 * otherwise the handler's own output texture, or the screen. It then binds the program, parameter
 * bindings, textures, matrices and alpha-recovery flag, draws the shapes and restores blend state.
 * prepare refreshes the alpha-recovery flag, and updateCrop recomputes the crop of the first
 * shape, which init adds.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Map;

public class Default extends GLRenderHandlerFx {

    private static final String TAG = "Default";
    private static final boolean DEBUG_LOG = false;

    /**
     * Texture the latest RENDER_TO_FBO draw rendered into: either a u_background0 input texture or
     * mOutFBTexID[0]. getOutFBTexID returns it, and it stays 0 until the first such draw.
     */
    private int mOutputFBTexID;
    private boolean mRenderOnBackgroundFBO = false;
    /**
     * Either 1 or 0, copied from Handle_Alpha_Recovery in prepare and sent every draw as the int
     * uniform u_handleAlphaRecovery, since glUniform1i takes an int.
     */
    private int mHandleAlphaRecovery = 0;

    // Update texture crop
    private boolean mNeedToHandleTextureCrop = false;
    /**
     * Gates the small crop inset. It defaults to true and is overridden only when an
     * ApplyTextureCrop parameter exists. updateCrop checks only this flag, while init also
     * requires mNeedToHandleTextureCrop.
     */
    private boolean mApplyTextureCrop = true;

    public Default(Map<String, Object> _fxData) {
        super(_fxData);
    }

    /**
     * The body is empty, so messages are dropped, though the arguments of each call are still
     * evaluated.
     */
    private void debugMsg(String message, Object... args) {
    }

    @Override
    public void drawRenderObj(Map<String, Object> _drawData) {
        // These casts unbox or downcast map values, so a missing renderToFBO key throws
        // NullPointerException on unboxing.
        boolean isRenderToFBO = (boolean) _drawData.get("renderToFBO");
        float[] pMatrix = (float[]) _drawData.get("projectionMatrix");
        float[] vMatrix = (float[]) _drawData.get("viewMatrix");
        String renderMode = (String) _drawData.get("renderMode");
        String[] oesNameList = (String[]) _drawData.get("oesNameList");
        int[] oesTexIDList = (int[]) _drawData.get("oesTexIDList");
        String[] fboNameList = (String[]) _drawData.get("fboNameList");
        int[] fboTexIDList = (int[]) _drawData.get("fboTexIDList");

        // A program object of -1 means there is nothing to draw with, so no framebuffer, uniform
        // or blend change happens at all.
        if (mProgramObject != -1) {
            // Blend state is captured here so it can be put back after the shapes are drawn.
            boolean originalBlend = GLES20.glIsEnabled(GLES20.GL_BLEND);

            boolean blendChanged = false;
            // The mode is matched by the enum's string form. A string matching neither branch
            // leaves whatever framebuffer is currently bound.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                debugMsg("drawRenderObj, RENDER_TO_FBO, bindFrameBuffer(%d, %d)",
                        mOutFBObj[0], mOutFBTexID[0]);
                boolean renderOnBackgroundFBO = false;
                // The first u_background0 among the OES inputs becomes the render target, so the
                // draw composites straight into that input texture instead of the handler's own
                // output.
                for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                    if (oesNameList[i].equalsIgnoreCase("u_background0")) {
                        bindFrameBuffer(mOutFBObj, new int[]{ oesTexIDList[i] });
                        renderOnBackgroundFBO = true;
                        mOutputFBTexID = oesTexIDList[i];
                        debugMsg("drawRenderObj, using input oesTexID %s as OutputFBTexID", mOutputFBTexID);
                        break;
                    }
                }
                // The 2D list is searched second, so if both lists contain u_background0 the 2D
                // texture ends up bound and recorded in mOutputFBTexID.
                for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                    if (fboNameList[i].equalsIgnoreCase("u_background0")) {
                        bindFrameBuffer(mOutFBObj, new int[]{ fboTexIDList[i] });
                        renderOnBackgroundFBO = true;
                        mOutputFBTexID = fboTexIDList[i];
                        debugMsg("drawRenderObj, using input fboTexID %s as OutputFBTexID", mOutputFBTexID);
                        break;
                    }
                }
                // When drawing over a background, color uses source-alpha-over while alpha uses
                // ONE,ONE. For example, destination alpha 0.5 plus source alpha 0.25 gives 0.75,
                // clamped at 1.
                if (renderOnBackgroundFBO) {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFuncSeparate(
                            GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                            GLES20.GL_ONE, GLES20.GL_ONE);
                    blendChanged = true;
                } else {
                    // The handler's own texture is cleared to opaque black with blending off, so
                    // the draw fully replaces the previous content.
                    debugMsg("drawRenderObj, using OutFBTexID %s", mOutFBTexID[0]);
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);
                    mOutputFBTexID = mOutFBTexID[0];

                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                debugMsg("drawRenderObj, RENDER_TO_SCREEN, bindPrimaryFramebuffer(%d)", mPrimaryFramebuffer[0]);
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // The texture index is reset to 0 before the attach calls below, so each draw starts
            // counting from the same value.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Every ParamBinding key in mHandlerMap uploads its value into the program; the map's
            // values are not used here.
            for (ParamBinding binding : mHandlerMap.keySet()) {
                binding.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Both attach loops stop at the shorter of the name and ID arrays, so unmatched extra
            // entries are ignored.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                debugLog("drawRenderObj %s, attachOESTex %d, name %s, id %d",
                        this, i, oesNameList[i], oesTexIDList[i]);
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                debugLog("drawRenderObj %s, attach2DTex %d, name %s, id %d",
                        this, i, fboNameList[i], fboTexIDList[i]);
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            int mPMatrixHandle, mVMatrixHandle;

            // Uniform locations are looked up on every draw. If the shader lacks a uniform, the
            // location is -1 and OpenGL ES silently ignores the upload.
            mPMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mPMatrixHandle, 1, false, pMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            mVMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(mVMatrixHandle, 1, false, vMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int mAlphaRecoveryHandle = GLES20.glGetUniformLocation(mProgramObject, "u_handleAlphaRecovery");
            GLES20.glUniform1i(mAlphaRecoveryHandle, mHandleAlphaRecovery);
            debugMsg("drawRenderObj, isBlendEnabled %b, alphaRecovery %b",
                    GLES20.glIsEnabled(GLES20.GL_BLEND), mHandleAlphaRecovery > 0);

            for (GLShape shape : mGLShapeList) {
                debugLog("drawRenderObj %s, draw shape %s", this, shape);
                shape.draw(mProgramObject, isRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }

            // glFlush only submits the queued commands; it does not wait for them to finish.
            GLES20.glFlush();

            // After a background composite, the blend func is set to SRC_ALPHA,
            // ONE_MINUS_SRC_ALPHA rather than to the earlier func, and blending is disabled again
            // if it was off. The own-texture path disabled blending, so it is re-enabled when it
            // had been on.
            if (blendChanged) {
                debugLog("draw, restore original blend func");
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                if (!originalBlend) {
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            } else if (originalBlend) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public int getOutFBTexID() {
        return mOutputFBTexID;
    }

    @Override
    public void init(Map<String, Object> _initData) {
        // Casts unbox these entries, so absent viewWidth, viewHeight or async keys throw
        // NullPointerException.
        mViewWidth = (int) _initData.get("viewWidth");
        mViewHeight = (int) _initData.get("viewHeight");
        boolean async = (boolean) _initData.get("async");
        debugMsg("init(), view size %dx%d", mViewWidth, mViewHeight);

        // The original size stays 0 when its parameter is absent, and crop scaling below then
        // keeps it 0.
        int originalWidth = 0;
        EffectParam originalWidthParam = mGLFX.getParameter("originalWidth");
        if (originalWidthParam != null) {
            originalWidth = ((IntParam) originalWidthParam).value;
        }
        int originalHeight = 0;
        EffectParam originalHeightParam = mGLFX.getParameter("originalHeight");
        if (originalHeightParam != null) {
            originalHeight = ((IntParam) originalHeightParam).value;
        }

        FloatParam rotateAngleXParam = (FloatParam) mGLFX.getParameter("rotateAngleX");
        FloatParam rotateAngleYParam = (FloatParam) mGLFX.getParameter("rotateAngleY");
        FloatParam rotateAngleZParam = (FloatParam) mGLFX.getParameter("rotateAngleZ");
        // A missing rotation parameter counts as 0 degrees, but the possibly null param objects
        // are still passed to the builder.
        float rotateAngleX = 0, rotateAngleY = 0, rotateAngleZ = 0;
        if (rotateAngleXParam != null) rotateAngleX = rotateAngleXParam.value;
        if (rotateAngleYParam != null) rotateAngleY = rotateAngleYParam.value;
        if (rotateAngleZParam != null) rotateAngleZ = rotateAngleZParam.value;
        debugMsg("init(): orientation rotation (%f, %f, %f), original size %dx%d",
                rotateAngleX, rotateAngleY, rotateAngleZ, originalWidth, originalHeight);

        BooleanParameter applyTextureCropParam = (BooleanParameter)
                mGLFX.getParameter("ApplyTextureCrop");
        if (applyTextureCropParam != null) {
            mApplyTextureCrop = applyTextureCropParam.value;
        }

        // Crop region in normalized coordinates
        float cropLeft = 0f, cropTop = 0f, cropRight = 1f, cropBottom = 1f;
        boolean hasCrop = false;
        BoundingBoxParam cropParam = (BoundingBoxParam) mGLFX.getParameter("Crop");
        // At exactly 90 or 270 degrees around Z, the Crop box axes are swapped. For example, left
        // 0.1, top 0.2, right 0.5, bottom 0.8 becomes cropLeft 0.2, cropTop 0.1, cropRight 0.8,
        // cropBottom 0.5. The float equality means values such as -90 or 450 are not swapped.
        if (cropParam != null) {
            hasCrop = true;
            // handle orientation for crop coordinates
            if (90f == rotateAngleZ || 270f == rotateAngleZ){
                cropLeft = cropParam.value.top;
                cropTop = cropParam.value.left;
                cropRight = cropParam.value.bottom;
                cropBottom = cropParam.value.right;
            } else {
                cropLeft = cropParam.value.left;
                cropTop = cropParam.value.top;
                cropRight = cropParam.value.right;
                cropBottom = cropParam.value.bottom;
            }
            float cropWidth = cropRight - cropLeft;
            float cropHeight = cropBottom - cropTop;
            // The original size shrinks to the cropped fraction, rounded. For example, 1920x1080
            // with a crop width of 0.5 and a height of 0.6 becomes 960x648.
            originalWidth = Math.round(originalWidth * cropWidth);
            originalHeight = Math.round(originalHeight * cropHeight);
            debugMsg("init(): crop, (%f, %f) ~ (%f, %f), size %fx%f, adjust OriginalSize as %dx%d",
                    cropLeft, cropTop, cropRight, cropBottom, cropWidth, cropHeight,
                    originalWidth, originalHeight
            );
        }
        updateOriginalSize(originalWidth, originalHeight, 0f);

        // When a texture-crop parameter is absent, a standalone FloatParam is created so the
        // builder still receives an object, and the local value keeps its default (0 for left and
        // top, 1 for width and height). Any one parameter being present sets
        // mNeedToHandleTextureCrop.
        float textureCropLeft = 0f;
        FloatParam textureCropLeftParam = (FloatParam) mGLFX.getParameter("cropLeft");
        if (textureCropLeftParam == null) {
            textureCropLeftParam = new FloatParam(1, 0, 0);
        } else {
            textureCropLeft = textureCropLeftParam.value;
            mNeedToHandleTextureCrop = true;
        }
        float textureCropTop = 0f;
        FloatParam textureCropTopParam = (FloatParam) mGLFX.getParameter("cropTop");
        if (textureCropTopParam == null) {
            textureCropTopParam = new FloatParam(1, 0, 0);
        } else {
            textureCropTop = textureCropTopParam.value;
            mNeedToHandleTextureCrop = true;
        }
        float textureCropWidth = 1f;
        FloatParam textureCropWidthParam = (FloatParam) mGLFX.getParameter("cropWidth");
        if (textureCropWidthParam == null) {
            textureCropWidthParam = new FloatParam(1, 0, 1);
        } else {
            textureCropWidth = textureCropWidthParam.value;
            mNeedToHandleTextureCrop = true;
        }
        float textureCropHeight = 1f;
        FloatParam textureCropHeightParam = (FloatParam) mGLFX.getParameter("cropHeight");
        if (textureCropHeightParam == null) {
            textureCropHeightParam = new FloatParam(1, 0, 1);
        } else {
            textureCropHeight = textureCropHeightParam.value;
            mNeedToHandleTextureCrop = true;
        }
        debugMsg("init(): textureCrop (%f, %f), size %fx%f, ApplyTextureCrop %b, NeedToHandleTextureCrop %b",
                textureCropLeft, textureCropTop, textureCropWidth, textureCropHeight,
                mApplyTextureCrop, mNeedToHandleTextureCrop);

        // Inset the texture crop slightly on each side.
        float cropOffsetX = 0f, cropOffsetY = 0f;
        // The inset is 0.0015 of the crop size on each side. For example, a width of 1 gives an
        // offset of 0.0015, and the width shrinks by 0.003 in total.
        if (mNeedToHandleTextureCrop && mApplyTextureCrop) {
            float HardCropFactor = 0.0015f;
            cropOffsetY = HardCropFactor * textureCropHeight;
            cropOffsetX = HardCropFactor * textureCropWidth;
        }

        // The Crop box is taken relative to the texture-crop region. For example, with a texture
        // left of 0.1 and width of 0.8, a crop from 0.25 to 0.75 and an offset of 0.0012, left is
        // 0.1 + 0.2 + 0.0012 = 0.3012 and width is 0.4 - 0.0024 = 0.3976. setValue writes these
        // results back into the parameter objects.
        if (hasCrop) {
            textureCropLeftParam.setValue(textureCropLeft + textureCropWidth * cropLeft + cropOffsetX);
            textureCropTopParam.setValue(textureCropTop + textureCropHeight * cropTop + cropOffsetY);
            textureCropWidthParam.setValue(textureCropWidth * (cropRight - cropLeft) - cropOffsetX * 2f);
            textureCropHeightParam.setValue(textureCropHeight * (cropBottom - cropTop) - cropOffsetY * 2f);
        } else {
            textureCropLeftParam.setValue(textureCropLeft + cropOffsetX);
            textureCropTopParam.setValue(textureCropTop + cropOffsetY);
            textureCropWidthParam.setValue(textureCropWidth - cropOffsetX * 2f);
            textureCropHeightParam.setValue(textureCropHeight - cropOffsetY * 2f);
        }
        debugMsg("init(): set textureCrop as (%f, %f), size (%f, %f)",
                textureCropLeftParam.value, textureCropTopParam.value,
                textureCropWidthParam.value, textureCropHeightParam.value
        );

        // The builder receives the parameter objects themselves, not copies of their current
        // values.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setTextureCrop(textureCropLeftParam, textureCropTopParam, textureCropWidthParam, textureCropHeightParam);
        builder.setRotation(rotateAngleXParam, rotateAngleYParam, rotateAngleZParam);
        mGLShapeList.add(builder.build());

        // The shape is added before framebuffers, program and handlers are set up, and
        // mIsInitialized is set only after all three succeed without throwing.
        initAllFBO();
        initProgram();
        initHandler(async);
        mIsInitialized = true;
    }

    @Override
    public void prepare(Map<String, Object> _updateData) {
        // The superclass runs first. If Handle_Alpha_Recovery is absent, the previous flag value
        // is kept rather than reset.
        super.prepare(_updateData);

        BooleanParameter handleAlphaRecoveryParam = (BooleanParameter)
                mGLFX.getParameter("Handle_Alpha_Recovery");
        if (handleAlphaRecoveryParam != null) {
            mHandleAlphaRecovery = handleAlphaRecoveryParam.value ? 1 : 0;
            debugMsg("prepare, Handle_Alpha_Recovery %d", mHandleAlphaRecovery);
        }
    }

    @Override
    public void updateCrop() {
        // Only the first shape is updated, and only when it is a ShapeFactory. get(0) throws on an
        // empty list, so init must have added the shape.
        GLShape shape = mGLShapeList.get(0); // only one shape now
        float _left, _top, _right, _bottom;
        boolean _hasCrop = false;
        if (shape != null && shape instanceof ShapeFactory) {
            // Unlike init, these four parameters are read and cast with no null check, so a
            // missing one throws NullPointerException.
            float cropLeft = ((FloatParam)mGLFX.getParameter("cropLeft")).value;
            float cropTop = ((FloatParam)mGLFX.getParameter("cropTop")).value;
            float cropWidth = ((FloatParam)mGLFX.getParameter("cropWidth")).value;
            float cropHeight = ((FloatParam)mGLFX.getParameter("cropHeight")).value;
            float cropOffsetX = 0f, cropOffsetY = 0f;

            BoundingBoxParam cropParam = (BoundingBoxParam) mGLFX.getParameter("Crop");
            if (cropParam != null) {
                // Rotation is re-read on each call, so a changed Z angle changes the axis swap
                // below.
                float rot_x = 0f, rot_y = 0f, rot_z = 0f;
                if (mGLFX.getParameter("rotateAngleX") != null)  {
                    rot_x = ((FloatParam)mGLFX.getParameter("rotateAngleX")).value;
                }
                if (mGLFX.getParameter("rotateAngleY") != null) {
                    rot_y = ((FloatParam)mGLFX.getParameter("rotateAngleY")).value;
                }
                if (mGLFX.getParameter("rotateAngleZ") != null) {
                    rot_z = ((FloatParam)mGLFX.getParameter("rotateAngleZ")).value;
                }
                debugMsg("updateCrop(): crop with orientation rotation (%f, %f, %f)", rot_x, rot_y, rot_z);

                float _cropLeft, _cropTop, _cropRight, _cropBottom;
                // The swap uses the same exact 90 or 270 degree comparison as init.
                if (90f == rot_z || 270f == rot_z) {
                    _cropLeft = cropParam.value.top;
                    _cropTop = cropParam.value.left;
                    _cropRight = cropParam.value.bottom;
                    _cropBottom = cropParam.value.right;
                } else {
                    _cropLeft = cropParam.value.left;
                    _cropTop = cropParam.value.top;
                    _cropRight = cropParam.value.right;
                    _cropBottom = cropParam.value.bottom;
                }
                debugMsg("updateCrop(): crop, (%f, %f) ~ (%f, %f), size %fx%f",
                        _cropLeft, _cropTop, _cropRight, _cropBottom,
                        _cropRight - _cropLeft, _cropBottom - _cropTop);

                _left = _cropLeft;
                _top = _cropTop;
                _right = _cropRight;
                _bottom = _cropBottom;
                _hasCrop = true;
            } else {
                _left = 0f;
                _top = 0f;
                _right = 1f;
                _bottom = 1f;
            }

            // Inset the texture crop slightly on each side.
            if (mApplyTextureCrop) {
                float HardCropFactor = 0.0015f;
                cropOffsetY = HardCropFactor * cropHeight;
                cropOffsetX = HardCropFactor * cropWidth;
            }
            // This uses the same composition as init, but the results are handed to the shape as
            // plain numbers and are not written back to the parameters.
            if (_hasCrop) {
                float left = cropWidth * _left + cropOffsetX + cropLeft;
                float top = cropHeight * _top + cropOffsetY + cropTop;
                float width = cropWidth * (_right - _left) - cropOffsetX * 2f;
                float height = cropHeight * (_bottom - _top) - cropOffsetY * 2f;
                debugMsg("updateCrop: (%f, %f), %fx%f", left, top, width, height);
                ((ShapeFactory) shape).setTextureCrop(
                        left, top, width, height);
            } else {
                // Without a Crop box, only the inset is applied. For example, a width of 0.8 gives
                // an offset of 0.0012 and a final width of 0.7976.
                float left = cropLeft + cropOffsetX;
                float top = cropTop + cropOffsetY;
                float width = cropWidth - cropOffsetX * 2f;
                float height = cropHeight - cropOffsetY * 2f;
                debugMsg("updateCrop: (%f, %f), %fx%f", left, top, width, height);
                ((ShapeFactory) shape).setTextureCrop(left, top, width, height);
            }
        } // if (shape != null)
    }
}
