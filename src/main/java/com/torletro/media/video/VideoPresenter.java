/*
 * Routes decoded video frames to a renderer chosen by render mode and keeps subtitle overlays in
 * step with the same presentation time. setVideoView attaches the shared overlay renderer to the
 * view's overlay layer, and setRenderMode then picks either the view's GL renderer or the native
 * renderer, falling back to native when there is no view or the device is flagged. render and
 * onFormatChanged dereference the chosen renderer, so setRenderMode must run first. View setup is
 * forced onto the main thread, with the calling thread blocking until it finishes. release
 * reverses all of this and resets the reported position.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.CLMediaCodec;
import com.torletro.media.CLTimedTextRenderer;
import com.torletro.media.OnFormatChangedListener;
import com.torletro.media.utility.CLUtility;
import com.torletro.media.utility.DeviceInfo;
import com.torletro.media.utility.Unchecked;

import java.nio.ByteBuffer;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

final public class VideoPresenter implements OnFormatChangedListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "VideoPresenter";
    private static final boolean DEBUG_GL_DRAW_OVERLAY = false;

    // The graphics surface
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;
    private CLVideoView mVideoView;

    // Msg
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private Handler mVideoThreadHandler;
    private Looper mLooper;

    private boolean mDirectRenderOverlays; // Or else, OverlayView.
    private VideoRenderer mVideoRenderer;
    private final VideoOverlayRenderer mVideoOverlayRenderer = new VideoOverlayRenderer();

    /**
     * Volatile because render writes it on the decoding thread while getCurrentPosition may read
     * it on others; Long.MIN_VALUE means no frame since creation or release.
     */
    private volatile long mPresentationTimeUs = Long.MIN_VALUE;

    // Device specific functions
    
    private static boolean isGLBroken() {
        // True only when the reported SoC family equals this literal; setRenderMode then refuses
        // GL modes.
        return "omap".equals(DeviceInfo.SOC_FAMILY);
    }

    // Private methods

    private void releaseVideoThreadHandler() {
        if (mVideoThreadHandler != null) {
            // Passing null removes every pending callback and message, not just a particular one.
            mVideoThreadHandler.removeCallbacksAndMessages(null);
            mVideoThreadHandler = null;
        }
    }

    private void setLooper(Looper looper) {
        // The old handler's pending work is dropped before it is replaced; a null looper leaves no
        // handler at all.
        releaseVideoThreadHandler();
        mLooper = looper;
        if (mLooper != null)
            mVideoThreadHandler = new Handler(mLooper, new VideoThreadHandler());
    }

    private void setupVideoView(final CLVideoView.RenderMode mode) {
        if (mVideoView == null)
            return;
        // View calls must happen on the main thread, so other threads post this same method there
        // and wait up to five seconds; a failed post throws IllegalThreadStateException, and a
        // timeout or failure is passed to Unchecked.rethrow.
        if (!CLUtility.isMainThread()) {
            final RunnableFuture<Runnable> run =
                    new FutureTask<Runnable>(new Runnable() {
                        @Override
                        public void run() {
                            setupVideoView(mode);
                        }
            }, null);
            if (!mMainThreadHandler.post(run))
                throw new IllegalThreadStateException("Cannot post task to main thread.");
            try {
                run.get(5, TimeUnit.SECONDS);
            }
            catch (Throwable t) {
                Unchecked.rethrow(t);
            }
            return;
        }
        mVideoView.setRenderMode(mode);
        // When overlays are drawn directly by a GL renderer, the overlay view skips its own
        // drawing so subtitles do not appear twice.
        mVideoView.getOverlayView().setWillNotDraw(mDirectRenderOverlays && mode.isUsingGL());
    }

    // Public methods

    public Bitmap captureFrame() {
        final VideoRenderer renderer = mVideoRenderer;
        // Only renderers that implement FrameCatcher can grab a frame; for the others, or when no
        // renderer is set, this returns null.
        if (!(renderer instanceof FrameCatcher))
            return null;
        return ((FrameCatcher)renderer).captureFrame(Bitmap.Config.ARGB_8888);
    }

    public void clear() {
        final VideoRenderer renderer = mVideoRenderer;
        if (renderer != null)
            renderer.clear(Color.BLACK);
    }

    public long getCurrentPosition() {
        return mPresentationTimeUs;
    }

    public Surface getSurface() {
        SurfaceHolder holder = getSurfaceHolder();
        // The holder's surface is preferred; a bare surface from setSurface is used only when
        // there is no holder.
        return holder != null ? holder.getSurface() : mSurface;
    }

    public SurfaceHolder getSurfaceHolder() {
        CLVideoView videoView = mVideoView;
        return videoView != null ? videoView.getSurfaceHolder() : mSurfaceHolder;
    }

    public CLTimedTextRenderer getTimedTextRenderer() {
        return mVideoOverlayRenderer;
    }

    public CLVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void onFormatChanged(final MediaFormat format) {
        mVideoRenderer.onFormatChanged(format);
    }

    public void release() {
        Log.v(TAG, "release");
        clear();
        if (mVideoRenderer != null) {
            if (mDirectRenderOverlays)
                mVideoOverlayRenderer.removeOnUpdatedListener((VideoOverlayRenderer.OnUpdatedListener)mVideoRenderer);
            mVideoRenderer.reset();
            mVideoRenderer = null;
        }
        if (mVideoView != null)
            mVideoView.getOverlayView().setRenderer(null);
        mVideoOverlayRenderer.release();
        mMainThreadHandler.removeCallbacksAndMessages(null);
        releaseVideoThreadHandler();
        // Restores the "nothing presented" marker so getCurrentPosition does not report a stale
        // time.
        mPresentationTimeUs = Long.MIN_VALUE;
    }


    public void render(CLMediaCodec codec, ByteBuffer presented,
                       int buffIdx, long presentationTimeUs) {
        // Rebinds the video-thread handler whenever frames start arriving on a different looper
        // thread.
        final Looper myLooper = Looper.myLooper();
        if (myLooper != mLooper)
            setLooper(myLooper);

        mPresentationTimeUs = presentationTimeUs;
        // The overlay time is set before the frame is rendered, so overlays drawn with this frame
        // use its timestamp.
        mVideoOverlayRenderer.setRenderAtTime(presentationTimeUs);
        mVideoRenderer.render((new CodecBufferHolder(codec, presented, buffIdx)));
    }

    public void setRenderMode(CLVideoView.RenderMode mode) {
        Log.v(TAG, "setRenderMode " + mode);
        mDirectRenderOverlays = false;
        if (mVideoView == null) {
            Log.v(TAG, "CLVideoView is not avaliable, forcing NATIVE rendering mode.");
            mode = CLVideoView.RenderMode.NATIVE;
        }
        if (mode.isUsingGL() && isGLBroken()) {
            Log.w(TAG, "This device does not work well with OpenGL rendering, forcing NATIVE rendering mode");
            mode = CLVideoView.RenderMode.NATIVE;
        }
        if (!mode.isUsingGL()) { // direct overlays only works with OpenGL.
            mDirectRenderOverlays = false;
        }
        setupVideoView(mode);

        // The old renderer is reset before it is replaced, so it does not keep frames from the
        // previous mode.
        if (mVideoRenderer != null)
            mVideoRenderer.reset();
        if (mode.isUsingGL()) {
            // mVideoView cannot be null here, because a missing view already forced NATIVE mode
            // above.
            mVideoRenderer = mVideoView.getVideoRenderer();
            if (mDirectRenderOverlays)
                mVideoOverlayRenderer.addOnUpdatedListener((VideoOverlayRenderer.OnUpdatedListener)mVideoRenderer);
        }
        else
            mVideoRenderer = VideoRendererNative.getInstance();
    }

    @Deprecated
    public void setSurface(Surface surface) {
        // Ignored once a video view is attached; setSurface and setSurfaceHolder each clear the
        // other's value, so at most one is held.
        if (mVideoView != null)
            return;
        mSurface = surface;
        mSurfaceHolder = null;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        if (mVideoView != null)
            return;
        mSurfaceHolder = holder;
        mSurface = null;
    }

    public void setVideoView(CLVideoView videoView) {
        mVideoView = videoView;
        mSurfaceHolder = null;
        mSurface = null;
        // The overlay view draws through the same overlay renderer that render updates with each
        // frame's time.
        if (mVideoView != null)
            mVideoView.getOverlayView().setRenderer(mVideoOverlayRenderer);
    }

    // Inner classes

    private class VideoThreadHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler go on to its own handleMessage, so no message is
            // treated as handled here.
            return false;
        }
    }

}
