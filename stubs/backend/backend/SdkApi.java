// Stand-in for the app's backend, which can't be had here: the SDK's v1/ endpoints and /v2/events/ time conversion.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.GSON;
import static backend.BackendServer.arr;
import static backend.BackendServer.blank;
import static backend.BackendServer.created;
import static backend.BackendServer.date;
import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.require;
import static backend.BackendServer.str;
import static backend.BackendServer.toMs;

final class SdkApi {
    private final BackendServer server;
    private final Store store;
    private final String base;

    SdkApi(BackendServer server) {
        this.server = server;
        this.store = server.store();
        this.base = server.baseUrl();
    }

    /** s: the whole path, starting with v1 or v2. */
    Object handle(BackendServer.Req r, List<String> s) {
        String uid = server.sdkUser(r), m = r.method, a = at(s, 1), b = at(s, 2), c = at(s, 3);
        int n = s.size();
        boolean get = m.equals("GET"), post = m.equals("POST"), patch = m.equals("PATCH"), delete = m.equals("DELETE");
        if (s.get(0).equals("v2")) {
            if (post && n == 3 && b.equals("tsToPts")) return tsToPts(r.body());
            if (post && n == 3 && b.equals("ptsToTargetStreamPts")) return ptsToTarget(r.body());
        } else if (a.equals("clips")) {
            if (post && n == 3 && b.equals("clip")) return created(obj("data", clipJson(createClip(r.body(), uid))));
            if (get && n == 2) return listClips(r, uid);
            if (n == 3 && (get || patch || delete)) return clip(r, uid, b);
        } else if (a.equals("sections") || a.equals("tags")) {
            Map<String, JsonObject> records = a.equals("tags") ? store.tags : store.sections;
            if (post && n == 3 && b.equals("export")) return export(r.body(), uid);
            if (get && n == 2) return list(records, r);
            if (post && n == 2) return created(obj("data", a.equals("tags") ? tag(r.body(), uid) : section(r.body(), uid)));
            if (delete && n == 3) return obj("data", remove(records, b));
        } else if (a.equals("annotations")) {
            if (get && n == 2) return list(store.annotations, r);
            if (post && n == 2) return created(obj("data", annotation(null, r.body(), uid)));
            if (get && n == 3) return obj("data", found(store.annotations, b));
            if (patch && n == 3) return obj("data", annotation(found(store.annotations, b), r.body(), uid));
            if (delete && n == 3) return obj("data", remove(store.annotations, b));
        } else if (a.equals("files") && b.equals("signedUrl") && post && n == 3) {
            String type = str(r.body(), "contentType");
            return obj("data", server.signedUpload(blank(type) ? "application/json" : type, "json"));
        } else if (a.equals("venues") && c.equals("presets") && n == 4) {
            return presets(r, b, get, patch);
        }
        throw fail(404, "No route for " + m + " /" + String.join("/", s));
    }

    private static String at(List<String> s, int i) { return i < s.size() ? s.get(i) : ""; }

    // ---- time conversion: each stream starts at the event's start plus its offset ----

    private Store.Event event(String idOrUrl) {
        Store.Event e = store.events.get(idOrUrl);
        if (e == null) for (Store.Event x : store.events.values()) if (idOrUrl.contains("media/events/" + x.id + "/")) e = x;
        return e;
    }

    private long offset(String stream) {
        Long o = store.streamOffsets.get(stream);
        if (o == null) throw fail(422, "Unknown stream: " + stream);
        return o;
    }

    /** The stream's PTS (ms) for a unix time (seconds or ms), unclamped. */
    private long pts(Store.Event e, String stream, double unixTime) { return toMs(unixTime) - e.start - offset(stream); }

    private Object tsToPts(JsonObject b) {
        Long ts = num(b, "unixTimestamp");
        if (ts == null) throw fail(422, "unixTimestamp is required");
        Store.Event e = event(require(b, "eventId"));
        if (e == null) throw fail(404, "No such event");
        return obj("data", obj("pts", Math.max(0, Math.min(e.end - e.start, pts(e, require(b, "streamName"), ts)))));
    }

    private Object ptsToTarget(JsonObject b) {
        Long pts = num(b, "pts");
        if (pts == null) throw fail(422, "pts is required");
        if (event(require(b, "eventId")) == null) throw fail(404, "No such event");
        long target = pts + offset(require(b, "fromStreamName")) - offset(require(b, "toStreamName"));
        return obj("data", obj("pts", Math.max(0, target)));
    }

    // ---- clips ----

    private String clipStatus(Store.Clip c) { return System.currentTimeMillis() < c.createdAt + store.clipDelayMs ? "creating" : "created"; }

