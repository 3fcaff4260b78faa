package com.torletro.cheetah.Serialization;

import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.WeightKeyframe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Gson deserializer for one timeline unit that moves legacy clip-level settings (UserRotate,
 * KenBurns, fade) onto the unit after parsing.
 */
public class TimelineUnitDeserializer implements JsonDeserializer<MovieEffectClip>
{
    /**
     * 16:9 as a float, passed as the target ratio when a random ROI effect is created.
     */
    private static final float TARGET_VIDEO_ASPECT_RATIO = 1.7777778F;
    /**
     * Kept as a field because its flip flag is set per unit in deserialize before the clip is
     * parsed through mGSON.
     */
    private TimelineClipDeserializer mTimelineClipDesrrializer = new TimelineClipDeserializer();
    private final Gson mGSON = new GsonBuilder().
            registerTypeAdapter(MovieClip2.class, mTimelineClipDesrrializer).
            registerTypeAdapter(KeyframeTimeline.class, new KeyFrameManagerDeserializer()).
            create();

    /**
     * Creates fade in/out audio volume key frames at the clip's starting and ending points.
     * @param timelineUnit The one of deserialized result from "tracks" JSON.
     * @param object The root level JSON object for timelineUnit.
     */
    private void restoreFadeInOutSettingsForVolumeKeyFrame(MovieEffectClip timelineUnit, JsonObject object)
    {
        // Invalid units get no fade key frames.
        if (!timelineUnit.isValid())
            return;

        // Existing volume key frames take precedence; fade key frames are only synthesized when
        // none exist.
        if (timelineUnit.hasVolumeKeyframes())
            return;//Skip if it has volume key frame

        MovieClip2 timelineClip = timelineUnit.getTimelineClip();
        if (!ClipTypeChecker.isAudioMedia(timelineClip))
            return;

        JsonElement jVolume = object.get("volume");
        if (jVolume == null) return;

        // This one value is the peak weight for both the fade-in and the fade-out key frames.
        float volumeValue = jVolume.getAsFloat(); //It should be equal to volume key frame weight.

        if (timelineUnit.getFadeInDurationUs() != 0) {
            long timeUS = timelineClip.getInTimeUs();
            // Key frame position is the time as a fraction of the original duration; a 1 s in
            // point in a 10 s source gives 0.1.
            WeightKeyframe volumeKeyFrame = new WeightKeyframe((float)timeUS/timelineClip.getOriginalDurationUs());
            volumeKeyFrame.setTimeUs(timeUS);
            volumeKeyFrame.setWeight(0.0f);
            timelineUnit.addVolumeKeyframe(volumeKeyFrame);

            // The ramp always spans 2 s, whatever the stored fade-in duration is; e.g. in point 1
            // s gives a full-volume frame at 3 s.
            timeUS = timelineClip.getInTimeUs() + 2000000L;
            volumeKeyFrame = new WeightKeyframe((float)timeUS/timelineClip.getOriginalDurationUs());
            volumeKeyFrame.setTimeUs(timeUS);
            volumeKeyFrame.setWeight(volumeValue);
            timelineUnit.addVolumeKeyframe(volumeKeyFrame);

            timelineUnit.applyVolumeKeyframes();
        }

        if (timelineUnit.getFadeOutDurationUs() != 0) {
            long timeUS = timelineClip.getOutTimeUs();
            WeightKeyframe volumeKeyFrame = new WeightKeyframe((float)timeUS/timelineClip.getOriginalDurationUs());
            volumeKeyFrame.setTimeUs(timeUS);
            volumeKeyFrame.setWeight(0.0f);
            timelineUnit.addVolumeKeyframe(volumeKeyFrame);

            // Mirror of the fade-in: weight 0 at the out point, full volume 2 s earlier.
            timeUS -= 2000000L;
            volumeKeyFrame = new WeightKeyframe((float)timeUS/timelineClip.getOriginalDurationUs());
            volumeKeyFrame.setTimeUs(timeUS);
            volumeKeyFrame.setWeight(volumeValue);
            timelineUnit.addVolumeKeyframe(volumeKeyFrame);

            timelineUnit.applyVolumeKeyframes();
        }
    }

