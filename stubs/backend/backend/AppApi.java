// Stand-in for the app's backend, which can't be had here: the app's REST API under <base>api/v2/ and <base>v2/auth/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.GSON;
import static backend.BackendServer.arr;
import static backend.BackendServer.blank;
import static backend.BackendServer.bool;
import static backend.BackendServer.created;
import static backend.BackendServer.date;
import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.parseDate;
import static backend.BackendServer.require;
import static backend.BackendServer.str;
import static backend.BackendServer.words;

final class AppApi {
    private static final long INITIALIZING_MS = 15 * 60_000L;
    private final BackendServer server;
    private final Store store;
    private final String base;
    private final Random random = new Random();

    AppApi(BackendServer server) {
        this.server = server;
        this.store = server.store();
        this.base = server.baseUrl();
    }

    /** s: the path segments after api/v2 (or after v2 for auth/...). */
    Object handle(BackendServer.Req r, List<String> s) {
        String m = r.method, a = at(s, 0), b = at(s, 1), c = at(s, 2);
        int n = s.size();
        // public endpoints
        if (m.equals("POST") && n == 1 && a.equals("users")) return signUp(r.body());
        if (m.equals("POST") && n == 3 && a.equals("auth") && b.equals("facebook") && c.equals("mobile")) return facebook(r.body());
        if (m.equals("POST") && n == 2 && a.equals("users") && b.equals("sendResetCode")) return sendResetCode(r.body());
        if (m.equals("POST") && n == 2 && a.equals("users") && b.equals("checkResetCode")) return checkResetCode(r.body());
        if (m.equals("PUT") && n == 2 && a.equals("users") && b.equals("resetPassword")) return resetPassword(r.body());
        if (m.equals("GET") && n == 2 && a.equals("versions")) return obj("data", obj("id", b, "type", "version", "attributes",
                obj("isSupported", !store.unsupportedVersions.contains(b), "isDeprecated", store.deprecatedVersions.contains(b))));
        if (m.equals("GET") && n == 2 && a.equals("applications")) {
            JsonObject app = store.applications.get(b);
            if (app == null) throw fail(404, "No such application");
            return obj("data", obj("id", b, "type", "application", "attributes", app));
        }
        Store.User u = server.appUser(r);
        if (m.equals("POST") && n == 2 && a.equals("auth") && b.equals("sdk")) return sdkToken(u);
        if (a.equals("users") && b.equals("me")) return me(r, u, s.subList(2, n));
        if (a.equals("events") && b.equals("coach")) {
            if (n == 2 && m.equals("GET")) return listEvents(r, u);
            if (n == 2 && m.equals("POST")) return createEvent(r.body(), u);
            if (n == 3) return event(m, r, u, c);
        }
        if (m.equals("GET") && n == 2 && a.equals("events") && b.equals("sport-types")) return sportTypes(r.q("sportTypes"));
        if (m.equals("GET") && n == 3 && a.equals("events") && c.equals("scoreboard")) return scoreboard(u, visibleEvent(u, b));
        if (a.equals("teams") && n == 1) return m.equals("GET") ? teams(r) : m.equals("POST") ? createTeam(r.body(), u) : notFound(r);
        if (m.equals("GET") && n == 3 && a.equals("files") && b.equals("signedUrl") && c.equals("temporary")) {
            String type = r.q("contentType");
            if (blank(type)) throw fail(422, "contentType is required");
            JsonObject up = server.signedUpload(type, type.endsWith("png") ? "png" : type.endsWith("jpeg") ? "jpg" : "bin");
            return obj("data", obj("fileKey", str(up, "key"), "url", str(up, "url")));
        }
        if (m.equals("GET") && n == 2 && a.equals("clubs")) return obj("data", club(b));
        if (m.equals("GET") && n == 3 && a.equals("announcements") && b.equals("event")) {
            visibleEvent(u, c);
            JsonArray ads = new JsonArray();
            List<JsonObject> list = store.announcements.getOrDefault(c, new ArrayList<>());
            for (int i = 0; i < list.size(); i++) ads.add(obj("id", c + "-ad-" + (i + 1), "type", "announcement", "attributes", list.get(i)));
            return obj("data", ads);
        }
        return notFound(r);
    }

