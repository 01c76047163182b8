/*
 * Extends the app-bar scrolling behavior so a floating action button also counts as a layout
 * dependency and every vertical nested scroll is accepted. Each nested scroll posts a
 * ScrollVisibilityEvent on the default EventBus, asking listeners to hide for downward movement
 * and to show for upward movement.
 */
package tv.syvonex.coaching.ui.feed.fab_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

public class FloatingActionButtonBehavior extends AppBarLayout.ScrollingViewBehavior {
	public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return super.layoutDependsOn(parent, child, dependency) || dependency instanceof FloatingActionButton;
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
		// Vertical scrolls are accepted even when the parent behavior would decline them; other
		// axes defer to it.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
		super.onStopNestedScroll(parent, child, target);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

		// Positive movement is checked first. For example, dyConsumed 12 posts false, dyConsumed 5
		// with dyUnconsumed -3 still posts false, and zero on both posts nothing.
		if (dyUnconsumed > 0 || dyConsumed > 0) {
			EventBus.getDefault().post(new ScrollVisibilityEvent(false));
		} else if (dyUnconsumed < 0 || dyConsumed < 0) {
			EventBus.getDefault().post(new ScrollVisibilityEvent(true));
		}
	}
}
