/*
 * SegmentItem is the base of segment entries: subclasses supply detailedInformation and release,
 * and each item may record the Group it represents, null until set.
 */
package com.torletro.cesar.movie;

import java.util.List;

public abstract class SegmentItem {

	public SegmentItem() {
	}

	private Group mRepresentedGroup = null;

	public abstract List<String> detailedInformation(int indent);

	public Group getRepresentedGroup() {
		return mRepresentedGroup;
	}

	public abstract void release();

	public void setRepresentedGroup(Group representedGroup) {
		this.mRepresentedGroup = representedGroup;
	}
}
