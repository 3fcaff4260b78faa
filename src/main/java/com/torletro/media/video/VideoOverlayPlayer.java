/*
 * Keeps a timed-text overlay renderer in step with a media player's position on its own handler
 * thread. start() and stop() only post messages; while playing, each handled message passes the
 * player's position to the renderer and schedules the next update 200 ms later.
 */
package com.torletro.media.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.torletro.media.CLMediaPlayerWrapper;
import com.torletro.media.CLTimedTextRenderer;
import com.torletro.media.InternalVideoOverlayPlayer;

final class VideoOverlayPlayer extends InternalVideoOverlayPlayer implements Handler.Callback
{
    private final static boolean DEBUG = false;
    private final static String TAG = "VideoOverlayPlayer";

    private static final long UPDATE_INTERVAL_MS = 200;

    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_UPDATE = 3;

    private final VideoOverlayRenderer mRenderer = new VideoOverlayRenderer();

    private final CLMediaPlayerWrapper mPlayer;
    private final VideoOverlayView mView;
    private final Handler mHandler;
    /**
     * Read and written only on the handler thread.
     */
    private boolean mPlaying;

    VideoOverlayPlayer(CLMediaPlayerWrapper player, VideoOverlayView view)
    {
        mPlayer = player;
        mView = view;
        mView.setRenderer(mRenderer);

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    protected CLTimedTextRenderer getTimedTextRenderer()
    {
        return mRenderer;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // START sets the flag and then goes on into an update; STOP returns before anything is
        // rescheduled, which ends the update loop.
        switch (msg.what)
        {
            case MSG_START:
                mPlaying = true;
                break;

            case MSG_STOP:
                mPlaying = false;
                return true;

            case MSG_UPDATE:
                break;

            default:
                return false;
        }

        // An update that is still queued after STOP does nothing.
        if (!mPlaying)
            return true;

        // Player position is in milliseconds, the renderer expects microseconds
        mRenderer.setRenderAtTime(mPlayer.getCurrentPosition() * 1000L);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS);
        return true;
    }

    @Override
    protected void release()
    {
        // Quitting the looper drops any pending messages before the renderer is released.
        mHandler.getLooper().quit();
        mRenderer.release();
        mView.setRenderer(null);
    }

    @Override
    protected void start()
    {
        mHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    protected void stop()
    {
        mHandler.removeCallbacksAndMessages(null); // stop any pending updates
        // STOP is queued, so mPlaying is reset on the handler thread rather than the caller's.
        mHandler.sendEmptyMessage(MSG_STOP);
    }
}
