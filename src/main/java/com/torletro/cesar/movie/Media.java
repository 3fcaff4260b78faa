package com.torletro.cesar.movie;

import java.io.File;

/**
 * The source of a cut: a file on disk, or content made at run time (titles, particles, color
 * patterns, motion graphics), and how it is rotated.
 */
public abstract class Media {

	public enum Orientation {
		ORIENTATION_0,
		ORIENTATION_90,
		ORIENTATION_180,
		ORIENTATION_270
	}

	protected String mPath;
	protected Orientation mOrientation = Orientation.ORIENTATION_0;

	/**
	 * @return The file name of the path, or the path itself when it has no folder.
	 */
	public String getFileName() {
		return (mPath == null) ? null : new File(mPath).getName();
	}

	public Orientation getOrientation() {
		return mOrientation;
	}

	public String getPath() {
		return mPath;
	}

	/**
	 * Frees what the media holds in memory; it holds nothing by default.
	 */
	public void release() {
	}

	public void setOrientation(Orientation orientation) {
		this.mOrientation = orientation;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	@Override
	public String toString() {
		return "[" + getClass().getSimpleName() + " " + hashCode() + " " + getFileName() + "]";
	}

}
