/*
 * Holds one layer's two tracks and its transition and effect lists as plain settable references,
 * with no checks.
 */
package com.torletro.cesar.movie;

import java.util.List;

/**
 * Two tracks of cuts, the transitions between them and the effects over the layer.
 */
public class Layer {

	/**
	 * Fields stay null until set; getters hand back the stored lists themselves, not copies.
	 */
	private Track mTrack1;
	private Track mTrack2;
	private List<Transition> mTransitionList;
	private List<Effect> mEffectList;

	public List<Effect> getEffectList() {
		return mEffectList;
	}

	public Track getTrack1() {
		return mTrack1;
	}

	public Track getTrack2() {
		return mTrack2;
	}

	public List<Transition> getTransitionList() {
		return mTransitionList;
	}

	public void setEffectList(List<Effect> effectList) {
		this.mEffectList = effectList;
	}

	public void setTrack1(Track track1) {
		this.mTrack1 = track1;
	}

	public void setTrack2(Track track2) {
		this.mTrack2 = track2;
	}

	public void setTransitionList(List<Transition> transitionList) {
		this.mTransitionList = transitionList;
	}

	@Override
	public String toString() {
		// Object's identity hash tells layers apart in the output.
		return "[Layer " + hashCode() + "]";
	}

}
