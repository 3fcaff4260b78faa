/*
 * Builds a keyframe set the same way as KeyframeSetDeserializer but with its own type table. Each
 * frame under each track is parsed by a plain Gson into TransformKeyframe, OpacityValue or
 * MaskParams according to its keyFrameType, then added under the track name. Frames with any other
 * code are skipped without notice.
 */
package app.effect2;

import com.torletro.cheetah.movie.Keyframes;
import com.torletro.cheetah.movie.KeyframeSet;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.OpacityValue;
import com.torletro.cheetah.movie.Effect2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Iterator;

public class SimpleKeyframeSetDeserializer implements JsonDeserializer {
    public final Gson gson;

    public SimpleKeyframeSetDeserializer() {
        gson = new GsonBuilder().create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        // The result is a KeyframeSet, used here through its Keyframes type.
        Keyframes keyframeSet = new KeyframeSet();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A missing "keyframes" key, or a track or frame that is not a JSON object, throws rather
        // than being skipped.
        JsonObject kfSet = jsonObject.get("keyframes").getAsJsonObject();
        Iterator tracks = kfSet.keySet().iterator();
        while (tracks.hasNext()) {
            String key = (String)tracks.next();
            JsonObject track = kfSet.get(key).getAsJsonObject();
            Iterator frames = track.keySet().iterator();
            while (frames.hasNext()) {
                String frameTimeKey = (String)frames.next();
                JsonObject frameJson = track.get(frameTimeKey).getAsJsonObject();
                // Codes here differ from KeyframeSetDeserializer, where 0 and 1 both give
                // KenBurnsParams; a missing keyFrameType key throws.
                int keyFrameType = frameJson.get("keyFrameType").getAsInt();
                Effect2 kf = null;
                if (keyFrameType == 0) {
                    kf = gson.fromJson(frameJson, TransformKeyframe.class);
                } else if (keyFrameType == 1) {
                    kf = gson.fromJson(frameJson, OpacityValue.class);
                } else if (keyFrameType == 2) {
                    kf = gson.fromJson(frameJson, MaskParams.class);
                }
                if (kf != null) {
                    keyframeSet.addKeyframe(key, kf);
                }
            }
        }
        return keyframeSet;
    }
}
