/*
 * Movie holds a video stream and an audio stream, either of which may be null; EMPTY_MOVIE has
 * both null. The getters return the streams as given, and clearing bitmaps goes to the video
 * stream only.
 */
package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.List;

public class Movie {

	public static final Movie EMPTY_MOVIE = new Movie(null, null);

	/**
	 * This represents video stream.
	 */
	private final MediaStream mVideoStream;
	/**
	 * This represents audio stream.
	 */
    private final MediaStream mAudioStream;

	public Movie(MediaStream videoStream, MediaStream audioStream) {
		mVideoStream = videoStream;
		mAudioStream = audioStream;
	}

	public void clearRepresentationBitmaps() {
		// The null check lets EMPTY_MOVIE and movies without video be cleared without failing.
		if (mVideoStream != null) mVideoStream.clearRepresentationBitmaps();
	}

	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public MediaStream getAudioStream() {
		return mAudioStream;
	}

	public MediaStream getVideoStream() {
		return mVideoStream;
	}

	@Override
	public String toString() {
		return "[Movie " + hashCode() +"]";
	}

}
