/*
 * Adapts a player session to the android.media.MediaPlayer call shape. Each setDataSource form
 * that takes a path or a Uri is wrapped in a DataSource and handed to the subclass's abstract
 * setDataSource(DataSource), while the FileDescriptor forms throw instead. Each listener setter
 * only stores its listener. A subclass reports an event by sending mHandler a message whose what
 * is one of the MEDIA_ codes, with the event's numbers in arg1 and arg2. The stored listener is
 * looked up when the message is handled, not when it is sent, so a listener set in between
 * receives the event.
 */
package com.torletro.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * Base of MediaSession and MediaSession2: holds the MediaPlayer-style listeners and mHandler,
 * which delivers the sessions' events (MediaPlayer's event codes) to them on the thread that
 * created the session, or the main thread when it has no looper. MediaPlayer listeners take a
 * MediaPlayer; the sessions are none, so they get null.
 */
abstract class MediaSessionAdaptor implements ICLPlayer {
    /** Opens an extractor on source; its IOException is thrown on unchecked. */
    static CLMediaExtractor openExtractor(DataSource source) {
        // The throw in the catch lets this branch end without a return value, and the IOException
        // reaches the caller without being declared.
        try {
            return CLMediaExtractor.create(source);
        } catch (java.io.IOException e) {
            throw com.torletro.media.utility.Unchecked.rethrow(e);
        }
    }

    /**
     * These are the values of msg.what that handleMessage dispatches on; any other value makes the
     * callback return false, so the Handler's own handleMessage gets the message.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    /**
     * Each starts null, and a null listener means its event is dropped with no effect, except for
     * errors, which then go to the completion listener.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    /**
     * Looper.myLooper is read as the field is initialised, so the thread that constructs the
     * session fixes, for the session's whole life, which thread every listener runs on.
     */
    protected final Handler mHandler = new Handler(
            Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MEDIA_PREPARED:
                            if (mOnPreparedListener != null)
                                mOnPreparedListener.onPrepared(null);
                            return true;
                        case MEDIA_PLAYBACK_COMPLETE:
                            if (mOnCompletionListener != null)
                                mOnCompletionListener.onCompletion(null);
                            return true;
                        case MEDIA_BUFFERING_UPDATE:
                            // arg1 is passed on unchanged as the buffering percent.
                            if (mOnBufferingUpdateListener != null)
                                mOnBufferingUpdateListener.onBufferingUpdate(null, msg.arg1);
                            return true;
                        case MEDIA_SEEK_COMPLETE:
                            if (mOnSeekCompleteListener != null)
                                mOnSeekCompleteListener.onSeekComplete(null);
                            return true;
                        case MEDIA_SET_VIDEO_SIZE:
                            // arg1 goes out as the width and arg2 as the height.
                            if (mOnVideoSizeChangedListener != null)
                                mOnVideoSizeChangedListener.onVideoSizeChanged(null, msg.arg1, msg.arg2);
                            return true;
                        case MEDIA_ERROR:
                            // As MediaPlayer does: an error not handled by the listener ends playback.
                            boolean handled = mOnErrorListener != null
                                    && mOnErrorListener.onError(null, msg.arg1, msg.arg2);
                            // Example: with no error listener, handled is false and
                            // onCompletion(null) runs; with a listener that returns true,
                            // completion is skipped; with one that returns false, both run, error
                            // first.
                            if (!handled && mOnCompletionListener != null)
                                mOnCompletionListener.onCompletion(null);
                            return true;
                        case MEDIA_INFO:
                            // arg1 and arg2 go out as the info code and its extra.
                            if (mOnInfoListener != null)
                                mOnInfoListener.onInfo(null, msg.arg1, msg.arg2);
                            return true;
                    }
                    return false;
                }
            });

    /**
     * Every path and Uri overload below ends here, and the subclass decides how the source is
     * opened.
     */
    public abstract void setDataSource(DataSource source);

    @Override
    public void setDataSource(String path) {
        setDataSource(new DataSource.DataSourceBuilder(path).build());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // The Uri's string form becomes the path, and headers stay null when the two-argument form
        // calls here.
        setDataSource(new DataSource.DataSourceBuilder(uri.toString()).headers(headers).build());
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        // Both descriptor forms throw, whatever the descriptor, offset or length, so callers must
        // give a path or a Uri.
        throw new UnsupportedOperationException("setDataSource(FileDescriptor) is unsupported!");
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        throw new UnsupportedOperationException("setDataSource(FileDescriptor) is unsupported!");
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
