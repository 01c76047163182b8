/*
 * Keeps normal TabLayout touch handling for one finger, but intercepts every event that carries
 * two or more pointers. Child tab views therefore never receive multi-touch, and such events go to
 * the layout's own touch handler, which only defers to the base class.
 */
package tv.syvonex.coaching.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getPointerCount() == 1 ? super.onInterceptTouchEvent(event) : true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
