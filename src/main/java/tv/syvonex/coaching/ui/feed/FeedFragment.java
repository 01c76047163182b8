/*
 * Hosts the feed's tab pager inside a NavigationActivity, using that activity's floating button
 * and tab layout, and builds a FeedPagerAdapter for the navigation page taken from its arguments.
 * The user comes either from a host activity that implements UserModel or from this fragment's own
 * UserPresenter. That user sets the role, which decides whether the floating button shows, and is
 * then passed on to weakly held UserView listeners. Search text is trimmed and forwarded to weakly
 * held SearchActionListeners. onCreateView registers the bus subscription, back-stack listener,
 * host link and page listeners, and onDestroyView undoes each of them.
 */
package tv.syvonex.coaching.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.events.list.SearchActionListener;
import tv.syvonex.coaching.core.auth.UserModel;
import tv.syvonex.coaching.core.auth.UserPresenter;
import tv.syvonex.coaching.core.auth.UserView;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.UserRole;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.TabPagerBinder;
import tv.syvonex.coaching.ui.AppConfig;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.PageChangeController;
import tv.syvonex.coaching.ui.ToolbarUpdater;
import tv.syvonex.coaching.ui.feed.fab_behavior.ScrollVisibilityEvent;
import tv.syvonex.coaching.ui.main.NavigationActivity;
import tv.syvonex.coaching.ui.search.EventLabelGrouper;
import tv.syvonex.coaching.ui.search.SearchActivity;
import tv.syvonex.coaching.ui.search.SearchQueryProvider;
import tv.syvonex.coaching.util.ViewUtils;
import tv.syvonex.coaching.view.CustomTabLayout;

