/*
 * A LinearLayout that lets one registered listener watch every touch event the layout is asked to
 * intercept, without changing whether the layout intercepts it. The date/time dialog uses it to
 * learn when a gesture on its pickers ends.
 */
package tv.syvonex.coaching.ui.createEvent.picker.date_time_picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    /**
     * There is a single observer: a later setOnUpdateListener call replaces it, and null turns
     * forwarding off.
     */
    private OnInterceptTouchListener touchListener;

    public interface OnInterceptTouchListener {
        void onInterceptEvent(MotionEvent event);
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The listener only watches, because the return value still comes from LinearLayout, so
        // children keep receiving the gesture.
        if (touchListener != null)
            touchListener.onInterceptEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    public void setOnUpdateListener(OnInterceptTouchListener listener) {
        touchListener = listener;
    }
}
