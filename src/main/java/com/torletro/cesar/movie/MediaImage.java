package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.List;

/**
 * An image, or a sequence of images shown one after another (an animated sticker).
 */
public class MediaImage extends Media {

	/**
	 * The files of an image sequence and how it is played: one image every frame interval
	 * (microseconds), looped loop count times; in still mode only one image is shown.
	 */
	public static class ImageData {
		private final List<String> mFilePaths = new ArrayList<String>();
		private long mFrameInterval;
		private int mLoopType;
		private int mLoopCount;
		private boolean mStillMode;
		private int mStillIndex = -1;
		/* The length (ms) the whole animation is stretched to; 0 keeps its native timing */
		private long mAnimationDuration;

		public String getFilePath() {
			return getFilePath(0);
		}

		public String getFilePath(int index) {
			return (index < mFilePaths.size()) ? mFilePaths.get(index) : null;
		}

		public long getFrameInterval() {
			return mFrameInterval;
		}

		public long getAnimationDuration() {
			return mAnimationDuration;
		}

		public void setAnimationDuration(long animationDuration) {
			this.mAnimationDuration = animationDuration;
		}

		public int getImageCount() {
			return mFilePaths.size();
		}

		public int getLoopCount() {
			return mLoopCount;
		}

		public int getLoopType() {
			return mLoopType;
		}

		public int getStillIndex() {
			return mStillIndex;
		}

		public boolean getStillMode() {
			return mStillMode;
		}

		/**
		 * Sets the file at index, growing the list with nulls when needed.
		 */
		public void setFilePath(int index, String path) {
			while (mFilePaths.size() <= index) {
				mFilePaths.add(null);
			}
			mFilePaths.set(index, path);
		}

		public void setFrameInterval(long frameInterval) {
			this.mFrameInterval = frameInterval;
		}

		public void setLoopCount(int loopCount) {
			this.mLoopCount = loopCount;
		}

		public void setLoopType(int loopType) {
			this.mLoopType = loopType;
		}

		public void setStillIndex(int stillIndex) {
			this.mStillIndex = stillIndex;
		}

		public void setStillMode(boolean stillMode) {
			this.mStillMode = stillMode;
		}
	}

	private final ImageData mImageData;
	private boolean mHandleAlphaRecovery;

	public MediaImage() {
		this(new ImageData());
	}

	/** A plain picture's clip has no image data (only a sequence read from a project has): it gets an empty one, as new MediaImage(). */
	public MediaImage(ImageData imageData) {
		mImageData = imageData != null ? imageData : new ImageData();
		mPath = mImageData.getFilePath();
	}

	public ImageData getImageData() {
		return mImageData;
	}

	/**
	 * Whether the bitmap's alpha is premultiplied into its colors and has to be undone when drawn.
	 */
	public boolean isHandleAlphaRecovery() {
		return mHandleAlphaRecovery;
	}

	public void setFrameInterval(long frameInterval) {
		mImageData.setFrameInterval(frameInterval);
	}

	public void setHandleAlphaRecovery(boolean handleAlphaRecovery) {
		this.mHandleAlphaRecovery = handleAlphaRecovery;
	}

	@Override
	public void setPath(String path) {
		setPath(0, path);
	}

	/**
	 * Sets the file of the image at index of the sequence; the first one is the media's path.
	 */
	public void setPath(int index, String path) {
		mImageData.setFilePath(index, path);
		if (index == 0) {
			mPath = path;
		}
	}

}
