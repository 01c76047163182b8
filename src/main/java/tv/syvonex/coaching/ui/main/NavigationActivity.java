/*
 * Hosts the main screen: a bottom navigation bar whose four items switch NavigationAdapter tabs,
 * plus a toolbar, a tab strip and a button that opens event creation. A UserEventPresenter feeds
 * PlaylistModel events that are mapped to the current User, kept here and handed to one weakly
 * held UserView listener. An intent can also name a club to open once that user arrives. Launch
 * intents carry a navigation mode that handleNavigationIntent reads to pick the starting tab. Back
 * presses go first to the visible fragment's child back stack, then to attached ReadyCheck
 * fragments, and only then to the activity.
 */
package tv.syvonex.coaching.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.data.realm.PreRollRepository;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.auth.EventView;
import tv.syvonex.coaching.core.auth.UserEventPresenter;
import tv.syvonex.coaching.core.auth.UserModel;
import tv.syvonex.coaching.core.auth.UserPresenter;
import tv.syvonex.coaching.core.auth.UserView;
import tv.syvonex.coaching.core.download2.PreRollDownloader;
import tv.syvonex.coaching.core.events.list.AndroidNetworkMonitor;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.core.util.SingleClickTracker;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.notifications.NotificationFactory;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.DownloadingActivity;
import tv.syvonex.coaching.ui.ReadyCheck;
import tv.syvonex.coaching.ui.ToolbarProvider;
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity;
import tv.syvonex.coaching.view.CustomTabLayout;

