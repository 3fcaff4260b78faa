/*
 * Wraps a platform MediaPlayer so it can be driven through ICLPlayer, passing most calls straight
 * through and skipping, or returning null for, calls the running API level lacks. The extra work
 * is binding the player to a SurfaceHolder. updateDisplay(holder) moves this object's callback
 * registration to the new holder, and updateDisplay() or the surfaceCreated callback then hand the
 * holder to the player once a surface exists. A prepareAsync() requested before that only sets a
 * flag, and onSurfaceAvailable runs the deferred prepare later; the three boolean fields carry
 * this state between the calls and are reset by release().
 */
package com.torletro.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.video.CLVideoView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Make the standard {@link MediaPlayer} implementation cooperate with the
 * TheaterPlayer(Engine) on both Android 4.0 and up and Android 4.0-.
 */
class MediaPlayerAdaptor implements ICLPlayer, SurfaceHolder.Callback
{
    private final static String        TAG          = "MediaPlayerAdaptor";
    private final MediaPlayer          mPlayerInst;
    private SurfaceHolder              mSurfaceHolder;
    private CLVideoView                mVideoView;
    
    /**
     * True once the current holder has been passed to setDisplay; cleared when the holder changes
     * or its surface is destroyed, so the next surface gets attached again.
     */
    private boolean                    mDisplaySet;
    /**
     * Set when prepareAsync() was requested with no usable surface; onSurfaceAvailable consumes it
     * once and clears it before calling the player.
     */
    private boolean                    mPrepareScheduled;
    /**
     * Records that an attached surface was destroyed; it only triggers the warning on re-attach
     * and is cleared only by release().
     */
    private boolean                    mSurfaceDestroyed;
    
    public MediaPlayerAdaptor(MediaPlayer inst)
    {
        mPlayerInst = inst;
    }
    
    /**
     * The display is attached before the deferred prepare runs, so the player already has its
     * output when preparation starts.
     */
    private void onSurfaceAvailable(SurfaceHolder holder)
    {
        if (!mDisplaySet) {
            if (mSurfaceDestroyed) {
                Log.w(TAG, "The surface was destroyed, the behavior of this situation is varying in different devices/platforms.\n"
                      + "To get best compatibility, release this MediaPlayer instance and create a new one.");
            }
            mPlayerInst.setDisplay(holder);
            mDisplaySet = true;
        }
        
        if (mPrepareScheduled) {
            Log.d(TAG, "Got surface, calling prepareAsync().");
            mPrepareScheduled = false;
            mPlayerInst.prepareAsync();
        }
    }
    
    private void updateDisplay(SurfaceHolder holder)
    {
        // Passing the same holder again returns early, so the callback is not registered twice and
        // an attached display is not reset.
        if (mSurfaceHolder == holder)
            return;
        
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        
        mSurfaceHolder = holder;
        // Cleared so the new holder gets attached even if the old one already was.
        mDisplaySet = false;
        if (holder == null)
            return;
        
        holder.addCallback(this);
        // Attempts to attach right away, because a surface that already exists will not raise
        // surfaceCreated for the newly added callback.
        updateDisplay();
    }
    
    /**
     * Returns whether the display is attached; it dereferences mSurfaceHolder, so callers only
     * invoke it once a holder is set.
     */
    private boolean updateDisplay()
    {
        if (mDisplaySet)
            return true;
        
        Surface surface = mSurfaceHolder.getSurface();
        if (surface != null) {
            // A surface object that is not yet valid is still attached when the video view reports
            // its surface as created.
            if (!surface.isValid()) {
                if (mVideoView != null && mVideoView.asInternals().isSurfaceCreated()) {
                    onSurfaceAvailable(mSurfaceHolder);
                }
            } else {
                onSurfaceAvailable(mSurfaceHolder);
            }
        }
        return mDisplaySet;
    }
    
    @Override
    public void deselectTrack(int index) throws IllegalStateException
    {
        // selectTrack, deselectTrack and getTrackInfo exist only from API 16; below that the track
        // methods do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;
        
        mPlayerInst.deselectTrack(index);
    }
    
    public int getCurrentPosition()
    {
        return mPlayerInst.getCurrentPosition();
    }
    
    public int getDuration()
    {
        return mPlayerInst.getDuration();
    }
    
    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException
    {
        // Below API 16 callers receive null rather than an array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return null;
        
        return mPlayerInst.getTrackInfo();
    }
    
    public int getVideoHeight()
    {
        return mPlayerInst.getVideoHeight();
    }
    
    public int getVideoWidth()
    {
        return mPlayerInst.getVideoWidth();
    }
    
    public boolean isPlaying()
    {
        return mPlayerInst.isPlaying();
    }
    
    public void pause() throws IllegalStateException
    {
        mPlayerInst.pause();
    }
    
