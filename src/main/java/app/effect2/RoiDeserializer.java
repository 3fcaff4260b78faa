/*
 * Reads an ROI rectangle and its opacity from a JSON object, with a default for each absent field.
 * parseRoi is static and usable without Gson; deserialize only delegates to it.
 */
package app.effect2;

import com.torletro.cesar.movie.Cut;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class RoiDeserializer implements JsonDeserializer {
    public static Cut.ROIEffect.ROI parseRoi(final JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement left = jsonObject.get("left");
        // Absent left and top default to 0, right and bottom to 1, so {"right":0.5} yields ROI(0,
        // 0, 0.5, 1) with opacity 1. A key set to JSON null is not absent: get returns JsonNull
        // and getAsFloat throws.
        float l = 0.0F;
        if (left != null) {
            l = left.getAsFloat();
        }
        JsonElement top = jsonObject.get("top");
        float t = 0.0F;
        if (top != null) {
            t = top.getAsFloat();
        }
        JsonElement right = jsonObject.get("right");
        float r = 1.0F;
        if (right != null) {
            r = right.getAsFloat();
        }
        JsonElement bottom = jsonObject.get("bottom");
        float b = 1.0F;
        if (bottom != null) {
            b = bottom.getAsFloat();
        }
        Cut.ROIEffect.ROI roi = new Cut.ROIEffect.ROI(l, t, r, b);
        JsonElement opacity = jsonObject.get("opacity");
        // Opacity is set after construction, as the ROI constructor takes only the four edges; it
        // defaults to 1.
        float o = 1.0F;
        if (opacity != null) {
            o = opacity.getAsFloat();
        }
        roi.setOpacity(o);
        return roi;
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        return parseRoi(jsonElement);
    }
}