    private static Object notFound(BackendServer.Req r) { throw fail(404, "No route for " + r.method + " /" + String.join("/", r.seg)); }

    private static String at(List<String> s, int i) { return i < s.size() ? s.get(i) : ""; }

    // ---- accounts ----

    Object login(BackendServer.Req r) {
        JsonObject b = r.body();
        String email = str(b, "email"), password = str(b, "password");
        if (blank(email) || blank(password)) throw fail(422, "email and password are required");
        Store.User u = store.userByEmail(email);
        if (u == null || !password.equals(u.password)) throw fail(400, "Invalid e-mail or password");
        return session(u, b, false);
    }

    private JsonObject session(Store.User u, JsonObject body, boolean isNew) {
        JsonElement dt = body.get("deviceToken");
        if (dt != null && dt.isJsonObject()) addDeviceToken(u, dt.getAsJsonObject());
        return userInfo(u, store.newToken(u.id), isNew);
    }

    private Object signUp(JsonObject b) {
        String email = require(b, "email"), password = require(b, "password"), name = require(b, "fullName");
        if (!password.equals(str(b, "repeatPassword"))) throw fail(422, "Passwords do not match");
        if (store.userByEmail(email) != null) throw fail(409, "A user with this e-mail already exists");
        Store.User u = new Store.User();
        u.id = store.nextId("user");
        u.email = email;
        u.password = password;
        u.fullName = name;
        u.country = str(b, "country");
        u.state = str(b, "state");
        u.picture = picture(str(b, "picture"));
        store.users.put(u.id, u);
        return created(session(u, b, true));
    }

    /** Accepts the sign-in stand-in's tokens: "fb-" followed by a user id, an e-mail or a new e-mail. */
    private Object facebook(JsonObject b) {
        String token = str(b, "token");
        if (token == null || !token.startsWith("fb-") || token.length() < 4) throw fail(400, "Invalid Facebook token");
        String who = token.substring(3);
        Store.User u = store.users.get(who);
        if (u == null) u = store.userByEmail(who);
        if (u == null) for (Store.User x : store.users.values()) if (who.equals(x.facebookId)) u = x;
        boolean isNew = u == null;
        if (isNew) {
            u = new Store.User();
            u.id = store.nextId("user");
            u.email = who.contains("@") ? who : null;
            u.fullName = "Facebook user " + who;
            u.country = str(b, "country");
            u.provider = "facebook";
            u.facebookId = str(b, "id") != null ? str(b, "id") : who;
            store.users.put(u.id, u);
        } else if (u.facebookId == null) {
            u.facebookId = str(b, "id") != null ? str(b, "id") : who;
        }
        return session(u, b, isNew);
    }

    private Object sendResetCode(JsonObject b) {
        Store.User u = store.userByEmail(require(b, "email"));
        if (u == null) throw fail(400, "No user with this e-mail");
        String code;
        do code = String.format("%06d", random.nextInt(1_000_000)); while (store.resetCodes.containsKey(code));
        store.resetCodes.values().remove(u.email);
        store.resetCodes.put(code, u.email);
        return obj("data", obj("email", u.email, "sent", true));
    }

    private Object checkResetCode(JsonObject b) {
        String email = store.resetCodes.remove(require(b, "code"));
        if (email == null) throw fail(400, "Invalid or used reset code");
        store.checkedResets.add(email.toLowerCase());
        return obj("data", userJson(store.userByEmail(email)));
    }

    private Object resetPassword(JsonObject b) {
        String email = require(b, "email"), password = require(b, "password");
        Store.User u = store.userByEmail(email);
        if (u == null || !store.checkedResets.contains(email.toLowerCase())) throw fail(403, "No checked reset code for this e-mail");
        if (!password.equals(str(b, "repeatPassword"))) throw fail(422, "Passwords do not match");
        u.password = password;
        store.checkedResets.remove(email.toLowerCase());
        return session(u, b, false);
    }

