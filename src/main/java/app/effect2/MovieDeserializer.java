/*
 * Parses a JSON object into MaskParams with a plain Gson and fills two settings the JSON may omit:
 * a missing MaskFlip takes the int of Cut.UserRotation.USER_ROTATION_0 and a missing MaskMode
 * becomes 1.
 */
package app.effect2;

import android.util.Log;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.MaskParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class MovieDeserializer implements JsonDeserializer {
    public final Gson gson;

    public MovieDeserializer() {
        gson = new GsonBuilder().create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        Log.d("h", "deserialize");
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        MaskParams movie = gson.fromJson(jsonObject, MaskParams.class);
        // Tested on the raw JSON, so a value written as 0 is kept and only an absent key gets the
        // default; a key set to JSON null counts as present.
        if (jsonObject.get("MaskFlip") == null) {
            Log.d("h", "deserialize, set MaskFlip with default value");
            movie.setMaskFlip(Cut.UserRotation.USER_ROTATION_0.toInt());
        }
        if (jsonObject.get("MaskMode") == null) {
            Log.d("h", "deserialize, set maskMode with default value");
            movie.setMaskMode(1);
        }
        return movie;
    }
}
