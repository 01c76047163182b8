package tv.syvonex.coaching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The host's part of a run: the stand-in backend, the app pointed at it through its own setting, activities started as Android would. */
public final class AppRun {
    private static BackendServer server;
    private static Activity current;

    private AppRun() {
    }

    /** Starts the stand-in backend once and points the app's custom environment URL at it. */
    public static BackendServer backend() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
        app().getActivityTracker().getApiHelper().setCustomUrl(server.baseUrl());
        return server;
    }

    public static SyvonexApplication app() {
        return (SyvonexApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Lets background work finish and runs what it posts to the main thread, for the given time, drawing the
     * screen every frame as a device would (animated vectors run only while they are drawn).
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Bitmap frame = null;
        do {
            if (current != null && !current.isFinishing()) {
                View root = current.getWindow().getDecorView();
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                }
                // A frame's time, as the system's frame drawing gives it: view animations (a pull's refresh circle) advance by it.
                Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                }
                root.draw(new Canvas(frame));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // ButterKnife's click debouncing is static: a test that ended between a click and the next main-loop pass
        // must not leave it off for the next test.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Screens of earlier tests in this JVM were never destroyed, so their lists stay on the static EventBus and
        // would reload on this run's events, tearing down card menus whose windows belong to a reset main looper.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The window gets focus once the activity is shown, as on a device.
        controller.windowFocusChanged(true);
        T activity = controller.get();
        current = activity;
        return activity;
    }

    /** A controller that takes a running activity through its lifecycle, as Android would (Robolectric's own would attach it again). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return ReflectionHelpers.callConstructor(ActivityController.class, ReflectionHelpers.ClassParameter.from(Activity.class, activity),
                ReflectionHelpers.ClassParameter.from(Intent.class, activity.getIntent()));
    }

    /** Starts the activity that the given one asked for last, as Android would; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /** Taps the shown view whose text is the given one, as a user would; false when the screen shows none. */
    public static boolean tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        return view != null && view.performClick();
    }

    /** The first shown view under the given one whose text is the given one; null when there is none. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG (Robolectric's native graphics mode). */
    public static void shot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
