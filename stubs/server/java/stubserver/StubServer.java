/*
 * Working replacement of the app's backend (the Retrofit interface com.http.YunDanUrlService), for tests and the
 * start command: JDK HttpServer + Gson, all data in memory (Store). Each area's endpoints are registered by its
 * own class (AccountApi, ...). Replies have the app's form {"code":0,"message":"...","data":...}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** An endpoint: returns the reply's data, or throws ApiError for a failure reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A failure reply with the app's error code. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and form fields, a JSON body, uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JsonObject json = new JsonObject();
        public String path;

        /** A field from the form, the multipart text parts, the JSON body or the query. */
        public String get(String name) {
            if (params.containsKey(name)) return params.get(name);
            JsonElement e = json.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String token() {
            String t = get("token");
            if (t == null && json.has("baseParam") && json.getAsJsonObject("baseParam").has("token")) {
                t = json.getAsJsonObject("baseParam").get("token").getAsString();
            }
            return t;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer shared;

    /** The one server that the tests and the start command share, started on a free port. */
    public static synchronized StubServer shared() {
        try {
            if (shared == null) shared = start(0);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return shared;
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private String base;

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(8));
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        new ConfigApi(s);
        new RelayApi(s);
        new AccountApi(s);
        new ProfileApi(s);
        new UserApi(s);
        new FreshNewsApi(s);
        new CallApi(s);
        new OrderApi(s);
        new PushApi(s);
        new WalletApi(s);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** The address the app's `app.server` setting takes, without a trailing slash. */
    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith(Store.FILES)) {
                byte[] file = store.files.get(path);
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Handler h = routes.get(path);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                if (h == null && k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) h = e.getValue();
            }
            if (h == null) {
                send(ex, 404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = parse(ex, path);
            Object out;
            JsonObject reply = new JsonObject();
            try {
                synchronized (store) {
                    out = h.handle(req);
                }
                if (out instanceof RawReply) {
                    RawReply raw = (RawReply) out;
                    send(ex, 200, raw.body, raw.type);
                    return;
                }
                reply.addProperty("code", 0);
                reply.addProperty("message", "成功");
                reply.add("data", GSON.toJsonTree(out));
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** A reply sent as it is, not wrapped in the app's envelope. */
    public static class RawReply {
        final byte[] body;
        final String type;

        public RawReply(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.path = path;
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                r.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name.group(1), file.group(1));
            } else {
                r.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: `java stubserver.StubServer [port]`. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.base());
    }
}
