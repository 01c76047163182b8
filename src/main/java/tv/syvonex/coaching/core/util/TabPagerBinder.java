package tv.syvonex.coaching.core.util;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabPagerBinder {
	private TabLayout.ViewPagerOnTabSelectedListener pageChangeListener;

	/**
	 * Holds one listener per binder. Any earlier listener is passed to
	 * tabs.removeOnTabSelectedListener before the new one is created.
	 */
	public TabLayout.ViewPagerOnTabSelectedListener bindViewPager(TabLayout tabs, ViewPager pager) {
		if (pageChangeListener != null) {
			tabs.removeOnTabSelectedListener(pageChangeListener);
		}
		pageChangeListener = new TabLayout.ViewPagerOnTabSelectedListener(pager) {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				super.onTabReselected(tab);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
				// When tab.getPosition() differs from the pager's current item, the pager jumps to it
				// without smooth scrolling.
				if (tab.getPosition() != pager.getCurrentItem()) {
					pager.setCurrentItem(tab.getPosition(), false);
					tab.select();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				super.onTabUnselected(tab);
			}
		};
		tabs.addOnTabSelectedListener(pageChangeListener);
		return pageChangeListener;
	}

	/**
	 * Calling this before bindViewPager passes null to view.removeOnTabSelectedListener.
	 */
	public void unbind(TabLayout view) {
		view.removeOnTabSelectedListener(pageChangeListener);
		pageChangeListener = null;
	}
}