    private Object sdkToken(Store.User u) {
        String token = "sdk-" + UUID.randomUUID(), signature = UUID.randomUUID().toString().replace("-", "");
        store.sdkTokens.put(token, new String[]{u.id, signature});
        return obj("included", arr(List.of(obj("type", "sdkToken", "id", obj("token", token, "signature", signature)))));
    }

    JsonObject userInfo(Store.User u, String token, boolean isNew) {
        return obj("data", userJson(u), "included", arr(List.of(obj("id", token, "type", "accessToken"))), "meta", obj("isNew", isNew));
    }

    JsonObject userJson(Store.User u) {
        JsonArray clubs = new JsonArray();
        for (String id : u.clubs) clubs.add(obj("id", id, "name", str(store.clubs.get(id), "name"), "status", "joined"));
        return obj("id", u.id, "type", "user", "attributes", obj("email", u.email, "fullName", u.fullName, "picture", u.picture,
                "country", u.country, "state", u.state, "provider", u.provider, "role", u.role, "clubs", clubs,
                "admin", "admin".equals(u.role) ? obj("clubs", clubs) : null, "favorite", obj("events", u.favorites),
                "permissions", obj("allowOtherPublicEvents", true), "hasDemoContent", false,
                "facebook", u.facebookId == null ? null : obj("id", u.facebookId, "fullName", u.fullName, "picture", u.picture)));
    }

    /**
     * A picture given as an uploaded file key becomes that file's URL, one sent inline as a base64 data URI is stored
     * as a file and becomes its URL; anything else is kept as sent.
     */
    private String picture(String p) {
        if (p != null && p.startsWith("data:") && p.contains(";base64,")) {
            Store.Upload u = new Store.Upload();
            u.contentType = p.substring(5, p.indexOf(';'));
            u.bytes = java.util.Base64.getMimeDecoder().decode(p.substring(p.indexOf(";base64,") + 8));
            String key = store.nextId("picture") + "." + u.contentType.substring(u.contentType.indexOf('/') + 1);
            store.files.put(key, u);
            p = key;
        }
        return p != null && store.files.containsKey(p) ? server.fileUrl(p) : p;
    }

    private Object me(BackendServer.Req r, Store.User u, List<String> s) {
        String m = r.method, token = r.header("Authorization").replaceFirst("^Bearer ", "").trim();
        if (s.isEmpty() && m.equals("GET")) return userInfo(u, token, false);
        if (s.isEmpty() && m.equals("PATCH")) {
            JsonObject b = r.body();
            if (b.has("picture")) u.picture = picture(str(b, "picture"));
            if (!blank(str(b, "fullName"))) u.fullName = str(b, "fullName");
            if (b.has("country")) u.country = str(b, "country");
            return userInfo(u, token, false);
        }
        String a = at(s, 0), b = at(s, 1), c = at(s, 2);
        if (a.equals("favorite") && b.equals("events")) {
            if (m.equals("POST") && s.size() == 2) {
                String id = require(r.body(), "event");
                visibleEvent(u, id);
                if (!u.favorites.contains(id)) u.favorites.add(id);
                return userInfo(u, token, false);
            }
            if (m.equals("DELETE") && s.size() == 3) {
                if (!u.favorites.remove(c)) throw fail(404, "Event is not a favourite");
                return userInfo(u, token, false);
            }
        }
        if (a.equals("deviceTokens")) {
            if (m.equals("POST") && s.size() == 1) return created(obj("data", addDeviceToken(u, r.body())));
            Store.DeviceToken old = store.deviceTokens.get(b);
            if (s.size() == 2 && (m.equals("PUT") || m.equals("DELETE"))) {
                if (old == null || !old.userId.equals(u.id)) throw fail(404, "No such device token");
                store.deviceTokens.remove(b);
                if (m.equals("DELETE")) return obj("data", GSON.toJsonTree(old));
                JsonObject body = r.body();
                if (!body.has("token")) body.addProperty("token", b);
                return obj("data", addDeviceToken(u, body));
            }
        }
        if (a.equals("test-pn") && m.equals("GET")) {
            List<String> mine = new ArrayList<>();
            for (Store.DeviceToken t : store.deviceTokens.values()) if (t.userId.equals(u.id)) mine.add(t.token);
            if (mine.isEmpty()) throw fail(422, "No device token registered");
            JsonObject push = obj("id", "pn-" + (store.pushes.size() + 1), "type", "pushNotification",
                    "attributes", obj("userId", u.id, "tokens", mine, "title", "Test push", "sentAt", date(System.currentTimeMillis())));
            store.pushes.add(push);
            return obj("data", push);
        }
        return notFound(r);
    }

