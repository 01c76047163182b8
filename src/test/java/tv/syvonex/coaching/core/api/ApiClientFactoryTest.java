/*
 * Exercises the REST clients that ApiClientFactory builds over real HTTP. One test points
 * ApiHelper at a local recording HttpServer to capture the query string and headers of an events
 * request, sent once with a token and once without. The other test works against the backend
 * store: a failed and a successful coach login, two pages of events fetched through
 * EventsByLabelUseCase, and a team created through CreateTeamUseCase that must reach both the
 * server and the device's Realm team store and be refused when repeated. The public static helpers
 * first and await run a use case to its first result by idling the main looper in a bounded poll.
 */
package tv.syvonex.coaching.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.DisposableObserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import retrofit2.HttpException;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.api.model.events.ResposeDataEntity;
import tv.syvonex.coaching.core.api.model.events.team.CreateTeamData;
import tv.syvonex.coaching.core.api.model.user.LoginData;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;
import tv.syvonex.coaching.core.data.realm.TeamStore;
import tv.syvonex.coaching.core.database.RealmDbHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.download.EventsByLabelUseCase;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.team.Team;
import tv.syvonex.coaching.core.task.RefreshMode;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.usecase.team.CreateTeamUseCase;
import tv.syvonex.coaching.downloads.DownloadRealmProvider;