    private JsonObject clipJson(Store.Clip c) {
        String st = clipStatus(c), u = base + "media/clips/" + c.id;
        JsonObject files = obj("clip", u + ".m3u8", "thumbnail", u + ".png");
        return obj("id", c.id, "name", c.name, "targetId", c.targetId, "streamName", c.streamName, "userId", c.userId,
                "status", st, "clipType", "clip", "createdAt", date(c.createdAt),
                "duration", obj("startTime", c.startTime, "endTime", c.endTime),
                "urls", st.equals("created") ? obj("m3u8", files, "mp4", obj("clip", u + ".mp4", "thumbnail", u + ".png")) : null);
    }

    private Store.Clip createClip(JsonObject b, String uid) {
        Store.Clip c = new Store.Clip();
        c.targetId = require(b, "targetId");
        if (event(c.targetId) == null) throw fail(404, "No such event");
        Long start = num(b, "startTime"), end = num(b, "endTime");
        if (start == null || end == null || start < 0 || end <= start) throw fail(422, "endTime must be after startTime");
        c.id = store.nextId("clip");
        c.userId = uid;
        c.name = blank(str(b, "name")) ? "Clip " + c.id : str(b, "name");
        c.streamName = blank(str(b, "streamName")) ? "hd" : str(b, "streamName");
        offset(c.streamName);
        c.startTime = start;
        c.endTime = end;
        c.createdAt = System.currentTimeMillis();
        store.clips.put(c.id, c);
        return c;
    }

    private Object listClips(BackendServer.Req r, String uid) {
        List<String> statuses = r.qAll("status");
        String search = r.q("search"), sort = r.q("sort") == null ? "-createdAt" : r.q("sort");
        List<Store.Clip> found = new ArrayList<>();
        for (Store.Clip c : store.clips.values()) {
            if (!c.userId.equals(uid) || !statuses.isEmpty() && !statuses.contains(clipStatus(c))) continue;
            if (search == null || c.name.toLowerCase().contains(search.toLowerCase())) found.add(c);
        }
        if (!sort.replaceFirst("^-", "").equals("createdAt")) throw fail(422, "Unknown sort: " + sort);
        Comparator<Store.Clip> cmp = Comparator.comparingLong(c -> c.createdAt);
        found.sort(sort.startsWith("-") ? cmp.reversed() : cmp);
        List<JsonElement> result = new ArrayList<>();
        for (Store.Clip c : page(found, r.qi("offset", 0), r.qi("limit", 20))) result.add(clipJson(c));
        return obj("data", obj("total", found.size(), "result", arr(result)));
    }

    private Object clip(BackendServer.Req r, String uid, String id) {
        Store.Clip c = store.clips.get(id);
        if (c == null && r.method.equals("GET")) { // an event id gives that event's newest clip
            for (Store.Clip x : store.clips.values()) if (x.targetId.equals(id) && x.userId.equals(uid)) c = x;
        }
        if (c == null || !c.userId.equals(uid)) throw fail(404, "No such clip");
        if (r.method.equals("PATCH")) c.name = require(r.body(), "name");
        if (r.method.equals("DELETE")) store.clips.remove(c.id);
        return obj("data", clipJson(c));
    }

    // ---- sections and tags ----

