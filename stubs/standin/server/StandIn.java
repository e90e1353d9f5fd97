// Stand-in for the school's server (not the real one): answers the program's HTTP calls on this machine.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The core: an HTTP server on 127.0.0.1 (port of the settings file's courseapi, else 18080) that
 * routes each path (leading and doubled slashes dropped) to a route of the Routes* classes; the
 * classroom host (websocket) runs on the next port. Parameters are read from the query, a form or
 * JSON body and the Base64-coded JSON of a paramValue field. Unknown paths are logged and get
 * the failure {"code":"0","msg":"unknown path ..."}.
 */
public final class StandIn {
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> UNKNOWN = Collections.synchronizedList(new ArrayList<String>());
    public static Data data;
    private static HttpServer http;
    private static ClassroomHost classroom;
    private static Properties settings;
    private static ProxySelector before;
    /** While the server runs, http addresses on the code's placeholder hosts (*.example) reach it as their proxy. */
    private static final ProxySelector EXAMPLE_HOSTS = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            if ("http".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().endsWith(".example")) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port())));
            }
            return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, java.net.SocketAddress sa, java.io.IOException e) {
        }
    };

    private StandIn() {
    }

    /** Starts the server and the classroom host with fresh data and call lists; a running server is kept. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            data = new Data();
            CALLS.clear();
            UNKNOWN.clear();
            ROUTES.clear();
            RoutesStart.register();
            RoutesExam.register();
            RoutesEducation.register();
            RoutesLessons.register();
            RoutesCourse.register();
            RoutesFaq.register();
            RoutesPrepare.register();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            http.createContext("/", StandIn::handle);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
            classroom = new ClassroomHost(port() + 1);
            classroom.start();
            before = ProxySelector.getDefault();
            ProxySelector.setDefault(EXAMPLE_HOSTS);
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        if (ProxySelector.getDefault() == EXAMPLE_HOSTS) ProxySelector.setDefault(before);
        if (http != null) http.stop(0);
        http = null;
        try {
            if (classroom != null) classroom.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        classroom = null;
    }

    /** The port: system property standin.port, else the settings file's courseapi port, else 18080. */
    public static int port() {
        String p = System.getProperty("standin.port");
        if (p != null) return Integer.parseInt(p);
        int port = URI.create(settings().getProperty("courseapi", "http://127.0.0.1:18080")).getPort();
        return port > 0 ? port : 18080;
    }

    /** The settings file (src/main/assets/@chinaacc.com.properties, seen from the tree or app/). */
    static synchronized Properties settings() {
        if (settings != null) return settings;
        settings = new Properties();
        for (String f : new String[]{"src/main/assets/@chinaacc.com.properties", "../src/main/assets/@chinaacc.com.properties"}) {
            if (!new File(f).exists()) continue;
            try (InputStream in = new FileInputStream(f)) {
                settings.load(in);
                break;
            } catch (Exception ignored) {
            }
        }
        return settings;
    }

    /** The path that the settings file gives the endpoint key (a full address loses its host). */
    static String key(String name) {
        String v = settings().getProperty(name, "/mobile/" + name + ".shtm");
        return v.contains("://") ? URI.create(v).getPath() : v;
    }

    /** Registers a route under the paths of the settings keys. */
    static void onKey(Route route, String... keys) {
        for (String k : keys) on(route, key(k));
    }

    /** Every call so far as "METHOD path {params}", oldest first. */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /** Paths that no route answered. */
    public static List<String> unknown() {
        synchronized (UNKNOWN) {
            return new ArrayList<>(UNKNOWN);
        }
    }

    /** Registers a route under each of the paths. */
    static void on(Route route, String... paths) {
        for (String p : paths) ROUTES.put(norm(p), route);
    }

    static String norm(String path) {
        return path.trim().replaceAll("/\\s+", "/").replaceAll("/+", "/").replaceAll("^/", "");
    }

    /** A map of the name/value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The success shape most parsers read: code "1", msg "" and the given fields. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", "1", "msg", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    /** A plain web page with the title, for the addresses the program shows in a web view. */
    static Route page(final String title) {
        return c -> "<html><body><h3>" + title + "</h3><p>Stand-in page (" + c.path + ").</p></body></html>";
    }

    /** Keeps the parameters as a new row of the table and answers its id. */
    static Route save(final String table) {
        return c -> ok("msg", table + " saved", "id", data.add(table, new LinkedHashMap<String, Object>(c.params)).get("id"));
    }

    private static void handle(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().toString(); // a path starting "//" would read as a host
            String path = URLDecoder.decode(raw.replaceAll("[?#].*", "").replaceFirst("^[a-z]+://[^/]*", ""), "UTF-8");
            Call call = new Call(ex.getRequestMethod(), norm(path), readParams(ex, raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null));
            CALLS.add(call.method + " " + call.path + " " + call.params);
            Route route = ROUTES.get(call.path.startsWith("files/") ? "files/" : call.path);
            Object answer;
            if (route == null) {
                UNKNOWN.add(call.path);
                System.out.println("[server stand-in] unknown path " + call.path + " " + call.params);
                answer = fail("0", "unknown path " + call.path); // no route answers it: a failure, as a server answers a path it does not serve
            } else {
                answer = route.answer(call);
            }
            String text = answer instanceof byte[] ? "" : answer instanceof String ? (String) answer : GSON.toJson(answer);
            byte[] body = answer instanceof byte[] ? (byte[]) answer : text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Connection", "close"); // no kept-alive connection outlives a test's server
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=standin-session; Path=/"); // a session cookie, as a servlet server sends
            ex.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? (call.path.endsWith(".pdf") ? "application/pdf" : "image/png")
                    : (text.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(answer instanceof byte[] ? String.valueOf(ex.getRequestHeaders().getFirst("Range")) : "");
            boolean part = range.matches(); // a file asked with "Range: bytes=N-" (or N-M) answers 206 with that part, as HTTP does
            if (part) {
                int from = Integer.parseInt(range.group(1)), to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
            }
            ex.sendResponseHeaders(part ? 206 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> readParams(HttpExchange ex, String query) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(query, p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = buf.toString("UTF-8").trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.startsWith("{")) putJson(body, p);
        else if (!type.contains("multipart")) parseForm(body, p);
        String coded = p.remove("paramValue");
        if (coded != null) putJson(new String(Base64.getMimeDecoder().decode(coded), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void putJson(String json, Map<String, String> p) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /** Codes text the way the encoded answers carry it: {"code":"1","paramValue":Base64(json)}. */
    static Map<String, Object> coded(Object answer) {
        return ok("paramValue", Base64.getEncoder().encodeToString(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
    }
}
