/*
 * Builds a KeyframeSet from the object under "keyframes", whose keys are track names and whose
 * values map item names to key frame objects. Each key frame's "keyFrameType" picks the class that
 * a plain Gson parses it into: 0 gives TransformKeyframe, 1 gives OpacityValue and 2 gives
 * MaskParams. The result is added under its track name, and any other type is skipped. Item names
 * are used only to reach their objects.
 */
package com.torletro.cheetah.Serialization;

import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.OpacityValue;
import com.torletro.cheetah.movie.KeyframeSet;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Builds a KeyframeSet from a "keyframes" object of tracks, each holding named key
 * frames.
 */
public class TitleKeyFrameManagerDeserializer implements JsonDeserializer<KeyframeSet>
{
	/**
	 * Has no type adapters, so every key frame class is filled by reflection from its JSON fields.
	 */
	private final Gson mGSON = new GsonBuilder().create();
     
    @Override
	public KeyframeSet deserialize(final JsonElement json, final Type typeOfT,
			final JsonDeserializationContext cxt) throws JsonParseException 
    {
    	KeyframeSet pKeyFrameManager = new KeyframeSet();
    	JsonElement keyFrameRoot = json.getAsJsonObject().get("keyframes");
    	
        // The "keyframes" key must be present and hold an object; when it is absent, keyFrameRoot
        // is null and this call throws.
        JsonObject joKeyframes = keyFrameRoot.getAsJsonObject();
        
        String KeyFrameTrack;
        String KeyFrameItem;
        
        for (String property: joKeyframes.keySet()) {
        	KeyFrameTrack = property;
        	
        	JsonObject joTitleKeyFrames = joKeyframes.get(KeyFrameTrack).getAsJsonObject();
	        		
	        for (String property2: joTitleKeyFrames.keySet()) {
	            KeyFrameItem = property2;

	            JsonObject jDisplayKeyFrame = joTitleKeyFrames.get(KeyFrameItem).getAsJsonObject();
	            // Every key frame object must carry a "keyFrameType"; when it is missing, get
	            // returns null and this call throws.
	            int keyFrameType = jDisplayKeyFrame.get("keyFrameType").getAsInt();

	            Effect2 keyFrame = null;
	            
	            // 0: transform, 1: opacity, 2: mask
	            if (keyFrameType == 0) {
	                keyFrame = mGSON.fromJson(jDisplayKeyFrame, TransformKeyframe.class);
	            }else if (keyFrameType == 1) {
	            	keyFrame = mGSON.fromJson(jDisplayKeyFrame, OpacityValue.class);
	            }else if (keyFrameType == 2) {
	            	keyFrame = mGSON.fromJson(jDisplayKeyFrame, MaskParams.class);
	            } else {
	            	// An unknown type drops only this key frame; the rest of the track is still
	            	// read.
	            	continue;
	            }
	            
	            if (keyFrame != null)
	            	pKeyFrameManager.addKeyframe(KeyFrameTrack, keyFrame);        		
	        }
        }
        
        return pKeyFrameManager;
	}    
}