public class FeedFragment extends BaseFragment
		implements
		        SearchView.OnQueryTextListener,
		        UserView,
		        SearchQueryProvider,
		        EventLabelGrouper,
		        PageChangeController,
		        UserModel {

	public static final String TAG = FeedFragment.class.getSimpleName();

	@BindView(R.id.view_pager)
	ViewPager viewPager;

	private FloatingActionButton fab;
	private CustomTabLayout tabLayout;

	private FeedPagerAdapter pagerAdapter;
	private UserPresenter presenter;
	/**
	 * A page asked for while the pager is absent, or -1 for none. onCreateView uses it as the
	 * starting tab, and scrolling or an admin page selection resets it to -1.
	 */
	private int pendingPage = -1;
	/**
	 * Read from the arguments in onCreate. When it stays at -1, onCreateView builds the default
	 * adapter instead of calling createForUser.
	 */
	private int navigationPage = -1;
	private UserRole userRole = UserRole.READONLY;
	/**
	 * onCreate fills this with one empty list per label except UNDEFINED. groupEventsByLabel hands
	 * out this same map instance, not a copy.
	 */
	private HashMap<EventLabel, List<Event>> eventsByLabel = new HashMap<>();
	private SparseArray<String> tabTitles = new SparseArray<>(10);
	/**
	 * Holds the listeners through WeakReference so they are not kept alive by this fragment.
	 * Cleared references are removed whenever the list is walked.
	 */
	private List<WeakReference<SearchActionListener>> searchListeners = new LinkedList<>();
	private String searchQuery = null;
	private int currentPage = 0;
	/**
	 * Each add or remove copies the backing array. notifyUser indexes into the list and removes
	 * entries while it loops.
	 */
	private CopyOnWriteArrayList<WeakReference<UserView>> userListeners =
			new CopyOnWriteArrayList<>();
	private FragmentManager.OnBackStackChangedListener backStackListener;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private UserModel hostListener;
	private FirebaseCrashlytics crashlytics;
	private final AppConfig actionBarHelper = new CoachAuthConfig();
	private TabPagerBinder tabTracker = new TabPagerBinder();
	private User user;

	/**
	 * Posted to the button's own queue, so the show runs later. By then clearViews may have nulled
	 * the field, which is why the check is repeated here.
	 */
	private Runnable showFabRunnable = new Runnable() {
		@Override
		public void run() {
			if (fab != null) {
				fab.show();
			}
		}
	};

	private Runnable hideFabRunnable = new Runnable() {
		@Override
		public void run() {
			if (fab != null) {
				fab.hide();
			}
		}
	};

	/**
	 * Drops the activity-owned button and tab layout when the view is destroyed, so setFabVisible
	 * afterwards only logs a warning.
	 */
	private void clearViews() {
		fab = null;
		tabLayout = null;
	}

	public FeedFragment() {
		crashlytics = FirebaseCrashlytics.getInstance();
	}

	public static FeedFragment newInstance(final int navigation) {
		final FeedFragment fragment = new FeedFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("navigation_menu_page", navigation);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Posts only when the requested state differs from isShown(), so repeated calls with the same
	 * value do nothing. A null button is logged instead.
	 */
	private void setFabVisible(final boolean visible) {
		if (fab != null) {
			if (visible && !fab.isShown()) {
				fab.post(showFabRunnable);
			} else if (!visible && fab.isShown()) {
				fab.post(hideFabRunnable);
			}
		} else {
			Log.w(TAG, "FloatingButton visibility change failed; Fab == null");
		}
	}

	/**
	 * Uses the host activity's refresh when one is linked. Otherwise it restarts this fragment's
	 * presenter, which exists only once onCreateView has run.
	 */
	@Override
	public void refresh() {
		if (hostListener != null) {
			hostListener.refresh();
		} else {
			presenter.start();
		}
	}

	/**
	 * Reverses onCreateView: the adapter and page listener come off the pager, the bus and
	 * back-stack listener are unregistered, the host link is dropped and the presenter is
	 * destroyed, with the superclass call last.
	 */
	@Override
	public void onDestroyView() {
		viewPager.setAdapter(null);
		viewPager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = null;
		// Must run before clearViews, which nulls the tabLayout reference that unbind receives.
		tabTracker.unbind(tabLayout);
		clearViews();
		EventBus.getDefault().unregister(this);
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		if (hostListener != null) {
			hostListener.removeListener(this);
			hostListener = null;
		}
		presenter.destroy();
		super.onDestroyView();
	}

	/**
	 * Receives scroll visibility events from the default EventBus, registered in onCreateView.
	 * Only ADMIN follows the event's flag; every other role keeps the button hidden, and an
	 * unlisted role is also logged as an error.
	 */
	@Subscribe
	public void changeFabState(final ScrollVisibilityEvent event) {
		Log.d(TAG, "changeFabState. FabState = " + event.getVisible());
		switch (userRole) {
			case ADMIN:
				if (event.getVisible()) {
					setFabVisible(true);
				} else {
					setFabVisible(false);
				}
				break;
			case READONLY:
				setFabVisible(false);
				break;
			case DEMO_USER:
				setFabVisible(false);
				break;
			default:
				setFabVisible(false);
				Log.e(TAG, "Unknown UserRole. userRole = " + userRole);
		}
	}

	/**
	 * False whenever the pager field is null; otherwise true only for the pager's current item.
	 */
	@Override
	public boolean isPageEnabled(final int page) {
		return viewPager != null && viewPager.getCurrentItem() == page;
	}

	@Override
	public String resolveFragmentTag() {
		return TAG;
	}

	@Override
	public String getQuery() {
		return searchQuery;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Expects non-null text. The trimmed query is kept for getQuery and sent to each live
	 * listener, and cleared references are removed through the iterator. Returning true marks the
	 * submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(final String query) {
		searchQuery = query.trim();
		for (final Iterator<WeakReference<SearchActionListener>> iterator =
				     searchListeners.iterator(); iterator.hasNext(); ) {
			final SearchActionListener listener = iterator.next().get();
			if (listener != null) {
				listener.onQueryTextSubmit(searchQuery);
			} else {
				iterator.remove();
			}
		}
		return true;
	}

	/**
	 * -1 becomes page 0. With a pager present the page is selected with animation; without one,
	 * the index is kept in pendingPage for onCreateView.
	 */
	public void selectPage(int index) {
		if (index == -1) {
			index = 0;
		}

		if (viewPager != null) {
			viewPager.setCurrentItem(index, true);
		} else {
			pendingPage = index;
		}
	}

	@Override
	public SparseArray<String> getPageTitles() {
		return tabTitles;
	}

	@Override
	public User getCurrentUser() {
		return user;
	}

	/**
	 * Also turns on the options menu and prepares the label containers before any view exists.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		final Bundle args = getArguments();
		if (args != null) {
			navigationPage = args.getInt("navigation_menu_page", -1);
		}

		// Init EventLabel.class containers
		for (final EventLabel label : EventLabel.values()) {
			// Filter UNDEFINED
			//noinspection ConstantConditions
			if (EventLabel.UNDEFINED != label) {
				eventsByLabel.put(label, new LinkedList<Event>());
			}
		}
	}

	/**
	 * Saved under "tab_index". onCreateView prefers this value over pendingPage when the fragment
	 * is restored.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (viewPager != null) {
			outState.putInt("tab_index", viewPager.getCurrentItem());
		}
	}

	/**
	 * Same trimming and forwarding as onQueryTextSubmit, run for each text change.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		searchQuery = newText.trim();
		for (final Iterator<WeakReference<SearchActionListener>> iterator =
				     searchListeners.iterator(); iterator.hasNext(); ) {
			final SearchActionListener listener = iterator.next().get();
			if (listener != null) {
				listener.onQueryTextChange(searchQuery);
			} else {
				iterator.remove();
			}
		}

		return true;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				return true;
			default:
				Log.e(TAG, "Undefined onOptionsItemSelected = " + item);
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * With no pager, this throws when AndroidUtils.isNotReleaseBuild returns true, and otherwise
	 * only logs the error.
	 */
	@Override
	public void addPageChangeListener(ViewPager.OnPageChangeListener l) {
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(l);
		} else {
			if (AndroidUtils.isNotReleaseBuild("release")) {
				throw new IllegalStateException("Can't add OnPageChangeListener; ViewPager == null ");
			}
			Log.e(TAG, "Can't add OnPageChangeListener; ViewPager == null ");
		}
	}

	@Override
	public void removePageChangeListener(ViewPager.OnPageChangeListener l) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(l);
		} else {
			Log.e(TAG, "Can't add OnPageChangeListener; ViewPager == null ");
		}
	}

	public void addSearchListener(final SearchActionListener searchListener) {
		searchListeners.add(new WeakReference<>(searchListener));
	}

	/**
	 * Registers the caller as a search listener and returns the live shared map, so callers see
	 * each other's changes to it.
	 */
	@Override
	public Map<EventLabel, List<Event>> groupEventsByLabel(SearchActionListener listeners) {
		addSearchListener(listeners);
		return eventsByLabel;
	}

	@Override
	public void showError(final String errorMsg) {
		Log.d(TAG, "showError = " + errorMsg);
	}

	/**
	 * Clearing first means a repeated call does not leave items doubled.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.feed_menu, menu);
	}

	/**
	 * Walks backwards so that removing by index does not skip the next entry. It removes every
	 * reference equal to the given listener as well as any cleared reference.
	 */
	@Override
	public void removeSearchListener(final SearchActionListener searchListener) {
		for (int i = searchListeners.size() - 1; i >= 0; i--) {
			final WeakReference<SearchActionListener> ref = searchListeners.get(i);
			final SearchActionListener innerSearchListener = ref.get();
			if (innerSearchListener != null) {
				if (innerSearchListener.equals(searchListener)) {
					searchListeners.remove(i);
				}
			} else {
				searchListeners.remove(i);
			}
		}
	}

	/**
	 * The order of steps below matters: the activity views are fetched before tabLayout is used,
	 * and the adapter is set before the tab layout is attached to the pager.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container,
	                         final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_feed, container, false);
		// Starts at 0, is replaced by pendingPage when one is set, and then by the saved
		// "tab_index", so saved state wins. For example, pendingPage 2 with a saved index of 1
		// selects tab 1.
		int tabToSelect = 0;
		EventBus.getDefault().register(this);
		setUnbinder(ButterKnife.bind(this, view));
		final Activity activity = getActivity();

		// Casts the activity to NavigationActivity, so this fragment needs that host. It must run
		// before tabLayout is used further down.
		bindToActivity(activity);

		if (this.pendingPage != -1) {
			tabToSelect = this.pendingPage;
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("tab_index")) {
			//noinspection ConstantConditions
			tabToSelect = savedInstanceState.getInt("tab_index");
		}

		// A host that implements UserModel becomes the user source. This fragment registers with
		// it and takes its current user, which may be null.
		if (activity instanceof UserModel) {
			hostListener = (UserModel) activity;
			hostListener.addListener(this);
			user = hostListener.getCurrentUser();
		}

		presenter = new UserPresenter(this);

		// A known user is shown through a post to the pager, so showUser runs after this method
		// returns. Without a user, the presenter is started to load one and call back showUser.
		if (user != null) {
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					showUser(FeedFragment.this.user);
				}
			});
		} else {
			presenter.start();
		}

		// The cast requires the host to be an AppCompatActivity, which provides the support action
		// bar.
		final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
		setupActionBar(appCompatActivity);

		// Rebuilds the action bar title and logo each time the back stack becomes empty.
		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				final FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager != null) {
					if (fragmentManager.getBackStackEntryCount() == 0) {
						setupActionBar(appCompatActivity);
					}
				}
			}
		};

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		// -1 gives the default tabs with navigation page 1. Any other value goes through
		// createForUser, which may throw or fall back depending on the build.
		if (navigationPage == -1) {
			pagerAdapter = new FeedPagerAdapter(getContext(), getChildFragmentManager());
		} else {
			pagerAdapter =
					FeedPagerAdapter.createForUser(getContext(), getChildFragmentManager(), navigationPage, user);
		}
		viewPager.setAdapter(pagerAdapter);
		// Built on the activity's tab layout, so the tab indicator follows swipes. The overrides
		// add fragment-specific work before calling super.
		pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
			@Override
			public void onPageScrollStateChanged(int position) {
				super.onPageScrollStateChanged(position);
			}

			@Override
			public void onPageSelected(int position) {
				getExceptionLogger().onEvent(TAG, "onPageSelected -> Position:" + position);
				// For an admin, selecting a page clears pendingPage and shows the button. Other
				// roles leave both as they are.
				if (userRole == UserRole.ADMIN) {
					pendingPage = -1;
					setFabVisible(true);
				}
				currentPage = position;
				// The fragment cache holds weak references, so this is null when the position was
				// never instantiated or the fragment was collected. Only ToolbarUpdater fragments
				// are refreshed.
				final Fragment fragment = pagerAdapter.getFragment(position);
				if (fragment != null) {
					if (fragment instanceof ToolbarUpdater) {
						final ToolbarUpdater updater = (ToolbarUpdater) fragment;
						updater.update();
					}
				}
				super.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pendingPage = -1;
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		};

		final int initSelectedTab = tabToSelect;
		// Posted so the first tab is chosen after the adapter and tab layout are in place. The
		// null check covers a view destroyed before the post runs.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (viewPager != null) {
					viewPager.setCurrentItem(initSelectedTab);
                }
            }
        });

		// Removes page listeners left over on the pager. setupWithViewPager then adds the tab
		// layout's own listener, and this fragment's listener is added after it.
		viewPager.clearOnPageChangeListeners();

		tabLayout.setupWithViewPager(viewPager);

		viewPager.addOnPageChangeListener(pageChangeListener);

		// tabTracker keeps this binding until onDestroyView calls unbind.
		tabTracker.bindViewPager(tabLayout, viewPager);
		return view;

	}

	/**
	 * Same backward walk as removeSearchListener: it removes every match and any cleared
	 * reference.
	 */
	@Override
	public void removeListener(UserView userView) {
		for (int i = userListeners.size() - 1; i >= 0; i--) {
			final WeakReference<UserView> ref = userListeners.get(i);
			final UserView innerView = ref.get();
			if (innerView != null) {
				if (innerView.equals(userView)) {
					userListeners.remove(i);
				}
			} else {
				userListeners.remove(i);
			}
		}
	}

	/**
	 * The button and tab layout belong to the activity, not to this fragment's layout. The tab
	 * layout is made visible here.
	 */
	private void bindToActivity(Activity activity) {

		final NavigationActivity navigationActivity = (NavigationActivity) activity;
		fab = navigationActivity.getFloatingActionButton();

		tabLayout = navigationActivity.getTabLayout();
		tabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete2() {

	}

	/**
	 * Stores the user and gives Crashlytics the user token as its id. A role outside the three
	 * listed hides the button and leaves userRole unchanged. Listeners are notified in every case.
	 */
	@Override
	public void showUser(User user) {
		this.user = user;
		crashlytics.setUserId(user.getUserToken());
		switch (user.getUserRole()) {
			case ADMIN:
				userRole = UserRole.ADMIN;
                setFabVisible(true);
                break;
            case READONLY:
                userRole = UserRole.READONLY;
                setFabVisible(false);
                break;
            case DEMO_USER:
                userRole = UserRole.DEMO_USER;
                setFabVisible(false);
                break;
            default:
                setFabVisible(false);
                Log.e(TAG, "Not supported UserRole. UserRole = " + user.getUserRole());
        }
        notifyUser(user);
    }

    @Override
    public void addListener(UserView userView) {
        userListeners.add(new WeakReference<>(userView));
    }

    /**
     * Walks forward; when a reference is cleared, it is removed and i is stepped back so the
     * element shifted into that slot is not skipped. For example, with [a, cleared, b], index 1 is
     * removed and b is then visited at index 1.
     */
    private void notifyUser(User user) {
        for (int i = 0; i < userListeners.size(); i++) {
            final WeakReference<UserView> ref = userListeners.get(i);
            final UserView inner = ref.get();
            if (inner != null) {
                inner.showUser(user);
            } else {
                userListeners.remove(i--);
            }
        }
    }

	/**
	 * The title comes from actionBarHelper's session token. Below Lollipop the logo is loaded as a
	 * drawable, and otherwise it is set by resource id.
	 */
	private void setupActionBar(AppCompatActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(actionBarHelper.getSessionToken(activity));
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				actionBar.setLogo(ViewUtils.loadDrawable(getContext(),
						R.drawable.icv_logo_login_option));
			} else {
				actionBar.setLogo(R.drawable.action_bar_logo);
			}
			actionBar.setDisplayShowHomeEnabled(true);
			setHasOptionsMenu(true);
		}
	}
}
