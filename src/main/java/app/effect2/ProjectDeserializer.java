/*
 * Top of a chain of Gson deserializers: the constructor creates TrackDeserializer, which creates
 * TimelineUnitDeserializer, and the listener is handed down so cleanup warnings reach it.
 * deserialize records the aspect ratio, then parses the same object as a TrackList with the inner
 * Gson, where any Track2 goes through TrackDeserializer.
 */
package app.effect2;

import com.torletro.cheetah.movie.Track2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.TrackList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class ProjectDeserializer implements JsonDeserializer {
    public final Gson gson;

    public ProjectDeserializer(MovieEdit.OnDeserializeTimelineMovieListener listener) {
        TrackDeserializer trackDeserializer = new TrackDeserializer(listener);
        gson = new GsonBuilder().registerTypeAdapter(Track2.class, trackDeserializer).create();
    }

    @Override
    public final Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Static side effect made before the tracks are parsed; a missing aspectRatio key throws
        // here and nothing is parsed.
        ProjectSettings.aspectRatio = jsonObject.get("aspectRatio").getAsInt();
        return gson.fromJson(jsonObject, TrackList.class);
    }
}
