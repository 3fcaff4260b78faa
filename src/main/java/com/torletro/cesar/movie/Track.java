package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.List;

public class Track {

	/**
	 * MovieValidator verifies that transition cuts are in a track's cut list.
	 */
	private List<Cut> mCutList;

	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public List<Cut> getCutList() {
		return mCutList;
	}

	public void setCutList(List<Cut> cutList) {
		this.mCutList = cutList;
	}

	@Override
	public String toString() {
		return "[Track " +hashCode()+ "]";
	}

}
