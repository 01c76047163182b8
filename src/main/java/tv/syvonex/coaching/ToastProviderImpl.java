/*
 * Every text path ends in one of two places. With an activity held, replaceToast builds a toast
 * from the custom layout. Without one, a plain platform toast is shown on the application context,
 * with log events before and after. Work runs directly when the calling thread has id 1 and is
 * otherwise posted to the main looper. makeToast only builds a toast, and cancelToast cancels the
 * last shown custom one.
 */
package tv.syvonex.coaching;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.util.ErrorReporter;
import tv.syvonex.coaching.util.AppLogger;
import tv.syvonex.coaching.util.FirebaseUtils;

/**
 * Shows custom toasts on the current activity, cancelling the previously shown one.
 */
public class ToastProviderImpl extends ToastPresenter {


    /**
     * Event logger used only by the plain-toast fallback paths.
     */
    private final ErrorReporter logger = new AppLogger("release");
    /**
     * Starts empty, so get returns null until setActivity is called; being weak, it does not keep
     * the activity alive.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * The last custom toast shown; only replaceToast assigns it, and cancelToast and replaceToast
     * cancel it.
     */
    private Toast toast;

    ToastProviderImpl() {
    }

    @Override
    public void showToastWithMargin(final int stringRes, final int ui, final int duration, final float margin) {
        // Resolves the id against the application context, then takes the same path as a text
        // toast.
        showTextWithMargin(SyvonexApplicationCore.getInstance().getApplicationContext().getString(stringRes), ui, duration, margin);
    }

    private void logToastFinished(int message) {
        logger.onEvent("ToastProviderImpl", "Toast is finished..." + "Message:" + message + "Thread:" + Thread.currentThread().getId());
    }

    @Override
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void logToastFinished(String message) {
        logger.onEvent("ToastProviderImpl", "Toast is finished..." + "Message:" + message + "Thread:" + Thread.currentThread().getId());
    }

    @Override
    public Toast makeToast(final int stringRes, final int ui, final int duration, final float margin) {
        // Builds but does not show the toast; with no activity held it returns null, so callers
        // must check.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            return makeToastById(activity, ui, stringRes, duration, margin);
        } else {
            Log.e("TAG", " Can't display toast message; Activity == null");
        }
        return null;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    @Deprecated
    public void showToast(final int stringRes, final int type, int length) {
        // Without an activity, the resource id goes to a plain toast on the application context
        // instead of the custom layout.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            showText(activity.getString(stringRes), type, length);
        } else {
            showResourceToast(stringRes, length);
            Log.e("TAG", " Can't display toast message; Activity == null");
        }
    }

    @Override
    @Deprecated
    public void showText(String text, final int type, final int length) {
        // Fixes the vertical margin at 0.18 for plain text calls.
        showTextWithMargin(text, type, length, 0.18f);
    }

    @Override
    public void showTextWithMargin(final String message, final int type, final int length, float margin) {
        final Activity activity = this.activityRef.get();
        if (activity != null) {
            // Thread id 1 is taken as the main thread; any other thread posts the work to the main
            // looper so the toast view is built there.
            if (Thread.currentThread().getId() == 1) {
                replaceToast(activity, type, margin, message, length);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        replaceToast(activity, type, margin, message, length);
                    }
                });
            }
        } else {
            showTextToast(message, length);
            Log.e("TAG", " Can't display toast message; Activity == null");
        }
    }

    private Toast makeToastById(final Activity activity, final int type, final int stringRes, final int length, final float margin) {
        return buildToast(activity, type, activity.getString(stringRes), length, margin);
    }

    private Toast buildToast(final Activity activity, final int type, final String message, final int length, final float margin) {
        // The activity's container is passed only for layout params; attachToRoot is false, so the
        // inflated view is not added to it.
        View layout = LayoutInflater.from(activity).inflate(R.layout.custom_toast, activity.findViewById(R.id.custom_toast_container), false);
        int resId;
        // Type 0 and any unknown type use the default background, and type 1 uses the warning one;
        // for example, showError passes 1.
        switch (type) {
            case 0:
                resId = R.drawable.toast_background_default;
                break;
            case 1:
                resId = R.drawable.toast_background_warning;
                break;
            default:
                resId = R.drawable.toast_background_default;
                Log.e("ToastProviderImpl", " Can't customise Toast UI, using default; Unknown ToastUiType; type = " + type);
                break;
        }
        TextView text = layout.findViewById(R.id.text);
        text.setBackgroundResource(resId);
        text.setText(message);

        // The inflated layout replaces the CustomToast's default view below.
        Toast view = new CustomToast(activity, message);
        // Sets only the vertical margin, as a fraction of the screen height; for example, 0.18
        // when reached from showText.
        view.setMargin(0, margin);

        // Pinned to the top and stretched across the full width, offset down by the margin above.
        view.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        view.setDuration(length);
        view.setView(layout);

        return view;
    }

    private void logToastShown(int message) {
        logger.onEvent("ToastProviderImpl", "Show toast..." + "Message:" + message + "Thread:" + Thread.currentThread().getId());
    }

    private void logToastShown(String message) {
        logger.onEvent("ToastProviderImpl", "Show toast..." + "Message:" + message + "Thread:" + Thread.currentThread().getId());
    }

    private void replaceToast(Activity activity, int type, float margin, String message, int length) {
        if (toast != null) {
            toast.cancel();
        }
        toast = buildToast(activity, type, message, length, margin);
        toast.show();
    }

    /**
     * Fallback when no activity is held: runs directly on thread id 1, otherwise through the main
     * looper, logging events before and after show.
     */
    private void showResourceToast(int stringRes, int length) {
        if (Thread.currentThread().getId() == 1) {
            logToastShown(stringRes);
            Toast.makeText(SyvonexApplication.getInstance(), stringRes, length).show();
            logToastFinished(stringRes);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logToastShown(stringRes);
                    Toast.makeText(SyvonexApplication.getInstance(), stringRes, length).show();
                    logToastFinished(stringRes);
                }
            });
        }
    }

    /**
     * Same flow as showResourceToast, but for text that is already resolved.
     */
    private void showTextToast(String message, int length) {
        if (Thread.currentThread().getId() == 1) {
            logToastShown(message);
            Toast.makeText(SyvonexApplication.getInstance(), message, length).show();
            logToastFinished(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logToastShown(message);
                    Toast.makeText(SyvonexApplication.getInstance(), message, length).show();
                    logToastFinished(message);
                }
            });
        }
    }

    /**
     * Writes Crashlytics log lines around show(), and only when a FirebaseApp is initialized.
     */
    private static class CustomToast extends Toast {

        /**
         * Kept so both log lines in show can include the toast text.
         */
        public final String message;
        private FirebaseCrashlytics crashlytics;

        CustomToast(Context context, String message) {
            super(context);
            // The Crashlytics instance is taken once here and reused by both log calls in show.
            this.crashlytics = FirebaseCrashlytics.getInstance();
            this.message = message;
        }

        @Override
        public void show() {
            if (!FirebaseUtils.INSTANCE.hasNoFirebaseApps()) {
                crashlytics.log(": ToastProviderImpl: Show Custom Toast. Message"
                        + message + ". Thread:" + Thread.currentThread().getId());
            }
            super.show();
            if (!FirebaseUtils.INSTANCE.hasNoFirebaseApps()) {
                crashlytics.log("DEBUG: ToastProviderImpl: Custom Toast Finished. Message:"
                        + message + ". Thread:" + Thread.currentThread().getId());
            }
        }
    }
}
