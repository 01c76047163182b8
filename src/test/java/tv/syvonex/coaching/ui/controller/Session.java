/*
 * Logs a seed account in over HTTP and stores its tokens and profile in the app's component. It
 * also gives the tests helpers that find and tap an event's card, open its video from the Videos
 * tab, and build JSON records keyed by id. login posts to two auth endpoints through post, then
 * fetches the profile through the app's own request and pumps the main looper so the result is
 * delivered. openVideo relies on tapEvent, which relies on the depth-first search in find. record
 * fills a caller-owned map.
 */
package tv.syvonex.coaching.ui.controller;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.observers.DisposableObserver;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import kotlin.Pair;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.usecase.auth.UserInfoRequest;
import tv.syvonex.coaching.core.util.EnvironmentUtils;
import tv.syvonex.coaching.ui.main.NavigationActivity;

/** A session stored as the app stores one after a log-in: a seed account's access token and its SDK token pair. */
public final class Session {
    /**
     * Private and empty, so the class has no instances and only its static helpers are used.
     */
    private Session() {
    }

    public static void login(String email) throws IOException, InterruptedException {
        String base = AppRun.backend().baseUrl();
        // The access token is the "id" of the first element of the response's "included" array; a
        // reply without that array or element makes Gson throw instead of returning.
        String token = post(base + "api/v2/auth/coach", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}")
                .getAsJsonArray("included").get(0).getAsJsonObject().get("id").getAsString();
        // The SDK call carries that token as a bearer header with an empty JSON body; the pair
        // comes back as an object under the first included element's "id", holding "token" and
        // "signature".
        JsonObject sdk = post(base + "api/v2/auth/sdk", token, "{}")
                .getAsJsonArray("included").get(0).getAsJsonObject().getAsJsonObject("id");
        AppComponent component = AppRun.app().getActivityTracker();
        component.getTokenStore().setAccessToken(token);
        String sdkToken = sdk.get("token").getAsString(), signature = sdk.get("signature").getAsString();
        // The same pair goes both to the token store and to EnvironmentUtils with the API helper's
        // environment type, so the app side and the SDK side see one session.
        component.getTokenStore().setSdkTokens(new Pair<>(sdkToken, signature));
        EnvironmentUtils.setEnvironment(component.getApiHelper().getEnvironmentType(), sdkToken, signature);
        // The profile, stored in Realm as the app stores it after a log-in.
        new UserInfoRequest(component.getApiClientFactory().createCachedSecureService(component.getApiHelper(), UserApi.class,
                token, GsonHolder.getGson(), true)).execute(new DisposableObserver<Object>() {
            @Override public void onNext(Object o) { }
            // A failed profile fetch becomes an AssertionError instead of leaving the test without
            // a stored profile.
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        });
        // Ten rounds each advance the main looper by 50 ms and sleep 30 ms of real time. That
        // gives 500 ms of looper time and about 300 ms for the background request to answer and
        // post its result.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** From the main screen's Videos tab, opens the video of the event with the given name. */
    public static FragmentActivity openVideo(String name) throws ClassNotFoundException {
        Activity nav = AppRun.start(NavigationActivity.class, NavigationActivity.createIntent(AppRun.app(), 0));
        AppRun.settle(1000);
        nav.findViewById(R.id.action_feed_videos).performClick();
        // Up to eleven tries: after each miss it settles 500 ms and retries. When the try with i
        // equal to 10 also misses, it fails and lists the texts that were shown.
        for (int i = 0; !tapEvent(nav, name); i++) {
            if (i == 10) {
                throw new AssertionError(name + " is not listed: " + AppRun.texts(nav));
            }
            AppRun.settle(500);
        }
        FragmentActivity screen = (FragmentActivity) AppRun.follow(nav);
        AppRun.settle(1500);
        return screen;
    }

    /** Taps the card of the shown event with the given name, as a user would. */
    public static boolean tapEvent(Activity activity, String name) {
        // The search starts at the activity's decor view, so it covers that window but not dialogs
        // in other windows.
        View card = find(activity.getWindow().getDecorView(), name);
        if (card == null) {
            return false;
        }
        return card.performClick();
    }

    private static View find(View view, String name) {
        // A match needs all three: an Event tag, an equal name and a click listener. A label
        // showing the same name without the card's listener is passed over.
        if (view.getTag() instanceof Event && name.equals(((Event) view.getTag()).getName()) && view.hasOnClickListeners()) {
            return view;
        }
        // Depth-first, children in order: the first match in that order wins, and later duplicates
        // are never reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a synced record of the target's HD video on demand in the stand-in's records, unless the pairs say otherwise. */
    public static String record(Map<String, JsonObject> records, String id, String target, Object... pairs) {
        JsonObject o = new JsonObject();
        // The defaults describe a synced HD video-on-demand record. Any key given again in pairs
        // replaces its default, because JsonObject.add overwrites a member of the same name.
        for (String[] kv : new String[][]{{"id", id}, {"targetId", target}, {"videoType", "vod"}, {"streamName", "hd"},
                {"status", "sync"}, {"userId", "user-1"}, {"createdAt", "2026-01-01T10:00:00+0000"}}) {
            o.addProperty(kv[0], kv[1]);
        }
        o.addProperty("leftOffset", 0);
        o.addProperty("rightOffset", 0);
        // Pairs alternate key and value, and an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException. Values pass through Gson, so ("timePTS", 60000) is
        // stored as the JSON number 60000.
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        // put replaces any record already stored under this id.
        records.put(id, o);
        return id;
    }

    private static JsonObject post(String url, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json));
        // The log-in call passes a null token and so goes out without an Authorization header.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // try-with-resources closes the response after its body is read; a body that isn't a JSON
        // object makes getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
