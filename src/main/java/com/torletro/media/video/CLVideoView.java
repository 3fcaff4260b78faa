/*
 * Switches a player's video output between drawing straight onto the SurfaceView and drawing
 * through a GL renderer, and ties the GL renderer to the life of the SurfaceView's surface.
 * setRenderMode builds a GLRunner and a VideoRendererGLES20 for the GL modes, but the GL thread
 * starts only once the surface exists. surfaceCreated starts it, surfaceChanged passes the new
 * size on the GL thread, and surfaceDestroyed tears both down and rebuilds an unstarted pair for
 * the next surface. setRenderMode, surfaceCreated and surfaceDestroyed synchronize on the view.
 */
package com.torletro.media.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torletro.media.InternalCLVideoView;
import com.torletro.media.opengl.EGLCore;
import com.torletro.media.opengl.GLRunner;

/**
 * The view a player shows its video in: a SurfaceView with a VideoOverlayView (subtitles) on top.
 * In NATIVE mode the decoder draws straight into the SurfaceView; in the GL modes it draws into a
 * VideoRendererGLES20, which draws each frame onto the SurfaceView from its own GL thread.
 */
public class CLVideoView extends FrameLayout implements SurfaceHolder.Callback {

    public enum RenderMode {
        NATIVE,
        GLES20,
        EGL_IMAGE_EXTERNAL,
        TEXTURE_VIEW,
        RAW_TEXTURE_VIEW;

        public boolean isUsingGL() {
            return this != NATIVE;
        }
    }

    private final SurfaceView mSurfaceView;
    private final VideoOverlayView mOverlayView;
    private RenderMode mRenderMode = RenderMode.NATIVE;
    private GLRunner mGLRunner;
    private VideoRendererGLES20 mVideoRenderer;
    private boolean mSurfaceReady;

    public CLVideoView(Context context) {
        this(context, null);
    }

    public CLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mOverlayView = new VideoOverlayView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mOverlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    public VideoOverlayView getOverlayView() {
        return mOverlayView;
    }

    public RenderMode getRenderMode() {
        return mRenderMode;
    }

    /** The holder of the surface the decoder draws into for the current mode. */
    public SurfaceHolder getSurfaceHolder() {
        final VideoRendererGLES20 renderer = mVideoRenderer;
        // In a GL mode the decoder gets the renderer's holder instead of the SurfaceView's, so the
        // holder returned changes with the mode.
        return renderer != null ? renderer.getSurfaceHolder() : mSurfaceView.getHolder();
    }

    /** The GL renderer of a GL mode; null in NATIVE mode. */
    public VideoRenderer getVideoRenderer() {
        return mVideoRenderer;
    }

    public synchronized void setRenderMode(RenderMode mode) {
        // Returns early only when the mode is unchanged and a renderer exists exactly when that
        // mode needs one. After surfaceDestroyed clears the renderer, calling again with the same
        // GL mode rebuilds it.
        if (mode == mRenderMode && (mVideoRenderer != null) == mode.isUsingGL())
            return;
        releaseRenderer();
        mRenderMode = mode;
        if (mode.isUsingGL()) {
            mGLRunner = new GLRunner();
            mVideoRenderer = VideoRendererGLES20.getInstance(mGLRunner, mode);
            // With no surface yet, the runner is left unstarted and surfaceCreated starts it
            // later.
            if (mSurfaceReady)
                startRenderer();
        }
    }

    private void startRenderer() {
        mGLRunner.start(EGLCore.createWithWindow(mSurfaceView), mVideoRenderer);
    }

    private void releaseRenderer() {
        if (mVideoRenderer != null) {
            // The renderer is released only once the GL thread has built its EGLCore. A runner
            // that was never started, or has not built its context yet, skips this call.
            if (mGLRunner.getEGLCore() != null)
                mVideoRenderer.release();
            mVideoRenderer = null;
        }
        if (mGLRunner != null) {
            // GLRunner.release waits for the GL thread to finish its queued tasks and free the
            // context.
            mGLRunner.release();
            mGLRunner = null;
        }
    }

    public InternalCLVideoView asInternals() {
        return new InternalCLVideoView() {
            @Override
            public void setRenderMode(RenderMode mode) {
                CLVideoView.this.setRenderMode(mode);
            }

            @Override
            public SurfaceHolder getSurfaceHolder() {
                return CLVideoView.this.getSurfaceHolder();
            }

            @Override
            public boolean isSurfaceCreated() {
                // Checks the surface of the current mode's holder, so in a GL mode this reflects
                // the renderer's surface, not the SurfaceView's.
                final android.view.Surface surface = CLVideoView.this.getSurfaceHolder().getSurface();
                return surface != null && surface.isValid();
            }
        };
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mVideoRenderer != null)
            startRenderer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        // The fields are read once into locals because this callback does not take the view's
        // lock. executeNow blocks until the GL thread has applied the size.
        final GLRunner runner = mGLRunner;
        final VideoRendererGLES20 renderer = mVideoRenderer;
        if (runner != null && renderer != null)
            runner.executeNow(new Runnable() {
                @Override
                public void run() {
                    renderer.onSurfaceChanged(null, width, height);
                }
            });
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The window surface is gone: a GL mode starts again on the next surface.
        if (mVideoRenderer != null) {
            final RenderMode mode = mRenderMode;
            releaseRenderer();
            // releaseRenderer cleared mVideoRenderer, so this call passes the early return and
            // builds a fresh runner and renderer that wait for the next surfaceCreated.
            setRenderMode(mode);
        }
    }
}
