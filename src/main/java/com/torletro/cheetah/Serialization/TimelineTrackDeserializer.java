/*
 * Turns a track JSON object into a Track2 and then adjusts the result in three passes that
 * deserialize runs in a fixed order. The track is first parsed by an inner Gson that sends every
 * MovieEffectClip through TimelineUnitDeserializer. Next, an explicit "enableKenBurns": false on a
 * type-1 track drops type-1 ROI effects from masked clips. A track volume is then filled in when
 * the JSON has no "volume" key. Last, on track types 1 and 4, valid units whose duration is not
 * positive are removed, and the out transition of a preceding video clip is patched.
 */
package com.torletro.cheetah.Serialization;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Transition;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.Track2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TimelineTrackDeserializer implements JsonDeserializer<Track2>
{
	/**
	 * Has no adapter for Track2, so fromJson(Track2.class) builds the track by reflection, while
	 * each unit it contains goes through TimelineUnitDeserializer.
	 */
	private final Gson mGSON = new GsonBuilder().
			registerTypeAdapter(MovieEffectClip.class, new TimelineUnitDeserializer()).
			create();
	
	/**
	 * Removes the type 1 ROI effect of image clips when the track JSON has "enableKenBurns" set to false.
	 * @param timelineTrack the track wants to disable/compensate KenBurns.
	 * @param object the json object of the track.
	 */
	private void disableWholeTimelineUnitKenBurnsEffectIfNeeded(Track2 timelineTrack,JsonObject object)
	{
		if (1 != timelineTrack.getType()) {
			return;
		}
		
		JsonElement enableKenBurnsElement = object.get("enableKenBurns");
		if (enableKenBurnsElement == null) 
			return;
		
		// A missing key and a true value both return early, so only an explicit false strips ROI
		// effects.
		if (enableKenBurnsElement.getAsBoolean()) 
			return;
		
		final int nClipCount = timelineTrack.getUnitCount();
		for (int i = 0; i < nClipCount; ++i) {
			MovieEffectClip timelineUnit = timelineTrack.getUnit(i);
			MovieClip2 timelineClip = timelineUnit.getTimelineClip();
			if (!ClipTypeChecker.isMaskedClip(timelineClip)) continue;
			
			VideoClip timelineImageClip = (VideoClip) timelineClip;
			Cut.ROIEffect roiEffect = timelineImageClip.getRoi();
			if (null == roiEffect || 1 != roiEffect.getType()) {
				continue;
			}
			
			// Only a ROI effect of type 1 is cleared; any other ROI type on the clip is kept.
			timelineImageClip.setRoiEffect(null);
		}
	}

	//Remove the valid units with non-positive duration after JSON deserialization.
	private void removeTimelineUnitsWithInvalidDuration(Track2 timelineTrack)
	{
		if ((timelineTrack.getType() != 1) && (timelineTrack.getType() != 4))
			return;
		
		// Walks from the end, so removing unit i only shifts the units above it, which are already
		// done, and the lower indices still to visit stay valid.
		for (int i = timelineTrack.getUnitCount() - 1; i >= 0; i--) {
			MovieEffectClip timelineUnit = timelineTrack.getUnit(i);
			// A unit is removed only when it is valid and its duration is zero or negative;
			// invalid units are kept whatever their duration.
			if ((!timelineUnit.isValid()) || (timelineUnit.getDurationUs() > 0)) {
				continue; // Skip remove a valid media with non-zero duration.
			}
			
			MovieClip2 timelineClip = timelineUnit.getTimelineClip();
			if (timelineClip instanceof VideoClip) {
				// Both neighbours are read before removal; once unit i is gone, latter becomes the
				// unit that directly follows former.
				MovieEffectClip former = (0 <= (i - 1))? timelineTrack.getUnit(i-1) : null;
				MovieEffectClip latter = ((i + 1) < timelineTrack.getUnitCount())? timelineTrack.getUnit(i+1) : null;
				
				if (former != null &&
					former.getTimelineClip() instanceof VideoClip) {
					VideoClip formerClip = (VideoClip)former.getTimelineClip();
					// Adjust the post transition of the former clip.
					if (formerClip.getTransitionData() != null) {
						// The removed unit was the last one, so former now ends the track and its
						// out transition is dropped.
						if (latter == null) { // if latter == null to reset former postTransition as null.
							formerClip.setOutTransitionValue(null);
							System.out.println("Reset former.postTransition to null");
							
						} else if (!Transition.isNoTransition(formerClip.getTransitionData().glfx)) {
							// Non "NoTransition" type to reset as "NoTransition"
							TransitionEffect newTransition = new TransitionEffect(GLFXManager.getEffect("private_", "NoTransition"));
							newTransition.setDurationUs(2*1000*1000); //Give 2 seconds as the transition duration.
							formerClip.setOutTransitionValue(newTransition);
							System.out.println("Reset former.postTransition to noTransition");
							
						} else {// Already "NoTransition": fit its duration to the neighbours.
							// The duration is the shorter neighbour capped at 4 s, then halved;
							// for example, with former at 3,000,000 µs and latter at 10,000,000
							// µs, min(4,000,000, 3,000,000) = 3,000,000, which halves to 1,500,000
							// µs. The result is never above 2,000,000 µs.
							long validDuration = Math.min(4000000L, Math.min(former.getDurationUs(), latter.getDurationUs()));
							validDuration /= 2L;
							formerClip.getTransitionData().setDurationUs(validDuration);
							System.out.println("Reset former.postTransition duration to "+validDuration);
						}
					}
				}
			}
			// The unit is removed whatever its clip type; only the transition patching above is
			// limited to video clips.
			timelineTrack.removeUnit(timelineUnit);
		}
	}
	
	private void setTrackVolume(Track2 timelineTrack, JsonObject object)
	{
		// An explicit "volume" key takes precedence; otherwise "audioGain" is used, and when both
		// keys are absent the volume is 0.25.
		if (object.get("volume") != null) return;
		
		JsonElement audioGainElement = object.get("audioGain");
		if (audioGainElement == null) {
			timelineTrack.setVolume(0.25F);
		} else {
			timelineTrack.setVolume(audioGainElement.getAsFloat());
		}
	}
	
	@Override
	public Track2 deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException 
	{
		final JsonObject object = json.getAsJsonObject();
		Track2 timelineTrack = mGSON.fromJson(object, Track2.class);
		
		// Removal runs last, so the transition patching works on units that the KenBurns pass has
		// already handled.
		disableWholeTimelineUnitKenBurnsEffectIfNeeded(timelineTrack,object);
		setTrackVolume(timelineTrack, object);
		removeTimelineUnitsWithInvalidDuration(timelineTrack);
		return timelineTrack;
	}
}
