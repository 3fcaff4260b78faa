/*
 * Stand-in for the maker's AI edit server (editor.example: text to image, text effects, product
 * background, photo, enhance, extension; each under /<family>/effect). It holds none of the maker's
 * private keys, so it answers only what needs no key: the busy check (never busy). A session request
 * carries its AES key wrapped with the maker's public key, which it cannot read: it refuses the
 * session (401), and every signed request of a session it never opened likewise. It keeps what it
 * received (method, path and form fields) in received, for a test to read; where a test gives its
 * answer (answer), it answers that in the maker's server's place.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AIEffectRoutes implements StandInServer.Routes {

    /** One request the server received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Received(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields.keySet();
        }
    }

    public static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    /** A test's answer in the maker's server's place, by the request (null: the stand-in's own). */
    public static volatile java.util.function.Function<Received, String> answer;

    @Override
    public void register(StandInServer server) {
        for (String family : new String[] {"/tti", "/tts", "/txt", "/pdbg", "/photo", "/fres", "/ext"}) {
            server.route(family + "/effect", this::effect);
        }
    }

    private void effect(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Received request = new Received(exchange.getRequestMethod(), path, fields(exchange));
        received.add(request);
        String given = answer == null ? null : answer.apply(request);
        if (given != null) {
            StandInServer.json(exchange, 200, given);
        } else if (path.endsWith("/effect/busy")) {
            StandInServer.json(exchange, 200, "{\"isBusy\": false}");
        } else {
            StandInServer.json(exchange, 401, "{\"error\": \"session key cannot be read\"}");
        }
    }

    /** The form's fields: url-encoded ones by value, multipart ones by name (values as sent). */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, String> parts = new LinkedHashMap<>();
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : StandInServer.body(exchange).split(java.util.regex.Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int head = part.indexOf("\r\n\r\n");
                if (name < 0 || head < 0) continue;
                String value = part.substring(head + 4);
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
            return parts;
        }
        return StandInServer.params(exchange);
    }
}
