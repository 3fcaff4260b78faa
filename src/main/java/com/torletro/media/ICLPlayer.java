/*
 * Declares a MediaPlayer-style playback contract: data source setters, MediaPlayer listener
 * setters, preparation, transport control, video size queries, track selection and release. Video
 * output goes to a CLVideoView through setVideoView; setDisplay and setSurface, the older
 * SurfaceHolder and Surface routes, are marked deprecated. The interface is package-private, so
 * only types in this package can implement or use it, and the required call order comes from those
 * implementations.
 */
package com.torletro.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.video.CLVideoView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

interface ICLPlayer {
	void setWakeMode(Context context, int mode);
	void setScreenOnWhilePlaying(boolean screenOn);
	void setDataSource(String path) throws IOException;
	void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
	void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
	void setOnErrorListener(MediaPlayer.OnErrorListener listener);
	void setAudioStreamType(int streamtype);
	void prepare() throws IOException;
	void start();
	boolean isPlaying();
	int getDuration();
	int getCurrentPosition();
	void stop();
	void pause();
	/**
	 * The position is in milliseconds, matching getDuration and getCurrentPosition.
	 */
	void seekTo(int msec);
	int getVideoWidth();
	int getVideoHeight();
	void release();
	
	void setVideoScalingMode(int videoScalingMode);
	void prepareAsync();
	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
	void setDataSource(Context context, Uri uri) throws IOException;
	void setDataSource(FileDescriptor fd) throws IOException;
	void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;
	
	void setVideoView(CLVideoView surfaceView);
	
	void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);
	
	/**
	 * Track indices from this array are the ones selectTrack and deselectTrack take.
	 */
	MediaPlayer.TrackInfo[] getTrackInfo();
	
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

	void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);
    
    void setOnInfoListener(MediaPlayer.OnInfoListener listener);
    
    public void deselectTrack(int index);
	
	public void selectTrack(int index);
	
	@Deprecated
	void setDisplay(SurfaceHolder sh);

	@Deprecated
	void setSurface(Surface surface);
}
