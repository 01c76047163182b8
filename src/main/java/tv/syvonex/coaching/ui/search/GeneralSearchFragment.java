/*
 * Runs a search screen. Text typed into or submitted from an options-menu SearchView is trimmed,
 * stored in query and passed to weakly held SearchActionListener registrations. Two child
 * fragments sit below it: an events list, added when the view is created, and a clubs list, added
 * only once both a user and a view exist. The fragment also supplies the user to its children:
 * UserPresenter reports through showUser, which stores the user, notifies weakly held UserView
 * listeners and feeds getClubs. Realm opens in onCreate and closes in onDestroy; the query is
 * saved with instance state and replayed into the SearchView on resume and menu setup.
 */
package tv.syvonex.coaching.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.ButterKnife;

import androidx.core.view.MenuItemCompat;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.auth.ScreenPresenter;
import tv.syvonex.coaching.core.auth.UserModel;
import tv.syvonex.coaching.core.auth.UserPresenter;
import tv.syvonex.coaching.core.auth.UserView;
import tv.syvonex.coaching.core.events.list.EventsSearchPresenter;
import tv.syvonex.coaching.core.events.list.SearchActionListener;
import tv.syvonex.coaching.core.events.list.SearchViewEvent;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.UserRole;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.feed.EventsListFragment;
import tv.syvonex.coaching.ui.main.NavigationActivity;
import tv.syvonex.coaching.util.ViewUtils;

