package com.torletro.cesar.movie;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One layer with the effects over it: blending effects between its cuts and global effects over
 * the whole group.
 */
public class Group {

	private Layer mLayer;
	private List<Effect> mBlendingEffectList;
	private List<Effect> mGlobalEffectList;
	/**
	 * The snapshot of the compose cut that stands for this group.
	 */
	private Bitmap mRepresentationBitmap;

	public List<Effect> getBlendingEffectList() {
		return mBlendingEffectList;
	}

	public List<Effect> getGlobalEffectList() {
		return mGlobalEffectList;
	}

	public Layer getLayer() {
		return mLayer;
	}

	public void setBlendingEffectList(List<Effect> blendingEffectList) {
		this.mBlendingEffectList = blendingEffectList;
	}

	public void setGlobalEffectList(List<Effect> globalEffectList) {
		this.mGlobalEffectList = globalEffectList;
	}

	public void setRepresentationBitmap(Bitmap representationBitmap) {
		this.mRepresentationBitmap = representationBitmap;
	}

	public void setLayer(Layer layer) {
		this.mLayer = layer;
	}

	@Override
	public String toString() {
		return "[Group " + hashCode() + "]";
	}

	public Bitmap getRepresentationBitmap() {
		return mRepresentationBitmap;
	}
}