/** The app's REST clients (ApiClientFactory and the services it builds) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientFactoryTest {

    @Test
    public void headerInterceptorSendsAppHeadersAndTheTokenOnlyWhenThereIsOne() throws Exception {
        List<Headers> seen = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // Port 0 lets the system pick a free port, and the base URL below is built from the port
        // actually bound.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request records its headers and raw URI, then answers with an empty events list so
        // that getEvents emits and blockingFirst returns.
        recorder.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            paths.add(ex.getRequestURI().toString());
            // A length of 0 makes HttpServer send a chunked body of unknown length.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"data\":{\"events\":[]}}".getBytes());
            ex.close();
        });
        recorder.start();
        AppComponent c = AppRun.app().getActivityTracker();
        ApiHelper helper = c.getApiHelper();
        try {
            // From here on, every service created with this shared helper talks to the recorder.
            helper.setCustomUrl("http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
            c.getApiClientFactory().createService(helper, EventApi.class, "token-1").getEvents("vod", null, "club-1", 20, 10, "-startDateTime").blockingFirst();
            // This request has no token and null club and sort, so it must carry no Authorization
            // header at all.
            c.getApiClientFactory().createService(helper, EventApi.class, null).getEvents("vod", null, null, 0, 10, null).blockingFirst();
        } finally {
            // The finally block stops the server even when a request throws, releasing the port.
            recorder.stop(0);
        }
        // Retrofit omits null query values, which is why the null second argument adds no key,
        // while the others appear in the order the API declares them.
        assertEquals("/api/v2/events/coach/?status=vod&clubId=club-1&offset=20&limit=10&sort=-startDateTime", paths.get(0));
        Headers first = seen.get(0);
        assertEquals("token-1", first.getFirst("Authorization"));
        assertEquals("2.0.13", first.getFirst("X-Syvonex-API-Version"));
        assertEquals("SampleTrainer", first.getFirst("X-Syvonex-App-Name"));
        // The header value is passed as the message so that a failed prefix check shows what was
        // actually sent.
        assertTrue(first.getFirst("User-Agent"), first.getFirst("User-Agent").startsWith("SampleTrainer/tv.syvonex.coaching("));
        assertTrue(first.getFirst("Accept-Language"), first.getFirst("Accept-Language").startsWith("en"));
        // The second recorded request is the tokenless one.
        assertFalse(seen.get(1).containsKey("Authorization"));
    }

    @Test
    public void coachLogsInAndPagesEventsThenCreatesATeam() throws Exception {
        Store store = AppRun.backend().store();
        AppComponent c = AppRun.app().getActivityTracker();
        ApiHelper helper = c.getApiHelper();
        ApiClientFactory f = c.getApiClientFactory();
        // As the login screen does: a public UserApi, posting to the app's auth path.
        UserApi publicApi = f.createCachedSecureService(helper, UserApi.class, null, GsonHolder.getGson(), false);
        // execute returns a Response rather than throwing on 400, so the status code can be read
        // for the wrong password.
        assertEquals(400, publicApi.loginWithUrl(helper.getApiUrl() + "auth/coach", new LoginData("coach@club.org", "wrong", null)).execute().code());
        UserInfoEntity user = publicApi.loginWithUrl(helper.getApiUrl() + "auth/coach", new LoginData("coach@club.org", "secret", null)).execute().body();
        // The token is the id of the first included resource in the login answer, and the store
        // maps it back to user-1.
        String token = user.getIncluded().get(0).getId();
        assertEquals("user-1", store.tokens.get(token));

        // The presenter hands (offset, perPage) to the use case: a page of one, then the whole list.
        EventApi events = f.createSecureServiceWithGson(helper, EventApi.class, token, GsonHolder.getGson());
        // Offset 1 with perPage 1 returns only the second event, and offset 0 with perPage 10
        // returns up to ten, so the single event must equal the second one in the full list. The
        // total on the one-item page equals the full list's size only while club-1 has at most ten
        // VOD events.
        ResposeDataEntity<GetEventsEntity> one = first(new EventsByLabelUseCase(EventLabel.VOD, RefreshMode.LOAD_MORE, 1, 1, "club-1", events));
        ResposeDataEntity<GetEventsEntity> all = first(new EventsByLabelUseCase(EventLabel.VOD, RefreshMode.LOAD_MORE, 0, 10, "club-1", events));
        assertEquals(1, one.getData().getEvents().size());
        assertEquals(all.getData().getEvents().get(1).getId(), one.getData().getEvents().get(0).getId());
        assertEquals(Integer.valueOf(all.getData().getEvents().size()), one.getData().getTotal());

        // A new team reaches the server and the device's team store; the same name again is refused.
        CreateTeamData data = new CreateTeamData();
        // The nanoTime suffix keeps the name unique within the same store, so the first create is
        // never refused as a duplicate.
        data.setName("Quay Juniors " + System.nanoTime());
        TeamApi teamApi = f.createService(helper, TeamApi.class, token);
        // The provider opens a TeamStore over the app's Realm configuration, and the store it
        // gives must be closed.
        DownloadRealmProvider teams = new DownloadRealmProvider(RealmDbHelper.INSTANCE.getConfig(), "test");
        Team team = first(new CreateTeamUseCase(teamApi, c.getSchedulerProvider(), data, teams));
        // On the server, the new team belongs to club-1, the tenant of the coach who created it.
        assertEquals("club-1", store.teams.get(team.getId()).tenant);
        TeamStore local = teams.get();
        assertEquals(data.getName(), local.findAllByIds(Set.of(team.getId())).get(0).getName());
        local.close();
        // first also collects errors, so the repeated create yields the HttpException itself, and
        // the cast relies on that.
        HttpException again = first(new CreateTeamUseCase(teamApi, c.getSchedulerProvider(), data, teams));
        assertEquals(409, again.code());
    }

    /** Runs a use case as the app does (io, then main thread) and gives what it emitted first, or its error. */
    @SuppressWarnings("unchecked")
    public static <T> T first(UseCase useCase) throws InterruptedException {
        // Both onNext values and errors go into one list, so the first entry is either the first
        // emission or the failure.
        List<Object> out = new ArrayList<>();
        useCase.execute(new DisposableObserver<Object>() {
            @Override public void onNext(Object o) { out.add(o); }
            @Override public void onError(Throwable e) { out.add(e); }
            @Override public void onComplete() { }
        });
        // await returns either way, and the assertion that follows reports a use case that never
        // answered.
        await(() -> !out.isEmpty());
        assertFalse("no answer", out.isEmpty());
        // The unchecked cast takes whatever type the caller expects, so a mismatch surfaces as a
        // ClassCastException at the call site.
        return (T) out.get(0);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. Each round first runs the tasks queued
        // on the main looper, which is where the use case delivers its results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