    private JsonElement addDeviceToken(Store.User u, JsonObject b) {
        Store.DeviceToken t = new Store.DeviceToken();
        t.token = require(b, "token");
        t.model = str(b, "model") != null ? str(b, "model") : str(b, "name");
        t.userId = u.id;
        store.deviceTokens.put(t.token, t);
        return GSON.toJsonTree(t);
    }

    // ---- events ----

    String status(Store.Event e) {
        long now = System.currentTimeMillis();
        return now >= e.end ? "vod" : now >= e.start ? "live" : e.start - now <= INITIALIZING_MS ? "initializing" : "upcoming";
    }

    String teamName(String id) {
        Store.Team t = id == null ? null : store.teams.get(id);
        return t == null ? null : t.name;
    }

    private boolean visible(Store.User u, Store.Event e) { return "all".equals(e.permission) || u.clubs.contains(e.clubId); }

    private Store.Event visibleEvent(Store.User u, String id) {
        Store.Event e = store.events.get(id);
        if (e == null || !visible(u, e)) throw fail(404, "No such event");
        return e;
    }

    JsonObject eventJson(Store.Event e) {
        String st = status(e), m = base + "media/events/" + e.id + "/";
        boolean vod = st.equals("vod"), media = vod || st.equals("live");
        return obj("id", e.id, "type", "event", "links", obj("self", base + "api/v2/events/coach/" + e.id), "attributes", obj(
                "clubId", e.clubId, "mainBEId", e.id, "name", e.name, "status", st, "startDateTime", date(e.start), "endDateTime", date(e.end),
                "payment", e.payment, "permission", e.permission, "isCoaching", e.isCoaching, "isPlayerLogoHidden", false,
                "system", obj("id", e.systemId, "name", e.systemName),
                "gameInfo", obj("name", e.sport, "type", e.type, "team1Id", e.team1Id, "team1", teamName(e.team1Id),
                        "team2Id", e.team2Id, "team2", teamName(e.team2Id), "score1", e.score1, "score2", e.score2,
                        "autoProduction", e.autoProduction, "cameraAutoProduction", e.cameraAutoProduction),
                "thumbnail", m + "thumbnail.png",
                "media", e.preRoll == null ? null : obj("preRolls", obj("download", obj("link", e.preRoll))),
                "urls", media ? obj("hd", m + "hd.m3u8", "pano", m + "pano.m3u8", "hdMP4", vod ? m + "hd.mp4" : null,
                        "panoMP4", vod ? m + "pano.mp4" : null, "highlight", vod ? m + "highlight.m3u8" : null) : null));
    }

    private Object listEvents(BackendServer.Req r, Store.User u) {
        String status = r.q("status"), type = r.q("type"), clubId = r.q("clubId"), q = r.q("q"), sort = r.q("sort");
        Set<String> statuses = status == null ? null : new HashSet<>(Arrays.asList(status.split(",")));
        List<String> qWords = q == null ? null : words(q);
        List<Store.Event> found = new ArrayList<>();
        for (Store.Event e : store.events.values()) {
            if (!visible(u, e) || statuses != null && !statuses.contains(status(e))) continue;
            if ("favorite".equals(type) && !u.favorites.contains(e.id) || clubId != null && !clubId.equals(e.clubId)) continue;
            if (qWords != null && !matches(qWords, words(e.name))) continue;
            found.add(e);
        }
        String key = sort == null ? "startDateTime" : sort.replaceFirst("^-", "");
        Comparator<Store.Event> cmp = key.equals("startDateTime") ? Comparator.comparingLong(e -> e.start)
                : key.equals("endDateTime") ? Comparator.comparingLong(e -> e.end)
                : key.equals("name") ? Comparator.comparing(e -> e.name.toLowerCase()) : null;
        if (cmp == null) throw fail(422, "Unknown sort: " + sort);
        found.sort(sort != null && sort.startsWith("-") ? cmp.reversed() : cmp);
        JsonArray events = new JsonArray();
        for (Store.Event e : page(found, r.qi("offset", 0), r.qi("limit", 10))) events.add(eventJson(e));
        return obj("data", obj("events", events, "total", found.size()));
    }

