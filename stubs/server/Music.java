/*
 * Stand-in endpoints of the music library (app.remote GenresTask, MoodsTask, TempoTask and
 * AssetFetcher, at appUrl/service/others/music/): the tracks of the data folder's music/ (a WAV
 * and a JSON of its title, artist, genre, mood, tempo and length in ms each); the genre, mood and
 * tempo lists are what the tracks name, and a track page is filtered by them (empty: any) and
 * starts after the cursor "after" (an offset). The same tracks are the stock service's audio
 * (STAGenre, STAMood, STASearch at api.shutterstock.com/v2/audio/): genres and moods as {data:
 * [names]}, a search page (genre, mood, query, page, per_page) as {data: [items], total_count}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Each request reads the data folder's tracks afresh through Cms.items, and filters and pages that
 * list with the shared page helper; the two route families keep no state between requests beyond
 * the server they were registered with.
 */
public final class Music implements StandInServer.Routes {
    private static final int PAGE = 20;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("/service/others/music/", this::answer);
        server.route("/v2/audio/", this::stock);
    }

    /**
     * Unlike the stock service, which needs authentication and answers each path under /v2/audio/
     * with its own data, this stub checks no credentials, gives the mood list for any path other
     * than genres and search, and leaves page and per_page out of its search answer.
     */
    private void stock(HttpExchange exchange) throws IOException {
        String what = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        List<JsonObject> tracks = Cms.items(server.data("music"), StandInServer.url(exchange, "/files/music"));
        JsonArray data = new JsonArray();
        JsonObject answer = new JsonObject();
        if (!what.equals("search")) {
            String key = what.equals("genres") ? "genre" : "mood";
            tracks.stream().map(t -> t.get(key).getAsString()).collect(Collectors.toCollection(TreeSet::new)).forEach(data::add);
        } else {
            Map<String, String> q = StandInServer.params(exchange);
            for (String key : new String[]{"genre", "mood"}) {
                String wanted = q.getOrDefault(key, "");
                if (!wanted.isEmpty()) tracks.removeIf(t -> !t.get(key).getAsString().equalsIgnoreCase(wanted));
            }
            String word = q.getOrDefault("query", "").toLowerCase(java.util.Locale.ROOT);
            tracks.removeIf(t -> !t.get("title").getAsString().toLowerCase(java.util.Locale.ROOT).contains(word));
            int size = Integer.parseInt(q.getOrDefault("per_page", "20"));
            int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
            for (JsonObject t : StandInServer.page(tracks, from, size)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", t.get("id").getAsString());
                item.addProperty("media_type", "audio");
                item.addProperty("title", t.get("title").getAsString());
                item.addProperty("duration", t.get("duration").getAsLong() / 1000f);
                JsonObject artist = new JsonObject();
                artist.addProperty("name", t.get("artist").getAsString());
                JsonArray artists = new JsonArray();
                artists.add(artist);
                item.add("artists", artists);
                data.add(item);
            }
            answer.addProperty("total_count", tracks.size());
        }
        answer.add("data", data);
        StandInServer.json(exchange, 200, answer.toString());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String what = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        List<JsonObject> tracks = Cms.items(server.data("music"), StandInServer.url(exchange, "/files/music"));
        if (!what.equals("tracks")) {
            String key = what.equals("genres") ? "genre" : what.equals("moods") ? "mood" : "tempo";
            JsonArray items = new JsonArray();
            for (String name : tracks.stream().map(t -> t.get(key).getAsString()).collect(Collectors.toCollection(TreeSet::new))) {
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("id", name.toLowerCase(java.util.Locale.ROOT));
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            StandInServer.json(exchange, 200, answer.toString());
            return;
        }
        Map<String, String> q = StandInServer.params(exchange);
        for (String key : new String[]{"genre", "mood", "tempo"}) {
            String wanted = q.getOrDefault(key, "");
            if (!wanted.isEmpty()) tracks.removeIf(t -> !t.get(key).getAsString().equalsIgnoreCase(wanted));
        }
        String after = q.getOrDefault("after", "");
        int from = after.isEmpty() ? 0 : Integer.parseInt(after);
        JsonArray items = new JsonArray();
        StandInServer.page(tracks, from, PAGE).forEach(items::add);
        JsonObject data = new JsonObject();
        data.addProperty("payload", "tracks");
        if (from + PAGE < tracks.size()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("key", String.valueOf(from + PAGE));
            data.add("entry", entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.add("data", data);
        StandInServer.json(exchange, 200, answer.toString());
    }
}
