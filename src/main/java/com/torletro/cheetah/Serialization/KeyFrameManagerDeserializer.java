/*
 * Rebuilds a keyframe timeline from JSON. For each id and time entry, it picks a concrete Effect2
 * class from the integer "keyFrameType" and adds the result to a new Keyframes under that id.
 */
package com.torletro.cheetah.Serialization;

import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.Keyframes;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.WeightKeyframe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Rebuilds a KeyframeTimeline from {"keyframes": {id: {timeKey: object}}}. The time keys are only
 * iterated; they are not passed on to the manager.
 */
public class KeyFrameManagerDeserializer implements JsonDeserializer<KeyframeTimeline> {
	/**
	 * This is a separate Gson built with no registered adapters. Nested key frame objects are
	 * bound by plain reflection, not through the deserialization context.
	 */
	private final Gson mGSON = new GsonBuilder().create();

	@Override
	public KeyframeTimeline deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		KeyframeTimeline manager = new Keyframes();
		// The input must be an object whose "keyframes" member is itself an object. Otherwise, the
		// chained getAsJsonObject calls throw.
		JsonObject jsonObj = json.getAsJsonObject().get("keyframes").getAsJsonObject();
		for (String strId : jsonObj.keySet()) {
			JsonObject keyFrameObj = jsonObj.get(strId).getAsJsonObject();
			for (String timeKey : keyFrameObj.keySet()) {
				JsonObject optObj = keyFrameObj.get(timeKey).getAsJsonObject();
				// Each entry must carry a numeric "keyFrameType". Values other than 0 through 3
				// leave keyFrame null.
				int type = optObj.get("keyFrameType").getAsInt();
				Effect2 keyFrame = null;
				// Types 0 and 1 are both read as KenBurnsParams.
				if (type == 0) {
					keyFrame = mGSON.fromJson(optObj, KenBurnsParams.class);
				} else if (type == 1) {
					keyFrame = mGSON.fromJson(optObj, KenBurnsParams.class);
				} else if (type == 2) {
					keyFrame = mGSON.fromJson(optObj, MaskParams.class);
				} else if (type == 3) {
					keyFrame = mGSON.fromJson(optObj, WeightKeyframe.class);
				}
				// Entries with an unrecognised type are silently dropped rather than reported.
				if (keyFrame != null) {
					manager.addKeyframe(strId, keyFrame);
				}
			}

		}

		return manager;
	}

}
