/*
 * Checks how the app keeps its FCM device token registered with the backend and how an expired SDK
 * session is refreshed. Both tests run the JobIntentService work that the code under test
 * schedules. The helper runJob takes the pending job from the platform JobScheduler, confirms
 * which service it targets, cancels it and calls that service's onHandleWork on a separate thread.
 * The helper await polls a condition while background work and the main looper run. The @Before
 * step clears the library's static enqueuer map, so jobs are scheduled against the current test's
 * Application.
 */
package tv.syvonex.coaching.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import com.syvonex.core.model.ApiError;
import com.syvonex.core.model.Failure;
import kotlin.Pair;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.error.FailureException;
import tv.syvonex.coaching.service.RefreshSDkTokenService;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.policy.PolicyScreenActivity;
import tv.syvonex.coaching.ui.login.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTokenJobIntentServiceTest {

    /** The library keeps the JobScheduler of the JVM's first Application; each test has an Application of its own. */
    @Before
    public void freshWorkEnqueuers() throws Exception {
        // sClassWorkEnqueuer is a private static map inside JobIntentService, reached through
        // reflection. Clearing it makes the next enqueue build new enqueuers.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Runs the queued job as the system does: the job service is created and handles the work off the main thread. */
    static void runJob(Class<? extends JobIntentService> type, int jobId, Intent work) throws Exception {
        JobScheduler scheduler = (JobScheduler) AppRun.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job must already be pending under this id. The class check that follows also shows
        // which service the code under test scheduled.
        JobInfo job = scheduler.getPendingJob(jobId);
        assertEquals(type.getName(), job.getService().getClassName());
        // Cancelling removes the job from the pending set, so a later lookup under the same id
        // sees only newly scheduled work.
        scheduler.cancel(jobId);
        JobIntentService service = Robolectric.buildService(type).create().get();
        // onHandleWork is protected, so it is called through reflection.
        Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // A failure thrown by onHandleWork arrives as InvocationTargetException, itself a
        // ReflectiveOperationException, and is rethrown as AssertionError on the worker thread.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        // Joining makes runJob return only after the work has finished.
        worker.join();
    }

    /** Lets background work and the main looper run until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        // 50 rounds of 100 ms give the 5 s limit. The final assertion fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            AppRun.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void deviceTokenIsRegisteredReplacedAndRemovedOnLogout() throws Exception {
        BackendServer server = AppRun.backend();
        Store store = server.store();
        Context app = AppRun.app();
        AppRun.app().getActivityTracker().getTokenStore().setAccessToken(store.newToken("user-1"));
        TokenPrefs prefs = new TokenPrefs(AppRun.app().getActivityTracker().getAppPreferences());

        // The main screen asks for the token once per session.
        prefs.scheduleTokenSave(app);
        runJob(StoreTokenJobIntentService.class, StoreTokenJobIntentService.Companion.getJobId(), new Intent(app, StoreTokenJobIntentService.class));
        // The token the Firebase instance reports is the one the job should have registered for
        // user-1.
        String first = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await(() -> registeredTo(store, first, "user-1"));
        assertTrue(prefs.isTokenObtained());
        assertFalse(prefs.isForceAddToken());

        // FCM hands the app a new token: the server's record is replaced.
        Robolectric.buildService(GcmMessageHandlerService.class).create().get().onNewToken("fcm-rotated");
        // The new token reaches the job through the new_token_received extra.
        runJob(StoreTokenJobIntentService.class, StoreTokenJobIntentService.Companion.getJobId(),
                new Intent(app, StoreTokenJobIntentService.class).putExtra("new_token_received", "fcm-rotated"));
        // Both checks together show a replacement: the new token is on the backend for user-1 and
        // the old one is gone.
        await(() -> registeredTo(store, "fcm-rotated", "user-1") && !registeredTo(store, first, "user-1"));
        assertEquals("fcm-rotated", prefs.getActiveToken());

        // Logging out removes the device from the server.
        Activity screen = AppRun.start(PolicyScreenActivity.class, new Intent());
        AppRun.app().logOut("test");
        await(() -> !registeredTo(store, "fcm-rotated", "user-1"));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        // After logout the preferences no longer report a token as obtained.
        assertFalse(prefs.isTokenObtained());
    }

    /** An SDK call refused as expired (2011) refreshes the SDK tokens; a refused session shows the bad-token message. */
    @Test
    public void expiredSdkSessionRefreshesTheSdkTokens() throws Exception {
        Store store = AppRun.backend().store();
        AppComponent component = AppRun.app().getActivityTracker();
        TokenStore tokens = component.getTokenStore();
        // A screen that hears the refresh status (the start screen drops any session it finds).
        Activity screen = AppRun.start(StartActivity.class, new Intent());
        tokens.setAccessToken(store.newToken("user-1"));
        // This stale SDK pair is what the refresh must replace.
        tokens.setSdkTokens(new Pair<>("sdk-stale", "signature"));
        ApiError expired = new ApiError();
        expired.setCode(2011);
        // An HTTP 401 carrying API error code 2011 is the refusal the error handler reacts to.
        FailureException failure = new FailureException(new Failure.HttpFailure(
                new HttpException(Response.error(401, ResponseBody.create(null, ""))), expired));

        component.getErrorHandler().handleError(failure, null, "sdk", false, null);
        // Job id 2 must be pending for RefreshSDkTokenService, which shows that handleError
        // scheduled the refresh.
        runJob(RefreshSDkTokenService.class, 2, new Intent(screen, RefreshSDkTokenService.class));
        await(() -> !"sdk-stale".equals(tokens.getSdkTokens().getFirst()));
        synchronized (store) {
            // The backend maps the new SDK token back to user-1, so the token was issued for the
            // current session.
            assertEquals("user-1", store.sdkTokens.get(tokens.getSdkTokens().getFirst())[0]);
        }

        // Without a valid session the refresh is refused: the screen says so.
        tokens.setAccessToken("revoked");
        component.getErrorHandler().handleError(failure, null, "sdk", false, null);
        runJob(RefreshSDkTokenService.class, 2, new Intent(screen, RefreshSDkTokenService.class));
        String badToken = screen.getString(R.string.error_unsuccessful_login_bad_token);
        // The toast uses a custom view, so its text is read from the TextView with id text.
        await(() -> ShadowToast.getLatestToast() != null
                && badToken.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
    }

    /**
     * Reads while holding the store's lock. A missing token, or one linked to another user, counts
     * as not registered.
     */
    private static boolean registeredTo(Store store, String token, String userId) {
        synchronized (store) {
            Store.DeviceToken t = store.deviceTokens.get(token);
            return t != null && userId.equals(t.userId);
        }
    }
}
