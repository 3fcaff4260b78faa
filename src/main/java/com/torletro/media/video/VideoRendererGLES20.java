/*
 * Decoded frames reach the screen through a GL thread owned by the runner. onSurfaceCreated makes
 * an external texture, the shader program and a SurfaceTexture, then publishes a Surface through
 * TextureSurfaceHolder so the decoder can be pointed at it. Each frame the decoder releases fires
 * onFrameAvailable, which asks the runner for a render, and onDrawFrame latches and draws it.
 * onDrawFrame then bumps a counter that waitFrameDrawn blocks on. clear, release and captureFrame
 * hand their GL work to the runner's thread through executeNow, because GL calls need that
 * thread's context.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.opengl.GLRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2 video renderer of the GL modes: the decoder draws into a Surface of a SurfaceTexture
 * that this renderer owns (getSurfaceHolder hands it out), and each frame is drawn as an external
 * texture onto the runner's EGL surface (a window or an offscreen pbuffer). captureFrame reads the
 * last frame back into a bitmap.
 */
final class VideoRendererGLES20 implements VideoRenderer, GLSurfaceView.Renderer, FrameCatcher,
        VideoOverlayRenderer.OnUpdatedListener, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Passes the clip-space position through and maps each texture coordinate by the
     * SurfaceTexture's transform, which carries the crop and orientation of the decoded image.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    /**
     * An external OES sampler is needed because a SurfaceTexture's image can only be sampled
     * through GL_TEXTURE_EXTERNAL_OES.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";
    /**
     * Corners in triangle-strip order, bottom-left, bottom-right, top-left, top-right, which
     * together cover all of clip space.
     */
    private static final FloatBuffer QUAD = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private static final FloatBuffer TEX = floats(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    /**
     * Same corners with t swapped, 0 and 1, so the bottom of the quad samples the top of the
     * image.
     */
    private static final FloatBuffer TEX_FLIPPED = floats(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private final GLRunner mRunner;
    private final CLVideoView.RenderMode mMode;
    /**
     * Outlives the surfaces it hands out; callers register on it before onSurfaceCreated and hear
     * of each surface through its callbacks.
     */
    private final TextureSurfaceHolder mHolder = new TextureSurfaceHolder();
    /**
     * Refilled from the SurfaceTexture on every frame, because the transform can change from one
     * frame to the next.
     */
    private final float[] mTexMatrix = new float[16];
    private SurfaceTexture mSurfaceTexture;
    private int mTexture;
    private int mProgram;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTexMatrixLoc;
    private int mTextureLoc;
    /**
     * Size of the EGL surface from onSurfaceChanged; captureFrame reads back exactly this many
     * pixels.
     */
    private int mWidth;
    private int mHeight;
    private boolean mUpsideDown;
    /**
     * Guarded by this; onDrawFrame raises it and notifies, reset sets it back to zero, and
     * waitFrameDrawn waits while it is zero.
     */
    private long mFramesDrawn;

    private VideoRendererGLES20(GLRunner runner, CLVideoView.RenderMode mode) {
        mRunner = runner;
        mMode = mode;
    }

    static VideoRendererGLES20 getInstance(GLRunner runner, CLVideoView.RenderMode mode) {
        // Each call makes a new instance, since every instance owns its own texture and surface.
        return new VideoRendererGLES20(runner, mode);
    }

    CLVideoView.RenderMode getRenderMode() {
        return mMode;
    }

    /** Draws the frames flipped vertically, as a pbuffer read back with glReadPixels needs. */
    void setUpsideDown(boolean upsideDown) {
        mUpsideDown = upsideDown;
    }

    /** The holder of the decoder's input surface; its callbacks tell when the surface exists. */
    SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }

    // GLSurfaceView.Renderer, called on the runner's thread

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        final int[] tex = new int[1];
        // The texture must exist before the SurfaceTexture that is built on it below.
        GLES20.glGenTextures(1, tex, 0);
        mTexture = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mProgram = createProgram();
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mTextureLoc = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mSurfaceTexture = new SurfaceTexture(mTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // Fires surfaceCreated on the holder's callbacks, so the decoder can only be configured
        // after this point.
        mHolder.setSurface(new Surface(mSurfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Only the holder's frame and callbacks follow the EGL surface size; the texture keeps the
        // decoder's own size.
        mHolder.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Render requests can arrive before onSurfaceCreated or after release has dropped the
        // texture; in both cases there is nothing to latch.
        if (mSurfaceTexture == null)
            return;
        // Latches the newest frame the decoder released into mTexture; it has to run on this
        // thread, where the context is current.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        final int position = mPositionLoc;
        final int texCoord = mTexCoordLoc;
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, mTexMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        GLES20.glUniform1i(mTextureLoc, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mUpsideDown ? TEX_FLIPPED : TEX);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // The counter changes under the same lock waitFrameDrawn waits on, so a waiter woken by
        // notifyAll sees the new value.
        synchronized (this) {
            mFramesDrawn++;
            notifyAll();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May come from any thread; it only asks for a render, so the frame is latched later on
        // the GL thread.
        mRunner.requestRender();
    }

    @Override
    public void onOverlayUpdated(VideoOverlayRenderer renderer) {
        // Subtitle changes also ask for a render, so the view is redrawn even when no new frame
        // arrives.
        mRunner.requestRender();
    }

    // VideoRenderer

    /** The decoder renders into this renderer's surface; the frame is drawn when it arrives. */
    @Override
    public void render(BufferHolder<ByteBuffer> renderBuffer) {
        renderBuffer.render();
    }

    @Override
    public void clear(final int color) {
        mRunner.executeNow(new Runnable() {
            @Override
            public void run() {
                // Unpacks an ARGB int, for example 0x80FF0000 gives red 1.0, green 0, blue 0 and
                // alpha 128/255, about 0.5.
                GLES20.glClearColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
                        (color & 0xff) / 255f, ((color >>> 24) & 0xff) / 255f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Swaps at once so the cleared colour is shown without waiting for a decoded
                // frame.
                if (mRunner.getEGLCore() != null)
                    mRunner.getEGLCore().swapBuffers();
            }
        });
    }

    @Override
    public void reset() {
        synchronized (this) {
            // Makes waitFrameDrawn wait for a frame drawn after this call, not one drawn before.
            mFramesDrawn = 0;
        }
    }

    @Override
    public void release() {
        mRunner.executeNow(new Runnable() {
            @Override
            public void run() {
                // Tells the holder's callbacks the surface is gone and releases it before the
                // SurfaceTexture behind it is released.
                mHolder.setSurface(null);
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                // Zero marks what is already freed, so a second release skips the GL deletes.
                if (mTexture != 0) {
                    GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
                    mTexture = 0;
                }
                if (mProgram != 0) {
                    GLES20.glDeleteProgram(mProgram);
                    mProgram = 0;
                }
            }
        });
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        // The SurfaceTexture's transform matrix already follows the decoder's crop and rotation.
    }

    // FrameCatcher

    @Override
    public Bitmap captureFrame(final Bitmap.Config config) {
        // One-slot array through which the runnable hands out its bitmap; it stays null when the
        // surface has no size yet.
        final Bitmap[] result = new Bitmap[1];
        mRunner.executeNow(new Runnable() {
            @Override
            public void run() {
                if (mWidth <= 0 || mHeight <= 0)
                    return;
                // Four bytes per RGBA pixel, so a 1920x1080 surface needs 8,294,400 bytes.
                final ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
                // glReadPixels returns the rows bottom-first, so an image drawn with
                // setUpsideDown(true) comes out the right way up.
                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                // Any config other than ARGB_8888, for example RGB_565, is made by converting a
                // copy of the bitmap.
                result[0] = config == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(config, false);
            }
        });
        return result[0];
    }

    /** Waits up to timeoutMs for a frame drawn after the last reset; true when one was. */
    boolean waitFrameDrawn(long timeoutMs) {
        // The deadline is fixed once, so the loop's repeated waits never add up past timeoutMs.
        final long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            long now;
            // Loops so that a spurious wakeup, or one for a frame that has not come yet, waits
            // again; wait is only given end - now while that is positive, since wait(0) would
            // block with no limit.
            while (mFramesDrawn == 0 && (now = System.currentTimeMillis()) < end) {
                try {
                    wait(end - now);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag for the caller and returns whatever has been drawn
                    // so far.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return mFramesDrawn > 0;
        }
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads client vertex arrays from direct memory in native byte order, four bytes per
        // float.
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put moves the position to the end, and glVertexAttribPointer reads from the current
        // position, so it is reset to zero.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram() {
        final int program = GLES20.glCreateProgram();
        final int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        final int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders attached to a linked program are only marked for deletion and are freed along
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * SurfaceHolder of the decoder's input surface: tells its callbacks when the surface is made,
     * resized and dropped. There is no canvas to lock; the decoder draws into it.
     */
    private static final class TextureSurfaceHolder implements SurfaceHolder {
        /**
         * Copy-on-write, so callbacks can add or remove themselves while a notice is being sent.
         */
        private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
        private final Rect mFrame = new Rect();
        private Surface mSurface;

        void setSurface(Surface surface) {
            final Surface old = mSurface;
            mSurface = surface;
            if (old != null) {
                // surfaceDestroyed goes out while the old surface is still valid, then the surface
                // is released.
                for (Callback callback : mCallbacks)
                    callback.surfaceDestroyed(this);
                old.release();
            }
            if (surface != null)
                for (Callback callback : mCallbacks)
                    callback.surfaceCreated(this);
        }

        void setSize(int width, int height) {
            mFrame.set(0, 0, width, height);
            // Sizes reported before a surface exists are kept in mFrame for getSurfaceFrame but
            // are not announced.
            if (mSurface != null)
                for (Callback callback : mCallbacks)
                    callback.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, width, height);
        }

        @Override
        public void addCallback(Callback callback) {
            mCallbacks.addIfAbsent(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            // The surface is made on the GL thread, so a callback never sees it half-made.
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            // There is no canvas to lock: the decoder draws into this surface through the
            // SurfaceTexture.
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return mFrame;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    }
}
