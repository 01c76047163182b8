// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 with in-memory data.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's REST API under {@code <base>api/v2/} (and {@code <base>v2/auth/...}), the SDK's {@code v1/...}
 * and {@code /v2/events/...} endpoints, signed-URL uploads ({@code upload/}, {@code files/}) and generated media
 * ({@code media/...}: HLS playlists, segments, thumbnails). Start with {@link #start(int)} or {@code main}.
 */
public final class BackendServer {
    static final Gson GSON = new Gson();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Store store;
    private final AppApi app;
    private final SdkApi sdk;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base, System.currentTimeMillis());
        app = new AppApi(this);
        sdk = new SdkApi(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (0 = a free one). */
    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    /** The base URL, ending in a slash: http://127.0.0.1:PORT/ */
    public String baseUrl() { return base; }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                res = route(r);
            }
        } catch (Fail f) {
            res = new Res(f.code, errorBody(f.code, f.getMessage()), "application/json");
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new Res(500, errorBody(500, String.valueOf(e)), "application/json");
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req r) {
        List<String> s = r.seg;
        String p = String.join("/", s);
        Object out;
        if (r.method.equals("POST") && p.endsWith("auth/coach")) out = app.login(r);
        else if (p.startsWith("api/v2/")) out = app.handle(r, s.subList(2, s.size()));
        else if (p.startsWith("v2/auth/")) out = app.handle(r, s.subList(1, s.size()));
        else if (p.startsWith("v1/") || p.startsWith("v2/events/")) out = sdk.handle(r, s);
        else if (s.size() == 2 && s.get(0).equals("upload") && r.method.equals("PUT")) out = upload(r, s.get(1));
        else if (s.size() == 2 && s.get(0).equals("files") && r.method.equals("GET")) {
            Store.Upload u = store.files.get(s.get(1));
            if (u == null || u.bytes == null) throw fail(404, "No such file");
            out = new Res(200, u.bytes, u.contentType);
        } else if (s.size() > 1 && s.get(0).equals("media") && r.method.equals("GET")) out = media(s);
        else if (s.size() > 1 && s.get(0).equals("scoreboard") && r.method.equals("GET")) out = scoreboard(s.get(1));
        else throw fail(404, "No route for " + r.method + " /" + p);
        return out instanceof Res ? (Res) out : new Res(200, GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    // ---- auth ----

    private static String token(Req r) {
        String h = r.header("Authorization");
        if (h == null || h.trim().isEmpty()) return null;
        return h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim();
    }

    /** The app's user for an {@code Authorization: Bearer <token>} header, or 401. */
    Store.User appUser(Req r) {
        String t = token(r);
        String id = t == null ? null : store.tokens.get(t);
        if (id == null) throw fail(401, t == null ? "Missing access token" : "Unknown access token");
        return store.users.get(id);
    }

    /** The SDK's user id for its access token and Signature header, or 401. */
    String sdkUser(Req r) {
        String t = token(r);
        String[] pair = t == null ? null : store.sdkTokens.get(t);
        if (pair == null) throw fail(401, t == null ? "Missing SDK token" : "Unknown SDK token");
        if (!pair[1].equals(r.header("Signature"))) throw fail(401, "Wrong or missing signature");
        return pair[0];
    }

    // ---- uploads and generated media ----

    /** A pending upload with a signed URL on this server; the PUT of the bytes must carry the signature. */
    JsonObject signedUpload(String contentType, String ext) {
        String key = UUID.randomUUID().toString().substring(0, 8) + "." + ext;
        Store.Upload u = new Store.Upload();
        u.contentType = contentType;
        u.signature = UUID.randomUUID().toString().replace("-", "");
        store.files.put(key, u);
        return obj("key", key, "url", base + "upload/" + key + "?signature=" + u.signature);
    }

    String fileUrl(String key) { return base + "files/" + key; }

    private Res upload(Req r, String key) {
        Store.Upload u = store.files.get(key);
        if (u == null || !u.signature.equals(r.q("signature"))) throw fail(403, "Invalid or expired signed URL");
        u.bytes = r.bytes;
        String type = r.header("Content-Type");
        if (type != null) u.contentType = type;
        return new Res(200, new byte[0], "text/plain");
    }

    private Res media(List<String> s) {
        String last = s.get(s.size() - 1);
        if (last.endsWith(".png")) return new Res(200, Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="), "image/png");
        if (last.endsWith(".ts")) {
            byte[] b = new byte[188 * 4];
            for (int i = 0; i < b.length; i += 188) b[i] = 0x47;
            return new Res(200, b, "video/mp2t");
        }
        if (last.endsWith(".mp4")) {
            if (s.get(1).equals("events") && !store.events.containsKey(s.get(2))
                    || s.get(1).equals("clips") && !store.clips.containsKey(last.substring(0, last.length() - 4))) throw fail(404, "No such media");
            byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
            return new Res(200, ftyp, "video/mp4");
        }
        if (!last.endsWith(".m3u8")) throw fail(404, "No such media");
        long durationMs = 6000;
        boolean live = false;
        if (s.get(1).equals("events") && s.size() == 4) {
            Store.Event e = store.events.get(s.get(2));
            String st = e == null ? null : app.status(e);
            if (!"live".equals(st) && !"vod".equals(st)) throw fail(404, "No media for this event");
            live = st.equals("live");
            durationMs = (live ? System.currentTimeMillis() : e.end) - e.start;
        } else if (s.get(1).equals("clips")) {
            Store.Clip c = store.clips.get(last.substring(0, last.length() - 5));
            if (c == null) throw fail(404, "No such clip");
            durationMs = (c.endTime - c.startTime) * 1000; // clips are kept in seconds
        }
        int total = (int) Math.max(1, Math.min(600, (durationMs + 5999) / 6000));
        int first = live ? Math.max(0, total - 5) : 0;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (int i = first; i < total; i++) m.append("#EXTINF:6.000,\nseg").append(i).append(".ts\n");
        if (!live) m.append("#EXT-X-ENDLIST\n");
        return new Res(200, m.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    private Res scoreboard(String eventId) {
        Store.Event e = store.events.get(eventId);
        if (e == null) throw fail(404, "No such event");
        String html = "<html><body><p>" + app.teamName(e.team1Id) + " " + (e.score1 == null ? 0 : e.score1) + " : "
                + (e.score2 == null ? 0 : e.score2) + " " + app.teamName(e.team2Id) + "</p></body></html>";
        return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    // ---- errors: one body that both the app's parser ("errors") and the SDK's ("data") read ----

    static byte[] errorBody(int code, String msg) {
        JsonObject err = obj("status", String.valueOf(code), "title", code == 401 ? "Unauthorized" : "Error " + code,
                "details", msg, "schemaErrors", code == 422 ? arr(Collections.singletonList(obj("message", msg))) : null);
        JsonObject body = obj("errors", arr(Collections.singletonList(err)),
                "data", obj("message", msg, "code", code == 401 ? 2011 : code, "error", arr(Collections.singletonList(obj("message", msg)))));
        return GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(int code, String msg) { return new Fail(code, msg); }

    static final class Res {
        final int code;
        final byte[] body;
        final String type;
        Res(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    static Res created(JsonElement json) { return new Res(201, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json"); }

    /** One request: method, path segments, query (all values), headers and body. */
    static final class Req {
        final String method;
        final List<String> seg = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] bytes;
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            for (String part : ex.getRequestURI().getPath().split("/")) if (!part.isEmpty()) seg.add(part);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            bytes = ex.getRequestBody().readAllBytes();
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qAll(String name) { return query.getOrDefault(name, Collections.emptyList()); }

        int qi(String name, int def) {
            String v = q(name);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw fail(422, name + " must be a number");
            }
        }

        JsonObject body() {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw fail(400, "Body must be a JSON object");
        }
    }

    // ---- JSON helpers ----

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static Long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive() || !((JsonPrimitive) e).isNumber()) return null;
        return Math.round(e.getAsDouble());
    }

    static Boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && ((JsonPrimitive) e).isBoolean() ? e.getAsBoolean() : null;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static String require(JsonObject o, String k) {
        String v = str(o, k);
        if (blank(v)) throw fail(422, k + " is required");
        return v;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset < 0 || limit < 0) throw fail(422, "offset and limit must not be negative");
        int from = Math.min(offset, all.size());
        return all.subList(from, limit == 0 ? all.size() : Math.min(all.size(), from + limit));
    }

    /** Dates as the app's and the SDK's Gson read them: yyyy-MM-dd'T'HH:mm:ss+0000. */
    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static long parseDate(JsonElement e) {
        try {
            if (((JsonPrimitive) e).isNumber()) return e.getAsLong();
            return OffsetDateTime.parse(e.getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]"))
                    .toInstant().toEpochMilli();
        } catch (RuntimeException ex) {
            throw fail(422, "Bad date: " + e);
        }
    }

    /** A time that may be in seconds (as the SDK sends unix times) or milliseconds, in milliseconds. */
    static long toMs(double t) { return Math.round(Math.abs(t) < 1e11 ? t * 1000 : t); }

    static List<String> words(String s) {
        List<String> w = new ArrayList<>(Arrays.asList(s.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        w.removeIf(String::isEmpty);
        return w;
    }
}
