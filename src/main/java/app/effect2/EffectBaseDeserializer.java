/*
 * Turns a stored effect's JSON into its concrete subclass by reading one type field, then binding
 * the whole object with a separate Gson instance.
 */
package app.effect2;

import com.torletro.cheetah.movie.BackgroundColor;
import com.torletro.cheetah.movie.ColorPatternGradient;
import com.torletro.cheetah.movie.EffectBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Gson deserializer for the abstract EffectBase: its "effectType" picks the concrete class, 1 a
 * BackgroundColor, 2 a ColorPatternGradient; any other value gives null.
 */
public class EffectBaseDeserializer implements JsonDeserializer {
    /**
     * A plain Gson with no adapters registered, used instead of the passed context to bind the
     * concrete classes.
     */
    public final Gson gson;

    public EffectBaseDeserializer() {
        gson = new GsonBuilder().create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        // An element that is not a JSON object makes getAsJsonObject throw.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement effectType = jsonObject.get("effectType");
        // A missing field gives null; a value that is not a number makes getAsInt throw.
        if (effectType == null) {
            return null;
        }
        EffectBase effect = null;
        if (effectType.getAsInt() == 1) {
            effect = gson.fromJson(jsonObject, BackgroundColor.class);
        } else if (effectType.getAsInt() == 2) {
            effect = gson.fromJson(jsonObject, ColorPatternGradient.class);
        }
        return effect;
    }
}
