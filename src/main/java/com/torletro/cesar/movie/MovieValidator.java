/*
 * Checks a movie by walking stream to groups to each group's layer. A layer fails when any cut
 * listed by one of its transitions is not, by identity, in that layer's track1 or track2 cut list.
 * A null stream, layer or transition list counts as valid, and each failure is logged with the
 * cut's media path.
 */
package com.torletro.cesar.movie;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MovieValidator {
    private static final String TAG = "MovieValidator";

	private boolean isInInterval(long timePoint, long startTime, long endTime) {
		return startTime <= timePoint && timePoint <= endTime;
	}

	/**
	 * Compares references with ==, not equals, so an equal but distinct Cut does not match; a null
	 * track never holds the cut.
	 */
	private boolean isInTrack(Cut cut, Track track) {
		if (track == null)
			return false;
		for (Cut _cut: track.getCutList()) {
			if (cut == _cut)
				return true;
		}
		return false;
	}

	public boolean validate(Movie movie) {
		validate(movie.getVideoStream());
		validate(movie.getAudioStream());

		return true;
	}

	public boolean validate(MediaStream stream) {
		if (stream == null) {
		    Log.w(TAG, "validate: stream == null");
		    return true;
        }

		// Stops at the first group whose layer fails, so later groups are not checked.
		for (Group group : stream.getGroupList()) {
			if (!validate(group))
				return false;
		}

		return true;
	}

	private boolean validate(Group group) {
		Layer layer = group.getLayer();
		if (layer == null)
			return true;
		else
			return validate(layer);
	}

	private boolean validate(Layer layer) {
		if (layer == null)
			return true;

		Track[] tracks = new Track[]{layer.getTrack1(), layer.getTrack2()};

		for (int i = 0; i < 2; i++) {
			Track track = tracks[i];
			if (track == null)
				continue;

			track.getCutList();
		}

		if (layer.getTransitionList() != null) {
			Iterator<Transition> transitionItr = layer.getTransitionList().iterator();
			while (transitionItr.hasNext()) {
				List<Cut> cutList = transitionItr.next().getCutList();

				Iterator<Cut> cutItr = cutList.iterator();
				while (cutItr.hasNext()) {
					Cut cut = cutItr.next();

					// verify the cut is in track1 or track2 of this layer
					if (!isInTrack(cut, layer.getTrack1()) && !isInTrack(cut, layer.getTrack2())) {
                        Log.e(TAG, "[" + cut.getMedia().getPath() + "] ERROR: cut is not in track1 or track2");
                        return false;
					}
				}
			}
		}

		return true;
	}

}