    private Object list(Map<String, JsonObject> records, BackendServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : records.values()) {
            boolean ok = true;
            for (String f : new String[]{"targetId", "videoType", "streamName"}) if (r.q(f) != null && !r.q(f).equals(str(o, f))) ok = false;
            if (ok) found.add(o);
        }
        sort(found, r.q("sort"));
        return obj("data", obj("total", found.size(), "result", arr(page(found, r.qi("offset", 0), r.qi("limit", 0)))));
    }

    /** Sorts by one field ("-" first for descending), numbers by value; by default by creation. */
    private static void sort(List<JsonObject> list, String sort) {
        if (sort == null) return;
        String key = sort.replaceFirst("^-", "");
        Comparator<JsonObject> cmp = (x, y) -> {
            Long a = num(x, key), b = num(y, key);
            if (a != null && b != null) return Long.compare(a, b);
            return String.valueOf(str(x, key)).compareTo(String.valueOf(str(y, key)));
        };
        list.sort(sort.startsWith("-") ? cmp.reversed() : cmp);
    }

    private JsonObject found(Map<String, JsonObject> records, String id) {
        JsonObject o = records.get(id);
        if (o == null) throw fail(404, "Not found: " + id);
        return o;
    }

    private JsonObject remove(Map<String, JsonObject> records, String id) {
        found(records, id);
        return records.remove(id);
    }

    private JsonObject record(JsonObject body, String prefix, String uid) {
        JsonObject o = body.deepCopy();
        require(o, "targetId");
        o.addProperty("id", store.nextId(prefix));
        o.addProperty("userId", uid);
        o.addProperty("createdAt", date(System.currentTimeMillis()));
        return o;
    }

    /** Fills a missing PTS from its unix time when that time falls within the target event. */
    private void fillPts(JsonObject o, String tsKey, String ptsKey) {
        Store.Event e = event(str(o, "targetId"));
        if (num(o, ptsKey) != null || num(o, tsKey) == null || e == null) return;
        long pts = pts(e, str(o, "streamName") == null ? "hd" : str(o, "streamName"), o.get(tsKey).getAsDouble());
        if (pts >= 0 && pts <= e.end - e.start) o.addProperty(ptsKey, pts);
    }

    private JsonObject tag(JsonObject b, String uid) {
        JsonObject o = record(b, "tag", uid);
        require(o, "type");
        fillPts(o, "timeTS", "timePTS");
        o.addProperty("status", num(o, "timePTS") != null ? "sync" : "not_sync");
        store.tags.put(o.get("id").getAsString(), o);
        return o;
    }

    private JsonObject section(JsonObject b, String uid) {
        JsonObject o = record(b, "section", uid);
        fillPts(o, "startTimeTS", "startTimePTS");
        fillPts(o, "endTimeTS", "endTimePTS");
        Long start = num(o, "startTimePTS"), end = num(o, "endTimePTS");
        if (start != null && end != null && end <= start) throw fail(422, "The section must end after it starts");
        o.addProperty("status", start != null && end != null ? "sync" : "not_sync");
        store.sections.put(o.get("id").getAsString(), o);
        return o;
    }

    /** Makes a clip of each synced section of the target, in the asked order and page. */
    private Object export(JsonObject b, String uid) {
        String target = require(b, "targetId"), videoType = str(b, "videoType"), stream = str(b, "streamName");
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject o : store.sections.values()) {
            if (!target.equals(str(o, "targetId")) || !"sync".equals(str(o, "status"))) continue;
            if ((videoType == null || videoType.equals(str(o, "videoType"))) && (stream == null || stream.equals(str(o, "streamName")))) sections.add(o);
        }
        sort(sections, str(b, "sort"));
        Long offset = num(b, "offset"), limit = num(b, "limit");
        List<JsonElement> result = new ArrayList<>();
        for (JsonObject o : page(sections, offset == null ? 0 : offset.intValue(), limit == null ? 0 : limit.intValue())) {
            JsonObject body = obj("targetId", target, "name", str(o, "title"), "streamName", str(o, "streamName"),
                    "startTime", num(o, "startTimePTS") / 1000, "endTime", (num(o, "endTimePTS") + 999) / 1000); // clips are kept in seconds
            Store.Clip c = createClip(body, uid);
            result.add(obj("id", c.id, "title", c.name, "targetId", target, "startTimeTS", o.get("startTimeTS"),
                    "startTimePTS", o.get("startTimePTS"), "endTimeTS", o.get("endTimeTS"), "endTimePTS", o.get("endTimePTS"), "createdAt", date(c.createdAt)));
        }
        return obj("data", obj("total", sections.size(), "result", arr(result)));
    }

    // ---- annotations ----

    private JsonObject annotation(JsonObject old, JsonObject b, String uid) {
        JsonObject o = old == null ? record(b, "annotation", uid) : old.deepCopy();
        if (old != null) for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getKey().matches("id|userId|createdAt")) o.add(e.getKey(), e.getValue());
        String key = str(o, "fileKey");
        Store.Upload file = key == null ? null : store.files.get(key);
        if (file == null || file.bytes == null) throw fail(422, "fileKey must name an uploaded file");
        o.addProperty("url", server.fileUrl(key));
        store.annotations.put(o.get("id").getAsString(), o);
        return o;
    }

    // ---- venue presets ----

    private Object presets(BackendServer.Req r, String venue, boolean get, boolean patch) {
        List<String> all = store.presets.get(venue);
        if (all == null) throw fail(404, "No such venue");
        if (patch) {
            String name = str(r.body(), "active");
            if (name != null && !all.contains(name)) throw fail(422, "No such preset: " + name);
            store.activePresets.put(venue, name);
        } else if (!get) {
            throw fail(404, "No route");
        }
        String active = store.activePresets.get(venue);
        boolean onlyActive = patch || "true".equals(r.q("active"));
        List<String> result = onlyActive ? (active == null ? Collections.emptyList() : List.of(active)) : all;
        return obj("data", obj("result", GSON.toJsonTree(result), "total", result.size()));
    }
}