public class GeneralSearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, UserView, SearchQueryProvider, EventLabelGrouper, UserModel,
        AdminAndUserClubsFragment.OnClubSelectedListener {

    /**
     * Also returned by resolveFragmentTag as this fragment's tag.
     */
    public static final String TAG = GeneralSearchFragment.class.getSimpleName();

    private static final String NAVIGATION_MENU_PAGE = "navigation_menu_page";
    private static final String KEY_SEARCH_QUERY = "search_query";

    /**
     * Stays -1 when the arguments lack the key, and is passed unchanged as the second argument of
     * EventsListFragment.newInstance2.
     */
    private int navigationMenuPage;

    @Nullable
    private User user;
    private Realm realm;

    private UserPresenter presenter;
    /**
     * Holds READONLY until showUser replaces it with the reported user's role.
     */
    private UserRole role = UserRole.READONLY;

    /**
     * Filled in onCreate with one empty list per label except UNDEFINED; every caller of
     * groupEventsByLabel receives this same map instance.
     */
    private HashMap<EventLabel, List<Event>> eventsByLabel = new HashMap<>();
    /**
     * Created empty with room for 10 entries; getPageTitles hands out this shared instance, so
     * callers see each other's changes.
     */
    private SparseArray<String> pageTitles;
    /**
     * Weak references keep registered children collectable; cleared entries are pruned whenever a
     * dispatch or removal loop meets them.
     */
    private List<WeakReference<SearchActionListener>> searchListeners;
    /**
     * Null until the user types or state is restored, and reset to null when the search view
     * collapses.
     */
    @Nullable
    private String query = null;
    private SearchView searchView;
    @NonNull private CopyOnWriteArrayList<WeakReference<UserView>> userListeners;
    private ScreenPresenter clubsScreen;

    /**
     * The listener lists are created here, so registration and removal work before onCreate has
     * run.
     */
    public GeneralSearchFragment() {
        pageTitles = new SparseArray<>(10);
        // Copy-on-write lists let the for-each dispatch loops remove dead entries mid-iteration
        // without a ConcurrentModificationException.
        searchListeners = new CopyOnWriteArrayList<>();
        userListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The page is stored under NAVIGATION_MENU_PAGE, read back in onCreate() and handed on to the
     * events list child.
     */
    public static GeneralSearchFragment newInstance(int when) {
        GeneralSearchFragment fragment = new GeneralSearchFragment();
        Bundle args = new Bundle();
        args.putInt(NAVIGATION_MENU_PAGE, when);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.d("Realm", "Realm closed in:" + this + ". Thread:" + Thread.currentThread().getId());
        // Assumes onCreate ran, since realm is only assigned there.
        realm.close();
    }

    @Override public void refresh() {
        // Restarting the presenter makes it report again through showUser or showError.
        presenter.start();
    }

    @Override public void onDestroyView() {
        // The presenter is torn down with the view, so after the view is recreated only refresh()
        // starts it again.
        presenter.destroy();
        super.onDestroyView();
    }

    @Override public void onResume() {
        super.onResume();

        // The keyboard is hidden before the replay; setQuery with submit true calls
        // onQueryTextSubmit, so listeners get the stored query again on every resume.
        AndroidUtils.hideKeyboardForView(searchView);
        if (searchView != null && query != null && !query.equals(EventsSearchPresenter.Companion.getEmptyString())) {
            searchView.setQuery(query, true);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            navigationMenuPage = args.getInt(NAVIGATION_MENU_PAGE, -1);
        }

        // UNDEFINED is skipped, so looking it up in eventsByLabel yields null.
        for (EventLabel label : EventLabel.values()) {
            if (EventLabel.UNDEFINED != label) {
                eventsByLabel.put(label, new LinkedList<>());
            }
        }
        if (savedInstanceState != null) {
            // Bundle.getString returns the default both when the key is absent and when a null
            // query was saved.
            query = savedInstanceState.getString(KEY_SEARCH_QUERY, EventsSearchPresenter.Companion.getEmptyString());
        }

        // Paired with the close in onDestroy. The log lines let an open be matched to its close by
        // instance and thread.
        realm = Realm.getDefaultInstance();
        Log.d("Realm", "Realm opened in:" + this + ". Thread:" + Thread.currentThread().getId());

        presenter = new UserPresenter(this);
        presenter.start();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH_QUERY, query);
    }

    @Override public String resolveFragmentTag() {
        return TAG;
    }

    @Override public String getQuery() {
        return query;
    }

    @Override public boolean onQueryTextSubmit(String s) {
        // Trimmed before storing and dispatch, so " goal " is passed on as "goal".
        this.query = s.trim();
        for (WeakReference<SearchActionListener> listenerWeakReference : searchListeners) {
            SearchActionListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onQueryTextSubmit(query);
            } else {
                searchListeners.remove(listenerWeakReference);
            }
        }
        return true;
    }

    @Override public SparseArray<String> getPageTitles() {
        return pageTitles;
    }

    @Nullable @Override public User getCurrentUser() {
        return user;
    }

    @Override public void showError(String error) {
        Log.d(TAG, "showError = " + error);
        // The two trailing integers are forwarded unchanged to the toast presenter.
        getCommonFactory().getToastPresenter().showText(error, 1, 1);
    }

    @Override public boolean onQueryTextChange(String newText) {
        // Same trim and fan-out as a submit, but listeners get onQueryTextChange on every edit.
        this.query = newText.trim();
        for (WeakReference<SearchActionListener> listenerWeakReference : searchListeners) {
            SearchActionListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onQueryTextChange(query);
            } else {
                searchListeners.remove(listenerWeakReference);
            }
        }
        return true;
    }

    /**
     * Expects the menu item from search_menu; it quietly does nothing when the item or the context
     * is missing.
     */
    private void configureSearchItem(final MenuItem menuItem) {
        final Context context = getContext();

        if (menuItem == null || context == null) {
            return;
        }

        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                                              MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // A SearchView is built here only when the inflated item supplied no action view.
        if (searchView == null) {
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchView = new SearchView(context);
            MenuItemCompat.setActionView(menuItem, searchView);
        }

        searchView.setQueryHint(context.getString(R.string.global_search_search_view_hint));

        // Captured before expansion and listener wiring, so the replay at the end uses the query
        // as it was on entry even if callbacks change query in between.
        String queryText = query;

        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override public boolean onMenuItemActionExpand(MenuItem item) {
                for (WeakReference<SearchActionListener> listenerWeakReference : searchListeners) {
                    SearchActionListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSearchViewEvent(new SearchViewEvent(SearchViewEvent.SearchViewState.VIEW_EXPANDED));
                    } else {
                        searchListeners.remove(listenerWeakReference);
                    }
                }
                return true;
            }

            @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                // Re-expands at once and returns false, which vetoes the collapse; collapsing the
                // search therefore clears the query and finishes the host activity.
                MenuItemCompat.expandActionView(menuItem);
                for (WeakReference<SearchActionListener> listenerWeakReference : searchListeners) {
                    SearchActionListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSearchViewEvent(new SearchViewEvent(SearchViewEvent.SearchViewState.VIEW_COLLAPSED));
                    } else {
                        searchListeners.remove(listenerWeakReference);
                    }
                }
                query = null;
                getActivity().finish();
                return false;
            }
        });

        // The SearchView's inner EditText is located so the keyboard's search action can be caught
        // directly.
        EditText searchEditText = findEditText(searchView);

        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Keyboard search goes through the same submit path as the SearchView;
                        // returning false leaves the default IME handling in place.
                        onQueryTextSubmit(searchView.getQuery().toString());
                    }
                    return false;
                }
            });
        }

        // The item stays expanded while soft input is hidden and focus is removed, so the keyboard
        // does not pop up on entry.
        MenuItemCompat.expandActionView(menuItem);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchView.setFocusable(false);

        searchView.setFocusableInTouchMode(false);

        searchView.clearFocus();

        if (searchView != null && queryText != null && !queryText.equals(
                EventsSearchPresenter.Companion.getEmptyString())) {
            searchView.setQuery(queryText, true);
        }
    }

    @Override public Map<EventLabel, List<Event>> groupEventsByLabel(SearchActionListener listener) {
        // Each call also registers the caller for search events, so one call both subscribes and
        // returns the shared map.
        addSearchListener(listener);
        return eventsByLabel;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only the search_menu items appear, however many times the menu is
        // rebuilt.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        // configureSearchItem may replace this view with a new SearchView when the item has no
        // action view.
        searchView = (SearchView) searchItem.getActionView();
        configureSearchItem(searchItem);

        if (searchView != null) {
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);

            ImageView searchMagIcon = searchView.findViewById(R.id.search_mag_icon);
            searchMagIcon.setVisibility(View.GONE);
            searchMagIcon.setImageDrawable(null);

            // Posted to run after layout, hiding the keyboard again once the expanded view has
            // settled.
            searchView.post(new Runnable() {
                @Override public void run() {
                    AndroidUtils.hideKeyboardForView(searchView);
                }
            });
        } else {
            Log.e(TAG, "SearchView == null; Can't configure search view in GeneralSearchFragment properly");
            // A missing SearchView is logged and also sent to the error reporter.
            getCommonFactory().getErrorReporter().onException(new IllegalStateException("SearchView == null"));
        }
    }

    @Override public void onComplete2() {

    }

    @Override public void removeSearchListener(SearchActionListener listener) {
        // Index loop with i-- after removal so the following entry isn't skipped: removing A from
        // [A, dead B, C] drops A, then B, then stops at C.
        for (int i = 0; i < searchListeners.size(); i++) {
            WeakReference<SearchActionListener> listenerWeakReference = searchListeners.get(i);
            SearchActionListener l = listenerWeakReference.get();
            if (l != null) {
                if (l.equals(listener)) {
                    searchListeners.remove(i--);
                }
            } else {
                searchListeners.remove(i--);
            }
        }
    }

    /**
     * Same pattern as removeSearchListener: drops every entry equal to the listener, plus any
     * cleared references.
     */
    @Override public void removeListener(UserView listener) {
        for (int i = 0; i < userListeners.size(); i++) {
            WeakReference<UserView> listenerWeakReference = userListeners.get(i);
            UserView l = listenerWeakReference.get();
            if (l != null) {
                if (l.equals(listener)) {
                    userListeners.remove(i--);
                }
            } else {
                userListeners.remove(i--);
            }
        }
    }

    public void addSearchListener(SearchActionListener listener) {
        // No duplicate check, so registering the same listener twice makes it receive each event
        // twice.
        searchListeners.add(new WeakReference<SearchActionListener>(listener));
    }

    private void initToolbar(Activity activity) {
        // The cast requires the host activity to be a SearchActivity.
        ViewUtils.setScrollFlags(((SearchActivity) activity).getToolbar(), 0);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when there
     * is none or an exception is caught and logged.
     */
    private EditText findEditText(View v) {
        try {
            if (v instanceof ViewGroup) {
                int i = 0;
                ViewGroup vg = (ViewGroup) v;
                while (i < vg.getChildCount()) {
                    View child = vg.getChildAt(i);
                    EditText e;
                    if ((e = findEditText(child)) != null) {
                        return e;
                    }
                    i++;
                }
            } else if (v instanceof EditText) {
                Log.d(TAG, "found edit text");
                return (EditText) v;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_general_search, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        initToolbar(getActivity());

        androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        // The tag check stops a second list from being added when the child manager restores the
        // first after recreation.
        if (fm.findFragmentByTag("event_list_fragment") == null) {
            EventsListFragment tabListFragment = EventsListFragment.newInstance2(-1, navigationMenuPage);
            androidx.fragment.app.FragmentTransaction fragmentTransaction;
            fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, tabListFragment, "event_list_fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }

        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called both here and from showUser; the clubs list is added by whichever of the two runs
        // once the other's condition already holds.
        showClubs();
    }

    private void notifyUserListeners(@Nullable User user) {
        // Removes cleared references in place, using the same i-- step as the removal methods.
        for (int i = 0; i < userListeners.size(); i++) {
            WeakReference<UserView> listenerWeakReference = userListeners.get(i);
            UserView l = listenerWeakReference.get();
            if (l != null) {
                l.showUser(user);
            } else {
                userListeners.remove(i--);
            }
        }
    }

    /**
     * The user is stored before listeners run, so getCurrentUser() already returns it inside their
     * callbacks.
     */
    @Override public void showUser(User user) {
        this.user = user;
        notifyUserListeners(user);
        // The role is updated only after listeners have run, so inside their callbacks role still
        // holds the previous value.
        role = user.getUserRole();
        showClubs();
    }

    /**
     * The clubs list needs the user's clubs, so it is added once both the user and the view exist.
     */
    private void showClubs() {
        if (user != null && getView() != null
                && getChildFragmentManager().findFragmentByTag(AdminAndUserClubsFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.clubs_container, new AdminAndUserClubsFragment(), AdminAndUserClubsFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A chosen club opens the main screen for that club (navigation mode 6).
     */
    @Override public void onClubSelected(Club club) {
        // The club's ID goes with the intent; CLEAR_TOP with SINGLE_TOP reuses an existing
        // NavigationActivity instance in the task instead of stacking a new one.
        Intent intent = NavigationActivity.createIntent(getContext(), 6, club.getClubID());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The clubs the user administers come first, then the other clubs the user belongs to.
     */
    @Override public List<Club> getClubs() {
        // Duplicates are dropped by equals: admin [A] and member [A, B] give [A, B]; with no user
        // the list is empty.
        List<Club> clubs = new LinkedList<>();
        if (user != null && user.getAdminClubs() != null) {
            clubs.addAll(user.getAdminClubs());
        }
        if (user != null && user.getClubs() != null) {
            for (Club club : user.getClubs()) {
                if (!clubs.contains(club)) {
                    clubs.add(club);
                }
            }
        }
        return clubs;
    }

    @Override public void setClubsListener(ScreenPresenter listener) {
        // Stored for the clubs child's use; nothing in this class reads it.
        clubsScreen = listener;
    }

    @Override public void addListener(@NonNull UserView listener) {
        // Held weakly and pruned by notifyUserListeners or removeListener once collected.
        userListeners.add(new WeakReference<>(listener));
    }
}
