/*
 * SegmentLayerEffect pairs a layer Effect with the segment items it applies over. It releases
 * those items on release() and reports whether the effect's GLFX is a segmentation effect.
 */
package com.torletro.cesar.movie;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentLayerEffect extends SegmentItem {

	private Effect mEffect;
	private List<SegmentItem> mSegmentItemList = Collections.<SegmentItem>emptyList();

	public SegmentLayerEffect(Effect effect, List<SegmentItem> segmentItemList) {
		this.mEffect = effect;
		// An empty list is replaced by the shared immutable empty list, so adding to the list
		// returned by getSegmentItemList fails; a null list throws here.
		if (segmentItemList.isEmpty() == false) {
			this.mSegmentItemList = segmentItemList;
		}
	}

	@Override
	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public Effect getEffect() {
		return mEffect;
	}

	public GlfxEffect getGLFX() {
		return mEffect.getGLFX();
	}

	public List<SegmentItem> getSegmentItemList() {
		return mSegmentItemList;
	}

	public boolean hasSegmentationEffect() {
		GlfxEffect effect = mEffect.mGLFX;
		// No GLFX means no segmentation.
		if (effect == null) return false;

		return effect.isSegmentation();
	}

	@Override
	public void release() {
		for (SegmentItem segmentItem : mSegmentItemList) {
			segmentItem.release();
		}
	}

	@Override
	public String toString() {
		return "[SegmentLayerEffect "  + hashCode() +"]";
	}
}
