package com.torletro.cesar.movie;

import android.graphics.Bitmap;

import com.torletro.cesar.media.TitleRenderer;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitlePath;
import com.torletro.util.SizeF;

import app.effect.TitleRenderer.BitmapInfo;

/**
 * A title drawn at run time: its TitleData, and the TitleRenderer (the title session) that lays it
 * out and draws its per-character bitmaps for the frame size set with preparePath or
 * setReferenceSize.
 */
public class MediaTitle extends Media {

	private TitleData mTitleData;
	private final TitleRenderer mTitleSession = new TitleRenderer();
	private float mProgress = 0.0f;

	public TitleData getTitleData() {
		return mTitleData;
	}

	public void setTitleData(TitleData titleData) {
		mTitleData = titleData;
		mTitleSession.titleData = titleData;
	}

	public TitleRenderer getTitleSession() {
		return mTitleSession;
	}

	/**
	 * Lays the title out for a frame of the given size and builds its motion paths.
	 */
	public void preparePath(int width, int height) {
		mTitleSession.setViewSize(width, height);
		mTitleSession.updatePaths(width, height);
	}

	public void setReferenceSize(int width, int height) {
		mTitleSession.setViewSize(width, height);
	}

	/** Moves the title to the given progress (0..1) of its cut. */
	public void setProgress(float progress) {
		mProgress = progress;
		mTitleSession.updateProgress(progress);
	}

	/** Paths of the current motion: 2 when a second path animates the title too. */
	public int getPathNumber() {
		TitlePath[] paths = mTitleSession.paths;
		if (paths == null || mTitleSession.animationState == null) {
			return 1;
		}
		TitlePath path = paths[mTitleSession.animationState.index];
		return path != null ? Math.max(path.getPathNumber(), 1) : 1;
	}

	public int getCharCount() {
		return mTitleSession.mainLayout != null ? mTitleSession.mainLayout.getGlyphCount() : 0;
	}

	/**
	 * The transform of a character along the given path at the given progress: x, y, scale x,
	 * scale y, degree, alpha, view width, view height, ...; null when the character is not drawn.
	 */
	public float[] getTransform(int path, int index, float progress) {
		setProgress(progress);
		return mTitleSession.getTransform(path, index);
	}

	public float[] getBackDropTransform(float progress) {
		return mTitleSession.getBackDropTransform(progress);
	}

	public Bitmap getBitmap(int index, TitleRenderer.LayerType type) {
		return mTitleSession.getBitmap(index, type);
	}

	public BitmapInfo getBitmapShadow(int index) {
		return mTitleSession.getShadowBitmap(index);
	}

	/** The size of a character's face bitmap, or of its shadow bitmap. */
	public SizeF getCharSize(int index, boolean shadow) {
		Bitmap bitmap = mTitleSession.getBitmap(index, shadow ? TitleRenderer.LayerType.SHADOW : TitleRenderer.LayerType.FACE);
		return bitmap != null ? new SizeF(bitmap.getWidth(), bitmap.getHeight()) : new SizeF(0, 0);
	}

	public Bitmap getBackDropBitmap() {
		BitmapInfo info = mTitleSession.backDropBitmap;
		return info != null ? info.bitmap : null;
	}

	public boolean needToUpdateBitmap() {
		return mTitleSession.isRendered();
	}

	public void completeUpdateBitmap() {
		mTitleSession.clearDirty();
	}

	public boolean needToUpdateBackDropBitmap() {
		return mTitleSession.isCompleted();
	}

	public void completeUpdateBackDropBitmap() {
		mTitleSession.clearUpdated();
	}

	public float getBaseFaceOpacity() {
		return mTitleSession.getFaceAlpha();
	}

	public float getBaseBorderOpacity() {
		return mTitleSession.getBorderAlpha();
	}

	public float getBaseSecondBorderOpacity() {
		return mTitleSession.getSecondBorderAlpha();
	}

	public float getCenterPosX() {
		return mTitleData != null ? mTitleData.getPosX(mProgress) : 0.5f;
	}

	public float getCenterPosY() {
		return mTitleData != null ? mTitleData.getPosY(mProgress) : 0.5f;
	}

	public float getPreparedRotation() {
		return mTitleSession.rotation;
	}

	public float getTitleShadowBlurRadius() {
		return mTitleSession.getHighlightShadowBlur();
	}

	public boolean hasBorder() {
		return mTitleSession.hasBorder();
	}

	public boolean hasSecondBorder() {
		return mTitleSession.hasSecondBorder();
	}

	public boolean hasShadow() {
		return mTitleSession.hasShadow();
	}

	/** More than the face is drawn. */
	public boolean hasMultipleLayers() {
		return hasBorder() || hasSecondBorder() || hasShadow();
	}

	/** The layers must be composed before the title's opacity is applied. */
	public boolean needLayerCompose() {
		return mTitleSession.hasTransparentLayer();
	}

	@Override
	public void release() {
		mTitleSession.releaseAll();
	}
}
