/*
 * Stand-in endpoints of the community template server (ShareableManager, ShareableCategoryViewModel,
 * TemplateListLoader, TemplateLikeTask, SuggestedKeywordViewModel): the categories and templates of
 * the data folder's community/ (categories/<id>.json, templates/<id>/template.json with its files),
 * searched by keyword, category and format (ratio), sorted as asked and paged by pageToken (an offset); likes,
 * favourites and shared templates are kept for the run. "{files}" in a template's fields is the
 * address of its folder.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class Community implements StandInServer.Routes {
    private final Set<Long> liked = ConcurrentHashMap.newKeySet();
    private final Set<Long> favorites = ConcurrentHashMap.newKeySet();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("/api/share/categories", this::categories);
        server.route("/api/share/templates", this::templates);
        server.route("/api/share/like/templates", exchange -> mark(exchange, liked));
        server.route("/api/share/favorite/templates", exchange -> mark(exchange, favorites));
        server.route("/api/share/users/me", exchange -> StandInServer.file(exchange, server.data("community/users/me.json")));
        server.route("/api/share/panel/smb_suggested_keywords", this::keywords);
    }

    private List<JsonObject> read(File folder, String name) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                File json = f.isDirectory() ? new File(f, name) : f;
                if (json.getName().endsWith(".json") && json.isFile()) {
                    list.add(JsonParser.parseString(Files.readString(json.toPath())).getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The templates as the client reads them: files addressed, like count and the user's like and favourite. */
    private List<JsonObject> all(HttpExchange exchange) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : read(server.data("community/templates"), "template.json")) {
            long id = t.get("id").getAsLong();
            JsonObject full = JsonParser.parseString(t.toString().replace("{files}",
                    StandInServer.url(exchange, "/files/community/templates/" + id))).getAsJsonObject();
            JsonObject stats = full.has("stats") ? full.getAsJsonObject("stats") : new JsonObject();
            int likes = stats.has("likeCount") ? stats.get("likeCount").getAsInt() : 0;
            stats.addProperty("likeCount", likes + (liked.contains(id) ? 1 : 0));
            full.add("stats", stats);
            if (liked.contains(id)) {
                JsonObject myLike = new JsonObject();
                myLike.addProperty("targetId", id);
                myLike.addProperty("targetType", "template");
                full.add("myLike", myLike);
            }
            full.addProperty("favorite", favorites.contains(id));
            list.add(full);
        }
        list.sort(Comparator.comparingLong(t -> t.get("id").getAsLong()));
        return list;
    }

    private static boolean inCategory(JsonObject template, String categoryId) {
        for (JsonElement c : template.getAsJsonArray("category")) {
            if (c.getAsString().equals(categoryId)) return true;
        }
        return false;
    }

    private static boolean matches(JsonObject template, String keyword) {
        if (keyword == null || keyword.isBlank()) return true;
        String k = keyword.toLowerCase(Locale.ROOT);
        return template.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)
                || template.has("description") && template.get("description").getAsString().toLowerCase(Locale.ROOT).contains(k);
    }

    /**
     * One page of a list: {nextToken, previousToken, results}; the next token is the next offset,
     * after the last page [end] (categories: null, templates: "").
     */
    private static void page(HttpExchange exchange, List<? extends JsonElement> list, int defaultSize, String end) throws IOException {
        Map<String, String> q = StandInServer.params(exchange);
        String token = q.getOrDefault("pageToken", "");
        int from = token.isEmpty() ? 0 : Integer.parseInt(token);
        int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : defaultSize;
        JsonArray results = new JsonArray();
        StandInServer.page(list, from, size).forEach(results::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("nextToken", from + size < list.size() ? String.valueOf(from + size) : end);
        answer.addProperty("previousToken", from > 0 ? String.valueOf(Math.max(0, from - size)) : "");
        answer.add("results", results);
        answer.addProperty("totalCount", list.size());
        StandInServer.json(exchange, 200, new Gson().newBuilder().serializeNulls().create().toJson(answer));
    }

    /** /api/share/categories, and /api/share/categories/{id}/templates. */
    private void categories(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        List<JsonObject> templates = all(exchange);
        if (path.length > 4) {
            String keyword = StandInServer.params(exchange).get("keyword");
            page(exchange, templates.stream().filter(t -> inCategory(t, path[4]) && matches(t, keyword))
                    .collect(Collectors.toList()), 24, "");
            return;
        }
        List<JsonObject> categories = read(server.data("community/categories"), null);
        for (JsonObject c : categories) {
            String id = c.get("id").getAsString();
            c.addProperty("templateCount", templates.stream().filter(t -> inCategory(t, id)).count());
        }
        categories.sort(Comparator.comparingInt(c -> c.get("ordinal").getAsInt()));
        page(exchange, categories, 100, null);
    }

    /** /api/share/templates[/new/v2|free|myfavorites|foryou|{id}], a share's set-up (init) and a shared template's assets. */
    private void templates(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/api/share/templates".length());
        Map<String, String> q = StandInServer.params(exchange);
        List<JsonObject> templates = all(exchange);
        if (rest.matches("/\\d+/assets")) {
            // A shared template's file: kept in the run's uploads.
            File folder = new File(server.workDir, "uploads/" + rest.split("/")[1]);
            folder.mkdirs();
            Files.write(new File(folder, "asset" + folder.list().length).toPath(), exchange.getRequestBody().readAllBytes());
            StandInServer.json(exchange, 200, "{\"status\":\"OK\"}");
            return;
        }
        if (rest.equals("/init")) {
            // A new share: the next free template id, whose uploads folder waits for its assets, and its page.
            File uploads = new File(server.workDir, "uploads");
            long id = templates.stream().mapToLong(t -> t.get("id").getAsLong()).max().orElse(0) + 1;
            while (new File(uploads, String.valueOf(id)).exists()) id++;
            new File(uploads, String.valueOf(id)).mkdirs();
            String page = StandInServer.url(exchange, "/embedded/template/" + id + "/share");
            StandInServer.json(exchange, 200, "{\"url\":\"" + page + "?ap=ADD\",\"embeddedUrl\":\"" + page + "\"}");
            return;
        }
        if (rest.matches("/\\d+")) {
            long id = Long.parseLong(rest.substring(1));
            JsonObject found = templates.stream().filter(t -> t.get("id").getAsLong() == id).findFirst().orElse(null);
            if (found == null) {
                StandInServer.json(exchange, 404, "{\"status\":404,\"error\":\"Not Found\",\"message\":\"no template " + id + "\"}");
            } else {
                StandInServer.json(exchange, 200, found.toString());
            }
            return;
        }
        String keyword = q.get("keyword");
        String category = q.getOrDefault("categoryId", q.get("categoryIds"));
        List<JsonObject> list = templates.stream().filter(t -> matches(t, keyword)).collect(Collectors.toList());
        // A search on a format (ShareableManager.fetch's formats, a ratio) lists the templates made in it.
        String format = q.get("formats");
        if (format != null) list.removeIf(t -> !t.getAsJsonObject("metadata").getAsJsonArray("aspectRatioList").contains(new JsonPrimitive(format)));
        switch (rest) {
            case "/new/v2":
                list.sort(Comparator.comparingLong((JsonObject t) -> t.get("createdTime").getAsLong()).reversed());
                break;
            case "/free":
                list.removeIf(t -> !"free".equals(t.getAsJsonObject("metadata").get("usageType").getAsString()));
                break;
            case "/myfavorites":
                list.removeIf(t -> !favorites.contains(t.get("id").getAsLong()));
                break;
            case "/foryou":
                if (category != null && !category.isBlank()) {
                    List<String> ids = List.of(category.split(",\\s*"));
                    list.removeIf(t -> ids.stream().noneMatch(id -> inCategory(t, id)));
                }
                break;
            default:
                if (category != null && !category.isBlank()) list.removeIf(t -> !inCategory(t, category));
        }
        page(exchange, list, 24, "");
    }

    /** PUT adds and DELETE removes a template id (like or favourite); GET lists them (/ids or the templates). */
    private void mark(HttpExchange exchange, Set<Long> marks) throws IOException {
        String last = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        String method = exchange.getRequestMethod();
        if (last.matches("\\d+")) {
            long id = Long.parseLong(last);
            if (all(exchange).stream().noneMatch(t -> t.get("id").getAsLong() == id)) {
                StandInServer.json(exchange, 404, "{\"status\":404,\"error\":\"Not Found\"}");
                return;
            }
            if ("DELETE".equals(method)) marks.remove(id); else marks.add(id);
            all(exchange).stream().filter(t -> t.get("id").getAsLong() == id).findFirst()
                    .ifPresent(t -> { try { StandInServer.json(exchange, 200, t.toString()); } catch (IOException e) { throw new RuntimeException(e); } });
            return;
        }
        if ("PUT".equals(method)) {
            for (JsonElement id : JsonParser.parseString(StandInServer.body(exchange)).getAsJsonArray()) marks.add(id.getAsLong());
            StandInServer.json(exchange, 200, "{\"status\":\"OK\"}");
            return;
        }
        JsonArray list = new JsonArray();
        if ("ids".equals(last)) {
            marks.stream().sorted().forEach(list::add);
        } else {
            all(exchange).stream().filter(t -> marks.contains(t.get("id").getAsLong())).forEach(list::add);
        }
        List<JsonElement> all = new ArrayList<>();
        list.forEach(all::add);
        page(exchange, all, 100, "");
    }

    /** The suggested keywords: the words of the templates' keywords, most used first. */
    private void keywords(HttpExchange exchange) throws IOException {
        Map<String, Long> count = new java.util.TreeMap<>();
        for (JsonObject t : all(exchange)) {
            if (t.has("keywords")) {
                for (JsonElement k : t.getAsJsonArray("keywords")) count.merge(k.getAsString(), 1L, Long::sum);
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("locale", StandInServer.params(exchange).get("locale"));
        JsonArray words = new JsonArray();
        count.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .forEach(e -> words.add(e.getKey()));
        item.add("keywords", words);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject answer = new JsonObject();
        answer.add("item", items);
        StandInServer.json(exchange, 200, answer.toString());
    }
}
