/*
 * Stand-in endpoints of the content service (DomainConfig.getServiceUrl(): the domain list, and
 * <type>/categories and <type>/contents of MultiPageRequest, StickerQueryAsyncTask, StyleContentFetcher
 * and the other catalogue clients): the items of the data folder's cms/<type>/categories and
 * cms/<type>/contents (one JSON file each), in their "order", paged by sindex..eindex (1-based, both
 * included), contents filtered by a categoryId when asked (-1: all), with an ETag that If-None-Match
 * answers with 304. "{files}" in an item is the address of its folder (the mix tapes of BGM_Mixtape
 * name the music folder's tracks from there). The filter templates ask under the
 * remote-config type, empty by default: its folder is cms/default. style/<guid>/<file> serves the
 * model files of the editor's AI styles (PremiumCatalog), those of the data folder's cms/style.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class Cms implements StandInServer.Routes {
    static final String ROOT = "/service/AdDirector for Android/1.0/Deluxe/Android/";
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route(ROOT, this::answer);
    }

    /** The items of a folder of the data, each JSON file one item, in their "order" (then name). */
    static List<JsonObject> items(File folder, String files) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (File f : StandInServer.files(folder)) {
            if (f.getName().endsWith(".json")) {
                list.add(JsonParser.parseString(Files.readString(f.toPath()).replace("{files}", files)).getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt(o -> o.has("order") ? o.get("order").getAsInt() : 0));
        return list;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(ROOT.length());
        if (rest.equals("domainList.json")) {
            StandInServer.file(exchange, server.data("domainList.json"));
            return;
        }
        if (rest.startsWith("style/")) {
            StandInServer.file(exchange, server.data("cms/" + rest));
            return;
        }
        int slash = rest.lastIndexOf('/');
        String method = rest.substring(slash + 1);
        Map<String, String> q = StandInServer.params(exchange);
        // The older sticker client asks getContentList?type=sticker.
        String type = slash < 0 ? q.getOrDefault("type", "") : rest.substring(0, slash);
        String folder = "cms/" + (type.isEmpty() ? "default" : type);
        boolean categories = method.equals("categories");
        if (!categories && !method.equals("contents") && !method.equals("getContentList")) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String what = categories ? "categories" : "contents";
        List<JsonObject> list = items(server.data(folder + "/" + what),
                StandInServer.url(exchange, "/files/" + folder + "/" + what));
        String category = q.get("categoryId");
        if (!categories && category != null && !category.equals("-1")) {
            list.removeIf(item -> !item.has("categories") || !item.getAsJsonArray("categories").toString()
                    .contains("\"guid\":\"" + category + "\""));
        }
        int from = Integer.parseInt(q.getOrDefault("sindex", "1"));
        int to = Integer.parseInt(q.getOrDefault("eindex", String.valueOf(list.size())));
        JsonArray page = new JsonArray();
        StandInServer.page(list, from - 1, to - from + 1).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("totalCount", list.size());
        answer.add(categories ? "categoryList" : "contentList", page);
        String text = answer.toString();
        String tag = "\"" + Integer.toHexString(text.hashCode()) + "\"";
        if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        exchange.getResponseHeaders().set("ETag", tag);
        StandInServer.json(exchange, 200, text);
    }
}
