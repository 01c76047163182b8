package tv.syvonex.coaching.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import backend.Store;
import io.realm.Realm;
import kotlin.Pair;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.policy.PolicyStorage;
import tv.syvonex.coaching.ui.splash.SplashActivity;

/**
 * What the feed, download and clip tests share: a session stored as the app's login stores it (access and SDK tokens of
 * a seed account) before the launcher starts, events of the stand-in backend, card menus and dialogs, and the host's
 * DownloadManager.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Stores the seed account's session, starts the launcher and returns the screen it leads to. */
    public static NavigationActivity start(String email) throws Exception {
        Store store = AppRun.backend().store();
        TokenStore tokens = AppRun.app().getActivityTracker().getTokenStore();
        String userId;
        synchronized (store) {
            userId = store.userByEmail(email).id;
            tokens.setAccessToken(store.newToken(userId));
            store.sdkTokens.put("sdk-" + userId, new String[]{userId, "signature"});
        }
        tokens.setSdkTokens(new Pair<>("sdk-" + userId, "signature"));
        AppRun.app().updateEnvironment();
        PolicyStorage.Companion.get(AppRun.app()).markPrivacyPolicyShowed();
        // Android's download ids start at 1 (the app reads 0 as "no download"); Robolectric's DownloadManager counts
        // from 0, so an earlier download of the device takes that id.
        manager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
        Activity splash = AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.settle(2500);
        NavigationActivity main = (NavigationActivity) AppRun.follow(splash);
        AppRun.settle(1500);
        return main;
    }

    /** Lets the app work until the condition holds, at most the given time; whether it holds. */
    public static boolean until(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRun.settle(250);
        }
        return condition.getAsBoolean();
    }

    /** Opens a bottom-navigation tab as a tap on it does. */
    public static void tab(NavigationActivity main, int itemId) {
        main.bottomNavigationView.setSelectedItemId(itemId);
        AppRun.settle(1500);
    }

    /** Adds a two-hour game of club-1 to the stand-in backend, starting at the given time from now; its id. */
    public static String event(String name, long startFromNow) throws Exception {
        Store store = AppRun.backend().store();
        synchronized (store) {
            Store.Event e = new Store.Event();
            e.id = store.nextId("feed");
            e.clubId = "club-1";
            e.name = name;
            e.sport = "soccer";
            e.type = "game";
            e.team1Id = "team-1";
            e.team2Id = "team-2";
            e.start = System.currentTimeMillis() + startFromNow;
            e.end = e.start + 7_200_000L;
            e.systemId = "venue-1";
            e.systemName = "Main pitch";
            store.events.put(e.id, e);
            return e.id;
        }
    }

    /** Removes the events from the stand-in backend and the app's stored copies of them. */
    public static void removeEvents(String... ids) throws Exception {
        Store store = AppRun.backend().store();
        Realm realm = Realm.getDefaultInstance();
        synchronized (store) {
            for (String id : ids) {
                store.events.remove(id);
                realm.executeTransaction(r -> r.where(EventModel.class).equalTo("id", id).findAll().deleteAllFromRealm());
            }
        }
        realm.close();
    }

    /** Taps the "more" icon of the shown card whose name is given and returns the titles of the menu it opens. */
    public static List<String> more(Activity activity, String name) {
        View[] found = new View[1];
        until(() -> (found[0] = findMore(activity.getWindow().getDecorView(), name)) != null, 3000);
        View icon = found[0];
        if (icon == null) {
            throw new AssertionError("no card " + name + " in " + AppRun.texts(activity));
        }
        icon.performClick();
        if (!until(() -> menuList() != null, 2000)) {
            throw new AssertionError("no menu for " + name);
        }
        List<String> titles = new ArrayList<>();
        ListView list = menuList();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** A "more" icon is tagged with its card's event or clip, a card's name is the text beside it. */
    private static View findMore(View view, String name) {
        if (view.getId() == R.id.more_option_icon && view.isShown() && view.getTag() instanceof tv.syvonex.coaching.core.presentation.model.Event
                && name.equals(((tv.syvonex.coaching.core.presentation.model.Event) view.getTag()).getName())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findMore(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView menuList() {
        PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : (ListView) find(popup.getContentView(), ListView.class, null);
    }

    /** Taps the item of the open card menu with the given title. */
    public static void tapMenu(String title) {
        ListView list = menuList();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppRun.settle(1500);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The view of the latest dialog with the given id. */
    public static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** Taps the view with the given id, or else the button with the given text, in the latest dialog. */
    public static void tapDialog(int id, String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View view = id != 0 ? root.findViewById(id) : find(root, TextView.class, text);
        view.performClick();
        AppRun.settle(1500);
    }

    /** The first shown view of the type (with the text, if one is given) under the root. */
    public static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static DownloadManager manager() {
        return (DownloadManager) AppRun.app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The host's DownloadManager at work: each file enqueued since the start is fetched from the stand-in backend to its
     * destination, marked successful and announced with the completion broadcast. The number of files.
     */
    public static int finishDownloads() throws Exception {
        int done = 0;
        for (long id = 1; shadowOf(manager()).getRequest(id) != null; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager()).getRequest(id));
            if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                File file = new File(request.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                request.setTotalSize(file.length());
                request.setBytesSoFar(file.length());
                AppRun.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                done++;
            }
        }
        AppRun.settle(1500);
        return done;
    }
}
