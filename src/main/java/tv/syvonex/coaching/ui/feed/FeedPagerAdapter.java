/*
 * Supplies the feed's tab fragments. Tab titles come from a string-array resource chosen by the
 * navigation page, and getItem builds fragments only for page 1 (event lists) or page 3
 * (MyVideosFragment first, then event lists). Each fragment returned by instantiateItem is cached
 * weakly by position, so FeedFragment can find it through getFragment. An optional
 * FragmentListener is told about each one.
 */
package tv.syvonex.coaching.ui.feed;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.ui.feed.clip.MyVideosFragment;

public class FeedPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = "f";
	private final List<String> tabNames = new ArrayList<>();
	private FragmentListener listener;
	private SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

	public static FeedPagerAdapter create(final Context context, final FragmentManager fragmentManager,
	                                      int navigation) {
		return createForUser(context, fragmentManager, navigation, null);
	}

	/**
	 * FragmentStatePagerAdapter calls this only for positions with no existing fragment. Any page
	 * other than 1 or 3 throws. For example, page 3 at position 2 gives
	 * EventsListFragment.newInstance2(2, 3).
	 */
	@Override
	public Fragment getItem(int position) {
		switch (navigationPage) {
			case 3:
				if (position == 0) {
					return MyVideosFragment.Companion.newInstance(null, position);
				} else {
					return EventsListFragment
							.newInstance2(position, 3);
				}
			case 1:
				return EventsListFragment.newInstance2(position, navigationPage);
			default: {
				throw new IllegalStateException(
						"Navigation page not implemented; navigationPage = " + navigationPage);
			}
		}
	}

	/**
	 * Returns null for a position never instantiated or whose fragment has been collected.
	 */
	public Fragment getFragment(int position) {
		if (fragmentRefs.get(position) != null) {
			return this.fragmentRefs.get(position).get();
		}
		return null;
	}

	private final int navigationPage;

	/**
	 * Default tab names with navigation page 1.
	 */
	public FeedPagerAdapter(final Context context, final FragmentManager fragmentManager) {
		this(fragmentManager, context.getResources().getStringArray(R.array.feed_tabs_default),
				1);
	}

	/**
	 * The tab count equals the number of names. The names are copied into this adapter's own list.
	 */
	public FeedPagerAdapter(final FragmentManager fragmentManager, String[] tabNames, int navigation) {
		super(fragmentManager);
		this.tabNames.clear();
		this.tabNames.addAll(Arrays.asList(tabNames));
		this.navigationPage = navigation;
	}

	/**
	 * Page 1 uses the default tab names and page 3 the my-area names. Pages 0, 4 and 5 are logged
	 * as errors and throw when isNotReleaseBuild returns true for the client id.
	 */
	public static FeedPagerAdapter createForUser(final Context context,
	                                             final FragmentManager fragmentManager,
	                                             int navigationPage,
	                                             User user) {
		final String[] tabNames;
		switch (navigationPage) {
			case 1:
				tabNames = context.getResources().getStringArray(R.array.feed_tabs_default);
				break;
			case 3:
				tabNames = context.getResources().getStringArray(R.array.my_area_tabs);
				break;
			case 0:
			case 4:
			case 5:
				final String message =
						" Shouldn't pass this params here; NavigationInterface = " + navigationPage;
				Log.e(TAG, message);
				if (AndroidUtils.isNotReleaseBuild(
						SyvonexApplication.getInstance().getClientId())) {
					throw new IllegalStateException(message);
				}

			// Debug builds throw. Otherwise the default tabs are used with navigationPage 1,
			// since getItem accepts only 1 or 3.
			default: {
				if (SyvonexApplicationCore.getInstance().isDebugBuild()) {
					throw new IllegalStateException(
							"Case not implemented @FeedFragment.FeedNavigation int navigationPage =" +
									" " + navigationPage);
				}
				tabNames = context.getResources().getStringArray(R.array.feed_tabs_default);
				Log.e(TAG,
						"Undefined navigation menu; @FeedFragment.FeedNavigation navigationPage" +
								" = " + navigationPage);
				// For example, page 7 in a build that is not a debug build ends up with the
				// default tabs and page 1.
				navigationPage = 1;
			}
		}
		return new FeedPagerAdapter(fragmentManager, tabNames, navigationPage);
	}

	/**
	 * Every position below this count must be one that getItem can build.
	 */
	@Override
	public int getCount() {
		return tabNames.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Log.d(TAG, "getPageTitle: " + tabNames.get(position));
		return tabNames.get(position);
	}

	/**
	 * super returns either the existing fragment or a newly made one. The weak reference for that
	 * position is replaced each time, and the listener is called on every pass, not only for new
	 * fragments.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragmentRefs.put(position, new WeakReference<>(fragment));
		if (this.listener != null) {
			listener.onFragmentCreated(fragment);
		}
		return fragment;
	}

	/**
	 * Optional; null stops the creation callbacks.
	 */
	public void setListener(FragmentListener listener) {
		this.listener = listener;
	}

	public interface FragmentListener {
		void onFragmentCreated(Fragment fragment);
	}
}
