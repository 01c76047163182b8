/*
 * Hosts one feed list whose labels are fixed in onCreate from the two arguments. onCreateView then
 * builds a single-group EventRecyclerViewAdapter, picks a presenter for those labels and wires the
 * favourite, delete and start presenters to it. Presenter callbacks such as onEventsLoaded,
 * onUpdate and onSuccess fill the group and switch its loading state. Card menus, edit dialogs,
 * downloads and EventBus label posts send work back through the presenters, and most of these end
 * in a reload of the first label. The host activity must be a RealmDownloadActivity, and the
 * presenters made in onCreateView are destroyed in onDestroyView.
 */
package tv.syvonex.coaching.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData;
import tv.syvonex.coaching.core.api.model.events.EventLabelMapper;
import tv.syvonex.coaching.core.async.listeners.RefreshListener;
import tv.syvonex.coaching.core.async.listeners.UpdateEventPresenter;
import tv.syvonex.coaching.core.async.sources.RemoteSourceCache;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.download2.DownloadEventListener;
import tv.syvonex.coaching.core.download2.EventDownloader;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.events.favorite.EventFavoritePresenter;
import tv.syvonex.coaching.core.events.list.DeleteEventPresenter;
import tv.syvonex.coaching.core.events.list.EventLabelView;
import tv.syvonex.coaching.core.events.list.EventLabelsCallback;
import tv.syvonex.coaching.core.events.list.EventLabelsPresenter;
import tv.syvonex.coaching.core.events.list.EventsContract;
import tv.syvonex.coaching.core.events.list.EventsPresenter;
import tv.syvonex.coaching.core.events.list.EventsSearchPresenter;
import tv.syvonex.coaching.core.events.list.SearchActionListener;
import tv.syvonex.coaching.core.events.list.SearchViewEvent;
import tv.syvonex.coaching.core.events.list.StartEventPresenter;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventData;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.EventType;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;
import tv.syvonex.coaching.notifications.NotificationFactory;
import tv.syvonex.coaching.presentation.download.DownloadViewRegistry;
import tv.syvonex.coaching.ui.RealmDownloadActivity;
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity;
import tv.syvonex.coaching.ui.event.EventActivity;
import tv.syvonex.coaching.ui.feed.card_menu.FeedCardPopUpMenu;
import tv.syvonex.coaching.ui.main.NavigationActivity;
import tv.syvonex.coaching.ui.search.EventLabelGrouper;
import tv.syvonex.coaching.ui.search.SearchQueryProvider;

import com.syvonex.player.sdk.VideoMode;

/**
 * One list of events for a navigation page (0 controller, 1 videos, 2 scheduled, 3 my area, 5
 * search) and a pager position. The labels of the list follow from the two: the controller merges
 * live and upcoming events, the videos pager shows live, VOD and downloaded events, the scheduled
 * page the upcoming ones, the my-area page favourites with downloads, and search its own label.
 */
