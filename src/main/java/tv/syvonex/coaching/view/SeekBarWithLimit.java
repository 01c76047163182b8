/*
 * Seek bar that stops the user from dragging past a set progress value. On down, move and up,
 * trackTouchEvent turns the touch x into the progress the base class would choose. It honors
 * right-to-left mirroring, which is read once from a private ProgressBar field at construction. If
 * that progress exceeds a positive limit, progress is set to the limit and the event is consumed;
 * otherwise the base class seeks as usual.
 */
package tv.syvonex.coaching.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of Seek bar with limitation flag.
 * Primary goal is to implement out custom logic of dragging and limit it to special value.
 * Limit value can be set by {@link #setLimit(int)} method.
 * <p>
 * Use <value>0</value> value as {@link #setLimit(int)} to reset the limit.
 *
 */
public class SeekBarWithLimit extends AppCompatSeekBar {

    private static final String TAG = SeekBarWithLimit.class.getSimpleName();

    /**
     * Any value of 0 or below disables clamping, since only limit > 0 is checked.
     */
    private int limit;

    //this is resolved screen mirroring through the system
    boolean mirrorForRtl = false;

    public SeekBarWithLimit(Context context) {
        super(context);
        readMirrorForRtl();
    }

    public SeekBarWithLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMirrorForRtl();
    }

    public SeekBarWithLimit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMirrorForRtl();
    }

    /**
     * On a lookup or access failure, mirrorForRtl stays false, so touch positions are then never
     * mirrored, even in RTL layouts.
     */
    private void readMirrorForRtl() {
        try {
            Field field = ProgressBar.class.getDeclaredField("mMirrorForRtl");
            field.setAccessible(true);
            mirrorForRtl = field.getBoolean(this);

        } catch (NoSuchFieldException e) {
            Log.e(TAG, "No such field. Make sure you didn't use obfuscation or add this class to you excluding rules");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Can't access field. It may cause error for RTL layouts");
            e.printStackTrace();
        }
    }

    public boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public int getLimit() {
        return limit;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Down, move and up events go through trackTouchEvent first. A true result consumes the
        // event without the default seek. Cancel goes straight to super, and any other action
        // returns false unhandled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (trackTouchEvent(event)) {
                    // A clamped up still ends the base class's drag, as a cancel that keeps the thumb.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                // Secondary pointer down and up events also end up here and are not passed to the
                // base class.
                return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The limit is only stored and the current progress is not moved, so a thumb already past the
     * new limit stays there until the next touch.
     */
    public void setLimit(int limit) {
        Log.d(TAG, "setLimit:" + limit);
        this.limit = limit;
    }

    /**
     * Returns true only when the touch was clamped and the event needs no further handling.
     * Example: a width of 300 with padding 10 on each side gives available 280. x = 150 maps to
     * scale 140 / 280 = 0.5, and with max 100 the progress is 50, so a limit of 40 clamps to 40
     * and returns true. Mirrored, x = 20 gives (280 - 20 + 10) / 280, about 0.96.
     */
    private boolean trackTouchEvent(MotionEvent event) {
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        final int x = (int) event.getX();
        float scale;
        float progress = 0.f;
        boolean mirrored = isRtl() && mirrorForRtl;

        // Touches beyond either padded edge pin scale to 0 or 1, with the two ends swapped when
        // mirrored.
        if (mirrored) {
            if (x > width - getPaddingRight()) {
                scale = 0.f;
            } else if (x < getPaddingLeft()) {
                scale = 1.f;
            } else {
                scale = (float) (available - x + getPaddingLeft()) / (float) available;
            }
        } else {
            if (x < getPaddingLeft()) {
                scale = 0.f;
            } else if (x > width - getPaddingRight()) {
                scale = 1.f;
            } else {
                scale = (float) (x - getPaddingLeft()) / (float) available;
            }
        }

        final int max = getMax();
        progress += scale * max;

        // Progress stays a float, so 40.5 against a limit of 40 is already clamped.
        if (limit > 0 && progress > limit) {
            Log.d(TAG, "trackTouchEvent :" + progress + " is bigger than " + this.limit);
            try {
                // Calls the public setProgress(int, boolean) with animate set to true, looked up
                // by reflection.
                AbsSeekBar.class.getMethod("setProgress", int.class, boolean.class).invoke(this, limit, true);
                return true;
            } catch (NoSuchMethodException e) {
                try {
                    Log.d(TAG, "Method for AbsSeekBar isn't found.. Try to find in ProgressBar");
                    // If only this lookup succeeds, the result is false, so the event also reaches
                    // the base class's seek handling.
                    ProgressBar.class.getMethod("setProgress", int.class, boolean.class).invoke(this, limit, true);
                    return false;
                } catch (NoSuchMethodException e1) {
                    Log.d(TAG, "Method for ProgressBar isn't found..Set progress manually");
                    // Plain setProgress moves the thumb without animation, and the event is still
                    // consumed.
                    setProgress(limit);
                    return true;
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                    return false;
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                    return false;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
            }
        }
        // With no limit set, or progress within it, the base class seeks normally.
        return false;
    }
}
