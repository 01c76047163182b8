/*
 * Shows a vertical RecyclerView list of feed entries with swipe-to-refresh, an empty-state view
 * and a "powered by" image, while subclasses supply the adapter, item counts, page size and
 * refresh action. onAttach casts the host activity to ToolbarProvider, and onCreate obtains the
 * toast presenter; both must run before onCreateView and onDestroyView, which use those results.
 * onCreateView finds a user source, builds the layout manager and ToolbarVisibilityController, and
 * registers refresh, scroll and page-change listeners. Each completed layout calls update(), which
 * sets toolbar elevation and the label's visibility. onDestroyView undoes these registrations.
 */
package tv.syvonex.coaching.ui.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.auth.EventView;
import tv.syvonex.coaching.core.auth.UserModel;
import tv.syvonex.coaching.core.auth.UserPresenter;
import tv.syvonex.coaching.core.auth.UserView;
import tv.syvonex.coaching.core.events.favorite.FavoriteListener;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.ui.AppConfig;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.PageChangeController;
import tv.syvonex.coaching.ui.ToolbarProvider;
import tv.syvonex.coaching.ui.ToolbarUpdater;
import tv.syvonex.coaching.ui.ToolbarVisibilityController;
import tv.syvonex.coaching.ui.event.EventActivity;
import tv.syvonex.coaching.ui.feed.card_menu.FeedCardPopUpMenu;
import tv.syvonex.coaching.ui.feed.fab_behavior.ScrollVisibilityEvent;
import tv.syvonex.coaching.ui.helpers.EndlessScrollListener;
import tv.syvonex.coaching.view.DefaultEmptyView;
import tv.syvonex.coaching.view.PredictableLinearLayoutManager;

/**
 * An abstract {@link Fragment} containing RecyclerView as the major UI element to display list
 * of Feed entries.
 * <p>
 * Activities containing this fragment MUST implement {@link ToolbarProvider} interface.
 */