public class EventsListFragment extends BaseFeedListFragment implements
        EventLabelsCallback<EventLabel>, EventRecyclerViewAdapter.OnEventClickListener,
        SearchActionListener, EventLabelView, StartEventPresenter.StartEventView,
        DownloadEventListener, RefreshListener {

    public static final String TAG = EventsListFragment.class.getSimpleName();

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String KEY_PAGE = "page_index";
    private static final String KEY_NAVIGATION = "navigation_menu_page";
    /**
     * Page size handed to the base class through getPageSize.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Fixed in onCreate and never empty. Only the first label gets a group in the adapter, and it
     * is the label used by the scroll listener, by rebindRows and by every single-label refresh
     * here.
     */
    private List<EventLabel> labels;
    /**
     * One of three presenter types chosen by createPresenter. The search callbacks cast it to
     * EventsSearchPresenter, so they work only on the search page.
     */
    private EventsContract eventsPresenter;
    private EventRecyclerViewAdapter adapter;
    /**
     * Built on the activity's Realm and shared by the presenters and by the local lookups in
     * deleteDownload.
     */
    private EventsHelper eventsHelper;
    private EventFavoritePresenter favoritePresenter;
    private DeleteEventPresenter deletePresenter;
    private StartEventPresenter startPresenter;
    /**
     * Null until the first download. downloadEvent replaces it on each download, and
     * onRequestPermissionsResult checks it for null.
     */
    private EventDownloader downloader;
    /**
     * updateEvent destroys the previous presenter before it makes a new one, so only one update
     * presenter exists at a time.
     */
    private UpdateEventPresenter updatePresenter;
    /**
     * Set only on the search page, where it is the parent fragment. Its presence also selects the
     * search intent in onEventClicked.
     */
    private SearchQueryProvider searchProvider;
    /**
     * Null until showUser runs. While it is null, no favourite marks are applied and the
     * admin-only menu actions are hidden.
     */
    protected User user;

    /**
     * Page and navigation go into the arguments rather than plain fields, so the framework
     * restores them when it recreates the fragment.
     */
    public static EventsListFragment newInstance(int page, int navigation) {
        EventsListFragment fragment = new EventsListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, page);
        args.putInt(KEY_NAVIGATION, navigation);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventsListFragment newInstance2(int page, int navigation) {
        return newInstance(page, navigation);
    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, both fields keep their existing values.
        if (args != null) {
            // Missing keys default to page -1 and navigation 1. With navigation 1 and page -1,
            // resolveLabels falls through to DOWNLOADED_VIDEOS.
            emptyMode = args.getInt(KEY_PAGE, -1);
            generalNavigation = args.getInt(KEY_NAVIGATION, 1);
        }
        // Resolved here, before onCreateView reads labels.get(0). Every branch of resolveLabels
        // returns at least one label.
        labels = resolveLabels(generalNavigation, emptyMode);
    }

    /**
     * Labels shown by one page; the first one names the adapter's only group.
     */
    private static List<EventLabel> resolveLabels(int navigation, int page) {
        // Any navigation outside 0 to 3, such as 5, yields the search label. For navigation 1,
        // page 0 gives live, page 1 gives VOD, and any other page gives downloads.
        switch (navigation) {
            case 0:
                // The only case with two labels, which later makes createPresenter pick
                // EventLabelsPresenter.
                return Arrays.asList(EventLabel.LIVE, EventLabel.UPCOMING_AND_INIT);
            case 1:
                if (page == 0) {
                    return Collections.singletonList(EventLabel.LIVE);
                } else if (page == 1) {
                    return Collections.singletonList(EventLabel.VOD);
                }
                return Collections.singletonList(EventLabel.DOWNLOADED_VIDEOS);
            case 2:
                return Collections.singletonList(EventLabel.UPCOMING_AND_INIT);
            case 3:
                return Collections.singletonList(EventLabel.DOWNLOAD_FAVORITE);
            default:
                return Collections.singletonList(EventLabel.SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        List<EventListHolder> groups = new ArrayList<>();
        // Only the first label gets a group here, and it starts empty. onEventsLoaded drops events
        // for a label that has no group.
        groups.add(new EventListHolder(new ArrayList<Event>(), labels.get(0)));
        adapter = new EventRecyclerViewAdapter(getContext(), this, groups, true,
                new HashMap<>(), true);
        FragmentActivity activity = getActivity();
        // Cards get a download observer only when the activity implements DownloadViewRegistry.
        if (activity instanceof DownloadViewRegistry) {
            adapter.setDownloadObserver((DownloadViewRegistry) activity);
        }

        // The base binds the user, the layout manager and the toolbar controller to this adapter.
        super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setAdapter(adapter);

        AppComponent component = getCommonFactory();
        // This cast requires a RealmDownloadActivity host. The helper here and the user repository
        // below share its Realm.
        eventsHelper = new EventsHelper(((RealmDownloadActivity) activity).getRealm());
        // The presenter is created before the scroll listener because the listener needs it; the
        // listener pages only the first label.
        eventsPresenter = createPresenter(component);
        scrollListener = new LabelPageListener(eventsPresenter, labels.get(0));
        recyclerView.addOnScrollListener(scrollListener);

        favoritePresenter = new EventFavoritePresenter(component,
                new UserRepository(((RealmDownloadActivity) activity).getRealm()), eventsHelper, this, this);
        deletePresenter = new DeleteEventPresenter(this, eventsHelper, component);
        startPresenter = new StartEventPresenter(component, eventsHelper, this);

        // The group starts with no events, so the empty state is shown at once. Later loads update
        // it in onEventsLoaded.
        updateEmptyView(adapter.getItemCount());
        // Registered here and unregistered in onDestroyView, so bus posts reach this fragment only
        // while it has a view.
        EventBus.getDefault().register(this);
        // Started last, once the adapter, the scroll listener and the other presenters exist for
        // its callbacks to use.
        eventsPresenter.start();
        return view;
    }

    private EventsContract createPresenter(AppComponent component) {
        // The search label takes priority over the label count. On the search page the parent
        // fragment must be both a SearchQueryProvider and an EventLabelGrouper, or the casts throw
        // ClassCastException.
        if (EventsHelper.isSearchLabel(labels.get(0))) {
            Fragment parent = getParentFragment();
            searchProvider = (SearchQueryProvider) parent;
            EventsSearchPresenter presenter = new EventsSearchPresenter(this, labels,
                    EventLabelMapper.INSTANCE.fromEventLabelToStatus(EventLabel.SEARCH), null,
                    ((EventLabelGrouper) parent).groupEventsByLabel(this), component);
            // Seeds the presenter with the query already held by the parent, so the list opens on
            // that search.
            presenter.setInitialQuery(searchProvider.getQuery(), true);
            return presenter;
        }
        // More than one label, which only navigation 0 produces, selects EventLabelsPresenter. A
        // single label uses EventsPresenter.
        if (labels.size() > 1) {
            return new EventLabelsPresenter(this, component, eventsHelper, labels);
        }
        return new EventsPresenter(this, eventsHelper, labels, true, null, component);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventsPresenter.resume();
    }

    @Override
    public void onPause() {
        // Paused before the base onPause, the reverse of the order in onResume.
        eventsPresenter.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing first means no bus post can reach a presenter that is being destroyed.
        // updatePresenter exists only after an edit or a score save.
        EventBus.getDefault().unregister(this);
        if (searchProvider != null) {
            searchProvider.removeSearchListener(this);
        }
        eventsPresenter.destroy();
        favoritePresenter.destroy();
        deletePresenter.destroy();
        startPresenter.destroy();
        if (updatePresenter != null) {
            updatePresenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The downloader sees the result first. The base class handles it only when there is no
        // downloader or the downloader does not consume it.
        if (downloader == null || !downloader.onPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Downloads started, finished or failed anywhere reload the list.
    @Subscribe
    public void onDownloadsChanged(EventLabel label) {
        // The posted label is not compared, so every post reloads this list's first label.
        eventsPresenter.refresh(labels.get(0));
    }

    //--------------------------------------------------------------------------------------------
    // BaseFeedListFragment
    //--------------------------------------------------------------------------------------------

    @Override
    protected androidx.recyclerview.widget.RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected String getEmptyText() {
        return null;
    }

    /**
     * Rows that are not events: one extra row per group and the footer.
     */
    @Override
    protected int getFeedItemCount() {
        // Starts from the footer count and adds each group's extraItems. For example, one footer
        // row plus a group with one extra row returns 2.
        int rows = adapter.getFooterCount();
        for (EventListHolder group : adapter.getEventGroups()) {
            rows += group.extraItems;
        }
        return rows;
    }

    @Override
    protected int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Reloads every label, unlike the single-label refresh that most callbacks here use.
     */
    @Override
    protected void requestRefresh() {
        eventsPresenter.refreshAll();
    }

    @Override
    public void showUser(User user) {
        // Stored even before the view exists, so markFavorites and the admin check can use it once
        // lists load.
        this.user = user;
        // Without an adapter there are no rows yet; lists that load later are marked in
        // onEventsLoaded.
        if (adapter != null) {
            adapter.setUser(user);
            for (EventListHolder group : adapter.getEventGroups()) {
                markFavorites(group.getEventList());
            }
            // Marks are set on the event objects in place, and then every row is redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The server's event lists carry no favourite flag: it comes from the user's favourite events.
     */
    private void markFavorites(List<Event> events) {
        // Without a user or a favourite list, events keep whatever flag they already have.
        if (user != null && user.getFavoriteEvents() != null) {
            for (Event event : events) {
                // Membership is checked by unique id, so an event whose id is in the favourites
                // gets true and every other event gets false.
                event.setFavorite(user.getFavoriteEvents().contains(event.getUniqueId()));
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // EventLabelsCallback
    //--------------------------------------------------------------------------------------------

    @Override
    public void onEventsLoaded(EventLabel label, List<Event> events) {
        // Loads for a label with no group are ignored, and so are loads that arrive before the
        // adapter exists.
        EventListHolder group = findGroup(label);
        if (group == null) {
            return;
        }
        // Both values are read before the update changes the list. The first visible position is 0
        // at the top, or -1 when no row is laid out, so both count as the top.
        boolean wasEmpty = group.getEventList().isEmpty();
        boolean atTop = layoutManager.findFirstVisibleItemPosition() <= 0;
        markFavorites(events);
        // The adapter gets its own copy, so later changes to the presenter's list do not reach it
        // directly.
        adapter.updateGroup(new ArrayList<>(events), label);
        // The empty row and the load-more row swap types, which a diff does not rebind.
        if (wasEmpty || events.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
        // Rows inserted above the first one would otherwise stay out of sight, and the list would
        // keep its old rows anchored, possibly at its end where it can no longer scroll to page on.
        if (atTop) {
            layoutManager.scrollToPosition(0);
        }
        // Counted after the update, so the empty view follows the new list.
        updateEmptyView(adapter.getItemCount());
    }

    @Override
    public void onSuccess(EventLabel label) {
        // The group's loading state is cleared only if it was on, so repeated successes do not
        // rebind the rows again.
        EventListHolder group = findGroup(label);
        if (group != null && group.isLoading()) {
            group.setLoading(false);
            rebindRows();
        }
        // Stops the pull-to-refresh spinner and lets the scroll listener request the next page
        // again.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (scrollListener != null) {
            scrollListener.resetLoading();
        }
    }

    @Override
    public void onUpdate(EventLabel label) {
        // The group's loading state is turned on only once; a second update while it is already
        // loading changes nothing.
        EventListHolder group = findGroup(label);
        if (group != null && !group.isLoading()) {
            group.setLoading(true);
            rebindRows();
        }
    }

    @Override
    public void onTagsUpdated(java.util.Set<String> strings) {
    }

    /**
     * Every 10 seconds: the start countdowns and live marks of the cards are recomputed.
     */
    @Override
    public void onRefreshed() {
        rebindRows();
    }

    /**
     * Rows whose contents alone change are bound again in their own views: a full reset would take
     * every card out of the window, and with it an open card menu.
     */
    private void rebindRows() {
        // Passing the first label as a payload lets the existing holders be bound partially rather
        // than rebuilt.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), labels.get(0));
    }

    @Override
    public void onComplete2() {
    }

    /**
     * Returns null before onCreateView has built the adapter, and also for a label that has no
     * group.
     */
    private EventListHolder findGroup(EventLabel label) {
        if (adapter == null) {
            return null;
        }
        for (EventListHolder group : adapter.getEventGroups()) {
            if (group.getLabel() == label) {
                return group;
            }
        }
        return null;
    }

    //--------------------------------------------------------------------------------------------
    // SearchActionListener
    //--------------------------------------------------------------------------------------------

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((EventsSearchPresenter) eventsPresenter).forceSearch(query);
        // Both query callbacks cast the presenter, so they may run only on the search page, where
        // createPresenter made an EventsSearchPresenter.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        ((EventsSearchPresenter) eventsPresenter).search(query);
        return true;
    }

    @Override
    public boolean onSearchViewEvent(SearchViewEvent searchViewEvent) {
        return false;
    }

    //--------------------------------------------------------------------------------------------
    // Cards
    //--------------------------------------------------------------------------------------------

    @Override
    public void onEventClicked(Event event) {
        // Position of the event in the adapter, passed to the event screen; the controller branch
        // does not use it.
        int index = adapter.indexOfEvent(event.getUniqueId());
        Intent intent;
        if (generalNavigation == 0) {
            // The controller tab opens the controller of the chosen event.
            intent = NavigationActivity.createIntent(getContext(), 9, event);
            // CLEAR_TOP with SINGLE_TOP reuses a NavigationActivity already on the stack and
            // clears the activities above it, instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (searchProvider != null) {
            intent = EventActivity.Companion.createSearchIntent(getContext(), event, index,
                    generalNavigation, searchProvider.getQuery());
        } else {
            intent = EventActivity.Companion.createIntent(getContext(), event, index,
                    generalNavigation, false);
        }
        startActivity(intent);
    }

    @Override
    public void onMoreOptionClicked(View view, final Event event) {
        // Only one card menu exists at a time: the previous menu is released before a new one is
        // built.
        if (feedListener != null) {
            feedListener.release();
        }
        feedListener = new FeedCardPopUpMenu(getContext(), event, view);
        // Computed once and used to decide which actions the menu offers. Edit, delete, scoreboard
        // and start need an admin of an online event, and favourite needs any online event.
        final boolean admin = user != null && user.isAdminOfEvent(event);
        final boolean offline = EventsHelper.isOfflineEvent(event);

        if (admin && !offline) {
            feedListener.setEditListener(new FeedCardPopUpMenu.EditListener() {
                @Override
                public void onClick() {
                    editEvent(event);
                }
            });
            feedListener.setDeleteListener(new FeedCardPopUpMenu.DeleteListener() {
                @Override
                public void onClick() {
                    deletePresenter.deleteEvent(event, event.getEventLabel());
                }
            });
            // Manual scores are offered only for VOD games.
            if (EventsHelper.isVodLabel(event.getEventLabel()) && event.getEventType() == EventType.GAME) {
                feedListener.setManualScoreboardListener(new FeedCardPopUpMenu.ManualScoreboardListener() {
                    @Override
                    public void onClick(Event item) {
                        showScoreboardDialog(item);
                    }
                });
            }
            // Start now is offered only before the event has started.
            if (startPresenter.isBeforeStart(event)) {
                feedListener.setStartNowListener(new FeedCardPopUpMenu.StartNowListener() {
                    @Override
                    public void onClick(Event item) {
                        startPresenter.startEvent(item);
                    }
                });
                feedListener.setButtonVisible(1, true);
            }
        }
        if (!offline) {
            feedListener.setFavoriteChangeListener(new FeedCardPopUpMenu.FavoriteChangeListener() {
                @Override
                public void onFavoriteChanged(Event item) {
                    favoritePresenter.updateFavorite(item);
                }
            });
            feedListener.setButtonVisible(3, true);
        }
        // An event that is downloaded, or has a non-zero download id, offers removal. Otherwise
        // download is offered only for events that are neither upcoming nor live and that have a
        // remote source.
        if (event.isDownloaded() || event.getDownloadId() != 0L) {
            feedListener.setDeleteDownloadListener(new FeedCardPopUpMenu.DeleteDownloadListener() {
                @Override
                public void onClick3() {
                    deleteDownload(event);
                }
            });
        } else if (!EventsHelper.isUpcomingOrLive(event.getEventLabel()) && hasRemoteSource(event)) {
            feedListener.setDownloadListener(new FeedCardPopUpMenu.DownloadListener() {
                @Override
                public void onClick(Event item) {
                    downloadEvent(item);
                }
            });
            feedListener.setButtonVisible(6, true);
        }
        feedListener.show();
    }

    /**
     * True when the event's sources include HD, panoramic or highlight video; downloadEvent hands
     * the downloader the same kind of cache.
     */
    private static boolean hasRemoteSource(Event event) {
        RemoteSourceCache sources = new RemoteSourceCache(event);
        return sources.isAvailable(VideoMode.HD) || sources.isAvailable(VideoMode.PANORAMIC)
                || sources.isAvailable(VideoMode.HIGHLIGHT);
    }

    /**
     * A running event gets the live-event dialog; any other opens the create-event screen in edit
     * mode, a past one with only the fields a recording may still change (as a running one's).
     */
    private void editEvent(final Event event) {
        // In-progress events get the live-event dialog. Any other event goes straight to the
        // create-event screen.
        if (EventsHelper.isInProgress(event)) {
            // The dialog moves the end of its own copy, so the card keeps the stored times.
            Event copy = new Event(event);
            copy.setEndDate(new Date(event.getEndDate().getTime()));
            EditEventDialog dialog = EditEventDialog.newInstance(copy);
            dialog.setListener(new EditEventDialog.Listener() {
                @Override
                public void onEditRequested() {
                    // Asking for a full edit from the dialog opens the screen with the flag set to
                    // true, as for a past event.
                    CreateEventActivity.startCreateEvent(getActivity(), event, true);
                }

                @Override
                public void onEndedNow(Event ended) {
                    // Ending an event now is routed through the delete presenter with the ended
                    // event's own label.
                    deletePresenter.deleteEvent(ended, ended.getEventLabel());
                }

                @Override
                public void onEventSaved(Event saved) {
                    // The saved event and the untouched original are both mapped to data to build
                    // the update payload; the original still matches what the card shows.
                    updateEvent(EventsHelper.buildUpdateData(EventMapper.INSTANCE.fromEventToData(saved),
                            EventMapper.INSTANCE.fromEventToData(event), true), saved);
                }
            });
            dialog.show(getChildFragmentManager(), EditEventDialog.TAG);
        } else {
            // The flag is true only when the end date has already passed, for example an event
            // that ended an hour ago.
            CreateEventActivity.startCreateEvent(getActivity(), event, event.getEndDate().before(new Date()));
        }
    }

    private void showScoreboardDialog(final Event event) {
        // The dialog works on a copy, so score edits that are never saved do not touch the card's
        // event.
        EditScoreboardDialog dialog = EditScoreboardDialog.newInstance(new Event(event));
        dialog.setListener(new EditScoreboardDialog.Listener() {
            @Override
            public void onEditClicked() {
                CreateEventActivity.startCreateEvent(getActivity(), event, true);
            }

            @Override
            public void onLaterClicked(Event later) {
            }

            @Override
            public void onScoresSaved(Event scored) {
                // Only the two team scores are filled in; every other game field is passed as
                // null.
                CreateUpdateEventData data = new CreateUpdateEventData();
                data.setGameInfo(CreateUpdateEventData.GameInfo.Companion.buildIfNotNull(null, null, null,
                        null, null, scored.getFirstTeamScore(), scored.getSecondTeamScore(), null, true));
                updateEvent(data, scored);
            }
        });
        dialog.show(getChildFragmentManager(), EditScoreboardDialog.TAG);
    }

    private void updateEvent(CreateUpdateEventData data, Event event) {
        // Any update presenter still running is destroyed before the new one starts.
        if (updatePresenter != null) {
            updatePresenter.destroy();
        }
        EventData eventData = EventMapper.INSTANCE.fromEventToData(event);
        updatePresenter = new UpdateEventPresenter(getCommonFactory(), data, eventData, new JSONObject(), this);
        updatePresenter.start();
    }

    /**
     * All modes the server offers as files are fetched, with the pre-roll of the event.
     */
    private void downloadEvent(Event event) {
        // A new downloader is made for each download and kept in the field so that permission
        // results reach it.
        downloader = new EventDownloader(getCommonFactory(), this,
                ((RealmDownloadActivity) getActivity()).getRealm(),
                getCommonFactory().getAppPreferences(), null,
                NotificationFactory.INSTANCE.createNotificationProvider(getContext(), NavigationActivity.class));
        downloader.setListener(this);
        downloader.startDownload(event, null, new RemoteSourceCache(event));
    }

    /**
     * Removes every downloaded copy of the event: running downloads, files and records.
     */
    private void deleteDownload(Event event) {
        List<Event> copies = new ArrayList<>();
        // Matching local records are collected before any deletion, keeping only those that map to
        // an event and count as downloaded.
        for (EventModel model : eventsHelper.findLocalById(event.getUniqueId())) {
            Event copy = EventMapper.INSTANCE.fromModel(model);
            if (copy != null && EventsHelper.isDownloadedEvent(copy)) {
                copies.add(copy);
            }
        }
        for (Event copy : copies) {
            // A non-zero download id is removed from the download manager before its record is
            // deleted.
            if (copy.getDownloadId() != 0L) {
                getCommonFactory().getDownloadManager().remove(copy.getDownloadId());
            }
            deletePresenter.deleteEvent(copy, EventLabel.DOWNLOADED_VIDEOS);
        }
        // Every list that shows the event reloads, this one included.
        EventBus.getDefault().post(EventLabel.DOWNLOADED_VIDEOS);
    }

    //--------------------------------------------------------------------------------------------
    // Presenter results
    //--------------------------------------------------------------------------------------------

    @Override
    public void onEventUpdated(Event event) {
        // The card updates at once, before the reload of the first label completes.
        adapter.updateEvent(event);
        eventsPresenter.refresh(labels.get(0));
    }

    @Override
    public void addEventToLabel(Event item, EventLabel label) {
        // The given label is not used: this list always reloads its own first label.
        eventsPresenter.refresh(labels.get(0));
    }

    @Override
    public void removeEvent(Event event) {
        // Removal edits only the first group. A copy of its list without the event, with the first
        // equal match removed by equals, goes through onEventsLoaded, which refreshes the rows,
        // the empty view and the scroll position.
        EventListHolder group = adapter.getEventGroups().get(0);
        List<Event> events = new ArrayList<>(group.getEventList());
        events.remove(event);
        onEventsLoaded(group.getLabel(), events);
    }

    @Override
    public void onEventStarted(Event event) {
        // Reloads every label, not only the first.
        eventsPresenter.refreshAll();
    }

    @Override
    public void onEventStartFailed(Event event) {
        // A failed start only shows an error; the list is not reloaded.
        showError(getString(R.string.error_event_start_failed));
    }

    @Override
    public void onDownloadStarted(Event event) {
        eventsPresenter.refresh(labels.get(0));
    }

    @Override
    public void onDownloadUpdated(Event event) {
        // Progress changes only the card and does not reload the list.
        adapter.updateEvent(event);
    }

    @Override
    public void onFinished() {
        eventsPresenter.refreshAll();
    }
}
