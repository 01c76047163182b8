/*
 * Static helpers for toolbar scroll behaviour, hiding the soft keyboard, formatting durations and
 * loading or tinting drawables. The drawable helpers come in three kinds. Cached ones are keyed by
 * resource ids in a shared DrawableCache, so repeat calls return the same instance. Fresh ones
 * mutate their drawable, so tinting it leaves others from the same resource alone. The third kind
 * tints an existing Drawable through DrawableCompat. Three of the creation methods synchronize on
 * the ViewUtils class.
 */
package tv.syvonex.coaching.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.DrawableCache;
import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;

public class ViewUtils {

    /**
     * Read once from the application instance when the class is first used; both cache methods
     * share it.
     */
    private static final DrawableCache drawableCache = SyvonexApplication.getInstance().getMemoryMonitor();

    /**
     * Does nothing for a null toolbar or when the flags already match. Otherwise the layout params
     * must be AppBarLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public static void setScrollFlags(final Toolbar toolbar, int flags) {
        if (toolbar != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            if (params.getScrollFlags() != flags) {
                params.setScrollFlags(flags);
                // A layout request made during a layout pass may not take effect, so in that case
                // it is posted to run after the current pass.
                if (!toolbar.isInLayout()) {
                    toolbar.requestLayout();
                } else {
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.requestLayout();
                        }
                    });
                }
            }
        }
    }


    /**
     * Sets a shown screen up for touch input: the soft keyboard of the previous screen is hidden.
     */
    public static void setUp(View view) {
        if (view != null) {
            // A null view is ignored; the keyboard is hidden for the window this view is attached
            // to, with no extra flags.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Drawable getTintedDrawable(Context context, int colorIdRes, int drawableRes) {
        Resources resources = context.getResources();
        // Tinted through tintDrawable with a single color rather than a state list, and never
        // cached.
        Drawable wrapDrawable = resources.getDrawable(drawableRes);
        return tintDrawable(context, colorIdRes, wrapDrawable);
    }

    public static VectorDrawableCompat getCachedDrawable(Context context, int drawableRes) {
        // The key is the resource id alone, e.g. id 42 becomes "42"; the cached instance is not
        // mutated, and every caller with the same id gets the same object.
        String cachedKey = String.valueOf(drawableRes);

        VectorDrawableCompat drawable = drawableCache.get(cachedKey);
        if (drawable != null) {
            return drawable;
        }

        drawable = VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
        drawableCache.put(cachedKey, drawable);

        return drawable;
    }

    public static String formatDuration(Context context, TimeUnit sourceUnit, long duration, TimeUnit destinationTimeUnit) {
        // convert truncates: 125 seconds to MINUTES gives 2, and 90 minutes to HOURS gives 1. Only
        // HOURS, MINUTES and SECONDS have a format; any other destination unit throws after the
        // conversion.
        long temp = destinationTimeUnit.convert(duration, sourceUnit);
        String show;
        switch (destinationTimeUnit) {
            case HOURS:
                show = context.getString(R.string.format_hour, temp);
                break;
            case MINUTES:
                show = context.getString(R.string.format_min, temp);
                break;
            case SECONDS:
                show = context.getString(R.string.format_sec, temp);
                break;
            default:
                throw new IllegalArgumentException("There is no implementation for the desired unit.");
        }
        return show;
    }

    public synchronized static VectorDrawableCompat getCachedTintedDrawable(Context context, int colorIdRes, int drawableRes) {
        // The key is the color id followed by the drawable id as text, e.g. color 12 and drawable
        // 34 give "1234".
        String cachedKey = String.valueOf(colorIdRes) + drawableRes;

        VectorDrawableCompat drawable = drawableCache.get(cachedKey);
        if (drawable != null) {
            return drawable;
        }

        Resources resources = context.getResources();
        drawable = VectorDrawableCompat.create(resources, drawableRes, context.getTheme());
        // mutate gives this instance its own state, so the tint set next does not spread to other
        // drawables from the same resource.
        drawable.mutate();
        // A color state list lets the tint follow the view's state, such as pressed or disabled.
        drawable.setTintList(resources.getColorStateList(colorIdRes));

        drawableCache.put(cachedKey, drawable);

        return drawable;
    }

    public synchronized static VectorDrawableCompat loadDrawable(Context context, int drawableRes) {
        // Each call returns a new, mutated instance and bypasses the cache.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
        drawable.mutate();
        return drawable;
    }

    public synchronized static VectorDrawableCompat createTintedDrawable(Context context, int colorIdRes, int drawableRes) {
        Resources resources = context.getResources();
        VectorDrawableCompat drawable = VectorDrawableCompat.create(resources, drawableRes, context.getTheme());
        drawable.mutate();
        drawable.setTintList(resources.getColorStateList(colorIdRes));
        return drawable;
    }

    public static Drawable tintDrawable(Context context, int colorIdRes, Drawable drawable) {
        // setTint applies one color to every state; the returned wrapper carries the tint, so
        // callers use it instead of the argument.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(colorIdRes));
        return wrapDrawable;
    }
}