    /**
     * Restores the user rotation of a PiP clip, taking it from the clip JSON when the unit has none.
     *
     * @param timelineUnit The one of deserialized result from "tracks" JSON.
     * @param object The root level JSON object for timelineUnit.
     */
    private void restoreUserRotateForTimelinePiPClip(MovieEffectClip timelineUnit, JsonObject object)
    {
        MovieClip2 timelineClip = timelineUnit.getTimelineClip();
        if (!(timelineClip instanceof TimelinePiPClip))
            return;

        int userRotate = timelineUnit.getUserRotate();

        // A zero rotation on the unit is read as absent, so the clip-level "UserRotate" is used
        // instead.
        if (userRotate == 0) { //JSON string has no UserRotate parameter in MovieEffectClip level.
            JsonObject timelineClipJObject = object.getAsJsonObject("timelineClip");
            if (timelineClipJObject == null)
                return; // It should not happen here.

            JsonElement jUserRotate = timelineClipJObject.get("UserRotate");
            if (jUserRotate == null)
                return;

            timelineUnit.setUserRotate(jUserRotate.getAsInt());
        }

        ((TimelinePiPClip)timelineClip).setUserRotate(timelineUnit.getUserRotate());
    }

    /**
     * Replaces the ROI effect of an image clip with a random one when the unit JSON has KenBurns enabled.
     *
     * @param timelineUnit The one of deserialized result from "tracks" JSON.
     * @param object The root level JSON object for timelineUnit.
     */
    private void transferEnableKenBurnsToTimelineVideoClip(MovieEffectClip timelineUnit, JsonObject object)
    {
        MovieClip2 timelineClip = timelineUnit.getTimelineClip();

        if (!(timelineClip instanceof VideoClip))
            return;
        VideoClip timelineVideoClip = (VideoClip)timelineClip;

        if (ClipTypeChecker.isMaskedClip(timelineClip)) {
            JsonElement enableKenBurnsElement = object.get("enableKenBurns");
            if (enableKenBurnsElement == null) {
                return;
            }
            // A missing key or a false value leaves the stored ROI effect as it is.
            if (!enableKenBurnsElement.getAsBoolean()) {
                return; // enableKenBurns == false, just do nothing.
            }

            // Only an image that already has an ROI effect gets a new random one; images without
            // one stay without.
            if (timelineVideoClip.getRoi() != null){
                timelineVideoClip.setRoiEffect((timelineVideoClip.createRandomROIEffect(TARGET_VIDEO_ASPECT_RATIO)));
            }
        }
    }

    /**
     * Move the UserRotate from VideoClip to MovieEffectClip.
     *
     * @param timelineUnit The one of deserialized result from "tracks" JSON.
     * @param object The root level JSON object for timelineUnit.
     */
    private void transferUserRotateFromTimelineVideoClip(MovieEffectClip timelineUnit, JsonObject object)
    {
        // A nonzero unit-level rotation is kept and never overwritten by the clip-level one.
        if (timelineUnit.getUserRotate() != 0) {
            return; //UserRotate already set on the unit.
        }

        MovieClip2 timelineClip = timelineUnit.getTimelineClip();
        if ((timelineClip instanceof VideoClip)) {
            JsonObject timelineClipJObject = object.getAsJsonObject("timelineClip");
            if (timelineClipJObject == null) return; // It should not happen here.

            JsonElement jUserRotate = timelineClipJObject.get("UserRotate");
            if (jUserRotate == null) return;
            timelineUnit.setUserRotate(jUserRotate.getAsInt());
        }
    }

    @Override
    public MovieEffectClip deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        JsonObject object = json.getAsJsonObject();
        // Must set the flip flag before the MovieClip2 JSON is deserialized.
        JsonPrimitive jMirror = (JsonPrimitive) object.get("UserRotate");
        // A "UserRotate" of 2 (mod 360) marks a mirrored unit; the clip deserializer must know
        // this before it runs, which is why the flag is set before parsing.
        mTimelineClipDesrrializer.setIsFlip(jMirror != null && jMirror.getAsInt() % 360 == 2);

        // Steps below depend on this order: the rotation transfer must run before the PiP step,
        // which reads the unit's rotation.
        MovieEffectClip timelineUnit = mGSON.fromJson(object, MovieEffectClip.class);

        // 1. VideoClip UserRotate to MovieEffectClip UserRotate
        transferUserRotateFromTimelineVideoClip(timelineUnit,object);

        // 2. KenBurns setting to VideoClip ROIEffect
        transferEnableKenBurnsToTimelineVideoClip(timelineUnit,object);

        // 3. UserRotate for TimelinePiPClip
        restoreUserRotateForTimelinePiPClip(timelineUnit,object);
        // Must run after parsing so that key frames read from JSON are seen and not duplicated.
        restoreFadeInOutSettingsForVolumeKeyFrame(timelineUnit,object);

        return timelineUnit;
    } // End of public MovieEffectClip deserialize
}
