/*
 * Segment describes one span from start to end time, marked video or audio. It holds the main
 * items, the extra items, and a map from each Group to the item that stands for it in hit tests.
 * Callers add and remove items; release() frees both lists, while hasSegmentationEffect() scans
 * only the main list.
 */
package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Segment {

	private final long mStartTime;
	private final long mEndTime;
	private final boolean mIsVideo; // video segment or audio-based segment
	private final List<SegmentItem> mItemList;
	private final List<SegmentItem> mExtraList;
	private Map<Group, SegmentItem> mGroupHitTestRepresentations;

	public Segment(long startTime, long endTime, boolean isVideo) {
		this.mItemList = new ArrayList<SegmentItem>();
		this.mExtraList = new ArrayList<SegmentItem>();
		// IdentityHashMap keys groups by reference, so distinct Group objects that compare equal
		// keep separate entries.
		this.mGroupHitTestRepresentations = new IdentityHashMap<Group, SegmentItem>();
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mIsVideo = isVideo;
	}

	public void addExtra(SegmentItem item) {
		mExtraList.add(item);
	}

	public void addItem(SegmentItem item) {
		mItemList.add(item);
	}

	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public long getEndTime() {
		return mEndTime;
	}

	public List<SegmentItem> getExtraList() {
		return mExtraList;
	}

	public Map<Group, SegmentItem> getGroupHitTestRepresentations() {
		return mGroupHitTestRepresentations;
	}

	public List<SegmentItem> getItemList() {
		return mItemList;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public boolean hasSegmentationEffect() {
		// Only SegmentCut and SegmentLayerEffect items are asked; other item types are skipped,
		// and the scan returns at the first true.
		for (SegmentItem item : mItemList) {
			if (item instanceof SegmentCut) {
				SegmentCut segmentCut = (SegmentCut) item;
				if (segmentCut.hasSegmentationEffect()) return true;
			}
			else if (item instanceof SegmentLayerEffect) {
				SegmentLayerEffect segmentLayerEffect = (SegmentLayerEffect) item;
				if (segmentLayerEffect.hasSegmentationEffect()) return true;
			}
		}

		return false;
	}

	public void release() {
		for (SegmentItem item : mItemList) {
			item.release();
		}
		for (SegmentItem item : mExtraList) {
			item.release();
		}
	}

	public void removeItem(SegmentItem item) {
		// Removes only the first matching entry from the main list; the extra list is not
		// searched.
		mItemList.remove(item);
	}

	public void setGroupHitTestRepresentations(Map<Group, SegmentItem> groupHitTestRepresentations) {
		// putAll merges into the existing map rather than replacing it, so earlier entries stay
		// unless the same group is given again.
		mGroupHitTestRepresentations.putAll(groupHitTestRepresentations);
	}

	@Override
	public String toString() {
		return "[Segment" + hashCode() + ", " + mStartTime + "~" + mEndTime + "]";
	}
}