public class NavigationActivity extends DownloadingActivity
		implements EventView, UserView,
		BottomNavigationView.OnNavigationItemSelectedListener, ToolbarProvider, UserModel {
	public static final String TAG8 = NavigationActivity.class.getSimpleName();
	private static final String EXTRA_NAVIGATE_TO = "navigateTo";
	private static final String EXTRA_CLUB_ID = "clubId";
	private static final String EXTRA_VIEW_PAGER_INDEX = "view_pager_index";
	private static final String EXTRA_SHARED_EVENT = "extra_shared_event";

	private static final String CONTAINER_KEY = "container_key";
	private static final String CURRENT_TAB_INDEX_KEY = "current_tab_key";

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.coordinatorLayoutRoot) CoordinatorLayout coordinatorLayout;
	@BindView(R.id.appBarLayout)AppBarLayout appBarLayout;
	@BindView(R.id.bottom_navigation_view)
	BottomNavigationView bottomNavigationView;
	@BindView(R.id.rootFab) FloatingActionButton rooFloatingActionButton;
	@BindView(R.id.tab_layout) CustomTabLayout rootTabLayout;

	/**
	 * Gates bottom-bar selections by their millisecond timestamp; see onNavigationItemSelected.
	 */
	private SingleClickTracker requestLimiter = new SingleClickTracker(500);

	private User currentUser;

	private UserEventPresenter feedPresenter;
	private UserPresenter skipPresenter;
	/**
	 * Club id waiting for the user to load; showUser clears it once a matching club is found.
	 */
	private String pendingClubId;

	private NavigationAdapter tabManager;
	/**
	 * Weak references to attached ReadyCheck fragments, added and pruned by the lifecycle
	 * callbacks in onCreate, so this list never keeps a fragment alive.
	 */
	private List<WeakReference<ReadyCheck>> fragmentRefs = new LinkedList<>();
	private TokenPrefs gcmRegistrar;

	private BroadcastReceiver networkReceiver2;
	private androidx.fragment.app.FragmentManager.OnBackStackChangedListener backStackListener;
	private WeakReference<UserView> userListenerRef;
	private AsyncTask<Void, Void, Bitmap> preRollTask;

	private void selectFirstTab() {
		bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(0).getItemId());
	}

	/**
	 * The old presenter is destroyed before the new one, built on a UserRepository over the
	 * activity's Realm, is started.
	 */
	private void restartLoader() {
		if (feedPresenter != null) {
			feedPresenter.destroy();
		}
		feedPresenter = new UserEventPresenter(this, new UserRepository(getRealm()));
		feedPresenter.start();
	}

	private void setClubIdAndRestart(String clubId) {
		// Set before the restart so that the user delivered by the new presenter can be matched
		// against it in showUser.
		pendingClubId = clubId;
		restartLoader();
	}

	@Override
	public void refresh() {
		// Started again on each call, and created first if needed.
		if (skipPresenter == null) {
			skipPresenter = new UserPresenter(this);
		}
		skipPresenter.start();
	}

	public AppBarLayout getAppBarLayout() {
		return appBarLayout;
	}

	public FloatingActionButton getFloatingActionButton() {
		return rooFloatingActionButton;
	}

	public CustomTabLayout getTabLayout() {
		return rootTabLayout;
	}

	/**
	 * Uses |= rather than ||, so every live ReadyCheck fragment is asked even after one returns
	 * true. The press counts as handled if any returns true, and references whose fragment was
	 * collected are removed along the way.
	 */
	public boolean handleBackInFragments() {
		boolean result = false;
		for (Iterator<WeakReference<ReadyCheck>> iterator = fragmentRefs.iterator(); iterator.hasNext(); ) {
			WeakReference<ReadyCheck> ref = iterator.next();
			ReadyCheck f = ref.get();
			if (f != null) {
				result |= f.isReady();
			} else {
				iterator.remove();
			}
		}
		return result;
	}


	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * The toolbar is the layout that the profile screen grows and fills with its header.
	 */
	public ViewGroup getRootLayout() {
		return toolbar;
	}

	@Override
	public void onBackPressed() {
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
		// A back stack inside the visible content fragment is unwound first, one entry per press,
		// before fragments or the activity see the press.
		if (current != null && current.isVisible() && current.getChildFragmentManager().getBackStackEntryCount() > 0) {
			current.getChildFragmentManager().popBackStackImmediate();
		} else {
			if (!handleBackInFragments()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public User getCurrentUser() {
		return currentUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		unbinder = ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.feed_toolbar_title));
		bottomNavigationView.setOnNavigationItemSelectedListener(this);
		bottomNavigationView.setItemIconTintList(null);
		// The tab manager must exist before the saved tab states and the selected index are
		// restored into it.
		tabManager = new CoachAuthConfig().createMainScreen(getSupportFragmentManager(), router);
		// Restore the fragments stack and show the current fragment.
		if (savedInstanceState != null) {
			tabManager.setSavedStates(savedInstanceState.getSparseParcelableArray(CONTAINER_KEY));
			tabManager.setSelectedItem(savedInstanceState.getInt(CURRENT_TAB_INDEX_KEY));
		}
		// If it's the first run.
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
		restartLoader();
		// Built here but not started; refresh and onRestart start it.
		skipPresenter = new UserPresenter(this);
		// No fragment in the content container yet means nothing was restored to show, so the
		// launch intent's navigation is applied only then.
		if (content == null) {
			handleNavigationIntent(this.getApplicationContext(), this.getIntent());
		}
		networkReceiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts flagged as a token replacement show their message; they arrive
				// on the registrationCompleted action registered in onResume.
				if (intent.getBooleanExtra("isReplaceToken", false)) {
					notifier.showText(intent.getStringExtra("replaceMessage"), 0, 1);
				}
			}
		};
		gcmRegistrar = new TokenPrefs(component.getAppPreferences());
		// Screens that take part in back handling are held while they are attached.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(androidx.fragment.app.FragmentManager fm, Fragment f, Context context) {
				// The false flag passed with these callbacks limits tracking to fragments attached
				// directly to this activity's manager, not nested child fragments.
				if (f instanceof ReadyCheck) {
					fragmentRefs.add(new WeakReference<>((ReadyCheck) f));
				}
			}

			@Override
			public void onFragmentDetached(androidx.fragment.app.FragmentManager fm, Fragment f) {
				for (Iterator<WeakReference<ReadyCheck>> iterator = fragmentRefs.iterator(); iterator.hasNext(); ) {
					// Removal compares by identity, undoing the add made on attach.
					if (iterator.next().get() == f) {
						iterator.remove();
					}
				}
			}
		}, false);
	}

	@OnClick(R.id.rootFab)
	void onCreateEvent() {
		Intent intent = new Intent(this, CreateEventActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (preRollTask != null && preRollTask.getStatus() != AsyncTask.Status.FINISHED) {
			preRollTask.cancel(true);
			preRollTask = null;
		}
		if (feedPresenter != null) {
			feedPresenter.destroy();
		}

		if (skipPresenter != null) {
			skipPresenter.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A launch that reuses this activity is routed through the same navigation handling as a
		// first start.
		handleNavigationIntent(getApplicationContext(), intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered here because onResume registers it again on every resume, which keeps one
		// registration per visible period.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (skipPresenter == null) {
			skipPresenter = new UserPresenter(this);
		}
		skipPresenter.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver2, new IntentFilter("registrationCompleted"));
		if (isConnected()) {
			gcmRegistrar.scheduleTokenSave(this);
		}
		// Pending pre-roll downloads are picked up on every resume, using a private app directory
		// and the activity's Realm, but only when AndroidNetworkMonitor reports a connection.
		File downloadFolder = getDir("pre_roll_video", Context.MODE_PRIVATE);
		String downloadPath = downloadFolder.toString();
		Realm realm = getRealm();

		PreRollDownloader.NotificationBuilderSource notificationProvider =
				NotificationFactory.INSTANCE.createNotificationProvider(this, NavigationActivity.class);
		PreRollDownloader downloader = new PreRollDownloader(notificationProvider, downloadPath, new PreRollRepository(realm));
		AndroidNetworkMonitor networkMonitor = new AndroidNetworkMonitor(this);
		if (networkMonitor.isConnected()) {
			downloader.resumePending();
		} else {
			Log.i(TAG8, " Skipping resuming downloading files; No connection");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save current tab position.
		outState.putSparseParcelableArray(CONTAINER_KEY, tabManager.getSavedStates());
		outState.putInt(CURRENT_TAB_INDEX_KEY, tabManager.getSelectedItem());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new listener is made on each start and removed in onStop, so it is active only while
		// the activity is started.
		backStackListener = new androidx.fragment.app.FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
				// When the activity back stack becomes empty, the feed is reloaded and the first
				// tab is selected again.
				if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0) {
					restartLoader();
					selectFirstTab();
				}
			}
		};
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void showError(String error) {
		notifier.showText(error, 1, 1);
		Log.e(TAG8, "UserPresenter error. showError. error = " + error);
	}

	@Override
	public void removeListener(UserView listener) {
		// Clears the single listener slot, whatever listener is passed.
		userListenerRef = null;
	}

	/**
	 * Creates a launch intent with only a navigation mode; handleNavigationIntent maps modes 0, 1,
	 * 2, 6, 8, 9, 10 and 11 and only logs any other.
	 */
	public static Intent createIntent(Context context, int navigationMode) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra(EXTRA_NAVIGATE_TO, navigationMode);
		return intent;
	}

	public static Intent createIntent(Context context, int navigateTo, Event sharedEvent) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra(EXTRA_NAVIGATE_TO, navigateTo);
		intent.putExtra(EXTRA_SHARED_EVENT, sharedEvent);
		return intent;
	}

	/**
	 * Mode 6 reads the club id and opens that club once the user is loaded.
	 */
	public static Intent createIntent(Context context, int navigateTo, String clubId) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra(EXTRA_NAVIGATE_TO, navigateTo);
		intent.putExtra(EXTRA_CLUB_ID, clubId);
		return intent;
	}

	/**
	 * The view pager index is used only on the paths in handleNavigationIntent that call the tab
	 * manager directly.
	 */
	public static Intent createIntent(Context context, int navigateTo, int viewPagerIndex) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra(EXTRA_NAVIGATE_TO, navigateTo);
		intent.putExtra(EXTRA_VIEW_PAGER_INDEX, viewPagerIndex);
		return intent;
	}

	@Override
	public void onEvent(PlaylistModel event) {
		// Each event is mapped to a User and goes through the same path as a directly delivered
		// user.
		User user = UserInfoMapper.fromModel(event);
		showUser(user);
	}

	public void onManageClub(Club club) {
		// showUser calls this for the club matching a pending id.
		Log.d(TAG8, "onManageClub: " + club);
	}

	@Override
	public void onComplete2() {

	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		boolean result = true;
		long ts = System.currentTimeMillis();
		// A rejected selection returns false, which tells BottomNavigationView not to mark the
		// item as selected.
		if (!requestLimiter.isClickAllowed(ts)) {
			return false;
		}
		switch (item.getItemId()) {
			case R.id.action_feed_controller: {
				// The first three tabs drop the profile header that the profile screen adds to the
				// toolbar and restore the standard toolbar height; the my-area tab leaves the
				// toolbar as it is.
				View userProfileLayout = toolbar.findViewById(R.id.user_profile_layout);
				if(userProfileLayout != null) {
					toolbar.removeView(userProfileLayout);
					toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
				}
				tabManager.showFragmentForNavigation(0);
				break;
			}
			case R.id.action_feed_videos: {
				View userProfileLayout = toolbar.findViewById(R.id.user_profile_layout);
				if(userProfileLayout != null) {
					toolbar.removeView(userProfileLayout);
					toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
				}
				tabManager.showFragmentForNavigation(1);
				break;
			}
			case R.id.action_feed_scheduled: {
				View userProfileLayout = toolbar.findViewById(R.id.user_profile_layout);
				if(userProfileLayout != null) {
					toolbar.removeView(userProfileLayout);
					toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
				}
				tabManager.showFragmentForNavigation(2);
				break;
			}
			case R.id.action_feed_my_area: {
				tabManager.showFragmentForNavigation(3);
				break;
			}
			default:
				Log.d(TAG8, " onNavigationItemSelected  default");
		}
		return result;
	}

	/**
	 * Stores the user and propagates result (User) to the listener;
	 * opens the pending club if the user has it.
	 */
	@Override
	public void showUser(User result) {
		// The user is stored and passed on before any club lookup, so the listener is notified
		// even when a pending club is matched.
		currentUser = result;
		notifyUserListeners(result);
		result.getId();
		// Admin clubs are searched before member clubs. The first club whose id equals the pending
		// id is opened once and the pending id is cleared; no match leaves it pending for the next
		// user delivered.
		if (pendingClubId != null) {
			if (result.getAdminClubs() != null)
				for (Club club : result.getAdminClubs()) {
					if (pendingClubId.equals(club.getClubID())) {
						pendingClubId = null;
						onManageClub(club);
						return;
					}
				}
			if (result.getClubs() != null)
				for (Club club : result.getClubs()) {
					if (pendingClubId.equals(club.getClubID())) {
						pendingClubId = null;
						onManageClub(club);
						return;
					}
				}
		}
	}

	@Override
	public void addListener(UserView listener) {
		// Holds one listener weakly and replaces any earlier one, so a listener that goes away is
		// never kept alive.
		userListenerRef = new WeakReference<>(listener);
	}


	private void handleNavigationIntent(Context context, Intent intent) {
		int navigationMode = 0;
		String clubId = null;
		Event navigationEvent = null;
		// Without extras the index stays 0; with extras but no index it becomes -1, and mode 1
		// passes a fixed index of 1 instead.
		int viewPagerIndex = 0;
		if (intent.getExtras() != null) {
			navigationMode = intent.getExtras().getInt(EXTRA_NAVIGATE_TO, 0);
			clubId = intent.getExtras().getString(EXTRA_CLUB_ID, null);
			navigationEvent = intent.getParcelableExtra(EXTRA_SHARED_EVENT);
			viewPagerIndex = intent.getIntExtra(EXTRA_VIEW_PAGER_INDEX, -1);
		}
		// Modes that set the bottom bar's selected item reach their tab through
		// onNavigationItemSelected, so their view pager index is ignored; the index goes to the
		// tab manager only when the bar is null. For example, createIntent(context, 10, 2) with
		// the bar present selects my area and shows tab 3 without the index 2.
		switch (navigationMode) {
			case 0: {
				selectFirstTab();
				break;
			}
			case 6: {
				selectFirstTab();
				// Mode 6 opens the first tab and restarts the loader with the club id, so showUser
				// can open that club once the user arrives.
				setClubIdAndRestart(clubId);
				break;
			}
			case 1: {
				if (bottomNavigationView != null) {
					bottomNavigationView.setSelectedItemId(R.id.action_feed_my_area);
				} else {
					Log.e(TAG8, "Cant update view; BottomNavigationView == null ");
					tabManager.showFragmentForNavigation(3, 1);
				}
				break;
			}
			case 2: {
				Log.e(TAG8, "Redesign app_v2; Feature not implemented handleCurrentNavigation = 2");
				selectFirstTab();
				break;
			}
			case 9: {
				if (navigationEvent == null) {
					if (bottomNavigationView != null) {
						bottomNavigationView.setSelectedItemId(R.id.action_feed_controller);
					} else {
						Log.e(TAG8, "Cant update view; BottomNavigationView == null ");
						tabManager.showFragmentForNavigation(0, viewPagerIndex);
					}
				} else {
					// With a shared event, the feed tab is shown with that event and no index,
					// bypassing the bottom bar.
					tabManager.showFragmentForNavigation(0, (Integer) null, navigationEvent);
				}
				break;
			}
			case 8:{
				if (bottomNavigationView != null) {
					// Mode 8 only marks the videos item as checked without firing the selection
					// listener, then shows tab 1 with the index directly, so the toolbar header is
					// left as it is.
					MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.action_feed_videos);
					if (menuItem != null)
						menuItem.setChecked(true);
				} else {
					Log.e(TAG8, "Cant update view; BottomNavigationView == null ");
				}
				tabManager.showFragmentForNavigation(1, viewPagerIndex);
				break;
			}
			case 10: {
				if (bottomNavigationView != null) {
					bottomNavigationView.setSelectedItemId(R.id.action_feed_my_area);
				} else {
					Log.e(TAG8, "Cant update view; BottomNavigationView == null ");
					tabManager.showFragmentForNavigation(3, viewPagerIndex);
				}
				break;
			}
			case 11: {
				if (bottomNavigationView != null) {
					bottomNavigationView.setSelectedItemId(R.id.action_feed_scheduled);
				} else {
					Log.e(TAG8, "Cant update view; BottomNavigationView == null ");
					tabManager.showFragmentForNavigation(2, viewPagerIndex);
				}
				break;
			}
			default: {
				// Unknown modes leave the current tab unchanged.
				Log.e(TAG8, "Undefined NavigationMode index; navigationMode = " + navigationMode);
			}
		}
	}

	private void notifyUserListeners(User result) {
		// Nothing is delivered when no listener was added, when it was removed, or when it has
		// been garbage collected.
		if (userListenerRef != null) {
			UserView listener = userListenerRef.get();
			if (listener != null) {
				listener.showUser(result);
			}
		}
	}
}
