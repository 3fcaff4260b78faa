/*
 * Stand-in for the maker's servers (community templates, stickers, filters, AI styles, stock media,
 * music, AI tasks), run on this machine; it answers from the files of its data folder
 * (src/test/resources/server): lists, filters by the query, pages and serves them.
 *
 * An HTTPS server (the JDK's com.sun.net.httpserver) on port 443 of a loopback address: the system
 * property standin.address or the environment variable STANDIN_ADDRESS, else the first of 127.0.0.1,
 * 127.0.0.2, ... whose port 443 is free (parallel runs on one machine each take their own).
 * The build (certificate.sh) makes its key pair and a trust store, and the test JVM runs with
 * -Djdk.net.hosts.file=target/standin/hosts and -Djavax.net.ssl.trustStore=target/standin/trust.p12
 * (and dns.security here, so that no lookup from before start() is cached):
 * start() writes that hosts file, pointing the names of ./names (the fixed hosts the clients name)
 * at the server's address, and writes the app's domainList.json (which DomainConfig reads).
 *
 * A test starts it with StandInServer.start() (once per JVM; again for each test's storage folder).
 * Endpoints: every class of this package that implements Routes is created at start and registers
 * its paths with route(path, handler) (a path matches itself and everything below it).
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torletro.videoaddesigner.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** A file of endpoints: registers its paths. */
    public interface Routes {
        void register(StandInServer server);
    }

    private static StandInServer running;

    public final File dataDir;
    public final String address;
    /** The build's folder of the server (target/standin): its certificate, hosts file and uploads. */
    public final File workDir;
    private final HttpsServer https;

    /** The server's data (src/test/resources/server), read from the build's folder. */
    public static final File DATA_DIR = new File("src/test/resources/server");

    public static StandInServer start() {
        return start(DATA_DIR);
    }

    public static synchronized StandInServer start(File dataDir) {
        try {
            if (running == null) {
                running = new StandInServer(dataDir.getAbsoluteFile());
            }
            // The app's storage folder is the test's own: the domain list is written for each start.
            Files.copy(new File(running.dataDir, "domainList.json").toPath(),
                    new File(App.getBaseStorageDir(), "domainList.json").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in not started", e);
        }
    }

    private StandInServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "target/standin/hosts"));
        File dir = hosts.getParentFile();
        workDir = dir;
        String fixed = System.getProperty("standin.address", System.getenv("STANDIN_ADDRESS"));
        HttpsServer server = null;
        String bound = null;
        for (int i = 1; server == null; i++) {
            bound = fixed != null ? fixed : "127.0.0." + i;
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(bound), 443), 50);
            } catch (BindException e) {
                if (fixed != null || i == 254) throw e;
            }
        }
        address = bound;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(dir, "keystore.p12").toPath())) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        // The first provider's TLS: under Robolectric Conscrypt (the JDK's own then fails to start).
        SSLContext tls = SSLContext.getInstance("TLS", java.security.Security.getProviders("SSLContext.TLS")[0]);
        tls.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            // Not the app's handler (Crashlytics ends the process).
            t.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
            return t;
        }));
        https = server;
        // The build wrote the machine's own names first; they are kept.
        StringBuilder lines = new StringBuilder(Files.readAllLines(hosts.toPath()).get(0) + "\n");
        for (String name : Files.readAllLines(new File(dir, "names").toPath())) {
            if (!name.isBlank()) lines.append(address).append(' ').append(name.trim()).append('\n');
        }
        Files.writeString(hosts.toPath(), lines);
        for (File f : new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile().listFiles()) {
            String name = f.getName();
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> c = Class.forName("server." + name.substring(0, name.length() - 6), true, StandInServer.class.getClassLoader());
            if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
                ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
            }
        }
        // The data files, by their path in the data folder.
        route("/files/", exchange -> file(exchange, new File(dataDir, exchange.getRequestURI().getPath().substring(7))));
        server.start();
    }

    /** Answers the requests to path and below it; a handler's failure answers 500. */
    public void route(String path, HttpHandler handler) {
        https.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** A folder of the data. */
    public File data(String path) {
        return new File(dataDir, path);
    }

    /** The folder's files (not folders), by name. */
    public static List<File> files(File folder) {
        File[] found = folder.listFiles(File::isFile);
        List<File> list = new ArrayList<>(found == null ? List.of() : Arrays.asList(found));
        list.sort(null);
        return list;
    }

    /** from..from+count of a list (what the list holds of it). */
    public static <T> List<T> page(List<T> list, int from, int count) {
        int start = Math.max(0, Math.min(from, list.size()));
        return list.subList(start, Math.max(start, Math.min(list.size(), start + Math.max(0, count))));
    }

    /** The query's parameters and, for a form POST, the form's. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(exchange), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An address of this server for a path, on the host name the request came to. */
    public static String url(HttpExchange exchange, String path) {
        return "https://" + exchange.getRequestHeaders().getFirst("Host") + path;
    }

    public static void json(HttpExchange exchange, int code, Object value) throws IOException {
        String text = value instanceof String ? (String) value : new Gson().toJson(value);
        send(exchange, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a data file, or 404. */
    public static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
