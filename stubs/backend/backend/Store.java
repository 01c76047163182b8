// Stand-in for the app's backend, which can't be had here: the server's in-memory data and its seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.obj;

/** Everything the server knows. Fields are public so a test can read and change them. */
public final class Store {
    public static final class User {
        public String id, email, password, fullName, picture, country, state, provider = "local", role = "user", facebookId;
        public final List<String> clubs = new ArrayList<>(), favorites = new ArrayList<>();
        public boolean isAdminOf(String clubId) { return "admin".equals(role) && clubs.contains(clubId); }
    }

    public static final class Event {
        public String id, clubId, name, sport, type, team1Id, team2Id, cameraAutoProduction, systemId, systemName;
        public String permission = "club", payment = "free";
        public Integer score1, score2;
        public Boolean autoProduction;
        public boolean isCoaching = true;
        public long start, end; // epoch ms; the status is computed from these
        public String preRoll;  // the ad shown before the offline copy, by its link; none when null
    }

    public static final class Team { public String id, name, tenant, logoKey; }

    public static final class Clip {
        public String id, userId, targetId, name, streamName;
        public long startTime, endTime, createdAt;
    }

    public static final class DeviceToken { public String token, model, userId; }

    public static final class Upload { public String contentType, signature; public byte[] bytes; }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();        // access token -> user id
    public final Map<String, String[]> sdkTokens = new LinkedHashMap<>();   // SDK token -> {user id, signature}
    public final Map<String, String> resetCodes = new LinkedHashMap<>();    // code -> e-mail
    public final Set<String> checkedResets = new HashSet<>();               // e-mails whose code was checked
    public final Map<String, JsonObject> clubs = new LinkedHashMap<>();     // id -> attributes
    public final Map<String, Event> events = new LinkedHashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    public final Map<String, JsonArray> sportTypes = new LinkedHashMap<>(); // sport -> cameras
    public final Map<String, JsonObject> applications = new LinkedHashMap<>();
    public final Set<String> unsupportedVersions = new HashSet<>(), deprecatedVersions = new HashSet<>();
    public final Map<String, List<JsonObject>> announcements = new LinkedHashMap<>(); // event id -> ads
    public final Map<String, DeviceToken> deviceTokens = new LinkedHashMap<>();
    public final List<JsonObject> pushes = new ArrayList<>();
    public final Map<String, Clip> clips = new LinkedHashMap<>();
    public long clipDelayMs = 0; // a clip reads "creating" for this long after it is made
    public final Map<String, JsonObject> sections = new LinkedHashMap<>(), tags = new LinkedHashMap<>(),
            annotations = new LinkedHashMap<>();
    public final Map<String, List<String>> presets = new LinkedHashMap<>(); // venue id -> preset names
    public final Map<String, String> activePresets = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Map<String, Long> streamOffsets = new LinkedHashMap<>();  // stream -> start offset (ms)
    private int seq = 100;

    public String nextId(String prefix) { return prefix + "-" + (++seq); }

    public String newToken(String userId) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, userId);
        return t;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    Store(String base, long now) {
        long min = 60_000L, hour = 60 * min, day = 24 * hour;
        streamOffsets.put("hd", 0L);
        streamOffsets.put("pano", 2000L);
        JsonArray venues = new JsonArray();
        venues.add(obj("id", "venue-1", "name", "Main pitch"));
        venues.add(obj("id", "venue-2", "name", "Sports hall"));
        clubs.put("club-1", obj("name", "Harbour Sports Club", "description", "Football and handball club",
                "logo", base + "media/clubs/club-1/logo.png", "tenant", "club-1", "venues", venues,
                "location", obj("id", "loc-1", "name", "Harbour Road 1", "lat", 52.37, "lng", 4.89, "placeId", "place-1")));
        presets.put("venue-1", new ArrayList<>(Arrays.asList("center", "left-goal", "right-goal")));
        activePresets.put("venue-1", "center");
        presets.put("venue-2", new ArrayList<>(Arrays.asList("court", "bench")));
        activePresets.put("venue-2", "court");

        users.put("user-1", user("user-1", "coach@club.org", "secret", "Alex Coach", "admin"));
        users.put("user-2", user("user-2", "player@club.org", "secret", "Sam Player", "user"));

        String[][] teamSeed = {{"team-1", "Harbour Seniors"}, {"team-2", "Riverside FC"}, {"team-3", "Hill Rovers"}, {"team-4", "Harbour U17"}};
        for (String[] t : teamSeed) {
            Team team = new Team();
            team.id = t[0];
            team.name = t[1];
            team.tenant = "club-1";
            teams.put(team.id, team);
        }

        event("event-1", "Harbour Seniors vs Riverside FC", "soccer", "team-1", "team-2", now + 2 * day, "venue-1");
        event("event-2", "Handball training", "handball", null, null, now + 5 * day, "venue-2").type = "training";
        event("event-3", "Harbour U17 vs Hill Rovers", "soccer", "team-4", "team-3", now + 10 * min, "venue-1");
        Event live = event("event-4", "Harbour Seniors vs Hill Rovers", "soccer", "team-1", "team-3", now - 30 * min, "venue-1");
        live.score1 = 1;
        live.score2 = 0;
        Event vod = event("event-5", "Riverside FC vs Harbour Seniors", "soccer", "team-2", "team-1", now - 3 * day, "venue-1");
        vod.score1 = 2;
        vod.score2 = 2;
        vod.preRoll = base + "media/ads/preroll-1.mp4";
        event("event-6", "Harbour U17 training", "soccer", null, null, now - 7 * day, "venue-1").type = "training";
        users.get("user-1").favorites.add("event-5");
        List<JsonObject> ads = new ArrayList<>();
        ads.add(obj("url", base + "media/ads/preroll-1.m3u8", "timeOffset", 0));
        announcements.put("event-5", ads);

        String[][] cams = {{"Panoramic", "panoramic"}, {"Auto-production", "auto"}, {"Manual", "manual"}};
        for (String sport : new String[]{"soccer", "handball", "basketball", "hockey", "volleyball", "other"}) {
            JsonArray list = new JsonArray();
            for (String[] c : cams) list.add(obj("name", c[0], "value", c[1]));
            sportTypes.put(sport, list);
        }
        applications.put("tv.syvonex.coaching", obj("name", "Coaching", "logo", base + "media/apps/coaching/logo.png",
                "nearestClubsDistance", 50));
    }

    private static User user(String id, String email, String password, String name, String role) {
        User u = new User();
        u.id = id;
        u.email = email;
        u.password = password;
        u.fullName = name;
        u.country = "NL";
        u.role = role;
        u.clubs.add("club-1");
        return u;
    }

    private Event event(String id, String name, String sport, String team1, String team2, long start, String venue) {
        Event e = new Event();
        e.id = id;
        e.clubId = "club-1";
        e.name = name;
        e.sport = sport;
        e.type = "game";
        e.team1Id = team1;
        e.team2Id = team2;
        e.start = start;
        e.end = start + 2 * 3_600_000L;
        e.systemId = venue;
        e.systemName = venue.equals("venue-1") ? "Main pitch" : "Sports hall";
        e.cameraAutoProduction = "panoramic";
        events.put(id, e);
        return e;
    }
}
