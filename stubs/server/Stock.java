/*
 * Stand-in endpoints of the stock media sources the app asks through its own server and Getty's:
 * Pixabay (appUrl/service/others[/pixabay|/pixabayvideo], PixabayVideoFetcher and its image and
 * clip fetchers), Unsplash (appUrl/unsplashdefault, /unsplashsearch, /unsplashtrackphoto) and Getty
 * (api.gettyimages.com /oauth2/token, /v3/search/images|videos/creative and
 * /v3/downloads/images|videos/<id>, the item's file address, which need the token it gave). The
 * media are the files of the data folder's stock/images (PNG) and stock/videos (MP4, each with a
 * PNG thumbnail of its name); an item's words are its file name's, which a query must all match;
 * pages are 1-based. A Pixabay item's id is its file's place among the files of its kind.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Each handler lists the data folder's files afresh through media, pages them with the shared page
 * helper and answers with addresses under /files/; the only state kept is the set of Getty tokens,
 * which the search and download handlers check.
 */
public final class Stock implements StandInServer.Routes {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("/service/others", this::pixabay);
        server.route("/unsplashdefault", exchange -> unsplash(exchange, ""));
        server.route("/unsplashsearch", exchange -> unsplash(exchange, StandInServer.params(exchange).getOrDefault("query", "")));
        server.route("/unsplashtrackphoto", exchange -> StandInServer.json(exchange, 200, "{}"));
        server.route("/oauth2/token", this::token);
        server.route("/v3/search/", this::getty);
        server.route("/v3/downloads/", this::download);
    }

    /** The media of a kind ("images" or "videos") whose names hold every word of the query. */
    private List<File> media(String kind, String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("[^a-z0-9]+");
        return StandInServer.files(server.data("stock/" + kind)).stream()
                .filter(f -> f.getName().endsWith(kind.equals("images") ? ".png" : ".mp4"))
                .filter(f -> {
                    String name = f.getName().toLowerCase(Locale.ROOT);
                    for (String w : words) if (!w.isEmpty() && !name.contains(w)) return false;
                    return true;
                })
                .collect(Collectors.toList());
    }

    private static String base(File f) {
        return f.getName().substring(0, f.getName().lastIndexOf('.'));
    }

    /** A picture's width and height, from its PNG header (a video's from its thumbnail). */
    private static int[] size(File f) throws IOException {
        File png = f.getName().endsWith(".png") ? f : new File(f.getParentFile(), base(f) + ".png");
        try (RandomAccessFile in = new RandomAccessFile(png, "r")) {
            in.seek(16);
            return new int[]{in.readInt(), in.readInt()};
        }
    }

    private String url(HttpExchange exchange, File f) {
        return StandInServer.url(exchange, "/files/" + server.dataDir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
    }

    private String thumbnail(HttpExchange exchange, File f) {
        return url(exchange, f.getName().endsWith(".png") ? f : new File(f.getParentFile(), base(f) + ".png"));
    }

    private static int pageStart(Map<String, String> q, int size) {
        return (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
    }

    private void pixabay(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.params(exchange);
        boolean video = exchange.getRequestURI().getPath().endsWith("/pixabayvideo");
        List<File> all = media(video ? "videos" : "images", q.getOrDefault("q", ""));
        List<File> every = media(video ? "videos" : "images", "");
        int size = Integer.parseInt(q.getOrDefault("per_page", "20"));
        JsonArray hits = new JsonArray();
        for (File f : StandInServer.page(all, pageStart(q, size), size)) {
            int[] wh = size(f);
            JsonObject hit = new JsonObject();
            hit.addProperty("id", every.indexOf(f) + 1);
            // Pixabay gives each video its own duration and several renditions of different sizes;
            // this stub gives every clip 5 seconds and the same rendition under both large and
            // small.
            if (video) {
                hit.addProperty("duration", 5);
                JsonObject rendition = new JsonObject();
                rendition.addProperty("url", url(exchange, f));
                rendition.addProperty("thumbnail", thumbnail(exchange, f));
                rendition.addProperty("width", wh[0]);
                rendition.addProperty("height", wh[1]);
                JsonObject videos = new JsonObject();
                videos.add("large", rendition);
                videos.add("small", rendition);
                hit.add("videos", videos);
            } else {
                hit.addProperty("previewURL", url(exchange, f));
                hit.addProperty("webformatURL", url(exchange, f));
                hit.addProperty("largeImageURL", url(exchange, f));
                hit.addProperty("imageWidth", wh[0]);
                hit.addProperty("imageHeight", wh[1]);
            }
            hits.add(hit);
        }
        JsonObject answer = new JsonObject();
        // Pixabay caps totalHits at what its API lets a client page through (500 by default) and
        // also sends total; here totalHits is the full match count and total is left out.
        answer.addProperty("totalHits", all.size());
        answer.add("hits", hits);
        StandInServer.json(exchange, 200, answer.toString());
    }

    private void unsplash(HttpExchange exchange, String query) throws IOException {
        Map<String, String> q = StandInServer.params(exchange);
        int size = Integer.parseInt(q.getOrDefault("per_page", "30"));
        JsonArray results = new JsonArray();
        for (File f : StandInServer.page(media("images", query), pageStart(q, size), size)) {
            int[] wh = size(f);
            JsonObject photo = new JsonObject();
            photo.addProperty("id", base(f));
            photo.addProperty("downloadUrl", url(exchange, f));
            photo.addProperty("thumbWidth", wh[0]);
            photo.addProperty("thumbHeight", wh[1]);
            JsonObject urls = new JsonObject();
            urls.addProperty("thumb", url(exchange, f));
            photo.add("urls", urls);
            JsonObject user = new JsonObject();
            user.addProperty("name", "stand-in");
            photo.add("user", user);
            results.add(photo);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        StandInServer.json(exchange, 200, answer.toString());
    }

    /** Getty's client credentials grant: a token for the run, good for 30 minutes. */
    private void token(HttpExchange exchange) throws IOException {
        // Getty's token endpoint also requires the client secret, and its tokens lapse after
        // expires_in; this stub checks only grant_type and a non-empty client_id, ignores
        // client_secret, and keeps every token it gives valid for the rest of the run.
        Map<String, String> form = new java.util.LinkedHashMap<>();
        for (String pair : StandInServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (!"client_credentials".equals(form.get("grant_type")) || form.getOrDefault("client_id", "").isEmpty()) {
            StandInServer.json(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        StandInServer.json(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":1800}");
    }

    /** Getty's answer to a request without the token it gave (true), or nothing (false). */
    private boolean refused(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && tokens.contains(auth.replaceFirst("^Bearer ", ""))) return false;
        StandInServer.json(exchange, 401, "{\"ErrorCode\":\"AuthorizationTokenRequired\"}");
        return true;
    }

    /** A Getty download: the address of the item's file (its id is the file's name), or 404. */
    private void download(HttpExchange exchange) throws IOException {
        if (refused(exchange)) return;
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (File f : media(path.startsWith("/v3/downloads/videos/") ? "videos" : "images", "")) {
            if (base(f).equals(id)) {
                StandInServer.json(exchange, 200, "{\"uri\":\"" + url(exchange, f) + "\"}");
                return;
            }
        }
        StandInServer.json(exchange, 404, "{\"ErrorCode\":\"AssetNotFound\"}");
    }

    private void getty(HttpExchange exchange) throws IOException {
        if (refused(exchange)) return;
        Map<String, String> q = StandInServer.params(exchange);
        boolean video = exchange.getRequestURI().getPath().startsWith("/v3/search/videos");
        List<File> all = media(video ? "videos" : "images", q.getOrDefault("phrase", ""));
        int size = Integer.parseInt(q.getOrDefault("page_size", "30"));
        JsonArray items = new JsonArray();
        for (File f : StandInServer.page(all, pageStart(q, size), size)) {
            int[] wh = size(f);
            JsonObject item = new JsonObject();
            item.addProperty("id", base(f));
            // Getty gives each clip its real length; here every clip is 5 seconds.
            if (video) item.addProperty("clip_length", "00:00:05:00");
            JsonArray display = new JsonArray();
            for (String name : new String[]{"thumb", "comp", "preview"}) {
                JsonObject d = new JsonObject();
                d.addProperty("name", name);
                d.addProperty("uri", name.equals("thumb") ? thumbnail(exchange, f) : url(exchange, f));
                display.add(d);
            }
            item.add("display_sizes", display);
            JsonObject dims = new JsonObject();
            dims.addProperty("width", wh[0]);
            dims.addProperty("height", wh[1]);
            item.add("max_dimensions", dims);
            JsonArray downloads = new JsonArray();
            downloads.add(dims);
            item.add("download_sizes", downloads);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result_count", all.size());
        answer.add(video ? "videos" : "images", items);
        StandInServer.json(exchange, 200, answer.toString());
    }
}
