/*
 * Parses one MovieEffectClip with an inner Gson, then adjusts it from the raw JSON in a fixed
 * order. A rotation of 0 is recovered from timelineClip.UserRotate for video and PiP clips. A
 * masked video clip with enableKenBurns true gets two transform keyframes from its ROI, and fade
 * volume keyframes are built from the volume field when the cut has none. The template reference
 * is then copied onto the clip, the clip-type cleanup calls run with an InvalidKeyframeWarning,
 * and valid PiP cuts get clearColorAdjustments last.
 */
package app.effect2;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.Keyframes;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.WeightKeyframe;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.EffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TextClip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TimelineUnitDeserializer implements JsonDeserializer {
    /**
     * Has adapters only for MovieClip2 and Keyframes, not MovieEffectClip, so parsing the unit
     * below does not re-enter this deserializer.
     */
    public final Gson gson;
    /**
     * May be null; InvalidKeyframeWarning reads it when run and then stays silent.
     */
    public final MovieEdit.OnDeserializeTimelineMovieListener listener;

    public TimelineUnitDeserializer(MovieEdit.OnDeserializeTimelineMovieListener listener) {
        TimelineJsonDeserializer timelineJsonDeserializer = new TimelineJsonDeserializer();
        gson = new GsonBuilder().registerTypeAdapter(MovieClip2.class, timelineJsonDeserializer).registerTypeAdapter(Keyframes.class, new KeyframeSetDeserializer()).create();
        this.listener = listener;
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        MovieEffectClip cut = gson.fromJson(jsonObject, MovieEffectClip.class);

        // Example: a cut parsed with rotation 0 and JSON timelineClip.UserRotate 90 ends with
        // rotation 90; a stored 0 or an absent key leaves it at 0. Only VideoClip timeline clips
        // take this path.
        if ((cut.getUserRotate() == 0) && (cut.getTimelineClip() instanceof  VideoClip)) {
            //parse UserRotate from timelineClip of json when rotate equals to zero
            JsonObject jsonTimelineClip = jsonObject.getAsJsonObject("timelineClip");
            if (jsonTimelineClip != null) {
                JsonElement userRotateJE = jsonTimelineClip.get("UserRotate");
                if (userRotateJE != null) {
                    cut.setUserRotate(userRotateJE.getAsInt());
                }
            }
        }

        MovieClip2 shadowClip = cut.getTimelineClip();
        if (shadowClip instanceof VideoClip) {
            VideoClip shadowVC = (VideoClip)shadowClip;
            if (ClipTypeChecker.isMaskedClip(shadowClip)) {
                final JsonElement jsonElement2 = jsonObject.get("enableKenBurns");
                // Only masked video clips whose JSON has enableKenBurns true and whose ROI effect
                // is set get keyframes; otherwise the clip stays as parsed.
                if (jsonElement2 != null && jsonElement2.getAsBoolean() && shadowVC.getRoi() != null) {
                    Cut.ROIEffect roiEffect = shadowVC.getRoi();
                    if (roiEffect != null) {
                        // The begin ROI feeds the keyframe built with 0.0 and the end ROI the one
                        // built with 1.0; both go on the "transform" track with rotation 0 and
                        // ease-in on.
                        KenBurnsParams roiKf1 = new KenBurnsParams(0.0F);
                        // Position is 1 minus (centre offset divided by ROI size, plus 0.5): a
                        // begin ROI centred at (0.75, 0.5) with width and height 0.5 gives x = 1 -
                        // (0.25 / 0.5 + 0.5) = 0 and y = 1 - (0 + 0.5) = 0.5.
                        roiKf1.setPosition(1.0F - ((roiEffect.getBeginROI().getCenterX() - 0.5F) / roiEffect.getBeginROI().getWidth() + 0.5F), 1.0F - ((roiEffect.getBeginROI().getCenterY() - 0.5F) / roiEffect.getBeginROI().getHeight() + 0.5F));
                        // Size is the inverse of the ROI size, so that half-size ROI gives 2 by 2;
                        // a zero width or height yields an infinite float, not an exception.
                        roiKf1.setSize(1.0F / roiEffect.getBeginROI().getWidth(), 1.0F / roiEffect.getBeginROI().getHeight());
                        roiKf1.setRotation(0.0F);
                        roiKf1.setEaseInEnabled(true);
                        shadowVC.addKeyframe("transform", roiKf1);
                        KenBurnsParams roiKf2 = new KenBurnsParams(1.0F);
                        roiKf2.setPosition(1.0F - ((roiEffect.getEndROI().getCenterX() - 0.5F) / roiEffect.getEndROI().getWidth() + 0.5F), 1.0F - ((roiEffect.getEndROI().getCenterY() - 0.5F) / roiEffect.getEndROI().getHeight() + 0.5F));
                        roiKf2.setSize(1.0F / roiEffect.getEndROI().getWidth(), 1.0F / roiEffect.getEndROI().getHeight());
                        roiKf2.setRotation(0.0F);
                        roiKf2.setEaseInEnabled(true);
                        shadowVC.addKeyframe("transform", roiKf2);
                        shadowVC.syncEffectParams();
                    }
                }
            }
        }
        MovieClip2 clipToRotate = cut.getTimelineClip();
        // A PiP clip also gets the rotation itself: recovered from the JSON when the cut holds 0,
        // otherwise copied from the cut. With 0 on the cut and no UserRotate in the JSON, the
        // clip's own rotation is not touched.
        if (clipToRotate instanceof TimelinePiPClip) {
            if (cut.getUserRotate() == 0) {
                //parse UserRotate from timelineClip of json when rotate equals to zero
                JsonObject jsonTimelineClip = jsonObject.getAsJsonObject("timelineClip");
                if (jsonTimelineClip != null) {
                    JsonElement userRotateJE = jsonTimelineClip.get("UserRotate");
                    if (userRotateJE != null) {
                        cut.setUserRotate(userRotateJE.getAsInt());
                        ((TimelinePiPClip) clipToRotate).setUserRotate(cut.getUserRotate());
                    }
                }
            } else {
                ((TimelinePiPClip) clipToRotate).setUserRotate(cut.getUserRotate());
            }
        }

        MovieClip2 shadowClip3;
        // Fades are built only for valid cuts that have no volume keyframes yet, whose clip is
        // animated, masked or music, and whose JSON has a top-level volume.
        if (cut.isValid() && !cut.hasVolumeKeyframes()) {
            shadowClip3 = cut.getTimelineClip();
            if (ClipTypeChecker.isAnimatedClip(shadowClip3) || ClipTypeChecker.isMaskedClip(shadowClip3) || shadowClip3 instanceof MusicClip) {
                JsonElement volumeJE = jsonObject.get("volume");
                if (volumeJE != null) {
                    float volume = volumeJE.getAsFloat();
                    //fade in
                    if (cut.getFadeInDurationUs() != 0) {
                        // The fade length is only tested for being non-zero; the ramp always spans
                        // 2,000,000 from the in time, going from weight 0 to the JSON volume.
                        long clipInTime = shadowClip3.getInTimeUs();
                        // The float cast keeps the fraction from truncating to 0. Example: in time
                        // 1,000,000, original duration 10,000,000 and volume 0.8 give keyframes at
                        // 0.1 with weight 0 and at 0.3 with weight 0.8.
                        WeightKeyframe vk = new WeightKeyframe((float) clipInTime / shadowClip3.getOriginalDurationUs());
                        vk.setTimeUs(clipInTime);
                        vk.setWeight(0.0f);
                        cut.addVolumeKeyframe(vk);

                        clipInTime = shadowClip3.getInTimeUs();
                        clipInTime += 2000000L;
                        vk = new WeightKeyframe((float) clipInTime / shadowClip3.getOriginalDurationUs());
                        vk.setTimeUs(clipInTime);
                        vk.setWeight(volume);
                        cut.addVolumeKeyframe(vk);

                        cut.applyVolumeKeyframes();
                    }
                    //fade out
                    if (cut.getFadeOutDurationUs() != 0) {
                        // Mirror of the fade in, anchored at the out time and ramping backwards:
                        // out time 9,000,000 with original duration 10,000,000 gives weight 0 at
                        // 0.9 and full volume at 7,000,000, fraction 0.7.
                        long clipOutTime = shadowClip3.getOutTimeUs();
                        WeightKeyframe vk = new WeightKeyframe((float) clipOutTime / shadowClip3.getOriginalDurationUs());
                        vk.setTimeUs(clipOutTime);
                        vk.setWeight(0.0f);
                        cut.addVolumeKeyframe(vk);

                        clipOutTime -= 2000000L;
                        vk = new WeightKeyframe((float) clipOutTime / shadowClip3.getOriginalDurationUs());
                        vk.setTimeUs(clipOutTime);
                        vk.setWeight(volume);
                        cut.addVolumeKeyframe(vk);

                        // When both fades apply, applyVolumeKeyframes runs twice, the second time
                        // with all four keyframes added.
                        cut.applyVolumeKeyframes();
                    }
                }
            }
        }
        if (cut.isValid()) {
            final String templateId = cut.getReferenceTemplateId();
            final String templateType = cut.getReferenceTemplateType();
            // Copied only when the cut has a template id, and each value only where the clip's own
            // is null, so values parsed on the clip win; the type may be copied as null.
            if (templateId != null) {
                final MovieClip2 shadowClip2 = cut.getTimelineClip();
                if (shadowClip2 != null && shadowClip2.getReferenceTemplateId() == null) {
                    shadowClip2.setReferenceTemplateId(templateId);
                }
                if (shadowClip2 != null && shadowClip2.getReferenceTemplateType() == null) {
                    shadowClip2.setReferenceTemplateType(templateType);
                }
            }
        }

        // One callback serves every cleanup call below, and each run of it sends the same fixed
        // message.
        InvalidKeyframeWarning p = new InvalidKeyframeWarning(this);
        cut.resetVolumeKeyframes(p);
        MovieClip2 timelineClip = cut.getTimelineClip();
        // Only PiP, text and effect clips get a clip-level cleanup call; effect clips get
        // removeInvalidFxLayers rather than removeInvalidKeyframes.
        if (timelineClip instanceof TimelinePiPClip) {
            ((TimelinePiPClip)timelineClip).removeInvalidKeyframes(p);
        } else if (timelineClip instanceof TextClip) {
            ((TextClip)timelineClip).removeInvalidKeyframes(p);
        } else if (timelineClip instanceof EffectClip) {
            ((EffectClip)timelineClip).removeInvalidFxLayers(p);
        }
        // clearColorAdjustments is called last, after cleanup, and only on valid cuts with a PiP
        // clip.
        if (cut.isValid()) {
            shadowClip3 = cut.getTimelineClip();
            if (shadowClip3 instanceof TimelinePiPClip) {
                ((TimelinePiPClip)shadowClip3).clearColorAdjustments();
            }
        }
        return cut;
    }
}
