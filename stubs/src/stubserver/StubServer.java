// The API stand-in: one small HTTP and HTTPS server for every host the app names. It listens on the
// loopback address, ports 80 (http) and 443 (https, certificate in stubs/server.jks), and tells the
// hosts apart by the Host header. Feeds answers the API feeds from stubs/data.json, Media the audio
// stream, the HLS video and the images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start() and stop() for tests, main() to run it alone. The clock the answers are computed from is
 * the system property "stubserver.now" when set (an ISO date-time: with an offset or zone, e.g.
 * "2025-06-16T19:30:00+03:00", or without one, read as Cairo time, e.g. "2025-06-16T19:30"), else
 * the real clock. It is read on every request, so it can be moved while the server runs.
 */
public class StubServer {

    public static final String NOW_PROPERTY = "stubserver.now";
    /** Folder holding data.json and server.jks; "stubs" under the working directory by default. */
    public static final String DIR_PROPERTY = "stubserver.dir";
    /** Set while a server runs in this JVM, whichever class loader started it. */
    static final String RUNNING_PROPERTY = "stubserver.running";
    /** The running server's stop(), as a Runnable, so stop() reaches it from any class loader. */
    static final String STOP_PROPERTY = "stubserver.stop";
    static final String KEYSTORE_PASSWORD = "changeit";
    static final ZoneId CAIRO = ZoneId.of("Africa/Cairo");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static final List<Route> routes = new ArrayList<>();

    interface Handler {
        void handle(HttpExchange exchange, List<String> params) throws IOException;
    }

    /** Thrown by a handler to answer 400. */
    static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private static class Route {
        final String host;
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            this.pattern = pattern.split("/", -1);
            this.handler = handler;
        }

        /** The "{}" segments of the pattern, or null when the path does not fit it. */
        List<String> match(String[] path) {
            if (path.length != pattern.length) return null;
            List<String> params = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].equals("{}")) {
                    if (path[i].isEmpty()) return null;
                    params.add(path[i]);
                } else if (!pattern[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    static void route(String host, String method, String pattern, Handler handler) {
        routes.add(new Route(host, method, pattern, handler));
    }

    /**
     * Starts both servers unless one already runs in this JVM (also one started through another
     * class loader, as each Robolectric sandbox has its own). Throws if a port cannot be bound.
     */
    public static synchronized void start() {
        if (http != null || System.getProperty(RUNNING_PROPERTY) != null) return;
        try {
            File dir = dir();
            Feeds.load(new File(dir, "data.json"));
            routes.clear();
            Feeds.register();
            Media.register();

            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stubserver");
                thread.setDaemon(true);
                return thread;
            });
            // The address the hosts file gives the API's host (this machine's loopback), so the app
            // and the stand-in meet there.
            InetAddress loopback;
            try {
                loopback = InetAddress.getByName("api.service.example");
            } catch (java.net.UnknownHostException e) {
                loopback = InetAddress.getLoopbackAddress();
            }
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "server.jks"))));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::dispatch);
                server.setExecutor(executor);
                server.start();
            }
            System.setProperty(RUNNING_PROPERTY, "true");
            System.getProperties().put(STOP_PROPERTY, (Runnable) StubServer::stop);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            stop();
            throw new IllegalStateException(e);
        }
    }

    /** Stops the running servers, also when another class loader started them; open streams are cut. */
    public static synchronized void stop() {
        Object running = System.getProperties().get(STOP_PROPERTY);
        if (http == null && running instanceof Runnable) {
            ((Runnable) running).run();
            return;
        }
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        if (http != null) System.clearProperty(RUNNING_PROPERTY);
        if (http != null) System.getProperties().remove(STOP_PROPERTY);
        http = null;
        https = null;
        executor = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        System.out.println("API stand-in on ports 80 and 443 of the loopback address; data from "
                + new File(dir(), "data.json").getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Sets the clock to a fixed time; see the class comment for the forms. */
    public static void setNow(String isoDateTime) {
        System.setProperty(NOW_PROPERTY, isoDateTime);
        now();
    }

    public static void setNow(ZonedDateTime time) {
        setNow(time.toOffsetDateTime().toString());
    }

    /** Back to the real clock. */
    public static void resetClock() {
        System.clearProperty(NOW_PROPERTY);
    }

    /** The clock the answers use, in Cairo time. */
    public static ZonedDateTime now() {
        String fixed = System.getProperty(NOW_PROPERTY);
        if (fixed == null || fixed.isEmpty()) return Instant.now().atZone(CAIRO);
        try {
            return ZonedDateTime.parse(fixed).withZoneSameInstant(CAIRO);
        } catch (RuntimeException withoutZone) {
            return LocalDateTime.parse(fixed).atZone(CAIRO);
        }
    }

    private static File dir() {
        return new File(System.getProperty(DIR_PROPERTY, "stubs"));
    }

    private static SSLContext sslContext(File keyStoreFile) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(keyStoreFile, KEYSTORE_PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String[] path = exchange.getRequestURI().getPath().split("/", -1);
            boolean pathKnown = false;
            for (Route route : routes) {
                if (!route.host.equals(host)) continue;
                List<String> params = route.match(path);
                if (params == null) continue;
                pathKnown = true;
                if (route.method.equals(exchange.getRequestMethod())) {
                    route.handler.handle(exchange, params);
                    return;
                }
            }
            if (pathKnown) {
                exchange.getResponseHeaders().set("Allow", allowed(host, path));
                text(exchange, 405, "Method Not Allowed");
            } else {
                text(exchange, 404, "Not Found");
            }
        } catch (BadRequest e) {
            text(exchange, 400, "Bad Request: " + e.getMessage());
        } catch (IOException e) {
            // The client went away, e.g. in the middle of a stream.
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(exchange, 500, "Internal Server Error");
        } finally {
            exchange.close();
        }
    }

    private static String allowed(String host, String[] path) {
        Set<String> methods = new LinkedHashSet<>();
        for (Route route : routes) {
            if (route.host.equals(host) && route.match(path) != null) methods.add(route.method);
        }
        return String.join(", ", methods);
    }

    static void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", (body + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters, decoded; the first value of each name. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(name, value);
        }
        return values;
    }
}
