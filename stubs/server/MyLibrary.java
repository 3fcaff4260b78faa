/*
 * Stand-in for the cloud library server (MyLibraryServerAPI at mylibrary.videoapp.example): a
 * member (the memberId of the bearer member token) whose subscription a test's own call has set
 * (subscribers) gets a subscription token; with it, the signed cookie and storage, and the listing
 * of the items its data folder holds for that member (mylibrary/<memberId>/: a JSON of each item's
 * folder, {files} its address, and the folder's thumbnail and metadata). Without a subscription
 * every request is refused (403).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MyLibrary implements StandInServer.Routes {
    /** The members with a paid cloud subscription: only a test's own call adds one. */
    public static final Set<String> subscribers = ConcurrentHashMap.newKeySet();

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("/v1/subscription/authorize", exchange -> {
            String member = member(exchange);
            if (member == null || !subscribers.contains(member)) {
                StandInServer.json(exchange, 403, Map.of("message", "no subscription"));
            } else {
                StandInServer.json(exchange, 200, Map.of("token", "sub-" + member));
            }
        });
        server.route("/v1/cookie/sign", exchange -> {
            if (subscribed(exchange) == null) return;
            StandInServer.json(exchange, 200, Map.of("download_url", StandInServer.url(exchange, "/files/mylibrary"),
                    "upload_url", StandInServer.url(exchange, "/files/mylibrary"), "storage", storage(exchange),
                    "expired", System.currentTimeMillis() / 1000 + 3600));
        });
        server.route("/v1/storage", exchange -> {
            if (subscribed(exchange) == null) return;
            StandInServer.json(exchange, 200, Map.of("storage", storage(exchange)));
        });
        server.route("/v1/resource-folders", exchange -> {
            String member = subscribed(exchange);
            if (member == null) return;
            JsonArray results = new JsonArray();
            items(exchange, member).forEach(results::add);
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.addProperty("next_page_token", "");
            StandInServer.json(exchange, 200, answer.toString());
        });
    }

    private List<JsonObject> items(HttpExchange exchange, String member) throws IOException {
        return Cms.items(server.data("mylibrary/" + member), StandInServer.url(exchange, "/files/mylibrary/" + member));
    }

    private Map<String, Long> storage(HttpExchange exchange) throws IOException {
        long used = 0;
        for (JsonObject item : items(exchange, subscribedMember(exchange))) used += item.get("size").getAsLong();
        return Map.of("used", used, "total", 1L << 30);
    }

    /** The memberId of the request's bearer member token (its middle part is Base64 JSON). */
    private static String member(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            String payload = auth.substring("Bearer ".length()).split("\\.")[1];
            return JsonParser.parseString(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("memberId").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String subscribedMember(HttpExchange exchange) {
        String member = member(exchange);
        return member != null && ("Bearer sub-" + member).equals(exchange.getRequestHeaders().getFirst("X-Subscription-Token"))
                ? member : null;
    }

    /** The member of a request with its subscription token; else 403 is answered and null returned. */
    private static String subscribed(HttpExchange exchange) throws IOException {
        String member = subscribedMember(exchange);
        if (member == null) StandInServer.json(exchange, 403, Map.of("message", "no subscription"));
        return member;
    }
}