    public void prepare() throws IOException, IllegalStateException
    {
        // A synchronous prepare cannot wait for a surface, so it fails when a holder is set but
        // cannot be attached yet. It also fails while a deferred prepareAsync() is pending, which
        // would otherwise prepare the player a second time.
        if (mSurfaceHolder != null && !updateDisplay()) {
           throw new IllegalStateException("SurfaceHolder/CLVideoView was set but the surface is still unavailable. Use prepareAsync() to get rid of this!");
        }
        if (mPrepareScheduled) {
            throw new IllegalStateException("prepareAsync() was called and it is working in progress.");
        }
        
        mPlayerInst.prepare();
    }
    
    public void prepareAsync() throws IllegalStateException
    {
        Log.v(TAG, "prepareAsync");
        // A repeat call is dropped only while a deferred prepare is pending; a prepare already
        // handed to the player is not tracked here.
        if (mPrepareScheduled) {
            Log.w(TAG, "prepareAsync() has been scheduled, ignoring ...");
            return;
        }
        
        // With no holder set, for example audio-only playback or after setSurface(), the prepare
        // goes to the player at once.
        if (mSurfaceHolder != null && !updateDisplay()) {
            Log.w(TAG, "Surface is still unavailable, will call prepareAsync() later.");
            mPrepareScheduled = true;
        } else {
            mPlayerInst.prepareAsync();
        }
    }
    
    @Override
    public void release()
    {
        // Clearing the flags stops a pending deferred prepare from running. Removing the callback
        // stops surface events from reaching the released player.
        mDisplaySet = false;
        mPrepareScheduled = false;
        mSurfaceDestroyed = false;
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
            mSurfaceHolder = null;
        }
        
        mPlayerInst.release();
    }
    
    public void seekTo(int msec) throws IllegalStateException
    {
        mPlayerInst.seekTo(msec);
    }
    
    @Override
    public void selectTrack(int index) throws IllegalStateException
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;
        
        mPlayerInst.selectTrack(index);
    }
    
    public void setAudioStreamType(int streamtype)
    {
        mPlayerInst.setAudioStreamType(streamtype);
    }
    
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException
    {
        mPlayerInst.setDataSource(context, uri);
    }
    
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        
        mPlayerInst.setDataSource(context, uri, headers);
    }
    
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException
    {
        mPlayerInst.setDataSource(fd);
    }
    
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException,
            IllegalStateException
    {
        mPlayerInst.setDataSource(fd, offset, length);
    }
    
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException
    {
        mPlayerInst.setDataSource(path);
    }
    
    @Deprecated
    public void setDisplay(SurfaceHolder sh)
    {
        updateDisplay(sh);
    }
    
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener)
    {
        mPlayerInst.setOnBufferingUpdateListener(listener);
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        mPlayerInst.setOnCompletionListener(listener);
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    {
        mPlayerInst.setOnErrorListener(listener);
    }
    
    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
    {
        mPlayerInst.setOnInfoListener(listener);
    }
    
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
    {
        mPlayerInst.setOnPreparedListener(listener);
    }
    
    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
    {
        mPlayerInst.setOnSeekCompleteListener(listener);
    }
    
    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener)
    {
        mPlayerInst.setOnVideoSizeChangedListener(listener);
    }
    
    public void setScreenOnWhilePlaying(boolean screenOn)
    {
        mPlayerInst.setScreenOnWhilePlaying(screenOn);
    }
    
    /**
     * Below API 14 this returns without changing the output.
     */
    @Deprecated
    public void setSurface(Surface surface)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        
        // Detaching the holder stops its later surface callbacks from calling setDisplay over the
        // surface given here.
        updateDisplay(null);
        mPlayerInst.setSurface(surface);
    }
    
    public void setVideoScalingMode(int mode)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;
        
        mPlayerInst.setVideoScalingMode(mode);
    }
    
    @Override
    public void setVideoView(CLVideoView view)
    {
        // The view is switched to native rendering before its holder is attached, so the player
        // draws straight into that surface.
        InternalCLVideoView internal = view.asInternals();
        
        internal.setRenderMode(CLVideoView.RenderMode.NATIVE);
        mVideoView = view;
        updateDisplay(internal.getSurfaceHolder());
    }
    
    public void setWakeMode(Context context, int mode)
    {
        mPlayerInst.setWakeMode(context, mode);
    }
    
    public void start() throws IllegalStateException
    {
        mPlayerInst.start();
    }
    
    public void stop() throws IllegalStateException
    {
        mPlayerInst.stop();
    }
    
    /**
     * Size or format changes keep the same holder, so nothing needs to be re-attached.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.v(TAG, "surfaceCreated");
        onSurfaceAvailable(holder);
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.v(TAG, "surfaceDestroyed");
        // The flag is set only when a display was attached; clearing mDisplaySet makes the next
        // surfaceCreated call setDisplay again, with a warning.
        if (mDisplaySet) {
            mSurfaceDestroyed = true;
            mDisplaySet = false;
        }
    }
}
