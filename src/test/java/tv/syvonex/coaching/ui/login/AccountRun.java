package tv.syvonex.coaching.ui.login;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;

/** Helpers of the account tests: the start screen, a log-in through it, the system's part of a job, toasts. */
public final class AccountRun {
    private AccountRun() {
    }

    /** Adds an account (no club) to the stand-in backend. */
    public static Store.User user(String id, String email, String password) throws Exception {
        Store store = AppRun.backend().store();
        Store.User u = new Store.User();
        u.id = id;
        u.email = email;
        u.password = password;
        u.fullName = "Name of " + id;
        synchronized (store) {
            store.users.put(id, u);
        }
        return u;
    }

    /**
     * Opens the start screen as the app does (its push-token job waits for runJobs). JobIntentService and
     * LocalBroadcastManager keep the JobScheduler and receivers of an earlier test's app in static fields: they are
     * dropped, so that the job and broadcasts stay within this test's app. ButterKnife's click debouncing is static
     * too, and stays shut when a test ends right after a tap: it is opened.
     */
    public static StartActivity startScreen() throws Exception {
        AppRun.backend();
        Field cache = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        return AppRun.start(StartActivity.class, BaseStartActivity.Companion.createIntent(AppRun.app()));
    }

    /** Types the e-mail and password into the shown login form and taps Log in. */
    public static void logIn(Activity start, String email, String password) {
        ((EditText) start.findViewById(R.id.email_input)).setText(email);
        ((EditText) start.findViewById(R.id.password_input)).setText(password);
        AppRun.tap(start, "Log in");
        AppRun.settle(300);
    }

    /** Destroys a finished activity, as Android does once the next one shows (Robolectric leaves it alive). */
    public static void destroy(Activity finished) {
        AppRun.controller(finished).pause().stop().destroy();
    }

    /** Lets the app work (up to ten seconds) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        int i = 0;
        do {
            AppRun.settle(100);
        } while (++i < 100 && !condition.getAsBoolean());
    }

    /** The activity that the given one asked for last, once it asked for one; null if it did not. */
    public static Intent started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Runs the work that the app handed to JobScheduler, as the system would: each pending JobIntentService's
     * onHandleWork on a worker thread. Robolectric's JobScheduler keeps the jobs but never runs them.
     */
    @SuppressWarnings("unchecked")
    public static void runJobs() throws Exception {
        JobScheduler scheduler = AppRun.app().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(job.getService().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
            Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            Exception[] failed = new Exception[1];
            Thread worker = new Thread(() -> {
                try {
                    work.invoke(controller.get(), new Intent());
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            worker.start();
            worker.join();
            controller.destroy();
            if (failed[0] != null) {
                throw failed[0];
            }
        }
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
