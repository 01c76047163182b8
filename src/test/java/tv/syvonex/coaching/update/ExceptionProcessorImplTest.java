/*
 * Sends a real request through the app's API client with the literal token "expired-token" and
 * checks what the app's error path does with the refusal. The screen's ErrorView must get the
 * bad-token message exactly once, and exactly one IdHolder must be posted on the default EventBus,
 * which this test counts as a logout. The message must also show as a toast. The test registers
 * itself on EventBus before the request and unregisters in finally.
 */
package tv.syvonex.coaching.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.ApiClientFactoryTest;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.download.EventsByLabelUseCase;
import tv.syvonex.coaching.core.error.IdHolder;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.RefreshMode;

/** A request that the server refuses with 401 reaches the app's error processor. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionProcessorImplTest {
    /**
     * Gets one entry for each IdHolder delivered while this object is registered. The wait loop
     * and the asserts read it.
     */
    private final List<String> loggedOut = new ArrayList<>();

    @Subscribe
    public void onLogout(IdHolder holder) {
        loggedOut.add("logout");
    }

    @Test
    public void expiredTokenShowsSessionExpiredAndAsksForLogout() throws Exception {
        AppRun.backend();
        AppComponent c = AppRun.app().getActivityTracker();
        // Builds the EventApi service with a fixed token instead of the stored one, so the request
        // carries a token the test backend never issued.
        EventApi api = c.getApiClientFactory().createSecureServiceWithGson(c.getApiHelper(), EventApi.class, "expired-token", GsonHolder.getGson());
        List<String> shown = new ArrayList<>();
        // Records each description passed to showError, in order. onComplete2 does nothing.
        ErrorView view = new ErrorView() {
            @Override public void onComplete2() { }
            @Override public void showError(String description) { shown.add(description); }
        };
        // Registered before execute so that a logout posted during the request is not missed.
        EventBus.getDefault().register(this);
        try {
            // The subscriber gets this view, a tag and the component's error handler. Those are
            // the objects whose effects the asserts check.
            new EventsByLabelUseCase(EventLabel.VOD, RefreshMode.LOAD_MORE, 0, 10, null, api)
                    .execute(new DefaultErrorSubscriber<Object>(view, "test", c.getErrorHandler()));
            // Blocks until the first logout arrives. The check for exactly one follows after
            // unregistering.
            ApiClientFactoryTest.await(() -> !loggedOut.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(c.getErrorHandler() instanceof ExceptionProcessorImpl);
        assertEquals(1, loggedOut.size());
        String expired = AppRun.app().getString(R.string.error_unsuccessful_login_bad_token);
        assertEquals(List.of(expired), shown);
        // The application shows it too, for calls made without a screen's error listener.
        AppRun.settle(300);
        // AppRun.settle(300) runs first. The latest toast must carry the same bad-token text the
        // view got.
        assertEquals(expired, ShadowToast.getTextOfLatestToast());
    }
}