abstract public class BaseFeedListFragment extends BaseFragment implements EventView,
        ToolbarUpdater, UserView, FavoriteListener {

    //shared by subtypes
    protected FeedCardPopUpMenu feedListener;

    /**
     * Dismissed if still showing, then nulled, in onDestroyView.
     */
    protected androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Shown or hidden through updateEmptyView, and configured once in onCreateView from
     * emptyState.
     */
    @BindView(R.id.main_empty_layout)
    protected DefaultEmptyView emptyLayout;

    @BindView(R.id.list)
    protected RecyclerView recyclerView;

    @BindView(R.id.swipeContainer)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.powered_by)
    protected ImageView poweredBy;

    /**
     * Created in onCreateView; its layout-completed callback drives update() after every layout
     * pass.
     */
    protected PredictableLinearLayoutManager layoutManager;

    protected DefaultEmptyView.EmptyViewConfig emptyState;

    /**
     * May be null; if set, it is removed from recyclerView in onDestroyView and reset by onEmpty
     * and startRefresh.
     */
    protected EndlessScrollListener scrollListener;
    /**
     * Passed to the empty-view factory and to feedPager.isPageEnabled in update().
     */
    protected int emptyMode;
    /**
     * Selects the branch in update() and also feeds the empty-view factory; subclasses must set it
     * before onCreateView, otherwise the int default 0 is used.
     */
    protected int generalNavigation;
    /**
     * Replaced with a new CoachAuthConfig on every attach; isDebug() gates the "powered by" label
     * and its scroll listener.
     */
    protected AppConfig pagingSupport;
    /**
     * Built in onCreateView from the adapter, layoutManager and feedCallback, so those must
     * already exist at that point.
     */
    protected ToolbarVisibilityController paginator;
    protected ToastPresenter presenter;
    /**
     * Cast from the attach context, so a host that is not a ToolbarProvider fails with
     * ClassCastException in onAttach.
     */
    protected ToolbarProvider feedCallback;
    /**
     * Non-null only while the parent fragment is a PageChangeController and the view exists.
     */
    private PageChangeController feedPager;
    private UserModel userInfoProvider;
    private UserPresenter userInfoLoader;
    /**
     * Every pager callback, including each scroll frame, calls release() on feedListener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            notifyFeedListener();
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            notifyFeedListener();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            notifyFeedListener();
        }
    };

    abstract protected RecyclerView.Adapter<?> getAdapter();

    abstract protected String getEmptyText();

    /**
     * Used in update() as the addend to the page size, and in updateEmptyView as the count at or
     * below which the list counts as empty.
     */
    abstract protected int getFeedItemCount();

    /**
     * Used as the distance from the list end within which the "powered by" label is shown.
     */
    abstract protected int getPageSize();

    //called on swipe-to-refresh to load the feed again
    abstract protected void requestRefresh();

    /**
     * Shows or hides the poweredBy label depending on how far the list is scrolled
     *
     * @param pageSize a size of the current page of feed entries
     */
    private void updatePoweredByVisibility(int pageSize) {
        //poweredBy is visible only during paging at the end of the current session list of feed entries
        boolean visible = pagingSupport.isDebug();

        if (visible) {
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition(); //0 based

            int itemCount = layoutManager.getItemCount();

            // Example: 50 items and a page size of 20 make the label visible once the last fully
            // visible position is 29 or more.
            visible = lastVisibleItem >= itemCount - pageSize - 1;
        }
        int expectedMode = visible ? View.VISIBLE : View.GONE;

        // Setting the visibility only on a change avoids a redundant call on every update.
        if (poweredBy.getVisibility() != expectedMode) {
            poweredBy.setVisibility(expectedMode);
        }
    }

    private void notifyFeedListener() {
        if (feedListener != null) {
            feedListener.release();
        }
    }

    @Override
    public void onEvent(PlaylistModel event) {
        // Maps the playlist model to a User and shows it, as onUserInfoUpdated does.
        showUser(UserInfoMapper.fromModel(event));
    }

    @Override
    public void onEventUpdated(Event event) {
    }

    @Override
    public void onDestroyView() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (userInfoProvider != null) {
            // Unregisters the listener that onCreateView added, so the provider stops calling back
            // into a destroyed view.
            userInfoProvider.removeListener(this);
        } else {
            Log.i(resolveFragmentTag(), " Can't unregister UserInfoProvider; FeedFragment == null");
        }
        if (userInfoLoader != null) {
            // The loader is always created in onCreateView, so it is destroyed here whichever user
            // source was chosen.
            userInfoLoader.destroy();
        }
        if (feedPager != null) {
            // Once this is null, update() takes the isAdded() branch instead of the pager branch.
            feedPager.removePageChangeListener(pageChangeListener);
            feedPager = null;
        }
        // presenter is assigned in onCreate(), so this assumes onCreate() ran before onDestroyView.
        presenter.cancelToast();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        pagingSupport = new CoachAuthConfig();
        // Stored for paginator, which is built in onCreateView; onAttach runs first.
        feedCallback = (ToolbarProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(resolveFragmentTag(), "onCreate");
        super.onCreate(savedInstanceState);

        presenter = getCommonFactory().getToastPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final Fragment parentFragment = getParentFragment();
        final FragmentActivity activity = getActivity();

        // The parent fragment is checked before the activity, so a UserModel parent takes
        // precedence.
        if (parentFragment != null && parentFragment instanceof UserModel) {
            userInfoProvider = (UserModel) parentFragment;
            userInfoProvider.addListener(this);
        } else if (activity != null && activity instanceof UserModel) {
            userInfoProvider = (UserModel) activity;
            userInfoProvider.addListener(this);
        } else if (activity instanceof EventActivity) {

        } else {
            // Hosts that are neither a UserModel nor an EventActivity throw in non-release builds;
            // otherwise they only log.
            if (AndroidUtils.isNotReleaseBuild("release")) {
                throw new IllegalStateException(resolveFragmentTag() + " UserInfoProvider == null;" +
                        " fragment = " + parentFragment + " activity = " + activity);
            } else {
                Log.d(resolveFragmentTag(), "Fragment should implement UserInfoProvider interface for support search");
            }
        }
        boolean hasText = getEmptyText() != null;

        // Built from generalNavigation, emptyMode and whether getEmptyText() is non-null.
        emptyState = DefaultEmptyView.EmptyViewFactory.create(getContext(), generalNavigation, emptyMode, hasText);

        emptyLayout.setConfig(emptyState);

        //updates observer with info about current user
        userInfoLoader = new UserPresenter(this);

        // With a provider, the user comes from it if it already has one; without one, the loader
        // fetches it. The loader is created in both cases, so onDestroyView always destroys it.
        if (userInfoProvider != null) {
            User user = userInfoProvider.getCurrentUser();
            if (user != null) {
                showUser(user);
            }
        } else {
            userInfoLoader.start();
        }

        layoutManager = new PredictableLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Every completed layout runs update(), so elevation and the label follow data changes
        // without extra calls.
        layoutManager.setLayoutCompletedListener(new PredictableLinearLayoutManager.LayoutCompletedListener() {
            @Override
            public void onCompleted() {
                update();
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        // Applies the same threshold as updatePoweredByVisibility, reading getPageSize() on every
        // scroll event.
        if (pagingSupport.isDebug()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //powered by should be visible only on last item
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    boolean visible = lastVisibleItem >= itemCount - getPageSize() - 1;
                    int expectedMode = visible ? View.VISIBLE : View.GONE;

                    if (poweredBy.getVisibility() != expectedMode) {
                        poweredBy.setVisibility(expectedMode);
                    }
                }
            });
        }
        // Needs getAdapter() to return the adapter at this point, because the controller receives
        // it here.
        paginator = new ToolbarVisibilityController(getAdapter(), layoutManager,
                feedCallback, resolveFragmentTag());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only forwards the gesture; the subclass loads the data and onEmpty later stops
                // the indicator.
                requestRefresh();
            }
        });

        final Fragment parent = getParentFragment();

        // Page-change callbacks are only received when nested in a PageChangeController; otherwise
        // update() uses its isAdded() branch.
        if (parent != null && parent instanceof tv.syvonex.coaching.ui.PageChangeController) {
            feedPager = (PageChangeController) parent;

            feedPager.addPageChangeListener(pageChangeListener);
        }


        return null;
    }

    @Override
    public void update() {
        //updates/hide an elevation & poweredBy label
        if (feedPager != null) {
            // With a pager, the branch depends on generalNavigation: values 0 to 3 act only on an
            // enabled page, 5 always flattens the toolbar, and any other value is reported.
            int pageSize = getPageSize();

            switch (generalNavigation) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // If the page for emptyMode is disabled, neither the elevation nor the label
                    // is touched.
                    if (feedPager.isPageEnabled(emptyMode)) {
                        int itemCount = getFeedItemCount() + pageSize;

                        RecyclerView.Adapter<?> adapter = getAdapter();

                        // Example: getFeedItemCount() of 3 and a page size of 20 give elevation 0
                        // only when the adapter holds exactly 23 items; any other count defers to
                        // paginator.update().
                        if (adapter.getItemCount() == itemCount) {
                            paginator.updateElevation(0);
                        } else {
                            paginator.update();
                        }
                        updatePoweredByVisibility(pageSize);
                    }
                    break;
                case 5:
                    paginator.updateElevation(0);

                    updatePoweredByVisibility(pageSize);
                    break;
                default:
                    // Logs an error; non-release builds then throw, and release builds leave the
                    // views as they are.
                    Log.e(resolveFragmentTag(), " Undefined NavigationInterface constant; generalNavigation = " + generalNavigation);

                    if (AndroidUtils.isNotReleaseBuild("release")) {
                        throw new IllegalStateException(" Undefined NavigationInterface constant;" +
                                " generalNavigation = " + generalNavigation);
                    }
                    break;
            }
        } else if (isAdded()) {
            // isAdded() guards against layout callbacks that arrive after the fragment is
            // detached.
            paginator.update();
        }
    }

    @Override
    public void showError(final String message) {
        // Null or blank messages are dropped, so no empty toast is shown.
        if (ValidationUtils.hasVisibleText(message)) {
            presenter.showTextWithMargin(message, 1, 1, 0.18f);
        }
    }


    @Override
    public void onUserInfoUpdated(PlaylistModel updatedEntity) {
        if (userInfoProvider != null) {
            // Refreshes the provider before showing the new user locally, so other listeners
            // receive the update too.
            userInfoProvider.refresh();
        }
        showUser(UserInfoMapper.fromModel(updatedEntity));
    }


    protected void updateEmptyView(final int feedItemCount) {
        if (emptyState != null && emptyLayout != null) {
            // This local difference shadows the field; the list is empty when the given count does
            // not exceed getFeedItemCount(), e.g. 3 against 3 gives 0, which shows the empty view.
            final int emptyState = feedItemCount - getFeedItemCount();

            emptyLayout.setVisibility(emptyState <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void onEmpty() {
        // This acts only while swipeRefreshLayout.isRefreshing() is true. It sends
        // ScrollVisibilityEvent(true), stops the indicator and resets endless-scroll loading.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollVisibilityEvent(true));
            swipeRefreshLayout.setRefreshing(false);
            if (scrollListener != null) {
                scrollListener.resetLoading();
            }
        }
    }

    public void startRefresh() {
        // This is the mirror of onEmpty for isRefreshing() false. It only shows the indicator and
        // does not call requestRefresh.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollVisibilityEvent(true));

            swipeRefreshLayout.setRefreshing(true);

            if (scrollListener != null) {
                scrollListener.resetLoading();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to landscape calls release(); portrait changes do nothing here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            notifyFeedListener();
        }
    }
}
