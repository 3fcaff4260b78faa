package com.torletro.cesar.movie;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Spans a start and end time and carries the GLFX effect taken from an Effect, plus the segment
 * items it blends; release() passes down to each of those items.
 */
public class SegmentBlending extends SegmentItem {

	private long mStart;
	private long mEnd;
	private GlfxEffect mGLFX;
	private List<SegmentItem> mSegmentItemList = Collections.emptyList();

	public SegmentBlending(Effect effect, long start, long end, List<SegmentItem> segmentItemList) {
		// A null effect leaves the GLFX null, which setGLFX can later replace.
		this.mGLFX = (effect == null)? null: effect.getGLFX();
		this.mStart = start;
		this.mEnd = end;
		this.mSegmentItemList = segmentItemList;
	}

	@Override
	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public long getEndTime() {
		return mEnd;
	}

	public GlfxEffect getGLFX() {
		return mGLFX;
	}

	public List<SegmentItem> getSegmentItemList() {
		return mSegmentItemList;
	}

	public long getStartTime() {
		return mStart;
	}

	@Override
	public void release() {
		// Only the child items are released; the GLFX effect is kept.
		for (SegmentItem segmentItem : mSegmentItemList) {
			segmentItem.release();
		}
	}

	public void setGLFX(GlfxEffect gLFX) {
		mGLFX = gLFX;
	}

	@Override
	public String toString() {
		return "[SegmentBlending " + hashCode() +"]";
	}
}
