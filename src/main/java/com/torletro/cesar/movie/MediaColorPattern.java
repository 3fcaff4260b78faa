package com.torletro.cesar.movie;

/**
 * A background painted from a color pattern.
 */
public class MediaColorPattern extends Media {

	private ColorPattern mColorPattern;

	public ColorPattern getColorPattern() {
		return mColorPattern;
	}

	public void setColorPattern(ColorPattern colorPattern) {
		this.mColorPattern = colorPattern;
	}

}
