/*
 * Runs a video renderer on its own GL thread against an offscreen pbuffer EGL core, and exposes
 * the renderer's input Surface once its surface holder reports it. Surface callbacks set or clear
 * mSurface under this object's monitor and call notifyAll. getSurface waits on that monitor for up
 * to five seconds. Frames drawn into the surface are read back as bitmaps through toBitmap. Both
 * ByteBuffer scale overloads throw UnsupportedOperationException.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.opengl.EGLCore;
import com.torletro.media.opengl.GLRunner;

import java.nio.ByteBuffer;

final class HardwareScalar implements Scaler, SurfaceHolder.Callback {
    private static final String TAG = "GLScaler";

    private final Bitmap.Config mBitmapConfig;
    private GLRunner mGLRunner;
    private VideoRendererGLES20 mVideoRenderer;
    private Surface mSurface;

    HardwareScalar(int width, int height) {
        this(width, height, Bitmap.Config.ARGB_8888);
    }

    HardwareScalar(int width, int height, Bitmap.Config config) {
        this.mBitmapConfig = config;
        mGLRunner = new GLRunner();
        mVideoRenderer = VideoRendererGLES20.getInstance(
                mGLRunner, CLVideoView.RenderMode.EGL_IMAGE_EXTERNAL);
        mVideoRenderer.setUpsideDown(true);
        // The callback is registered before the runner starts, so a surfaceCreated event raised
        // once rendering begins reaches this object.
        mVideoRenderer.getSurfaceHolder().addCallback(this);
        EGLCore.Builder glCore = EGLCore.createWithPBuffer(width, height);
        glCore.setTag(TAG);
        mGLRunner.start(glCore, mVideoRenderer);
    }

    Surface getSurface() {
        // Deadline in nanoseconds: 5000 ms × 1,000,000 = 5,000,000,000 ns. The L suffix keeps the
        // product in long arithmetic, since it exceeds the int range.
        final long abort = System.nanoTime() + 5000 * 1000000L;
        long now;
        synchronized (this) {
            Surface surface;
            while ((surface = mSurface) == null && (now = System.nanoTime()) < abort) {
                try {
                    // wait(0) would block without a timeout, so wait at least 1 ms
                    wait(Math.max(1L, (abort - now) / 1000000L));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, so the current value of
                    // mSurface (possibly null) is returned.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // Null if no surface arrived before the deadline or the wait was interrupted.
            return surface;
        }
    }

    VideoRendererGLES20 getVideoRenderer() {
        return mVideoRenderer;
    }

    /**
     * Null checks make repeated release calls harmless. The callback is removed first, so no more
     * surface events reach this object.
     */
    @Override
    public void release() {
        if (mVideoRenderer != null) {
            mVideoRenderer.getSurfaceHolder().removeCallback(this);
            mVideoRenderer.release();
            mVideoRenderer = null;
        }
        if (mGLRunner != null) {
            mGLRunner.release();
            mGLRunner = null;
        }
    }

    @Override
    public void scale(Bitmap srcBitmap, ByteBuffer dstByteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void scale(ByteBuffer srcByteBuffer, ByteBuffer dstByteBuffer) {
        throw new UnsupportedOperationException();
    }

    void setScaledSize(final int width, final int height) {
        // onSurfaceChanged is passed to the GL runner to run there, with a null GL handle and the
        // new output size.
        mGLRunner.executeNow(new Runnable() {
            @Override
            public void run() {
                mVideoRenderer.onSurfaceChanged(null, width, height);
            }
        });
    }

    @Override
    public Bitmap toBitmap(ByteBuffer srcByteBuffer) {
        // Waits up to 1000 for a drawn frame, then captures the renderer's current frame in the
        // configured bitmap format.
        mVideoRenderer.waitFrameDrawn(1000);
        return mVideoRenderer.captureFrame(mBitmapConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (this) {
            this.mSurface = holder.getSurface();
            notifyAll();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            // Clearing the surface makes later getSurface calls wait again until a new surface is
            // created.
            this.mSurface = null;
            notifyAll();
        }
    }

}
