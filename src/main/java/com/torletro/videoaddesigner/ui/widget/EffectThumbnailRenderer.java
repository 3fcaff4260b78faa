/*
 * Renders preview frames of a video effect or transition offscreen with OpenGL ES 2 and writes
 * each frame as an image file. The outer class creates an EGL display, context and pbuffer surface
 * in its constructor. renderThumbnails makes that context current on the calling thread and hands
 * control to the inner RenderState, which uploads the input bitmaps as textures, initialises the
 * render object, draws the frames and saves each one with glReadPixels. setEffect must run before
 * renderThumbnails for anything to be drawn, because render draws nothing while no render object
 * exists; release tears the EGL objects down.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFxForeign;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.RenderObject;
import sytevo.ui.CommonUtils;
import app.log.LogHelper;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class EffectThumbnailRenderer {

    public final RenderState renderState;
    /**
     * Target size that saveFrame scales every read-back frame to; stored as float so the scale
     * ratios there use float division.
     */
    public final float outputWidth;
    public final float outputHeight;
    /**
     * The handles start as the EGL "no object" sentinels, and release resets them to these;
     * release checks eglDisplay against EGL_NO_DISPLAY to decide whether teardown is needed.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public EffectThumbnailRenderer(int width, int height) {
        this.outputWidth = (float)width;
        this.outputHeight = (float)height;
        // 0 is EGL_DEFAULT_DISPLAY, the device's default display.
        this.eglDisplay = EGL14.eglGetDisplay(0);
        if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        } else {
            int[] version = new int[2];
            // Major and minor version are written into slots 0 and 1 of the same array; on failure
            // the display field is cleared to null before throwing.
            if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                this.eglDisplay = null;
                throw new RuntimeException("unable to initialize EGL14");
            } else {
                // 8-bit RGB, ES2-renderable, recordable config
                int[] attributes = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                // Asks for at most one matching config, and only configs[0] is used for both the
                // context and the surface below.
                if (!EGL14.eglChooseConfig(this.eglDisplay, attributes, 0, configs, 0, 1, numConfigs, 0)) {
                    throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
                } else {
                    // ES2 context
                    attributes = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                    // EGL_NO_CONTEXT as the share argument means this context shares no textures
                    // or buffers with any other context.
                    this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, attributes, 0);
                    if (this.eglContext == null || this.eglContext == EGL14.EGL_NO_CONTEXT) {
                        throw new RuntimeException("null context");
                    } else {
                        // small offscreen pbuffer, 64x36
                        int[] surfaceAttributes = new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 36, EGL14.EGL_NONE};
                        // The context is made current on this surface, but render sets its
                        // viewport from the bitmap sizes, not from this 64x36 size.
                        this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], surfaceAttributes, 0);
                        if (this.eglSurface == null || this.eglSurface == EGL14.EGL_NO_SURFACE) {
                            throw new RuntimeException("surface was null");
                        } else {
                            // Reached only when every EGL step above succeeded, since each failure
                            // throws first.
                            this.renderState = new RenderState(320, 180);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call replaces both bitmaps and the output settings, then draws synchronously on the
     * calling thread; the GL calls in render need the context this method makes current first.
     */
    public final void renderThumbnails(Bitmap.CompressFormat format, String outputDir, Bitmap firstBitmap, Bitmap secondBitmap) {
        this.renderState.firstBitmap = firstBitmap;
        this.renderState.secondBitmap = secondBitmap;
        this.renderState.compressFormat = format;
        this.renderState.outputPathPrefix = CommonUtils.concatTwo(outputDir, "/thumbnail");
        // Forces render to delete and re-upload both textures even when the same bitmaps are
        // passed again.
        this.renderState.texturesDirty = true;
        if (EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            this.renderState.render();
        } else {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Destroys surface and context, unbinds the calling thread, then terminates the display;
     * resetting the handles afterwards makes a second call skip the EGL teardown.
     */
    public final void release() {
        if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
            EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.eglDisplay);
        }

        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public final void setEffect(GlfxEffect effect) {
        this.renderState.setEffect(effect);
    }

    /**
     * Inner, non-static class so that saveFrame can read the outer outputWidth and outputHeight.
     */
    public class RenderState {

        public final String tag;
        /**
         * Recomputed on every render and passed to the render object for each draw.
         */
        public final float[] viewMatrix;
        public final float[] projectionMatrix;
        /**
         * Slot 0 holds the first bitmap's texture and slot 1 the second's; -1 marks "no texture",
         * and render tests for >= 0 before drawing.
         */
        public final int[] textureIds;
        public Bitmap firstBitmap;
        public Bitmap secondBitmap;
        /**
         * The view size comes only from the first bitmap, while the media size is overwritten by
         * the second bitmap when one is present.
         */
        public int viewWidth;
        public int viewHeight;
        public int mediaWidth;
        public int mediaHeight;
        public GlfxEffect effect;
        /**
         * True when the effect category is exactly "Fx"; it chooses between the single-frame
         * effect path and the 32-frame transition path in render.
         */
        public boolean isFx;
        public Bitmap.CompressFormat compressFormat;
        public String outputPathPrefix;
        public boolean texturesDirty;
        public RenderObject renderObject;
        /**
         * Set by setEffect so that a newly built render object gets init called once, at the next
         * render.
         */
        public boolean needsInit;

        public RenderState(int width, int height) {
            this.tag = RenderState.class.getSimpleName();
            this.viewMatrix = new float[16];
            this.projectionMatrix = new float[16];
            this.textureIds = new int[]{-1, -1};
            this.firstBitmap = null;
            this.secondBitmap = null;
            this.effect = null;
            this.isFx = false;
            this.texturesDirty = true;
            this.renderObject = null;
            this.needsInit = true;
        }

        public void render() {
            if (this.texturesDirty) {
                // Old textures are deleted before new ones are generated, so repeated renders do
                // not pile up GL textures.
                if (this.textureIds[0] != -1) {
                    GLES20.glDeleteTextures(1, this.textureIds, 0);
                    this.textureIds[0] = -1;
                }

                if (this.textureIds[1] != -1) {
                    GLES20.glDeleteTextures(1, this.textureIds, 1);
                    this.textureIds[1] = -1;
                }

                // With no first bitmap, slot 0 stays -1, the view size keeps its previous value,
                // and the draw below is skipped.
                if (this.firstBitmap != null) {
                    this.mediaWidth = this.firstBitmap.getWidth();
                    this.mediaHeight = this.firstBitmap.getHeight();
                    this.viewWidth = this.mediaWidth;
                    this.viewHeight = this.mediaHeight;
                    GLES20.glGenTextures(1, this.textureIds, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
                    // Clamp-to-edge wrapping and non-mipmap filters are what ES2 allows for
                    // non-power-of-two textures; the default minification filter expects mipmaps,
                    // which are never generated here, and would leave the texture incomplete.
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.firstBitmap, 0);
                }

                if (this.secondBitmap != null) {
                    // Overwrites the media size taken from the first bitmap, so with two bitmaps
                    // the media size is the second's while the view size stays the first's.
                    this.mediaWidth = this.secondBitmap.getWidth();
                    this.mediaHeight = this.secondBitmap.getHeight();
                    GLES20.glGenTextures(1, this.textureIds, 1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.secondBitmap, 0);
                }

                this.texturesDirty = false;
            }
            // The eye sits at z=2 looking at the origin, and the near plane at 1.99999 has
            // half-width 1, so at z=0 the visible extent is about 1*2/1.99999 ≈ 1.000005; a quad
            // spanning -1..1 on the z=0 plane therefore fills the viewport almost exactly.
            Matrix.setLookAtM(this.viewMatrix, 0, 0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
            Matrix.frustumM(this.projectionMatrix, 0, -1.0F, 1.0F, -1.0F, 1.0F, 1.99999F, 10.0F);
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);

            // init runs only for the first render after setEffect, with the view size current at
            // that moment.
            if(this.needsInit && this.renderObject != null) {
                HashMap initParams = new HashMap();
                initParams.put("viewWidth", this.viewWidth);
                initParams.put("viewHeight", this.viewHeight);
                initParams.put("async", false);
                initParams.put("thumbnailMode", true);
                this.renderObject.init(initParams);
                this.needsInit = false;
            }
            // transitions need both textures, effects only the first
            if (this.textureIds[0] >= 0 && this.renderObject != null && (this.isFx || this.textureIds[1] >= 0)) {

                // Only GLRenderHandlerFx instances are reset before drawing; other render object
                // types are drawn without a reset.
                if (this.renderObject instanceof GLRenderHandlerFx) {
                    ((GLRenderHandlerFx)this.renderObject).resetHandler();
                }

                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                this.renderObject.predrawRenderObj(this.viewWidth, this.viewHeight);
                // JPEG gives ".jpg"; every other compress format, WEBP included, gets ".png".
                String extension = this.compressFormat == Bitmap.CompressFormat.JPEG?".jpg":".png";
                HashMap params;
                // Each frame uses a two-step protocol: prepare with timing and size, then the same
                // map is cleared and refilled for drawRenderObj with the texture bindings and
                // matrices.
                if(this.isFx) {
                    // effects: one frame from the middle of a 1s clip
                    params = new HashMap();
                    params.put("startTime", 0L);
                    params.put("endTime", 1000000L);
                    params.put("timeUs", 500000L);
                    params.put("frameDurationUs", 33000L);
                    params.put("viewWidth", this.viewWidth);
                    params.put("viewHeight", this.viewHeight);
                    params.put("mediaWidth", this.mediaWidth);
                    params.put("mediaHeight", this.mediaHeight);
                    params.put("isFirst", true);
                    params.put("isToParent", false);
                    params.put("progressStart", 0.0F);
                    params.put("progressEnd", 1.0F);
                    params.put("thumbnailMode", true);
                    this.renderObject.prepare(params);
                    params.clear();
                    params.put("renderToFBO", true);
                    params.put("oesNameList", new String[0]);
                    params.put("oesTexIDList", new int[0]);
                    // Uniform names pair by index with fboTexIDList, so u_texture0 samples
                    // textureIds[0], the first bitmap; in this path slot 1 may still be -1.
                    params.put("fboNameList", new String[]{"u_texture0", "u_texture1"});
                    params.put("fboTexIDList", this.textureIds);
                    params.put("projectionMatrix", this.projectionMatrix);
                    params.put("viewMatrix", this.viewMatrix);
                    params.put("renderMode", GLRendererObj.RenderMode.RENDER_TO_FBO.toString());
                    params.put("thumbnailMode", true);
                    this.renderObject.drawRenderObj(params);
                    this.renderObject.getOutFBTexID();
                    this.saveFrame(this.compressFormat, this.outputPathPrefix + extension);
                } else {
                    // effect is non-null here because setEffect builds a render object only for a
                    // non-null effect; keyframes (0,0) and (1,1) make the progress parameter rise
                    // linearly from 0 to 1 across the clip.
                    FloatParam percentage = (FloatParam)this.effect.getParameter("IDS_Tr_Param_Percentage_Name");
                    if(percentage != null) {
                        percentage.offset = 0.0F;
                        percentage.range = 1.0F;
                        percentage.addKeyFrame(0.0F, 0.0F);
                        percentage.addKeyFrame(1.0F, 1.0F);
                    }

                    // transitions: 16 frames forward over 2s, then 16 frames with the textures swapped
                    int frame;
                    for(frame = 0; frame < 16; ++frame) {
                        params = new HashMap();
                        params.put("startTime", 0L);
                        params.put("endTime", 2000000L);
                        // Long arithmetic spreads 16 frames over 0..2s inclusive: frame 0 gives 0,
                        // frame 7 gives 933333, and frame 15 gives exactly 2000000, the endTime.
                        params.put("timeUs", (long)frame * 2000000L / 15L);
                        params.put("frameDurationUs", 33000L);
                        params.put("viewWidth", this.viewWidth);
                        params.put("viewHeight", this.viewHeight);
                        params.put("mediaWidth", this.mediaWidth);
                        params.put("mediaHeight", this.mediaHeight);
                        params.put("isFirst", true);
                        params.put("isToParent", false);
                        params.put("progressStart", 0.0F);
                        params.put("progressEnd", 1.0F);
                        params.put("isProduction", false);
                        params.put("thumbnailMode", true);
                        this.renderObject.prepare(params);
                        params.clear();
                        params.put("renderToFBO", true);
                        params.put("oesNameList", new String[0]);
                        params.put("oesTexIDList", new int[0]);
                        params.put("fboNameList", new String[]{"u_texture0", "u_texture1"});
                        params.put("fboTexIDList", this.textureIds);
                        params.put("projectionMatrix", this.projectionMatrix);
                        params.put("viewMatrix", this.viewMatrix);
                        params.put("renderMode", GLRendererObj.RenderMode.RENDER_TO_FBO.toString());
                        params.put("thumbnailMode", true);
                        this.renderObject.drawRenderObj(params);
                        this.renderObject.getOutFBTexID();
                        // Produces the prefix followed by "_00" up to "_15" and then the
                        // extension.
                        this.saveFrame(this.compressFormat, this.outputPathPrefix + String.format("_%02d", new Object[]{Integer.valueOf(frame)}) + extension);
                    }

                    // The second pass restarts time at 0 for frames 16..31, written as "_16" up to
                    // "_31".
                    for(frame = 16; frame < 32; ++frame) {
                        params = new HashMap();
                        params.put("startTime", 0L);
                        params.put("endTime", 2000000L);
                        params.put("timeUs", (long)(frame - 16) * 2000000L / 15L);
                        params.put("frameDurationUs", 33000L);
                        params.put("viewWidth", this.viewWidth);
                        params.put("viewHeight", this.viewHeight);
                        params.put("mediaWidth", this.mediaWidth);
                        params.put("mediaHeight", this.mediaHeight);
                        params.put("isFirst", true);
                        params.put("isToParent", false);
                        params.put("progressStart", 0.0F);
                        params.put("progressEnd", 1.0F);
                        params.put("isProduction", false);
                        params.put("thumbnailMode", true);
                        this.renderObject.prepare(params);
                        params.clear();
                        params.put("renderToFBO", true);
                        params.put("oesNameList", new String[0]);
                        params.put("oesTexIDList", new int[0]);
                        // The sampler names are swapped, so u_texture0 now samples the second
                        // bitmap and the transition runs from the second image to the first.
                        params.put("fboNameList", new String[]{"u_texture1", "u_texture0"});
                        params.put("fboTexIDList", this.textureIds);
                        params.put("projectionMatrix", this.projectionMatrix);
                        params.put("viewMatrix", this.viewMatrix);
                        params.put("renderMode", GLRendererObj.RenderMode.RENDER_TO_FBO.toString());
                        params.put("thumbnailMode", true);
                        this.renderObject.drawRenderObj(params);
                        this.renderObject.getOutFBTexID();
                        this.saveFrame(this.compressFormat, this.outputPathPrefix + String.format("_%02d", new Object[]{Integer.valueOf(frame)}) + extension);
                    }
                }
            }

        }

        /**
         * Always drops the current render object first. A null effect leaves it null, while isFx
         * keeps its previous value.
         */
        public void setEffect(GlfxEffect effect) {
            this.renderObject = null;
            this.needsInit = true;
            this.effect = effect;
            if(this.effect != null) {
                this.isFx = "Fx".equals(this.effect.getCategory());
                HashMap params = new HashMap();
                params.put("mGLFX", this.effect);
                Class foreignClass = this.effect.getForeignClass();
                // A foreign class combined with a local effect is built by reflection through its
                // (Map) constructor; a foreign class on a non-local effect uses
                // GLRenderHandlerFxForeign; no foreign class uses GLRenderHandlerFx.
                if(foreignClass != null) {
                    if(this.effect.isLocalEffect()) {
                        Class[] parameterTypes = new Class[]{Map.class};

                        try {
                            this.renderObject = (RenderObject)foreignClass.getConstructor(parameterTypes).newInstance(params);
                        } catch (Exception e) {
                            // A failed reflective construction is only logged; renderObject stays
                            // null, so later renders draw and save nothing.
                            LogHelper.error(this.tag, e.toString());
                        }
                    } else {
                        this.renderObject = new GLRenderHandlerFxForeign(params);
                    }
                } else {
                    this.renderObject = new GLRenderHandlerFx(params);
                }

                if(this.renderObject != null) {
                    // The inputs are ordinary 2D textures uploaded from bitmaps, which matches the
                    // empty OES lists that render passes.
                    this.renderObject.setIsOESInput(false);
                }
            }

        }

        // reads the current framebuffer, scales it to the output size and writes it to path
        public final void saveFrame(Bitmap.CompressFormat format, String path) {
            // Four bytes per RGBA pixel; for example, a 1280x720 view needs 3,686,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(this.viewWidth * this.viewHeight * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, this.viewWidth, this.viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap frameBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            // The RGBA bytes read by glReadPixels are copied as-is, and they match the byte layout
            // of ARGB_8888.
            frameBitmap.copyPixelsFromBuffer(pixels);
            android.graphics.Matrix scale = new android.graphics.Matrix();
            // The scale is output size divided by view size; a 1280x720 view saved at 320x180
            // gives 0.25 on both axes, with filtering on.
            scale.postScale(EffectThumbnailRenderer.this.outputWidth / (float)this.viewWidth, EffectThumbnailRenderer.this.outputHeight / (float)this.viewHeight);
            Bitmap scaledBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, this.viewWidth, this.viewHeight, scale, true);
            // The unscaled frame is freed as soon as its scaled copy exists.
            frameBitmap.recycle();
            OutputStream stream = null;

            try {
                stream = new BufferedOutputStream(new FileOutputStream(path));
                // PNG is lossless and ignores the quality argument, so 100 only matters for lossy
                // formats such as JPEG.
                scaledBitmap.compress(format, 100, stream);
                scaledBitmap.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }


    }
}
