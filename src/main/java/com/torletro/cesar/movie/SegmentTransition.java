/*
 * SegmentTransition wraps a Transition together with the segment items it spans, and release()
 * passes down to those items.
 */
package com.torletro.cesar.movie;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentTransition extends SegmentItem {

	private List<SegmentItem> mSegmentItemList = Collections.<SegmentItem> emptyList();
	private Transition mTransition;

	public SegmentTransition(Transition transition, List<SegmentItem> segmentItemList) {
		this.mTransition = transition;
		// As in the layer-effect item, an empty list is swapped for the shared empty default, and
		// a null list throws NullPointerException.
		if (segmentItemList.isEmpty() == false) {
			this.mSegmentItemList = segmentItemList;
		}
	}

	@Override
	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public GlfxEffect getGLFX() {
		// A null transition yields a null GLFX rather than an exception.
		return (mTransition != null) ? mTransition.getGLFX() : null;
	}

	public List<SegmentItem> getSegmentItemList() {
		return mSegmentItemList;
	}

	public Transition getTransition() {
		return mTransition;
	}

	@Override
	public void release() {
		for (SegmentItem segmentItem : mSegmentItemList) {
			segmentItem.release();
		}
	}

	@Override
	public String toString() {
		return "[SegmentTransition " + hashCode() +"]";
	}

}
