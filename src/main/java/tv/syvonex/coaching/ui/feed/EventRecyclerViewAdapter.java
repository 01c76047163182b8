/*
 * Shows a feed of events, split into labelled groups, as one flat RecyclerView list, optionally
 * followed by a single footer row. Each EventListHolder adds getCount() rows: its events first,
 * then a load-more row at index getCount() minus extraItems. Adapter positions map back to a group
 * and an offset in it by summing counts in list order; getItemViewType, onBindViewHolder,
 * updateEvent and updateGroup all rely on this. Upcoming and live groups use the live card, other
 * event rows use the VOD card, and both share bindGeneralFields. VOD cards also show download
 * progress through listeners registered with a DownloadViewRegistry; these write into a map keyed
 * by event id and are unregistered when a holder is recycled.
 */
package tv.syvonex.coaching.ui.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.presentation.model.DownloadingEvent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.team.Team;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.presentation.download.DownloadViewRegistry;
import tv.syvonex.coaching.presentation.download.DownloadingListener;
import tv.syvonex.coaching.ui.helpers.SportTypeIconMapper;
import tv.syvonex.coaching.util.ViewUtils;

public class EventRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EventRecyclerViewAdapter";

    /**
     * May be null; both click handlers then do nothing.
     */
    private final OnEventClickListener listener;

    private final Context appContext;
    /**
     * May stay null, in which case admin checks treat the user as not an admin and the live card's
     * more-option icon is hidden.
     */
    private User user;

    private VectorDrawableCompat teamPlaceholder;
    private VectorDrawableCompat moreIcon;
    private final com.bumptech.glide.request.RequestOptions imageOptions;

    private final com.bumptech.glide.RequestManager imageLoader;

    /**
     * Last known download progress per event unique id, written by the download listeners.
     * bindVodEvent reads it, so a card rebound to an event that is still downloading shows
     * progress at once instead of waiting for the next update.
     */
    private final Map<String, DownloadingEvent> downloadingEvents = new HashMap<>();

    /**
     * Shared by every card. The event comes from the clicked view's tag, set in
     * attachClickListener, and the view id picks the callback. Clicks with a null listener, a
     * non-Event tag or any other id are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            Object tag = v.getTag();

            if (!(tag instanceof Event)) {
                return;
            }

            Event event = ((Event) tag);
            switch (v.getId()) {
                case R.id.more_option_icon:
                    listener.onMoreOptionClicked(v, event);
                    break;
                case R.id.root_card_view: {
                    Log.d(TAG, "EventRecyclerView: onClicked!");
                    listener.onEventClicked(event);
                }
                break;
            }
        }
    };

    private final boolean hasFooter;
    /**
     * Teams by id, used to swap an event's own team copy for the full team when showing logo and
     * name; see resolveTeam.
     */
    private final Map<String, Team> teamsById;

    /**
     * Internal copy of the group list. The EventListHolder objects themselves are shared with the
     * caller, and updateGroup replaces their event lists in place.
     */
    private final List<EventListHolder> eventGroups = new ArrayList<>();
    /**
     * Optional; while it is null, no download listeners are registered or unregistered.
     */
    private DownloadViewRegistry downloadObserver;

    /**
     * Fixed for the adapter's lifetime; when false, every card's permission badge is hidden.
     */
    private final boolean showPermissions;

    public EventRecyclerViewAdapter(Context context,
                                    OnEventClickListener listener,
                                    List<EventListHolder> eventGroups,
                                    boolean hasFooter,
                                    Map<String, Team> teamsById,
                                    boolean showPermissions) {

        this.hasFooter = hasFooter;
        this.teamsById = teamsById;
        this.showPermissions = showPermissions;

        this.eventGroups.addAll(eventGroups);
        this.listener = listener;

        appContext = context.getApplicationContext();
        teamPlaceholder = ViewUtils.getCachedDrawable(context, R.drawable.icv_team_name_placeholder);
        moreIcon = ViewUtils.getCachedDrawable(context, R.drawable.icv_more_icon);

        // Glide ties these loads to the lifecycle of the context passed in, not to the application
        // context.
        imageLoader = com.bumptech.glide.Glide.with(context);
        // Every team logo is decoded at one fixed square size taken from the sport-type dimension,
        // shows the team placeholder until it loads, and has its original downloaded data cached
        // on disk.
        imageOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(teamPlaceholder)
                .override(context.getResources().getDimensionPixelSize(R.dimen.clubs_layout_item_sport_type), context.getResources().getDimensionPixelSize(R.dimen.clubs_layout_item_sport_type))
                .priority(com.bumptech.glide.Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerInside();
    }

    /**
     * Undoes per-binding state before the holder is reused. This covers the watch-live border and
     * background, which bindLiveEvent sets only for playable live events. It also covers the VOD
     * card's download listener, which would otherwise keep updating this holder for an event it no
     * longer shows.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof LiveViewHolder) {
            LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
            liveViewHolder.rootCardView.setStrokeColor(appContext.getResources().getColor(R.color.feed_card_background_default));
            liveViewHolder.constraintLayout.setBackgroundResource(R.color.feed_card_background_default);
        }
        if (holder instanceof VodViewHolder) {
            VodViewHolder vodViewHolder = (VodViewHolder) holder;
            vodViewHolder.rootCardView.setStrokeColor(appContext.getResources().getColor(R.color.feed_card_background_default));
            vodViewHolder.constraintLayout.setBackgroundResource(R.color.feed_card_background_default);

            Log.d(TAG, "onViewRecycled: " + vodViewHolder.event.getUniqueId() + ".View:" + vodViewHolder.downloadCallback);
            // downloadCallback is set only once a bind has registered a listener, and the event id
            // passed must match the one used in registerView.
            if (vodViewHolder.downloadCallback != null && downloadObserver != null) {
                downloadObserver.unregisterView(vodViewHolder.event.getUniqueId(), vodViewHolder.downloadCallback);
            }
        }
    }

    /**
     * Zero or one; it is counted into getItemCount after all the groups.
     */
    public int getFooterCount() {
        return hasFooter ? 1 : 0;
    }

    /**
     * Returns the live internal list, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<EventListHolder> getEventGroups() {
        return eventGroups;
    }

    /**
     * Walks the groups, adding up their counts, and returns the first group whose running end
     * passes position.
     */
    private int findGroupIndex(int position) {
        // Example: with counts 3 and 5 and position 4, 0+3 is not above 4, so total becomes 3; 3+5
        // is above 4, giving index 1. A position past every group returns the group count, which
        // is not a valid index.
        int index = 0;
        int total = 0;

        for (EventListHolder group : eventGroups) {
            if ((total + group.getCount()) > position) {
                return index;
            }

            total += group.getCount();
            index++;
        }

        return index;
    }

    /**
     * Same walk as findGroupIndex, but returns the offset inside the found group: for counts 3 and
     * 5 and position 4 that is 4 - 3 = 1. Past every group it returns 0.
     */
    private int findPositionInGroup(int position) {
        int total = 0;

        for (EventListHolder group : eventGroups) {
            if ((total + group.getCount()) > position) {
                return position - total;
            }

            total += group.getCount();
        }

        return 0;
    }

    // View types: 1 live, 3 load more, 4 remote VOD, 5 empty list, 8 favorite, 9 downloaded, 10 footer
    @Override
    public int getItemViewType(int position) {
        // With a footer this is the last position, which lies beyond all groups, so it must be
        // caught before the group lookup.
        if (position == getItemCount() - getFooterCount()) {
            if (hasFooter) {
                return 10;
            }
        }

        final int groupIndex = findGroupIndex(position);
        final int positionInGroup = findPositionInGroup(position);
        final EventListHolder eventListHolder = eventGroups.get(groupIndex);

        // Every row of a group with no events is the empty-list row, whatever its offset in the
        // group.
        if (eventListHolder.getEventList().isEmpty()) {
            return 5;
        }

        // Offsets below count minus extraItems are events, and the offset exactly at it is
        // load-more. E.g. with count 6 and extraItems 1, rows 0 to 4 are events and row 5 loads
        // more. With extraItems 0 no row matches, since offsets stop at count - 1.
        if (positionInGroup == eventListHolder.getCount() - eventListHolder.extraItems) {
            return 3;
        }

        if (positionInGroup >= 0 && positionInGroup < eventListHolder.getCount() - eventListHolder.extraItems) {
            // Favorite and downloaded groups get their own types before the upcoming-or-live
            // check. Types 8, 9 and 4 are all inflated as VOD cards.
            if (eventListHolder.getLabel() == EventLabel.FAVORITE) {
                return 8;
            } else if (eventListHolder.getLabel() == EventLabel.DOWNLOADED_VIDEOS) {
                return 9;
            } else if (EventsHelper.isUpcomingOrLive(eventListHolder.getLabel())) {
                return 1;
            } else {
                return 4;
            }
        }

        return -1;
    }

    /**
     * Searches only the first group and returns the index in its event list; that group begins at
     * adapter position 0, so the index is also the adapter position. Returns -1 if the id is not
     * found. An empty group list makes get(0) throw IndexOutOfBoundsException.
     */
    public int indexOfEvent(@NonNull String eventId) {
        List<Event> allEvents = eventGroups.get(0).getEventList();

        for (int i = 0; i < allEvents.size(); i++) {
            if (eventId.equals(allEvents.get(i).getUniqueId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The sum of every group's count, extra rows included, plus the footer.
     */
    @Override
    public int getItemCount() {
        int total = 0;

        for (EventListHolder group : eventGroups) {
            total += group.getCount();
        }

        return total + getFooterCount();
    }

    /**
     * Must be set before binding for VOD cards to register download listeners; cards bound earlier
     * get no listener until they are rebound.
     */
    public void setDownloadObserver(DownloadViewRegistry downloadObserver) {
        this.downloadObserver = downloadObserver;
    }

    /**
     * Replaces every event with the same unique id, at most one per group, and notifies its flat
     * position. E.g. with counts 3 and 5 and a match at index 2 of the second group, itemsBefore
     * is 3, so position 5 changes. An id found nowhere changes nothing.
     */
    public void updateEvent(Event event) {
        String targetEventId = event.getUniqueId();
        int itemsBefore = 0;

        for (EventListHolder group : eventGroups) {
            List<Event> allEvents = group.getEventList();

            for (int i = 0; i < allEvents.size(); i++) {
                if (targetEventId.equals(allEvents.get(i).getUniqueId())) {
                    allEvents.set(i, event);
                    notifyItemChanged(itemsBefore + i);
                    break;
                }
            }
            // Adds the full count, extra rows included, so offsets agree with findGroupIndex.
            itemsBefore += group.getCount();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty and footer rows have nothing to bind. The footer position also lies past every
        // group, where findGroupIndex would return an invalid index.
        if (holder instanceof EmptyViewHolder || holder instanceof FooterViewHolder) {
            return;
        }

        int groupIndex = findGroupIndex(position);
        int positionInGroup = findPositionInGroup(position);

        EventListHolder eventListHolder = eventGroups.get(groupIndex);

        // The holder's class, chosen through getItemViewType, decides which binder runs;
        // positionInGroup indexes the event list directly, which is valid only for event rows.
        if (holder instanceof LiveViewHolder) {
            Event event = eventListHolder.getEventList().get(positionInGroup);
            bindLiveEvent((LiveViewHolder) holder, event);
        }

        if (holder instanceof VodViewHolder) {
            Event event = eventListHolder.getEventList().get(positionInGroup);
            bindVodEvent((VodViewHolder) holder, event);
        }

        if (holder instanceof LoadViewHolder) {
            bindLoadMore((LoadViewHolder) holder, groupIndex);
        }
    }

    /**
     * Replaces the groups without notifying RecyclerView; the caller has to issue the matching
     * notify call.
     */
    public void setEventGroups(List<EventListHolder> eventGroups) {
        this.eventGroups.clear();
        this.eventGroups.addAll(eventGroups);
    }

    /**
     * Takes effect at the next bind; cards already shown keep their admin state until they are
     * rebound.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Diffs the event list of the first group with this label against events and sends the changes
     * as flat positions. If no group has the label, nothing happens.
     */
    public void updateGroup(List<Event> events, EventLabel eventLabel) {
        int itemsBefore = 0;

        for (EventListHolder group : eventGroups) {
            if (group.getLabel() != eventLabel) {
                itemsBefore += group.getCount();
                continue;
            }

            EventDiffCallback diffCallback = new EventDiffCallback(group.getEventList(), events);
            // calculateDiff runs here, before setEventList below, so it compares the group's
            // current list against the new one.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            // The list is swapped before dispatching, so rows rebound by the notifications read
            // the new events.
            group.setEventList(events);
            // Diff positions are indices in this group's event list; adding the rows of earlier
            // groups turns them into adapter positions. E.g. offset 4 and an insert at 2 of count
            // 1 notifies an insertion at 6.
            final int groupOffset = itemsBefore;

            diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onChanged(int position, int count, @Nullable Object payload) {
                    Log.d(TAG, "onChanged: [" + position + ", " + count + "]");
                    notifyItemRangeChanged(groupOffset + position, count, payload);
                }

                @Override
                public void onInserted(int position, int count) {
                    Log.d(TAG, "onInserted: [" + position + ", " + count + "]");
                    EventRecyclerViewAdapter.this.notifyItemRangeInserted(groupOffset + position, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    Log.d(TAG, "onRemoved: [" + position + ", " + count + "]");
                    EventRecyclerViewAdapter.this.notifyItemRangeRemoved(groupOffset + position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    Log.d(TAG, "onMoved: ");
                    EventRecyclerViewAdapter.this.notifyItemMoved(groupOffset + fromPosition, groupOffset + toPosition);
                }
            });

            break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 10: {
                View v = inflater.inflate(R.layout.layout_footer, parent, false);
                return new FooterViewHolder(v);
            }
            case 1: {
                View v = inflater.inflate(R.layout.feed_layout_live_event_card, parent, false);
                return new LiveViewHolder(v);
            }
            case 4:
            case 8:
            case 9: {
                View v = inflater.inflate(R.layout.feed_layout_vod_event_card, parent, false);
                return new VodViewHolder(v);
            }
            case 3: {
                View view = inflater.inflate(R.layout.layout_event_load_more, parent, false);
                return new LoadViewHolder(view);
            }
            case 5: {
                View v = inflater.inflate(R.layout.layout_event_list_empty_view, parent, false);
                return new EmptyViewHolder(v);
            }
        }

        return null;
    }

    /**
     * Fills the parts common to live and VOD cards and records the event in holder.event, which
     * the download logging and onViewRecycled read later. The team arguments may be null, in which
     * case loadTeamLogo shows the placeholder.
     */
    private void bindGeneralFields(GeneralViewHolder holder, Event event, Team firstTeam, Team secondTeam) {
        holder.event = event;
        holder.spotTypeIcon.setImageDrawable(ViewUtils.getCachedTintedDrawable(appContext,
                R.color.general_dark_color, SportTypeIconMapper.INSTANCE.getSportTypeIcon(event.getSportType())));

        loadTeamLogo(holder.firstTeamIcon, firstTeam);
        loadTeamLogo(holder.secondTeamIcon, secondTeam);

        holder.moreOptionIcon.setImageDrawable(moreIcon);

        holder.eventName.setText(event.getName());
        holder.eventInfoLabel.setText(buildInfoText(event));

        // Any other permission value only logs an error, leaving the badge as the previous binding
        // set it.
        if (showPermissions) {
            switch (event.getPermission()) {
                case CLUB:
                    holder.eventPermission.setText(R.string.feed_permission_label_club_only);
                    holder.eventPermission.setBackgroundResource(R.drawable.feed_event_permission_club_only_background);
                    holder.eventPermission.setTextColor(appContext.getResources().getColor(R.color.feed_event_permission_club_only));
                    break;
                case ALL:
                    holder.eventPermission.setText(R.string.feed_permission_label_public);
                    holder.eventPermission.setBackgroundResource(R.drawable.feed_event_permission_public_background);
                    holder.eventPermission.setTextColor(appContext.getResources().getColor(R.color.feed_event_permission_public));
                    break;
                case ADMIN:
                    holder.eventPermission.setText(R.string.feed_permission_label_admin_only);
                    holder.eventPermission.setBackgroundResource(R.drawable.feed_event_permission_admin_only_background);
                    holder.eventPermission.setTextColor(appContext.getResources().getColor(R.color.feed_event_permission_admin_only));
                    break;
                default:
                    Log.e(TAG, "Undefined Permission; permission=" + event.getPermission());
            }
        } else {
            // Because showPermissions never changes, this hide is never undone for this adapter.
            holder.eventPermission.setVisibility(View.GONE);
        }

        holder.moreOptionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreOptionClicked(view, holder.event);
                }
            }
        });

        // Tags both views with the event and gives them the shared clickListener, which reads the
        // tag back on click.
        attachClickListener(holder.moreOptionIcon, event);
        attachClickListener(holder.itemView, event);
    }

    /**
     * Builds "<start time> | <detail>", where the detail depends on the event's kind. Branches are
     * tried in order, so a remote clip that is also VOD, favorite, downloaded or a search result
     * gets minutes, not seconds. An event matching no branch throws IllegalStateException.
     */
    private String buildInfoText(@NonNull Event event) {
        StringBuilder infoTextBuilder = new StringBuilder();
        EventsHelper.appendStartTime(event, infoTextBuilder);
        infoTextBuilder.append(" | ");

        if (EventsHelper.isUpcomingOrLive(event.getEventLabel())) {
            infoTextBuilder.append(event.getTimeFormatted());

        } else if (EventsHelper.isVodLabel(event.getEventLabel())
                || EventsHelper.isFavoriteEvent(event)
                || EventsHelper.isDownloadedEvent(event)
                || event.getEventLabel() == EventLabel.SEARCH) {
            infoTextBuilder.append(ViewUtils.formatDuration(appContext, TimeUnit.MILLISECONDS, event.getDuration(), TimeUnit.MINUTES));

        } else if (EventsHelper.isRemoteClipEvent(event)) {
            infoTextBuilder.append(ViewUtils.formatDuration(appContext, TimeUnit.MILLISECONDS, event.getDuration(), TimeUnit.SECONDS));

        } else if (EventsHelper.isDemoLabel(event.getEventLabel())) {
            infoTextBuilder.append(ViewUtils.formatDuration(appContext, TimeUnit.MILLISECONDS, event.getDuration(), TimeUnit.MINUTES));

        } else {
            throw new IllegalStateException("Redesign app_v2; Feature not implemented");
        }

        return infoTextBuilder.toString();
    }

    /**
     * Binds a live or upcoming card: team rows by event type, the admin-only more-option icon,
     * exactly one of the info, starting and watch-live labels, and finally the layout constraints
     * around that label.
     */
    private void bindLiveEvent(LiveViewHolder holder, Event event) {
        Team firstTeam = resolveTeam(event.getFirstTeam());
        Team secondTeam = resolveTeam(event.getSecondTeam());

        bindGeneralFields(holder, event, firstTeam, secondTeam);

        switch (event.getEventType()) {
            case GAME:
                holder.firstTeamIcon.setVisibility(View.VISIBLE);
                holder.secondTeamIcon.setVisibility(View.VISIBLE);
                holder.firstTeamName.setVisibility(View.VISIBLE);
                holder.secondTeamName.setVisibility(View.VISIBLE);
                holder.firstTeamName.setText(pickTeamName(firstTeam, event.getFirstTeam()));
                holder.secondTeamName.setText(pickTeamName(secondTeam, event.getSecondTeam()));
                break;
            case TRAINING:
                holder.firstTeamIcon.setVisibility(View.VISIBLE);
                holder.firstTeamName.setVisibility(View.VISIBLE);
                holder.firstTeamName.setText(pickTeamName(firstTeam, event.getFirstTeam()));
                holder.secondTeamIcon.setVisibility(View.GONE);
                holder.secondTeamName.setVisibility(View.GONE);
                break;
            case OTHER:
                holder.firstTeamIcon.setVisibility(View.GONE);
                holder.secondTeamIcon.setVisibility(View.GONE);
                holder.firstTeamName.setVisibility(View.GONE);
                holder.secondTeamName.setVisibility(View.GONE);
                break;
        }

        // A null user counts as not an admin; INVISIBLE keeps the icon's space in the layout.
        final boolean userIsAdmin = (user != null && user.isAdminOfEvent(event));

        holder.moreOptionIcon.setVisibility(userIsAdmin ? View.VISIBLE : View.INVISIBLE);

        if (EventsHelper.isUpcomingOrLive(event.getEventLabel())) {
            // timeUntilStart is negative once the start time has passed.
            long timeUntilStart = event.getStartDate().getTime() - System.currentTimeMillis();

            // Events more than 500 ms away count as not started; within 500 ms of the start, or
            // past it, they are treated as started.
            if (timeUntilStart > 500) {
                // Minutes are truncated: 3 min 59 s gives 3, and anything under 1 minute shows 0.
                // Below 4 minutes the countdown label replaces the info label.
                int timeUntilStartMin = (int) TimeUnit.MILLISECONDS.toMinutes(timeUntilStart);
                holder.liveEventWatchLive.setVisibility(View.GONE);

                if (timeUntilStartMin < 4) {
                    holder.eventInfoLabel.setVisibility(View.GONE);
                    holder.liveEventStartingLabel.setVisibility(View.VISIBLE);

                    holder.liveEventStartingLabel.setText(appContext.getString(R.string.feed_card_event_label_start_in_min, timeUntilStartMin));
                } else {
                    holder.eventInfoLabel.setVisibility(View.VISIBLE);
                    holder.liveEventStartingLabel.setVisibility(View.GONE);
                }
            } else {
                holder.eventInfoLabel.setVisibility(View.GONE);

                // Only a playable live event gets the watch-live label and the highlighted border
                // and background; onViewRecycled restores the default colors.
                if (EventsHelper.isLivePlayable(event)) {
                    holder.liveEventStartingLabel.setVisibility(View.GONE);
                    holder.liveEventWatchLive.setVisibility(View.VISIBLE);

                    holder.rootCardView.setStrokeColor(appContext.getResources().getColor(R.color.feed_card_border_watch_live));
                    holder.constraintLayout.setBackgroundResource(R.color.feed_card_background_watch_live);
                } else {
                    holder.liveEventStartingLabel.setVisibility(View.VISIBLE);
                    holder.liveEventWatchLive.setVisibility(View.GONE);
                    holder.liveEventStartingLabel.setText(appContext.getString(R.string.feed_card_event_label_in_progress));
                }

            }

        } else if (EventsHelper.isVodLabel(event.getEventLabel())
                || EventsHelper.isRemoteClipEvent(event)
                || EventsHelper.isFavoriteEvent(event)) {
            // VOD, remote clip and favorite events on a live card show only the info label.
            holder.liveEventStartingLabel.setVisibility(View.GONE);
            holder.liveEventWatchLive.setVisibility(View.GONE);

            holder.eventInfoLabel.setVisibility(View.VISIBLE);
        } else {
            throw new IllegalStateException("Redesign app_v2; Feature not implemented");
        }

        // Every branch above leaves exactly one of the three labels visible, so the checks below
        // always find one to attach the highlight or the card bottom to.
        if (EventsHelper.hasHighlight(event)) {
            applyHighlightConstraints(holder);

            holder.highlightView.setVisibility(View.VISIBLE);
        } else {
            holder.highlightView.setVisibility(View.GONE);

            if (holder.liveEventWatchLive.getVisibility() == View.VISIBLE) {
                constrainToLabel(holder.constraintLayout, holder.liveEventWatchLive.getId(), holder);
            } else if (holder.eventInfoLabel.getVisibility() == View.VISIBLE) {
                constrainToLabel(holder.constraintLayout, holder.eventInfoLabel.getId(), holder);
            } else if (holder.liveEventStartingLabel.getVisibility() == View.VISIBLE) {
                constrainToLabel(holder.constraintLayout, holder.liveEventStartingLabel.getId(), holder);
            }
        }
    }

    /**
     * The progress bar shows only while the group reports it is loading; the load-more text is
     * left as inflated.
     */
    private void bindLoadMore(LoadViewHolder holder, int groupIndex) {
        EventListHolder eventListHolder = eventGroups.get(groupIndex);
        holder.progress.setVisibility(eventListHolder.isLoading() ? View.VISIBLE : View.GONE);
    }


    /**
     * Binds a VOD, favorite or downloaded card: team rows and scoreboard by event type, status
     * icons, score text, background, download progress and listener, then the highlight
     * constraints.
     */
    private void bindVodEvent(VodViewHolder holder, Event event) {
        Log.d(TAG, "bindVodObject: " + event.getUniqueId() + "EventName:" + event.getName() + "DownloadId:" + event.getDownloadId());

        Team firstTeam = resolveTeam(event.getFirstTeam());
        Team secondTeam = resolveTeam(event.getSecondTeam());

        bindGeneralFields(holder, event, firstTeam, secondTeam);

        switch (event.getEventType()) {
            case GAME:
                holder.firstTeamIcon.setVisibility(View.VISIBLE);
                holder.secondTeamIcon.setVisibility(View.VISIBLE);
                holder.firstTeamName.setVisibility(View.VISIBLE);
                holder.secondTeamName.setVisibility(View.VISIBLE);
                holder.vodScoreBoard.setVisibility(View.VISIBLE);
                holder.firstTeamName.setText(pickTeamName(firstTeam, event.getFirstTeam()));
                holder.secondTeamName.setText(pickTeamName(secondTeam, event.getSecondTeam()));
                break;
            case TRAINING:
                holder.firstTeamIcon.setVisibility(View.VISIBLE);
                holder.firstTeamName.setVisibility(View.VISIBLE);
                holder.firstTeamName.setText(pickTeamName(firstTeam, event.getFirstTeam()));
                holder.vodScoreBoard.setVisibility(View.GONE);
                holder.secondTeamIcon.setVisibility(View.GONE);
                holder.secondTeamName.setVisibility(View.GONE);
                break;
            case OTHER:
                holder.vodScoreBoard.setVisibility(View.GONE);
                holder.firstTeamIcon.setVisibility(View.GONE);
                holder.secondTeamIcon.setVisibility(View.GONE);
                holder.firstTeamName.setVisibility(View.GONE);
                holder.secondTeamName.setVisibility(View.GONE);
                break;
        }

        // The downloaded icon shows only for an event marked downloaded with a download id of 0;
        // events with a non-zero id are tracked through the progress listener below.
        holder.vodDownloadEvent.setVisibility(event.getDownloadId() == 0L && event.isDownloaded() ? View.VISIBLE : View.GONE);
        holder.vodFavoriteEvent.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);

        if (event.getFirstTeamScore() != null && event.getSecondTeamScore() != null) {
            // In RTL the scores go into the placeholder in reverse order: e.g. first score 2 and
            // second score 1 give the arguments (1, 2). Without both scores a three-dot text is
            // shown.
            if (AndroidUtils.isRtlEnabled(appContext)) {
                holder.vodScoreBoard.setText(appContext.getString(R.string.feed_scoreboard_placeholder, event.getSecondTeamScore(), event.getFirstTeamScore()));
            } else {
                holder.vodScoreBoard.setText(appContext.getString(R.string.feed_scoreboard_placeholder, event.getFirstTeamScore(), event.getSecondTeamScore()));
            }
        } else {
            holder.vodScoreBoard.setText(R.string.feed_card_event_score_board_three_dot);
        }

        final boolean userIsAdmin = (user != null && user.isAdminOfEvent(event));

        // The no-scoreboard background marks VOD or favorite events that lack a scoreboard, and
        // only for admins of the event.
        if ((EventsHelper.isVodLabel(event.getEventLabel()) || event.isFavorite()) && Event.doesntHaveScoreboard(event) && userIsAdmin) {
            holder.constraintLayout.setBackgroundResource(R.color.feed_card_no_scoreboard_background);
        } else {
            holder.constraintLayout.setBackgroundResource(R.color.feed_card_background_default);
            holder.rootCardView.setStrokeColor(appContext.getResources().getColor(R.color.feed_card_background_default));
        }

        // Cached progress from an earlier listener call is shown at once. Without it, the progress
        // views are cleared, since a reused holder may still show another event's progress.
        DownloadingEvent downloadingEvent = downloadingEvents.get(event.getUniqueId());
        if (downloadingEvent != null) {
            showDownloadProgress(holder, downloadingEvent);
        } else {
            hideDownloadProgress(holder);
        }

        // Only events with a non-zero download id get a listener, and only while an observer is
        // set.
        if (event.getDownloadId() != 0L) {
            if (downloadObserver != null) {
                DownloadingListener downloadingListener = new DownloadingListener() {
                    @Override
                    public void onDownloadingEvent(String eventId, DownloadingEvent event) {
                        Log.d(TAG, "onProgressUpdated: EventId:" + eventId + " Event:" + event);

                        downloadingEvents.put(eventId, event);
                        if (event.isFullyDownloaded()) {
                            hideDownloadProgress(holder);
                        } else {
                            showDownloadProgress(holder, event);
                        }
                    }
                };
                // Stored so that onViewRecycled can unregister exactly this listener.
                holder.downloadCallback = downloadingListener;
                downloadObserver.registerView(event.getUniqueId(), downloadingListener);
            }
        } else {
            hideDownloadProgress(holder);
        }

        // Unlike live cards, VOD cards always show the more-option icon.
        holder.moreOptionIcon.setVisibility(View.VISIBLE);

        if (EventsHelper.isVodLabel(event.getEventLabel())
                || EventsHelper.isRemoteClipEvent(event)
                || EventsHelper.isFavoriteEvent(event)
                || EventsHelper.isDownloadedEvent(event)) {
            holder.eventInfoLabel.setVisibility(View.VISIBLE);
        }

        // Runs after the visibilities above are final, since icons are set only on visible views.
        applyVodIcons(appContext, holder);

        // With a highlight, the info label's chain is packed and both the info label and the
        // permission badge hang above the highlight view. Without one, they are anchored to the
        // card bottom instead.
        if (EventsHelper.hasHighlight(event)) {
            holder.highlightView.setVisibility(View.VISIBLE);
            holder.constraintLayout.requestLayout();

            ConstraintSet applyConstraintSet = new ConstraintSet();
            applyConstraintSet.clone(holder.constraintLayout);

            // 2 is ConstraintSet.CHAIN_PACKED.
            applyConstraintSet.setVerticalChainStyle(holder.eventInfoLabel.getId(), 2);

            applyConstraintSet.connect(holder.eventInfoLabel.getId(), ConstraintSet.BOTTOM, holder.highlightView.getId(), ConstraintSet.TOP);
            applyConstraintSet.connect(holder.eventPermission.getId(), ConstraintSet.BOTTOM, holder.highlightView.getId(), ConstraintSet.TOP);

            applyConstraintSet.applyTo(holder.constraintLayout);
        } else {
            holder.highlightView.setVisibility(View.GONE);
            constrainToLabel(holder.constraintLayout, holder.eventInfoLabel.getId(), holder);
        }
    }

    /**
     * Looks up the event's team copy by id in teamsById. Returns null for a blank id or an id not
     * in the map; callers then fall back to the copy's own name and the placeholder logo.
     */
    @Nullable
    private Team resolveTeam(@NonNull Team pseudoTeam) {
        Team resolvedTeam = null;

        if (ValidationUtils.hasVisibleText(pseudoTeam.getId())) {
            resolvedTeam = teamsById.get(pseudoTeam.getId());
        }

        return resolvedTeam;
    }

    /**
     * Prefers the resolved team's name when it has visible text, otherwise uses the event's own
     * team name.
     */
    @NonNull
    private String pickTeamName(@Nullable Team resolved, @NonNull Team pseudo) {
        if (resolved != null && ValidationUtils.hasVisibleText(resolved.getName())) {
            return resolved.getName();
        }

        return pseudo.getName();
    }

    /**
     * Hides the size text and the downloading icon, stopping its animation before the drawable is
     * dropped.
     */
    private void hideDownloadProgress(VodViewHolder holder) {
        Log.d(TAG, "noProgressIndicator: " + holder.event.getUniqueId());

        holder.downloadedSize.setVisibility(View.GONE);

        Drawable drawable = holder.downloadingIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).stop();
        }

        holder.downloadingIcon.setImageDrawable(null);
        holder.downloadingIcon.setVisibility(View.GONE);
    }

    private void attachClickListener(View v, Event event) {
        v.setTag(event);
        v.setOnClickListener(clickListener);
    }

    /**
     * clear cancels any load still pending for this view, so a recycled card cannot later receive
     * the previous team's logo. Without a team or a logo URL, the placeholder is set directly.
     */
    private void loadTeamLogo(ImageView teamLogo, Team team) {
        imageLoader.clear(teamLogo);

        if (team != null && ValidationUtils.hasVisibleText(team.getSmallestLogo())) {
            imageLoader.load(team.getSmallestLogo())
                    .apply(imageOptions)
                    .into(teamLogo);
        } else {
            teamLogo.setImageDrawable(teamPlaceholder);
        }
    }

    /**
     * Invalid or completed downloads hide the indicator instead.
     */
    private void showDownloadProgress(VodViewHolder holder, DownloadingEvent event) {
        Log.d(TAG, "showProgressIndicator: " + holder.event.getUniqueId());

        if (!event.isValid() || event.allDownloaded()) {
            hideDownloadProgress(holder);
            return;
        }

        holder.downloadedSize.setVisibility(View.VISIBLE);

        // An integer percent, rounded down: 37 of 120 gives 3700 / 120 = 30. Negative results are
        // clamped to 0.
        long downloadedPercent = (event.getDownloaded() * 100L) / event.getTotal();
        downloadedPercent = (downloadedPercent < 0 ? 0 : downloadedPercent);

        // Locale.ENGLISH keeps ASCII digits whatever the device locale; the format prints e.g.
        // "30%".
        holder.downloadedSize.setText(String.format(Locale.ENGLISH, "%1$d%%", downloadedPercent));

        // The animated icon is created and started only when the icon is not yet shown, so
        // repeated progress updates do not restart the animation.
        if (holder.downloadingIcon.getVisibility() != View.VISIBLE) {
            holder.downloadingIcon.setVisibility(View.VISIBLE);

            AnimatedVectorDrawableCompat animatable = AnimatedVectorDrawableCompat.create(appContext, R.drawable.download_animated);
            if (animatable != null) {
                animatable.setTint(appContext.getResources().getColor(R.color.opacity50_general_blue_gray));
                holder.downloadingIcon.setImageDrawable(animatable);
                animatable.start();
            } else {
                Log.i(TAG, "Can not parse animated drawable. Events Adapter.");
            }
        }
    }


    /**
     * Hooks the highlight view's top to the bottom of whichever label is visible, checking the
     * info label, then watch-live, then the starting label, and packs that label's chain (2 is
     * CHAIN_PACKED).
     */
    private void applyHighlightConstraints(LiveViewHolder holder) {
        ConstraintSet applyConstraintSet = new ConstraintSet();
        applyConstraintSet.clone(holder.constraintLayout);

        if (holder.eventInfoLabel.getVisibility() == View.VISIBLE) {
            applyConstraintSet.connect(holder.highlightView.getId(), ConstraintSet.TOP, holder.eventInfoLabel.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setVerticalChainStyle(holder.eventInfoLabel.getId(), 2);

        } else if (holder.liveEventWatchLive.getVisibility() == View.VISIBLE) {
            applyConstraintSet.connect(holder.highlightView.getId(), ConstraintSet.TOP, holder.liveEventWatchLive.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setVerticalChainStyle(holder.liveEventWatchLive.getId(), 2);

        } else if (holder.liveEventStartingLabel.getVisibility() == View.VISIBLE) {
            applyConstraintSet.connect(holder.highlightView.getId(), ConstraintSet.TOP, holder.liveEventStartingLabel.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setVerticalChainStyle(holder.liveEventStartingLabel.getId(), 2);
        }

        applyConstraintSet.applyTo(holder.constraintLayout);
    }

    /**
     * Anchors the given label and the permission badge to the card's bottom with spread chain
     * style (0). clone copies the constraints currently on the layout, including those from this
     * holder's earlier bindings, so each bind restates the anchors it needs.
     */
    private void constrainToLabel(ConstraintLayout constraintLayout, int labelId, GeneralViewHolder holder) {
        ConstraintSet applyConstraintSet = new ConstraintSet();
        applyConstraintSet.clone(constraintLayout);

        applyConstraintSet.setVerticalChainStyle(labelId, 0);
        applyConstraintSet.connect(labelId, ConstraintSet.BOTTOM, holder.constraintLayout.getId(), ConstraintSet.BOTTOM);
        applyConstraintSet.connect(holder.eventPermission.getId(), ConstraintSet.BOTTOM, holder.constraintLayout.getId(), ConstraintSet.BOTTOM);

        applyConstraintSet.applyTo(constraintLayout);
    }

    /**
     * Sets each status icon only when it is visible and has no drawable yet, so a reused holder
     * keeps the icon it already has.
     */
    private void applyVodIcons(Context context, VodViewHolder holder) {
        if (holder.vodDownloadEvent.getVisibility() == View.VISIBLE && holder.vodDownloadEvent.getDrawable() == null) {
            VectorDrawableCompat icon = ViewUtils.getCachedDrawable(context, R.drawable.icv_event_dialog_offline_pressed);
            icon.setTint(context.getResources().getColor(R.color.opacity50_general_blue_gray));
            holder.vodDownloadEvent.setImageDrawable(icon);
        }

        if (holder.vodFavoriteEvent.getVisibility() == View.VISIBLE && holder.vodFavoriteEvent.getDrawable() == null) {
            holder.vodFavoriteEvent.setImageDrawable(ViewUtils.getCachedTintedDrawable(context, R.color.general_blue_gray, R.drawable.icv_menu_dialog_favorite));
        }
    }

    /**
     * Views shared by live and VOD cards; ButterKnife.bind in the constructor fills the annotated
     * fields from itemView through the matching binder.
     */
    public static class GeneralViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_name)
        public TextView eventName;

        @BindView(R.id.sport_type_icon)
        ImageView spotTypeIcon;

        @BindView(R.id.more_option_icon)
        ImageView moreOptionIcon;

        @BindView(R.id.first_team_icon)
        ImageView firstTeamIcon;

        @BindView(R.id.first_team_name)
        TextView firstTeamName;

        @BindView(R.id.second_team_name)
        TextView secondTeamName;

        @BindView(R.id.second_team_icon)
        ImageView secondTeamIcon;

        @BindView(R.id.event_info_label)
        TextView eventInfoLabel;

        @BindView(R.id.event_permission)
        TextView eventPermission;

        @BindView(R.id.constraint_layout)
        ConstraintLayout constraintLayout;

        @BindView(R.id.root_card_view)
        MaterialCardView rootCardView;

        @BindView(R.id.highlight_view)
        RelativeLayout highlightView;

        /**
         * Holds the same view as the inherited itemView.
         */
        final View itemView;

        /**
         * The event last bound by bindGeneralFields; null until the first bind.
         */
        Event event;

        GeneralViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Adds the countdown or in-progress label and the watch-live label.
     */
    static class LiveViewHolder extends GeneralViewHolder {
        @BindView(R.id.event_starting_label)
        TextView liveEventStartingLabel;

        @BindView(R.id.event_watch_live)
        TextView liveEventWatchLive;

        LiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The row shown after a group's events; only the progress bar's visibility changes on bind.
     */
    static class LoadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.loadMore)
        TextView loadMore;

        @BindView(R.id.progress)
        ProgressBar progress;

        @BindView(R.id.main_layout)
        FrameLayout frameLayout;

        LoadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class VodViewHolder extends GeneralViewHolder {
        @BindView(R.id.vod_score_board)
        TextView vodScoreBoard;

        @BindView(R.id.vod_downloaded_event)
        ImageView vodDownloadEvent;

        @BindView(R.id.vod_favorite_event)
        ImageView vodFavoriteEvent;

        @BindView(R.id.vod_downloading_event)
        ImageView downloadingIcon;

        @BindView(R.id.downloaded_size)
        TextView downloadedSize;

        /**
         * The last listener registered for this holder; onViewRecycled passes it to
         * unregisterView.
         */
        DownloadingListener downloadCallback;

        VodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressWarnings("unused")
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The footer has no fields to bind, so no binder is used.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks used by the shared clickListener: a more-option click receives the clicked view
     * and the event, a card click receives only the event.
     */
    public interface OnEventClickListener {
        void onMoreOptionClicked(View view, Event event);

        void onEventClicked(Event event);
    }
}