    /** Every word of the query starts some word of the name. */
    private static boolean matches(List<String> query, List<String> name) {
        for (String w : query) if (name.stream().noneMatch(x -> x.startsWith(w))) return false;
        return true;
    }

    private Object event(String m, BackendServer.Req r, Store.User u, String id) {
        Store.Event e = visibleEvent(u, id);
        if (m.equals("GET")) return obj("data", eventJson(e));
        if (!u.isAdminOf(e.clubId)) throw fail(403, "Only an admin of the event's club may change it");
        if (m.equals("DELETE")) {
            JsonObject gone = eventJson(e);
            store.events.remove(id);
            for (Store.User x : store.users.values()) x.favorites.remove(id);
            return obj("data", gone);
        }
        if (!m.equals("PATCH")) return notFound(r);
        Store.Event changed = GSON.fromJson(GSON.toJson(e), Store.Event.class);
        apply(changed, r.body(), u);
        store.events.put(id, changed);
        return obj("data", eventJson(changed));
    }

    private Object createEvent(JsonObject b, Store.User u) {
        Store.Event e = new Store.Event();
        e.id = store.nextId("event");
        e.type = "game";
        if (b.has("startDateTime") && !b.has("endDateTime")) b.add("endDateTime", GSON.toJsonTree(parseDate(b.get("startDateTime")) + 2 * 3_600_000L));
        apply(e, b, u);
        store.events.put(e.id, e);
        return created(obj("data", eventJson(e)));
    }

    /** Applies the fields a CreateUpdateEventData body carries, then checks the result. */
    private void apply(Store.Event e, JsonObject b, Store.User u) {
        if (b.has("name")) e.name = str(b, "name");
        if (b.has("clubId")) e.clubId = str(b, "clubId");
        if (b.has("permission")) e.permission = str(b, "permission");
        if (b.has("payment")) e.payment = str(b, "payment");
        if (bool(b, "isCoaching") != null) e.isCoaching = bool(b, "isCoaching");
        if (b.has("startDateTime")) e.start = parseDate(b.get("startDateTime"));
        if (b.has("endDateTime")) e.end = parseDate(b.get("endDateTime"));
        if (b.has("system") && b.get("system").isJsonObject()) {
            JsonObject sys = b.getAsJsonObject("system");
            e.systemId = str(sys, "id");
            e.systemName = str(sys, "name");
        }
        if (b.has("gameInfo") && b.get("gameInfo").isJsonObject()) {
            JsonObject g = b.getAsJsonObject("gameInfo");
            if (g.has("name")) e.sport = str(g, "name");
            if (g.has("type")) e.type = str(g, "type");
            if (g.has("team1Id")) e.team1Id = str(g, "team1Id");
            if (g.has("team2Id")) e.team2Id = str(g, "team2Id");
            if (g.has("cameraAutoProduction")) e.cameraAutoProduction = str(g, "cameraAutoProduction");
            if (g.has("autoProduction")) e.autoProduction = bool(g, "autoProduction");
            if (g.has("score1")) e.score1 = num(g, "score1") == null ? null : num(g, "score1").intValue();
            if (g.has("score2")) e.score2 = num(g, "score2") == null ? null : num(g, "score2").intValue();
        }
        if (blank(e.name)) throw fail(422, "name is required");
        JsonObject club = e.clubId == null ? null : store.clubs.get(e.clubId);
        if (club == null) throw fail(422, "clubId must name a club");
        if (!u.isAdminOf(e.clubId)) throw fail(403, "Only an admin of the club may create or change its events");
        if (e.start == 0) throw fail(422, "startDateTime is required");
        if (e.end <= e.start) throw fail(422, "endDateTime must be after startDateTime");
        for (String t : new String[]{e.team1Id, e.team2Id}) if (t != null && !store.teams.containsKey(t)) throw fail(422, "No such team: " + t);
        if (e.systemId != null) {
            String venueName = null;
            for (JsonElement v : club.getAsJsonArray("venues")) if (e.systemId.equals(str(v.getAsJsonObject(), "id"))) venueName = str(v.getAsJsonObject(), "name");
            if (venueName == null) throw fail(422, "The club has no system " + e.systemId);
            if (e.systemName == null) e.systemName = venueName;
        }
    }

