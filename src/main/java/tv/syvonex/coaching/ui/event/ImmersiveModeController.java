/*
 * Switches an activity's root view between full-screen sticky immersive mode and a normal layout,
 * based on screen orientation. attach supplies the activity and the view that later calls act on.
 * Before attach or after detach, no orientation is requested and the view update only logs a
 * warning. Landscape gets immersive mode only when immersiveEnabled is true, and every other
 * orientation turns it off.
 */
package tv.syvonex.coaching.ui.event;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

public class ImmersiveModeController {

    public static final String logTag = ImmersiveModeController.class.getSimpleName();

    private Activity activity;
    private View rootView;
    public final boolean immersiveEnabled;

    public ImmersiveModeController() {
            this(true);
    }

    public ImmersiveModeController(boolean immersiveEnabled) {
        this.immersiveEnabled = immersiveEnabled;
    }

    private void applyImmersiveMode(boolean isImmersive, View view) {
        if (view != null) {
            if (isImmersive) {
                // Hides the status and navigation bars and lays content out behind them; with
                // IMMERSIVE_STICKY, a swipe shows the bars briefly before they hide again.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                // Keeping only LAYOUT_STABLE brings the bars back.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            Log.w(logTag, "changeImmersiveMode: View is null.");
        }
    }

    /**
     * Takes a Configuration.ORIENTATION_* value. PORTRAIT and UNDEFINED both fall to default,
     * which leaves immersive mode off.
     */
    public void onOrientationChanged(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                setImmersiveMode(immersiveEnabled);
                break;
            }
            default: {
                setImmersiveMode(false);
            }
        }
    }

    public void setImmersiveMode(boolean isImmersive) {
        applyImmersiveMode(isImmersive, rootView);
    }

    public void forceOrientation(int orientation) {
        if (activity == null) {
            Log.w(logTag, "disableForceOrientation: Activity is null.");
        } else {
            activity.setRequestedOrientation(orientation);
        }
        // Takes an ActivityInfo.SCREEN_ORIENTATION_* value. Only these two landscape constants
        // turn immersive mode on, so SENSOR_LANDSCAPE, for example, leaves it off.
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
                (orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)) {
            setImmersiveMode(immersiveEnabled);
        } else {
            setImmersiveMode(false);
        }
    }

    public void attach(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void detach() {
        activity = null;
        rootView = null;
    }

}
