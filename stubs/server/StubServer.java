/*
 * Stand-in for the servers the app talks to (church settings and content, church search, the app services):
 * an HTTPS server on this machine that answers for every placeholder host of src/test/resources/hosts.
 * It serves what its data folder holds, as <data>/<host>/<path>, and keeps what is sent to it:
 * PUT and PATCH store the body under the path (a later GET returns it), DELETE removes it, POST is recorded.
 * A file <path>.<METHOD> (e.g. "login.POST") is the answer to that method when present; <path>.<METHOD>.<code>
 * (e.g. "me.GET.401") answers it with that status code.
 * Church search (GET .../churches/search.xml) is answered from the churches the data folder holds (their
 * search.xml entries), with distances computed from the searcher's place.
 * The realtime chat service's stand-in (Channels.java) starts and stops with it, its socket on the address that
 * the hosts file gives the socket host; the HTTP trigger (POST /apps/<app id>/events on the service's api host) is
 * relayed to it. The channel authorizations of the app services (POST .../groups/chat/auth, .../presence/auth)
 * are signed for it; a presence one carries the signed-in member's presence data ({"user_id", "user_info"}),
 * which the data folder holds at <path>.member.
 *
 * It works on a copy of the data folder, so the folder itself never changes.
 * Run it alone (with Java-WebSocket, slf4j-api and Gson on the class path, <cp>):
 *   javac -cp <cp> -d <classes> stubs/server/*.java
 *   java -cp <classes>:<cp> -Djdk.net.hosts.file=src/test/resources/hosts stubs.StubServer [data folder, default stubs/data] [port, default 443]
 * Its certificate (stubs.p12, made with keytool, valid for every host of the hosts file) is trusted by a
 * client JVM through trust.p12: see trustIt().
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One request as it reached the server. */
    public static final class Request {
        public final String method, host, path, query, body;
        /** The request's headers, names in lower case, first value of each. */
        public final Map<String, String> headers;

        Request(String method, String host, String path, String query, String body, Map<String, String> headers) {
            this.headers = headers;
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " https://" + host + path + (query == null ? "" : "?" + query);
        }
    }

    private static final String DIR = System.getProperty("stubs.dir", "stubs/server");
    private final Path data;
    private final HttpsServer server;
    private final Channels channels;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(Path data, int port) throws Exception {
        this.data = copy(data.toAbsolutePath().normalize());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(DIR, "stubs.p12"))) {
            keys.load(in, "stubs-server".toCharArray());
        }
        // The JDK's own TLS, also where another provider comes first (Robolectric puts Conscrypt first)
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, "stubs-server".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        withJdkProvidersFirst(tls::createSSLEngine);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        channels = Channels.start(new InetSocketAddress(InetAddress.getByName(Channels.SOCKET_HOST), port), tls);
    }

    /**
     * The JDK's TLS reads its tables of curves and signature schemes once, from the first provider that
     * has them: that is done here with the JDK's providers first, the others put back after.
     */
    private static synchronized void withJdkProvidersFirst(Runnable init) {
        List<Provider> ahead = new ArrayList<>();
        for (Provider p : Security.getProviders()) {
            if (p.getName().equals("SUN")) break;
            ahead.add(p);
        }
        ahead.forEach(p -> Security.removeProvider(p.getName()));
        try {
            init.run();
        } finally {
            for (int i = 0; i < ahead.size(); i++) Security.insertProviderAt(ahead.get(i), i + 1);
        }
    }

    /** Serves the data folder on 127.0.0.1:port (443 for the app's https URLs). */
    public static StubServer start(Path data, int port) throws Exception {
        return new StubServer(data, port);
    }

    /** A fresh copy of the data folder: what is sent to the server never changes the folder itself. */
    private static Path copy(Path from) throws IOException {
        Path to = Files.createTempDirectory("stubs-data");
        if (Files.isDirectory(from)) {
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path t = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(t);
                    else Files.copy(p, t);
                }
            }
        }
        return to;
    }

    /** Makes this JVM trust the server's certificate; call it before the first https connection. */
    public static void trustIt() {
        System.setProperty("javax.net.ssl.trustStore", Paths.get(DIR, "trust.p12").toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubs-trust");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        try {
            channels.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            requests.add(new Request(method, host, path, query, body, headers));
            Path file = data.resolve(host + path).normalize();
            if (!file.startsWith(data)) {
                send(ex, 403, "");
                return;
            }
            Path answer = Paths.get(file + "." + method);
            Path failure = status(file, method);
            if (method.equals("POST") && CHANNEL_AUTHORIZATION.matcher(path).matches()) {
                authorize(ex, file, path.endsWith("/presence/auth"), body);
            } else if (method.equals("POST") && host.equals(Channels.API_HOST) && path.equals("/apps/" + Channels.APP_ID + "/events")) {
                send(ex, channels.trigger(body) ? 200 : 400, "{}");
            } else if (Files.isRegularFile(answer)) {
                send(ex, 200, Files.readAllBytes(answer));
            } else if (failure != null) {
                String name = failure.getFileName().toString();
                send(ex, Integer.parseInt(name.substring(name.lastIndexOf('.') + 1)), Files.readAllBytes(failure));
            } else if (method.equals("GET") && path.endsWith("/churches/search.xml")) {
                send(ex, 200, search(file.getParent(), query));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                if (Files.isRegularFile(file)) send(ex, 200, Files.readAllBytes(file));
                else send(ex, 404, "");
            } else if (method.equals("PUT") || method.equals("PATCH")) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, body);
                send(ex, 200, body);
            } else if (method.equals("DELETE")) {
                send(ex, Files.deleteIfExists(file) ? 200 : 404, "");
            } else {
                send(ex, 200, body.startsWith("<") ? "<result status=\"ok\"/>" : "{}");
            }
        }
    }

    private static final Pattern CHANNEL_AUTHORIZATION = Pattern.compile(".*/organizations/[^/]+/(groups/chat|presence)/auth");

    /**
     * A channel authorization ({"data": {"channel_name", "socket_id"}}) signed for the realtime stand-in; a presence
     * one with the member's presence data of <path>.member, refused (403) when the data folder holds none.
     */
    private static void authorize(HttpExchange ex, Path file, boolean presence, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        Path member = Paths.get(file + ".member");
        if (presence && !Files.isRegularFile(member)) {
            send(ex, 403, "{\"error\":\"no member signed in\"}");
            return;
        }
        send(ex, 200, Channels.authorize(request.get("socket_id").getAsString(), request.get("channel_name").getAsString(),
                presence ? JsonParser.parseString(Files.readString(member)).toString() : null));
    }

    /** A file <path>.<METHOD>.<status code>: that method is answered with that status and the file's body. */
    private static Path status(Path file, String method) throws IOException {
        Path dir = file.getParent();
        if (dir == null || !Files.isDirectory(dir)) return null;
        String prefix = file.getFileName() + "." + method + ".";
        try (Stream<Path> all = Files.list(dir)) {
            return all.filter(p -> p.getFileName().toString().startsWith(prefix)
                    && p.getFileName().toString().substring(prefix.length()).matches("\\d{3}")).findFirst().orElse(null);
        }
    }

    private static final Pattern CHURCH = Pattern.compile("<church\\b[^>]*>", Pattern.DOTALL);

    /**
     * Church search: the churches of <folder>/<id>/search.xml whose entry holds every word of the query (the
     * app sends the text of each search field URL-encoded, joined by commas); with lat and lng, nearest first
     * and each with its distance in miles (distanceto); then count of them from start.
     */
    private String search(Path folder, String query) throws IOException {
        List<String> words = new ArrayList<>();
        String text = param(query, "query");
        if (text != null) {
            for (String field : text.split(",")) {
                for (String w : URLDecoder.decode(field, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).split("\\s+")) {
                    if (!w.isEmpty()) words.add(w);
                }
            }
        }
        String lat = param(query, "lat"), lng = param(query, "lng");
        List<Map.Entry<Double, String>> found = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> dirs = Files.list(folder).sorted()) {
                for (Path dir : (Iterable<Path>) dirs::iterator) {
                    Path entry = dir.resolve("search.xml");
                    if (!Files.isRegularFile(entry)) continue;
                    String xml = Files.readString(entry);
                    String lower = xml.toLowerCase(Locale.ROOT);
                    Matcher m = CHURCH.matcher(xml);
                    if (!words.stream().allMatch(lower::contains) || !m.find()) continue;
                    String church = xml.substring(m.start()).trim();
                    double miles = 0;
                    if (lat != null && lng != null) {
                        miles = miles(Double.parseDouble(lat), Double.parseDouble(lng),
                                Double.parseDouble(attribute(m.group(), "lat")), Double.parseDouble(attribute(m.group(), "long")));
                        String tag = m.group().replaceFirst("\\s*distanceto=\"[^\"]*\"", "")
                                .replaceFirst("<church\\b", String.format(Locale.ROOT, "<church distanceto=\"%.1f\"", miles));
                        church = tag + church.substring(m.group().length());
                    }
                    found.add(Map.entry(miles, church));
                }
            }
        }
        found.sort(Map.Entry.comparingByKey());
        int start = Integer.parseInt(Objects.requireNonNullElse(param(query, "start"), "0"));
        int count = Integer.parseInt(Objects.requireNonNullElse(param(query, "count"), "20"));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<churches>\n");
        found.stream().skip(start).limit(count).forEach(e -> out.append(e.getValue()).append('\n'));
        return out.append("</churches>\n").toString();
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "0";
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        String head = new String(body, 0, Math.min(body.length, 64), StandardCharsets.UTF_8).trim();
        String type = body.length > 0 && body[0] == (byte) 0x89 ? "image/png" : head.startsWith("<") ? "application/xml"
                : head.startsWith("{") || head.startsWith("[") ? "application/json" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/") ? "; charset=utf-8" : ""));
        if (body.length == 0) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(data, port);
        System.out.println("stubs server: " + data.toAbsolutePath() + " on 127.0.0.1:" + port);
    }
}