    private Object sportTypes(String types) {
        JsonArray data = new JsonArray();
        for (String t : types == null ? store.sportTypes.keySet() : Arrays.asList(types.split(","))) {
            JsonArray cams = store.sportTypes.get(t.trim());
            if (cams != null) data.add(obj("type", t.trim(), "cameras", cams));
        }
        return obj("data", data);
    }

    private Object scoreboard(Store.User u, Store.Event e) {
        String url = base + "scoreboard/" + e.id;
        return obj("type", "scoreboard", "data", obj("url", url, "controllerUrl", u.isAdminOf(e.clubId) ? url + "/controller" : null));
    }

    // ---- teams and clubs ----

    private JsonObject teamJson(Store.Team t) {
        String logo = t.logoKey == null ? null : server.fileUrl(t.logoKey);
        JsonObject size = obj("url", logo);
        String letters = t.name.replaceAll("[^\\p{L}]", "");
        return obj("id", t.id, "type", "team", "attributes", obj("name", t.name, "tenant", t.tenant,
                "shortName", letters.substring(0, Math.min(3, letters.length())).toUpperCase(),
                "images", logo == null ? null : obj("logo", obj("small", size, "medium", size, "large", size, "big", size))));
    }

    private Object teams(BackendServer.Req r) {
        List<String> ids = r.qAll("ids");
        String tenant = r.q("tenant"), search = r.q("search");
        List<Store.Team> found = new ArrayList<>();
        for (Store.Team t : store.teams.values()) {
            if (!ids.isEmpty() && !ids.contains(t.id) || tenant != null && !tenant.equals(t.tenant)) continue;
            if (search != null && !t.name.toLowerCase().contains(search.toLowerCase())) continue;
            found.add(t);
        }
        found.sort(Comparator.comparing(t -> t.name.toLowerCase()));
        JsonArray data = new JsonArray();
        for (Store.Team t : page(found, r.qi("offset", 0), r.qi("limit", 15))) data.add(teamJson(t));
        return obj("data", data, "meta", obj("total", found.size()));
    }

    private Object createTeam(JsonObject b, Store.User u) {
        Store.Team t = new Store.Team();
        t.name = require(b, "name").trim();
        t.tenant = str(b, "tenant") != null ? str(b, "tenant") : u.clubs.isEmpty() ? null : u.clubs.get(0);
        t.logoKey = str(b, "logo");
        if (t.tenant == null) throw fail(422, "tenant is required");
        if (t.logoKey != null && (store.files.get(t.logoKey) == null || store.files.get(t.logoKey).bytes == null)) throw fail(422, "logo is not an uploaded file");
        for (Store.Team x : store.teams.values()) if (x.tenant.equals(t.tenant) && x.name.equalsIgnoreCase(t.name)) throw fail(409, "A team with this name already exists");
        t.id = store.nextId("team");
        store.teams.put(t.id, t);
        return created(obj("data", teamJson(t)));
    }

    private JsonObject club(String id) {
        JsonObject c = store.clubs.get(id);
        if (c == null) throw fail(404, "No such club");
        return obj("id", id, "type", "club", "attributes", c);
    }
}
