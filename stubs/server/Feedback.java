/*
 * Stand-in for the feedback server (Feedback.ProductInfo.url: the service domain's Feedback page):
 * takes a feedback form (multipart POST), keeps what it received for a test to read, and answers
 * 200; a form without a question is refused with 400.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Feedback implements StandInServer.Routes {

    /** The forms received, each as its text fields by name. */
    public static final List<Map<String, String>> received = new ArrayList<>();

    @Override
    public void register(StandInServer server) {
        server.route("/service/AdDirector for Android/1.0/Deluxe/Android/Feedback", this::take);
    }

    private void take(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(type == null ? "" : type);
        if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
            StandInServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            Matcher name = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            int text = part.indexOf("\r\n\r\n");
            if (name.find() && text >= 0) {
                String value = part.substring(text + 4, Math.max(text + 4, part.length() - 2));
                fields.put(name.group(1), name.group(3) != null ? name.group(3) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        boolean ok = !fields.getOrDefault("question", "").isBlank();
        if (ok) {
            synchronized (received) {
                received.add(fields);
            }
        }
        StandInServer.json(exchange, ok ? 200 : 400, ok ? "{\"result\":\"OK\"}" : "{\"error\":\"no question\"}");
    }
}
