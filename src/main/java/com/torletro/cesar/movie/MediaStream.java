package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.List;

/**
 * The video or the audio stream of a movie: its groups in timeline order.
 */
public class MediaStream {

	private final List<Group> mGroupList;
	private final boolean mIsVideo;

	/**
	 * An empty stream.
	 */
	public MediaStream(boolean isVideo) {
		this(new ArrayList<Group>(), isVideo);
	}

	public MediaStream(List<Group> groupList, boolean isVideo) {
		mGroupList = groupList;
		mIsVideo = isVideo;
	}

	/**
	 * Drops the snapshot bitmaps that the cuts of both tracks keep for representation.
	 */
	public void clearRepresentationBitmaps() {
		for (Group group : mGroupList) {
			Layer layer = group.getLayer();
			if (layer == null) continue;
			for (Track track : new Track[] {layer.getTrack1(), layer.getTrack2()}) {
				if (track == null || track.getCutList() == null) continue;
				for (Cut cut : track.getCutList()) {
					cut.setRepresentationBitmap(null);
				}
			}
		}
	}

	public List<Group> getGroupList() {
		return mGroupList;
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	@Override
	public String toString() {
		return "[MediaStream " + hashCode() + (mIsVideo ? " video" : " audio") + "]";
	}

}
