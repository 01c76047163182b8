package tv.syvonex.coaching.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.syvonex.core.auth.Auth;
import com.syvonex.core.environment.EnvironmentHolder;
import com.syvonex.player.sdk.SyvonexPlayer;
import com.syvonex.player.sdk.SyvonexPlayer2;
import com.syvonex.player.sdk.VideoMode;
import com.syvonex.playerui.PlayerFragmentImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import backend.Store;
import io.reactivex.observers.DisposableObserver;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.auth.AuthPresenter;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.PersonalClip;
import tv.syvonex.coaching.core.usecase.auth.UserInfoRequest;
import tv.syvonex.coaching.service.EventAcquiringService;
import tv.syvonex.coaching.ui.controller.Session;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

/**
 * An event played from its card or by id, its controls, ads, demo events, local clips and the live stream switch.
 * Decoding and GL drawing can't run here: the tests hand the player its surface and report ExoPlayer's states as the
 * system and the decoder would.
 */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Test
    public void playsEventFromItsCard() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, true);
        Store store = server.store();
        synchronized (store) {
            Session.record(store.tags, store.nextId("tag"), "event-5", "type", "soccer_goal", "timePTS", 60000);
            Session.record(store.tags, store.nextId("tag"), "event-5", "type", "soccer_corner", "timePTS", 90000); // a type that this app doesn't know
        }
        Activity main = AppRun.start(NavigationActivity.class, NavigationActivity.createIntent(AppRun.app(), 0));
        AppRun.settle(1500);
        click(main, "Videos");
        AppRun.settle(1500);
        click(main, "Riverside FC vs Harbour Seniors");
        AppCompatActivity screen = (AppCompatActivity) AppRun.follow(main);
        PlayerFragmentImpl fragment = player(screen);
        SyvonexPlayer2 player = fragment.getSyvonexProcessor();
        View view = fragment.requireView();
        // The player plays the event's streams, and its analytics session describes the event.
        String media = server.baseUrl() + "media/events/event-5/";
        assertEquals(VideoMode.HD, player.getMode());
        assertEquals(media + "hd.m3u8", player.modeInfos.get(VideoMode.HD).getUri().toString());
        assertEquals(media + "highlight.m3u8", player.modeInfos.get(VideoMode.HIGHLIGHT).getUri().toString());
        assertEquals("Riverside FC vs Harbour Seniors", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertEquals("Riverside FC vs Harbour Seniors", player.analyticsSession.getOptions().get("content.title"));
        assertEquals("club-1", player.analyticsSession.getOptions().get("content.customDimension.2"));
        assertEquals(2, fragment.getPlayerControls().seekBarWithTags.getAllTags().size());
        // The time watched adds up across a stall: buffering stops the count and READY goes on from it.
        AppRun.settle(600);
        player.player.playerEventListener.onPlayerStateChanged(true, 2);
        player.player.playerEventListener.onPlayerStateChanged(true, 3);
        assertTrue(player.playbackTimer.getTotalSeconds(VideoMode.HD) > 0);
        // Play and pause, seek.
        tap(view, R.id.play_pause);
        assertFalse(fragment.isPlaying() || player.player.player.getPlayWhenReady());
        tap(view, R.id.play_pause);
        assertTrue(fragment.isPlaying() && player.player.player.getPlayWhenReady());
        tap(view, R.id.move_forward_30);
        assertEquals(30000, player.getCurrentTimestamp());
        // The list under the player shows the unknown tag by the undefined title with its time, and a tap on it seeks.
        assertTrue(AppRun.texts(screen).containsAll(List.of("Unknown tag", "00:01:30")));
        assertTrue(click(screen, "Unknown tag"));
        assertEquals(90000, player.getCurrentTimestamp());
        // Each tag of the timeline, of a known type or not, seeks to its time.
        ViewGroup badges = view.findViewById(R.id.tags);
        Set<Long> reached = new HashSet<>();
        for (int i = 0; i < badges.getChildCount(); i++) {
            badges.getChildAt(i).performClick();
            AppRun.settle(300);
            reached.add((long) player.getCurrentTimestamp());
        }
        assertEquals(Set.of(60000L, 90000L), reached);
        // Full screen: landscape and immersive, without the list and the action bar.
        assertEquals(View.GONE, view.findViewById(R.id.switch_modes).getVisibility());
        tap(view, R.id.min_max);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        rotate(screen, "land");
        assertTrue((screen.findViewById(R.id.activity_root).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, screen.findViewById(R.id.additional_items).getVisibility());
        assertFalse(screen.getSupportActionBar().isShowing());
        // There the switch plays the panoramic and the highlight stream, and the menu hides the tags of the timeline.
        tap(view, R.id.rightButton);
        assertEquals(VideoMode.PANORAMIC, player.getMode());
        assertEquals(media + "pano.m3u8", player.player.mediaResolver.getUri().toString());
        player.player.playerEventListener.onPlayerStateChanged(true, 3); // its first frames decoded: the next switch may go
        AppRun.settle(300);
        tap(view, R.id.leftButton);
        assertEquals(VideoMode.HIGHLIGHT, player.getMode());
        assertEquals(media + "highlight.m3u8", player.player.mediaResolver.getUri().toString());
        tap(view, R.id.menu_icon);
        assertTrue(click(screen, "Hide tags"));
        assertTrue(AppRun.texts(screen).contains("Show tags"));
        assertEquals(View.GONE, view.findViewById(R.id.tags).getVisibility());
        // Back to portrait.
        tap(view, R.id.min_max);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        rotate(screen, "port");
        assertTrue(screen.getSupportActionBar().isShowing());
        tap(view, R.id.back_button);
        assertTrue(screen.isFinishing());
        close(screen);
    }

    @Test
    public void opensByIdLogsTheSdkInAndPlaysTheAdAtThreeMinutes() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, false);
        AppCompatActivity screen = openById("event-5");
        // The SDK logged in with the pair that v2/auth/sdk gave.
        String sdkToken = Auth.getInstance().getAccessToken();
        synchronized (server.store()) {
            assertEquals(Auth.getInstance().getRefreshToken(), server.store().sdkTokens.get(sdkToken)[1]);
        }
        // The event's announcement is the ad, repeated every 3 minutes: at 3:00 the IMA stand-in plays it over the
        // paused content, which goes on afterwards.
        PlayerFragmentImpl fragment = player(screen);
        List<View> ads = ads(fragment);
        fragment.seekTo(180_000);
        for (int i = 0; i < 50 && (ads.isEmpty() || ads.get(0).getVisibility() != View.VISIBLE); i++) {
            AppRun.settle(100);
        }
        assertFalse(fragment.getSyvonexProcessor().player.player.getPlayWhenReady());
        AppRun.settle(1500);
        assertNull(ads.get(0).getParent());
        assertTrue(fragment.getSyvonexProcessor().player.player.getPlayWhenReady());
        close(screen);
    }

    @Test
    public void anAdThatCantBeHadLeavesTheContentPlaying() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, true);
        JsonObject missing = new JsonObject();
        missing.addProperty("url", server.baseUrl() + "media/ads/none.vast");
        synchronized (server.store()) {
            server.store().announcements.put("event-6", Collections.singletonList(missing));
        }
        PlayerFragmentImpl fragment = player(openById("event-6"));
        List<View> ads = ads(fragment);
        fragment.seekTo(180_000);
        AppRun.settle(3000);
        // The overlay was laid over the player for the ad and taken away again; the content plays on.
        assertEquals(1, ads.size());
        assertNull(ads.get(0).getParent());
        assertTrue(fragment.getSyvonexProcessor().player.player.getPlayWhenReady());
        close((AppCompatActivity) fragment.requireActivity());
    }

    @Test
    @Config(qualifiers = "land") // TODO portrait: SectionsListFragment takes a demo event's null mainBackEndId as non-null
    public void demoEventsAndLocalClipsPlayThroughTheSamePath() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, true);
        Event event = loadEvent("event-5");
        // A demo event: no ads, no clipping.
        Event demo = new Event(event);
        demo.setEventLabel(EventLabel.DEMO);
        demo.setMainBackEndId(null);
        AppCompatActivity screen = AppRun.start(EventActivity.class, EventActivity.Companion.createIntent(AppRun.app(), demo, 0, 1, false));
        PlayerFragmentImpl fragment = player(screen);
        assertEquals(server.baseUrl() + "media/events/event-5/hd.m3u8", fragment.getSyvonexProcessor().modeInfos.get(VideoMode.HD).getUri().toString());
        assertFalse(fragment.getInfoContainer().getUi().getEnableClipping());
        close(screen);
        // A clip kept on the device plays its file once storage may be read.
        File file = File.createTempFile("clip", ".mp4");
        PersonalClip clip = new PersonalClip(event);
        clip.setEventLabel(EventLabel.MY_CLIPS);
        clip.setClipId("clip-local");
        clip.setHdUrl(file.getPath());
        clip.setEndOffset(30_000);
        clip.setVersion(2);
        Shadows.shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent reaches the screen as a parcel, as it does through the system; the clip comes back whole.
        Parcel parcel = Parcel.obtain();
        EventActivity.Companion.createIntent(AppRun.app(), clip, 0, 3, false).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        PersonalClip received = sent.getParcelableExtra("event");
        assertEquals(2, received.getVersion());
        assertEquals(30_000, received.getEndOffset());
        screen = AppRun.start(EventActivity.class, sent);
        fragment = player(screen);
        assertEquals(file.getPath(), fragment.getSyvonexProcessor().modeInfos.get(VideoMode.HD).getUri().toString());
        close(screen);
        file.delete();
    }

    @Test
    @Config(qualifiers = "land") // a landscape start holds its analytics event until the club info comes
    public void heldAnalyticsGoOutForAClubWithoutAName() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, true);
        String id = LoggedIn.event("Away game", -5 * 3_600_000L);
        synchronized (server.store()) {
            server.store().clubs.put("club-9", new JsonObject());
            server.store().events.get(id).clubId = "club-9";
            server.store().events.get(id).permission = "all";
        }
        AppCompatActivity screen = openById(id);
        player(screen);
        // The held event went out to the tracker, which keeps it in its database until it can send it.
        AppRun.settle(1000);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppRun.app().getDatabasePath("mixpanel").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor sent = db.rawQuery("SELECT data FROM events WHERE data LIKE ?", new String[]{"%EnteredLandscapeModePlayer%"})) {
            assertEquals(1, sent.getCount());
        }
        close(screen);
    }

    @Test
    @Config(qualifiers = "land") // the switch shows in full screen
    public void aLiveEventSwitchesStreamsAtTheConvertedTime() throws Exception {
        BackendServer server = AppRun.backend();
        login(server, true);
        PlayerFragmentImpl fragment = player(openById("event-4"));
        SyvonexPlayer2 player = fragment.getSyvonexProcessor();
        fragment.seekTo(20_000);
        // The panoramic stream starts 2 s after the HD one (the stand-in's offsets): 20 s of HD is 18 s of pano.
        tap(fragment.requireView(), R.id.rightButton);
        AppRun.settle(1000);
        assertEquals(VideoMode.PANORAMIC, player.getMode());
        assertEquals(18_000, player.timestampOffset);
        // The event has no ads: their empty list leaves the player as it was, with no error for the app's Rx handler.
        assertTrue(ShadowLog.getLogsForTag("RxErrorHandler").isEmpty());
        close((AppCompatActivity) fragment.requireActivity());
    }

    /**
     * A seed account's session as the app stores it after a log-in (access token and profile), with the SDK's token
     * pair from v2/auth/sdk when withSdk, else none (as after an update from a version without it), the SDK's
     * environment pointing at the stand-in.
     */
    public static void login(BackendServer server, boolean withSdk) throws Exception {
        AppComponent component = AppRun.app().getActivityTracker();
        String token;
        synchronized (server.store()) {
            token = server.store().newToken("user-1");
        }
        component.getTokenStore().setAccessToken(token);
        EnvironmentHolder.getInstance().setCustomUrl(server.baseUrl());
        for (String name : new String[]{"accessToken", "refreshToken"}) {
            Field field = Auth.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        if (withSdk) {
            new AuthPresenter(component, null).start();
        }
        new UserInfoRequest(component.getApiClientFactory().createCachedSecureService(component.getApiHelper(), UserApi.class,
                token, GsonHolder.getGson(), true)).execute(new DisposableObserver<Object>() {
            @Override public void onNext(Object o) { }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        });
        idle(300);
    }

    /** The event as EventAcquiringService loads it for its id, in the intent it starts. */
    private static Intent eventIntent(String eventId) throws InterruptedException {
        EventAcquiringService service = Robolectric.setupService(EventAcquiringService.class);
        service.onStartCommand(EventAcquiringService.newIntent(AppRun.app(), eventId, null), 0, 1);
        idle(1000);
        Intent intent = Shadows.shadowOf(AppRun.app()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Event loadEvent(String eventId) throws InterruptedException {
        return eventIntent(eventId).getParcelableExtra("event");
    }

    private static AppCompatActivity openById(String eventId) throws InterruptedException {
        return AppRun.start(EventActivity.class, eventIntent(eventId));
    }

    /**
     * The player fragment of the screen, once its texture is there (as the system reports it) and ExoPlayer reports
     * READY (as it does once the first frames are decoded).
     */
    private static PlayerFragmentImpl player(AppCompatActivity screen) {
        AppRun.settle(1000);
        PlayerFragmentImpl fragment = (PlayerFragmentImpl) screen.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
        SyvonexPlayer surface = fragment.requireView().findViewById(R.id.player);
        surface.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        AppRun.settle(1000);
        fragment.getSyvonexProcessor().player.playerEventListener.onPlayerStateChanged(true, 3);
        AppRun.settle(300);
        return fragment;
    }

    /** The ad overlays that AdsPlugin lays over the player from now on. */
    private static List<View> ads(PlayerFragmentImpl fragment) {
        List<View> added = new ArrayList<>();
        fragment.controlsLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { added.add(child); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        return added;
    }

    /** Lets background work finish and runs the main looper, drawing nothing (AppRun may still hold an earlier test's screen). */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Drops the player fragment, as the activity's end does (stops the player and its progress poller). */
    private static void close(AppCompatActivity screen) {
        screen.getSupportFragmentManager().beginTransaction()
                .remove(screen.getSupportFragmentManager().findFragmentByTag("PlayerFragment")).commitNowAllowingStateLoss();
        screen.finish();
    }

    /** The device turned: the activity takes the change itself (configChanges in the manifest). */
    private static void rotate(Activity screen, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        screen.onConfigurationChanged(new Configuration(AppRun.app().getResources().getConfiguration()));
        AppRun.settle(300);
    }

    /** Taps a control the user sees; controls that hid while playing come back with a click on the video first. */
    private static void tap(View root, int id) {
        if (!root.findViewById(id).isShown()) {
            root.findViewById(R.id.player).performClick();
            AppRun.settle(300);
        }
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
        AppRun.settle(300);
    }

    /** Taps the view showing the text, or the nearest ancestor that takes clicks, as a finger would. */
    static boolean click(Activity activity, String text) {
        View view = AppRun.find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        boolean done = view != null && view.performClick();
        AppRun.settle(300);
        return done;
    }
}
