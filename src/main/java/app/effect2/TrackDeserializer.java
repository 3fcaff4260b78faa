/*
 * Parses one Track2 with an inner Gson, then corrects it from the raw JSON. On type-1 tracks whose
 * enableKenBurns is false, masked MovieClips are replaced by VideoClip copies and masked clips
 * lose ROI effects of type 1. A missing volume is filled in. On type 1 and 4 tracks, every valid
 * unit with zero or negative duration is removed, after the out transition of the unit before it
 * is adjusted.
 */
package app.effect2;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Transition;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MovieClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.Track2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TrackDeserializer implements JsonDeserializer {
    /**
     * Its only adapter sends each MovieEffectClip in the track through TimelineUnitDeserializer,
     * which carries the listener.
     */
    public final Gson gson;

    public TrackDeserializer(MovieEdit.OnDeserializeTimelineMovieListener listener) {
        TimelineUnitDeserializer timelineUnitDeserializer = new TimelineUnitDeserializer(listener);
        gson = new GsonBuilder().registerTypeAdapter(MovieEffectClip.class, timelineUnitDeserializer).create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Track2 track = gson.fromJson(jsonObject, Track2.class);
        if (1 == track.getType()) {
            final JsonElement jsonElement2 = jsonObject.get("enableKenBurns");
            // Runs only when enableKenBurns is present and false; an absent flag leaves every clip
            // as parsed.
            if (jsonElement2 != null && !jsonElement2.getAsBoolean()) {
                final int n = track.getUnitCount();
                for (int i = 0; i < n; ++i) {
                    final MovieEffectClip cut = track.getUnit(i);
                    final MovieClip2 timelineClip = cut.getTimelineClip();
                    if (ClipTypeChecker.isMaskedClip(timelineClip)) {
                        if (timelineClip instanceof MovieClip) {
                            MovieClip clip = (MovieClip)timelineClip;
                            // The cut now holds a VideoClip copy, and the ROI check below reads
                            // that copy.
                            VideoClip vc = new VideoClip(clip);
                            cut.setTimelineClip(vc);
                            Cut.ROIEffect roiEffect = vc.getRoi();
                            // Only ROI effects of type 1 are dropped; other types stay.
                            if (roiEffect != null && roiEffect.getType() == 1) {
                                vc.setRoiEffect(null);
                            }
                        } else if (timelineClip instanceof VideoClip) {
                            VideoClip vc = (VideoClip)timelineClip;
                            Cut.ROIEffect roiEffect = vc.getRoi();
                            if (roiEffect != null && roiEffect.getType() == 1) {
                                vc.setRoiEffect(null);
                            }
                        }
                    }
                }
            }
        }
        // Presence decides, not value: a volume of 0 in the JSON is kept. Without volume,
        // audioGain is used, and with neither the volume becomes 0.25.
        if (jsonObject.get("volume") == null) {
            final JsonElement jsonElement3 = jsonObject.get("audioGain");
            if (jsonElement3 != null) {
                track.setVolume(jsonElement3.getAsFloat());
            } else {
                track.setVolume(0.25f);
            }
        }
        if (track.getType() == 1 || track.getType() == 4) {
            // Walks from the last unit down, so removing unit i does not shift indexes still to be
            // visited, and the unit after i has already passed this check and stays.
            for (int i = track.getUnitCount() - 1; i >= 0; --i) {
                final MovieEffectClip cut2 = track.getUnit(i);
                // Before a valid unit with duration 0 or less is removed, the out transition of
                // the unit before it is adjusted, but only if that unit's clip has the same kind,
                // MovieClip or VideoClip.
                if (cut2.isValid() && cut2.getDurationUs() <= 0L) {
                    if (cut2.getTimelineClip() instanceof MovieClip) {
                        MovieEffectClip recipe = (i - 1 >= 0) ? track.getUnit(i - 1) : null;
                        MovieEffectClip nextRecipe = (i + 1 < track.getUnitCount()) ? track.getUnit(i + 1) : null;
                        if (recipe != null && recipe.getTimelineClip() instanceof MovieClip) {
                            MovieClip item = (MovieClip)recipe.getTimelineClip();
                            // The previous MovieClip is also swapped for a VideoClip copy, and the
                            // transition edits below go to that copy.
                            VideoClip former = new VideoClip(item);
                            recipe.setTimelineClip(former);
                            if (former.getTransitionData() != null) {
                                // With no unit after the removed one, the previous unit's out
                                // transition is cleared.
                                if (nextRecipe == null) {
                                    former.setOutTransitionValue(null);
                                    System.out.println("Reset former.postTransition to null");
                                } else if (!Transition.isNoTransition(former
                                        .getTransitionData().glfx)) {
                                    // Any transition other than NoTransition is replaced by a
                                    // fresh NoTransition effect of length 2,000,000.
                                    TransitionEffect noTrans = new TransitionEffect(
                                            GLFXManager.getEffect(
                                                    "private_",
                                                    "NoTransition"));
                                    noTrans.setDurationUs(2000000L); // fixed value
                                    former.setOutTransitionValue(noTrans);
                                    System.out.println(
                                            "Reset former.postTransition to noTransition");
                                } else {
                                    // An existing NoTransition keeps its effect and gets half the
                                    // smallest of 4,000,000 and the two neighbours' durations:
                                    // neighbours of 6,000,000 and 3,000,000 give 3,000,000 / 2 =
                                    // 1,500,000. nextRecipe cannot be null here, as that case is
                                    // handled first.
                                    long duration = Math.min(
                                            4000000L, // fixed value
                                            Math.min(recipe.getDurationUs(),
                                                    nextRecipe.getDurationUs())) / 2L;
                                    former.getTransitionData().setDurationUs(duration);
                                    System.out.println(
                                            "Reset former.postTransition duration to " + duration);
                                }
                            }
                        }
                    } else if (cut2.getTimelineClip() instanceof VideoClip) {
                        // Same adjustment for VideoClip units, except the previous VideoClip is
                        // edited in place with no copy.
                        MovieEffectClip recipe = (i - 1 >= 0) ? track.getUnit(i - 1) : null;
                        MovieEffectClip nextRecipe = (i + 1 < track.getUnitCount()) ? track.getUnit(i + 1) : null;
                        if (recipe != null && recipe.getTimelineClip() instanceof VideoClip) {
                            VideoClip item = (VideoClip)recipe.getTimelineClip();
                            if (item.getTransitionData() != null) {
                                if (nextRecipe == null) {
                                    item.setOutTransitionValue(null);
                                    System.out.println("Reset former.postTransition to null");
                                } else if( ! Transition.isNoTransition(item.getTransitionData().glfx) ) {
                                    TransitionEffect trans = new TransitionEffect(
                                        GLFXManager.getEffect("private_", "NoTransition"));
                                    trans.setDurationUs(2000000L); // fixed value
                                    item.setOutTransitionValue(trans);
                                    System.out.println("Reset former.postTransition to noTransition");
                                } else {
                                    long duration = Math.min(
                                        4000000L, // fixed value
                                        Math.min(recipe.getDurationUs(),
                                            nextRecipe.getDurationUs())) / 2L;
                                    item.getTransitionData().setDurationUs(duration);
                                    System.out.println("Reset former.postTransition duration to " + duration);
                                }
                            }
                        }
                    }
                    // Removal happens whatever the clip type, after any transition adjustment;
                    // with no previous unit, nothing else changes.
                    track.removeUnit(cut2);
                }
            }
        }

        return track;
    }
}
