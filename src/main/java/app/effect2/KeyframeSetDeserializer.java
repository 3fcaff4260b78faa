/*
 * Builds a Keyframes set for Gson and is registered for that type by TimelineUnitDeserializer.
 * deserialize walks every track and every frame under it and maps the frame's numeric type code to
 * an Effect2 subclass. It parses the frame into that class with a plain Gson and adds the result
 * under the track name. Codes outside the table, such as 4, yield no keyframe and are dropped
 * without notice, so the result can hold fewer frames than the JSON.
 */
package app.effect2;

import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.Keyframes;
import com.torletro.cheetah.movie.ColorAdjustKeyframe;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.WeightKeyframe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * Gson deserializer that rebuilds a Keyframes from a "keyframes" object keyed first by
 * track name, then by frame key; each frame's "keyFrameType" picks the concrete class.
 */
public class KeyframeSetDeserializer implements JsonDeserializer {
    /**
     * Built with no adapters, so frames are parsed by plain field reflection and never re-enter
     * this deserializer.
     */
    public final Gson gson;

    public KeyframeSetDeserializer() {
        gson = new GsonBuilder().create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        Keyframes keyframeSet = new Keyframes();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A missing "keyframes" key makes get return null and this line throw; a track or frame
        // that is not a JSON object throws in getAsJsonObject.
        JsonObject kfSet = jsonObject.get("keyframes").getAsJsonObject();
        Iterator tracks = kfSet.keySet().iterator();
        while (tracks.hasNext()) {
            String key = (String)tracks.next();
            JsonObject track = kfSet.get(key).getAsJsonObject();
            Iterator frames = track.keySet().iterator();
            while (frames.hasNext()) {
                String frameTimeKey = (String)frames.next();
                JsonObject frameJson = track.get(frameTimeKey).getAsJsonObject();
                int keyFrameType = frameJson.get("keyFrameType").getAsInt();
                Effect2 kf = null;
                // Codes 0 and 1 both parse as KenBurnsParams; 2 gives MaskParams, 3 WeightKeyframe
                // and 5 ColorAdjustKeyframe. A missing keyFrameType key throws one line above.
                if (keyFrameType == 0) {
                    kf = gson.fromJson(frameJson, KenBurnsParams.class);
                } else if (keyFrameType == 1) {
                    kf = gson.fromJson(frameJson, KenBurnsParams.class);
                } else if (keyFrameType == 2) {
                    kf = gson.fromJson(frameJson, MaskParams.class);
                } else if (keyFrameType == 3) {
                    kf = gson.fromJson(frameJson, WeightKeyframe.class);
                } else if (keyFrameType == 5) {
                    kf = gson.fromJson(frameJson, ColorAdjustKeyframe.class);
                }
                if (kf != null) {
                    // Only the track name is passed on; the frame key serves just to look up the
                    // frame object.
                    keyframeSet.addKeyframe(key, kf);
                }
            }
        }
        return keyframeSet;
    }
}
