package com.torletro.cesar.movie;

import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;

/**
 * A motion graphics script (the path names its template file), played over the given duration.
 * Its renderer is made and loaded from the path on first use.
 */
public class MediaMotionGraphics extends Media {

	private final long mDurationUs;
	private CLGraphicsRenderer mGraphics = null;

	public MediaMotionGraphics(long durationUs) {
		mDurationUs = durationUs;
	}

	public synchronized CLGraphicsRenderer getCLGraphics() {
		if (mGraphics == null) {
			mGraphics = new CLGraphicsRenderer();
			if (mPath != null) {
				mGraphics.load(mPath);
			}
		}
		return mGraphics;
	}

	/** The duration of the script in milliseconds. */
	public long getScriptDuration() {
		return mDurationUs / 1000L;
	}

	@Override
	public synchronized void release() {
		if (mGraphics != null) {
			mGraphics.unload();
			mGraphics = null;
		}
	}
}
