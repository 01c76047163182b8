package tv.syvonex.coaching.core.util;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabPagerBinder {
	private TabLayout.ViewPagerOnTabSelectedListener pageChangeListener;

	/**
	 * Holds one listener per binder. Any earlier listener is passed to tabs.b before the new one
	 * is created.
	 */
	public TabLayout.ViewPagerOnTabSelectedListener bindViewPager(TabLayout tabs, ViewPager pager) {
		if (pageChangeListener != null) {
			tabs.b(pageChangeListener);
		}
		pageChangeListener = new TabLayout.ViewPagerOnTabSelectedListener(pager) {
			@Override
			public void a(TabLayout.Tab tab) {
				super.a(tab);
			}

			@Override
			public void b(TabLayout.Tab tab) {
				super.b(tab);
				// When tab.c() differs from the pager's current item, the pager jumps to it
				// without smooth scrolling.
				if (tab.c() != pager.getCurrentItem()) {
					pager.setCurrentItem(tab.c(), false);
					tab.h();
				}
			}

			@Override
			public void c(TabLayout.Tab tab) {
				super.c(tab);
			}
		};
		tabs.a(pageChangeListener);
		return pageChangeListener;
	}

	/**
	 * Calling this before bindViewPager passes null to view.b.
	 */
	public void unbind(TabLayout view) {
		view.b(pageChangeListener);
		pageChangeListener = null;
	}
}
