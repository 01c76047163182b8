/*
 * Assigns FeedFragment's viewPager from the inflated view, which fails if R.id.view_pager is
 * missing or is not a ViewPager. unbind nulls it once and throws on a second call.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class FeedFragment_ViewBinding implements Unbinder {
	private FeedFragment target;

	public FeedFragment_ViewBinding(FeedFragment target, View source) {
		this.target = target;

		target.viewPager =
				Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'",
						ViewPager.class);
	}

	@Override
	public void unbind() {
		FeedFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.viewPager = null;
	}
}
