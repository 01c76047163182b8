/*
 * Classifies events by their EventLabel and reads, writes and deletes EventModel rows held in one
 * Realm instance. The static predicates look only at an Event's label, dates and URLs, while the
 * instance methods run queries and transactions on the realm field. One event id can have several
 * rows, told apart by their "key": copies stored under server-fed labels, and download rows under
 * DOWNLOADED_VIDEOS, one per download type. The code treats type 0 as HD, 1 as panoramic and 2 as
 * highlight. A nonzero downloadId marks a download still running; finishDownload sets it to zero
 * and copies the finished local path into other rows of that id, and removeDownloads and
 * updateDownloadType clear those paths again.
 */
package tv.syvonex.coaching.core.data.realm;

import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmException;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.syvonex.player.sdk.VideoMode;

import tv.syvonex.coaching.core.Timeouts;
import tv.syvonex.coaching.core.analytics.ContentSource;
import tv.syvonex.coaching.core.analytics.MixpanelHelper;
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData;
import tv.syvonex.coaching.core.api.model.events.EventEntity;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.async.sources.SourceLookup;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventData;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;
import tv.syvonex.coaching.core.presentation.model.team.Team;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.util.DownloadHelper;
import tv.syvonex.coaching.core.util.ErrorReporter;
import tv.syvonex.coaching.core.util.TimeFormatter;
import tv.syvonex.coaching.core.util.ValidationUtils;

public class EventsHelper {

    /**
     * Every instance method queries and writes through this one Realm. The blocking transactions
     * run on this same instance, so helper queries such as findLocalByUniqueId, which read the
     * field rather than the callback's Realm, still see rows changed inside the transaction. The
     * asynchronous methods pass their callback Realm into saveAllFromServer instead.
     */
    public final Realm realm;

    /**
     * The helper never closes the realm. Only needsDownload checks isClosed; the other methods
     * expect an open realm.
     */
    public EventsHelper(Realm realm) {
        this.realm = realm;
    }

    /**
     * Gives the same result as isClipLabel: true for MY_CLIPS and REMOTE_CLIPS, false for every
     * other label, null included.
     */
    public static boolean isClipLabelOnly(EventLabel label) {
        return isClipLabel(label);
    }

    /**
     * A missing row counts as download id 0, which maxDownloadIdOfEntities relies on when some of
     * its three key lookups find nothing.
     */
    public static long downloadIdOf(EventModel eventEntity) {
        return eventEntity == null ? 0 : eventEntity.getDownloadId();
    }

    /**
     * Zero is the value finishDownload writes when a download completes, and mergeLocalDownloads
     * also leaves zero when no download row exists, so both cases report true. The event must be
     * non-null.
     */
    public static boolean isNotDownloaded(Event localEvent) {
        return localEvent.getDownloadId() == 0L;
    }

    /**
     * Returns null for a null event. UPCOMING, LIVE and UPCOMING_AND_INIT map to the LIVE content
     * source, and every other label, null included, maps to VOD; the result is that value's
     * toString.
     */
    public static String getStreamTypeName(Event localEvent) {
        if (localEvent == null) {
            return null;
        }
        return (localEvent.getEventLabel() == EventLabel.UPCOMING
                || localEvent.getEventLabel() == EventLabel.LIVE
                || localEvent.getEventLabel() == EventLabel.UPCOMING_AND_INIT
                ? ContentSource.LIVE
                : ContentSource.VOD).toString();
    }

    /**
     * True when either the remote highlight URL or the local highlight path has visible text
     * according to ValidationUtils. The event itself must not be null.
     */
    public static boolean hasHighlight(Event event) {
        return ValidationUtils.hasVisibleText(event.getHighlightUrl())
                || ValidationUtils.hasVisibleText(event.getHighlightLocalPath());
    }

    /**
     * Returns false for a null event; otherwise true only for labels MY_CLIPS and REMOTE_CLIPS.
     */
    public static boolean isClipEvent(Event event) {
        return ( event != null ) && isClipLabelOnly(event.getEventLabel());
    }

    /**
     * Same test as isClipEvent, since both end in isClipLabel.
     */
    public static boolean isRemoteClipEvent(Event event) {
        return ( event != null ) && isClipLabel(event.getEventLabel());
    }

    /**
     * Unlike isClipEvent, this dereferences the event without a null check.
     */
    public static boolean isDemoEvent(Event event) {
        return isDemoLabel(event.getEventLabel());
    }

    /**
     * Covers VOD and the three demo labels; a null label yields false.
     */
    public static boolean isVodOrDemo(Event event) {
        return event.getEventLabel() == EventLabel.VOD
                || event.getEventLabel() == EventLabel.DEMO
                || event.getEventLabel() == EventLabel.DEMO_DEFAULT
                || event.getEventLabel() == EventLabel.DEMO_PERSONAL;
    }

    public static boolean isDownloadedEvent(Event event) {
        return isDownloadedLabel(event.getEventLabel());
    }

    public static boolean isFavoriteEvent(Event event) {
        return event.getEventLabel() == EventLabel.FAVORITE;
    }

    /**
     * Any label other than DOWNLOADED_VIDEOS and MY_CLIPS counts as online, null included.
     */
    public static boolean isOnlineLabel(EventLabel label) {
        return !isOfflineLabel(label);
    }

    public static boolean isUpcomingLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.UPCOMING || eventLabel == EventLabel.UPCOMING_AND_INIT;
    }

    public static boolean isVodLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.VOD;
    }

    /**
     * Rejects only two cases: a label that is set but is neither upcoming nor live, and an event
     * whose start has passed while both the HD and panoramic URLs are empty per
     * TimeFormatter.isEmpty. A future event with no URLs therefore still counts as playable. A
     * non-null start date is required. Example: a LIVE event that began ten minutes ago with only
     * a pano URL returns true.
     */
    public static boolean isPlayable(Event event) {
        // Check EventLabel
        if (event.getEventLabel() != null) {
            if (!isUpcomingOrLive(event.getEventLabel())) {
                return false;
            }
        } else {
            // A null label is only logged; the time and URL checks below still decide the result.
            Log.e("EventsHelper", "Can't check event; EventLabel == null");
        }

        // Compare Event's Start Time to the Current Time
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        String hdUrl = event.getHdUrl();
        String panoUrl = event.getPanoUrl();
        // Strictly later than the start, so at the exact start millisecond the URL check is
        // skipped and the result is true.
        if (cal.getTimeInMillis() > event.getStartDate().getTime()) {
            if (TimeFormatter.isEmpty(hdUrl) && TimeFormatter.isEmpty(panoUrl)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Offline labels never match, even when the club id does, and a null club list also gives
     * false. Ids are compared by calling equals on the club's id, so each club needs a non-null
     * id.
     */
    public static boolean belongsToClub(List<Club> clubs, Event event) {
        if ( clubs != null && !EventsHelper.isOfflineLabel(event.getEventLabel()))
            for (final Club club : clubs) {
                if (club.getClubID().equals(event.getClubId())) return true;
            }
        return false;
    }

    /**
     * FAVORITE, DOWNLOADED_VIDEOS or DOWNLOAD_FAVORITE. Calling equals on the constant makes a
     * null label simply false.
     */
    public static boolean isSavedLabel(EventLabel eventLabel) {
        return isFavoriteLabel(eventLabel)
                || isDownloadedLabel(eventLabel)
                || EventLabel.DOWNLOAD_FAVORITE.equals(eventLabel);
    }

    public static boolean isMyClipsLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.MY_CLIPS;
    }

    public static boolean isDemoLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.DEMO
                || eventLabel == EventLabel.DEMO_PERSONAL
                || eventLabel == EventLabel.DEMO_DEFAULT;
    }

    public static boolean isDownloadedLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.DOWNLOADED_VIDEOS;
    }

    public static boolean isFavoriteLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.FAVORITE;
    }

    public static boolean isUpcomingOrLive(EventLabel eventLabel) {
        return eventLabel == EventLabel.UPCOMING || eventLabel == EventLabel.LIVE
                || eventLabel == EventLabel.UPCOMING_AND_INIT;
    }

    /**
     * The same two labels, plus FAVORITE, are excluded by findLocalByUniqueId and
     * findByIdAndLabel.
     */
    public static boolean isOfflineLabel(EventLabel label) {
        return label == EventLabel.DOWNLOADED_VIDEOS || label == EventLabel.MY_CLIPS;
    }

    public static boolean isSearchLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.SEARCH;
    }

    /**
     * Stricter than isPlayable: it needs the current time strictly inside the start–end window and
     * at least one non-empty HD or panoramic URL. A null label is logged and does not block the
     * result. A label outside upcoming and live returns false.
     */
    public static boolean isLivePlayable(Event event) {
        // Check EventLabel
        if (event.getEventLabel() != null) {
            if (!isUpcomingOrLive(event.getEventLabel())) {
                return false;
            }
        } else {
            Log.e("EventsHelper", "Can't check event; EventLabel == null");
        }

        boolean inProgress = isInProgress(event);
        String hdUrl = event.getHdUrl();
        String panoUrl = event.getPanoUrl();
        if (inProgress) {
            if (TimeFormatter.isNotEmpty(hdUrl) || TimeFormatter.isNotEmpty(panoUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null start or end date gives false instead of throwing. Both bounds are exclusive: for an
     * event from 18:00 to 20:00, 19:00 is in progress and 18:00 exactly is not. Setting the
     * default time zone does not change getTimeInMillis, which is an absolute instant.
     */
    public static boolean isInProgress(Event event) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        return event.getStartDate() != null
                && event.getEndDate() != null
                && cal.getTimeInMillis() > event.getStartDate().getTime()
                && cal.getTimeInMillis() < event.getEndDate().getTime();
    }

    public static boolean isOfflineEvent(Event event) {
        return isOfflineLabel(event.getEventLabel());
    }

    public static boolean isLiveLabel(EventLabel eventLabel) {
        return eventLabel == EventLabel.LIVE;
    }

    /**
     * Returns the first row with exactly this key, or null. The result is a live object of the
     * shared realm.
     */
    public EventModel findByKey(String key) {
        return findByKeyInRealm(this.realm, key);
    }

    /**
     * Deletes the row with this key in a blocking transaction; an unknown key is a no-op. When the
     * row is a DOWNLOADED_VIDEOS entry, the local paths it holds are first cleared from the server
     * copies of the same event id, so those copies stop pointing at files of the deleted download.
     */
    public void deleteByKey(String key) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EventModel eventModel = realm.where(EventModel.class)
                        .equalTo("key", key)
                        .findFirst();
                if (eventModel == null) {
                    return;
                }
                // The stored label string is turned back into an EventLabel to decide whether this
                // row is a download.
                EventLabel label = EventLabel.Companion.fromString(eventModel.getLabel());
                if (isDownloadedLabel(label)) {
                    RealmResults<EventModel> clips = findLocalByUniqueId(eventModel.getId());
                    for (EventModel clip : clips) {
                        // The test is on the row being deleted, not on the copy: a path kind is
                        // cleared from each copy only when the deleted download had that kind of
                        // file. Example: a download holding only an HD path clears the copies' HD
                        // paths and leaves their pano and highlight paths.
                        if (eventModel.getHdLocalPath() != null) {
                            clip.setHdLocalPath(null);
                        }
                        if (eventModel.getPanoLocalPath() != null) {
                            clip.setPanoLocalPath(null);
                        }
                        if (eventModel.getHighlightLocalPath() != null) {
                            clip.setHighlightLocalPath(null);
                        }
                        clip.save(realm);
                    }
                }
                // Deletion comes last because the loop above reads this row's id and paths.
                eventModel.deleteFromRealm();
            }
        });
    }

    /**
     * Appends a relative phrase from DateUtils when the start lies less than two whole days from
     * now in either direction, and the event's formatted date otherwise. A non-null start date is
     * required.
     */
    public static void appendStartTime(Event event, StringBuilder b) {
        long diff = System.currentTimeMillis() - event.getStartDate().getTime();
        // toDays truncates toward zero. A start 47 hours ago gives 1 and uses the relative text,
        // while exactly 48 hours ago gives 2 and falls back to the formatted date. A start 36
        // hours ahead gives -1 and is relative too.
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);

        if (days < 2 && days > -2) {
            CharSequence relative = DateUtils.getRelativeTimeSpanString(event.getStartDate().getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);

            b.append(relative);
        } else {
            b.append(event.getDateFormatted());
        }
    }

    /**
     * Undoes one download of the event in one blocking transaction. It clears the matching local
     * path on each server copy of the unique id, then deletes the row keyed by the event's own
     * label, unique id and download mode.
     */
    public void removeDownloads(final Event event) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<EventModel> RL = findLocalByUniqueId(event.getUniqueId());
                for (EventModel clip : RL) {
                    // Type 0 is HD, 1 panoramic and 2 highlight; any other value only logs and
                    // leaves that copy as it was.
                    switch (event.getDownloadType()) {
                        case 1:
                            clip.setPanoLocalPath(null);
                            break;
                        case 0:
                            clip.setHdLocalPath(null);
                            break;
                        case 2:
                            clip.setHighlightLocalPath(null);
                            break;
                        default: {
                            Log.e("EventsHelper", "Wrong download type = " + event.getDownloadType());
                            break;
                        }
                    }
                }
                realm.insertOrUpdate(RL);

                // The key is built from the event's own label rather than DOWNLOADED_VIDEOS, so
                // the row removed is the one stored under that label for this mode. If none
                // exists, nothing is deleted.
                EventModel clip = realm.where(EventModel.class).equalTo("key", EventModel.buildKeyForMode(
                        event.getEventLabel(), event.getUniqueId(),
                        DownloadHelper.INSTANCE.getDownloadType(event.getDownloadType())
                )).findFirst();
                if (clip != null) {
                    clip.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Returns the copies of an event that came from server lists: rows with this id whose label is
     * none of DOWNLOADED_VIDEOS, MY_CLIPS or FAVORITE. The download methods push local paths into,
     * or clear them from, these copies. The query is live on the shared realm.
     */
    public RealmResults<EventModel> findLocalByUniqueId(String uniqueId) {
        return realm.where(EventModel.class)
                .equalTo("id", uniqueId)
                .beginGroup()
                .notEqualTo("label", EventLabel.DOWNLOADED_VIDEOS.getValue())
                .notEqualTo("label", EventLabel.MY_CLIPS.getValue())
                .notEqualTo("label", EventLabel.FAVORITE.getValue())
                .endGroup()
                .findAll();

    }

    /**
     * Compares by reference, so a null label gives false.
     */
    public static boolean isClipLabel(EventLabel label) {
        return label == EventLabel.MY_CLIPS || label == EventLabel.REMOTE_CLIPS;
    }

    /**
     * Looks up each team's id in the map and substitutes the map's Team when one is found, keeping
     * the original otherwise. Both teams must be non-null. The passed event is changed in place
     * and also returned.
     */
    public static Event resolveTeams(Event event, Map<String, Team> teamsTotalMap) {
        Team firstTeamResolved = teamsTotalMap.get(event.getFirstTeam().getId());
        if (firstTeamResolved != null) event.setFirstTeam(firstTeamResolved);
        Team secondTeamResolved = teamsTotalMap.get(event.getSecondTeam().getId());
        if (secondTeamResolved != null) event.setSecondTeam(secondTeamResolved);
        return event;
    }

    /**
     * A plain substring test, so ".m3u8" anywhere in the URL, query string included, counts. Text
     * that TimeFormatter.isEmpty accepts gives false.
     */
    public static boolean isHlsUrl(String url) {
        return !TimeFormatter.isEmpty(url) && url.contains(".m3u8");
    }

    /**
     * Lists the rows of one label and one club. Upcoming and live labels drop events that ended
     * before now minus Timeouts.EVENT_END_GRACE_MILLIS and sort soonest first. Archive-style
     * labels keep every row and sort newest first. SEARCH and any other label log an error and
     * return an unsorted match. A null label throws from the switch.
     */
    public RealmResults<EventModel> queryByLabelAndClub(EventLabel eventLabel, String clubId) {
        switch (eventLabel) {
            case UPCOMING:
            case LIVE:
            case UPCOMING_AND_INIT:
                // The grace window keeps an event listed for a while after its end. The cutoff is
                // fixed when the query is built, so the live result never moves it forward later.
                RealmQuery<EventModel> events = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .equalTo("clubId", clubId)
                        .greaterThan("endDate", new Date(System.currentTimeMillis() - Timeouts.EVENT_END_GRACE_MILLIS))
                        .sort("startDate", Sort.ASCENDING);
                return events.findAll();

            case VOD:
            case DEMO_DEFAULT:
            case DEMO_PERSONAL:
            case FAVORITE:
            case DEMO:
            case DOWNLOADED_VIDEOS:
            case MY_CLIPS:
                RealmQuery<EventModel> events2 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .equalTo("clubId", clubId)
                        .sort("startDate", Sort.DESCENDING);
                return events2.findAll();

            case SEARCH:
            default:
                Log.e("EventsHelper", "EventLabel error. label = " + eventLabel.toString());
                RealmQuery<EventModel> events3 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .equalTo("clubId", clubId);
                return events3.findAll();
        }
    }

    /**
     * Selects a download among {@code eventModels}, which may hold several downloads.
     * @param playMode - HD | Pano | Highlight
     * @return EventModel with proper download
     */
    private static EventModel selectDownload(RealmResults<EventModel> eventModels, VideoMode playMode) {
        // A single row is returned whatever its type, so a lone panoramic download serves an HD
        // request. Otherwise the first row whose type matches the mode wins. If none matches, the
        // last type-0 row seen is the fallback; panoramic and highlight rows never are. Example:
        // types [1, 0] with mode HIGHLIGHT return the type-0 row, types [1, 2] with mode HD return
        // null. An empty list also returns null.
        if (eventModels.size() == 1) {
            return eventModels.get(0);
        }

        EventModel select = null;
        for (EventModel eventModel : eventModels) {
            switch (eventModel.getDownloadType()) {
                case 0:
                    if (VideoMode.HD.equals(playMode)) {
                        return eventModel;
                    }
                    select = eventModel;
                    break;
                case 1:
                    if (VideoMode.PANORAMIC.equals(playMode)) {
                        return eventModel;
                    }
                    break;
                case 2:
                    if (VideoMode.HIGHLIGHT.equals(playMode)) {
                        return eventModel;
                    }
                    break;

                default: {
                    Log.e("EventsHelper", "Wrong download type = " + eventModel.getDownloadType());
                }
            }
        }/* for */

        return select;
    }

    /**
     * Yields null when both values are non-null and equal, and the first value otherwise, so
     * unchanged fields drop out of the update. Example: "Cup" and "Cup" give null, "Cup" and
     * "League" give "Cup", and null and "League" give null.
     */
    private static <K> K nullIfEqual(K before, K after) {
        return (before != null && after != null && before.equals(after)) ? null : before;
    }

    /**
     * Same equality test, but returns the separate sendValue when the keys differ. Teams are
     * compared by id while a Team object is sent. Example: ids 7 and 7 give null, and 7 and 9 give
     * sendValue.
     */
    private static <K, T> T nullIfEqualWith(K before, K after, T sendValue) {
        return (before != null && after != null && before.equals(after)) ? null : sendValue;
    }

    /**
     * Builds a server update by diffing two snapshots field by field; both must be non-null. Name,
     * permission, payment, end time, teams, camera type and auto-production are diffed for each
     * event, while start time is diffed only for events that are not live. For a live event whose
     * end time has passed, team ids and initial scores go into a game-info block. Live events need
     * a non-null initial end time, and system is set to null on each path.
     */
    public static CreateUpdateEventData buildUpdateData(EventData initialData, EventData currentData, boolean isLive) {

        // initialData and currentData should be not null

        EventData newEventData = new EventData();
        newEventData.setName(nullIfEqual(initialData.getName(), currentData.getName()));
        newEventData.setPermission(nullIfEqual(initialData.getPermission(), currentData.getPermission()));
        newEventData.setPayment(nullIfEqual(initialData.getPayment(), currentData.getPayment()));
        newEventData.setEndTime(nullIfEqual(initialData.getEndTime(), currentData.getEndTime()));
        // Each side's team id is null when that side has no team. The Team sent when the ids
        // differ comes from initialData.
        newEventData.setFirstTeam(nullIfEqualWith(initialData.getFirstTeam() != null ? initialData.getFirstTeam().getId() : null,
                currentData.getFirstTeam() != null ? currentData.getFirstTeam().getId() : null, initialData.getFirstTeam()));
        newEventData.setSecondTeam(nullIfEqualWith(initialData.getSecondTeam() != null ? initialData.getSecondTeam().getId() : null,
                currentData.getSecondTeam() != null ? currentData.getSecondTeam().getId() : null, initialData.getSecondTeam()));

        newEventData.setCameraType(nullIfEqual(initialData.getCameraType(), currentData.getCameraType()));
        newEventData.setAutoProduction(nullIfEqual(initialData.isAutoProduction(), currentData.isAutoProduction()));

        // The default time zone does not affect the millisecond value read below; only the current
        // instant matters.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());

        CreateUpdateEventData eventData = new CreateUpdateEventData(newEventData);
        if (isLive) {
            // An end time equal to now already counts as ended. Team ids come from newEventData,
            // so a team whose id did not change contributes a null id to
            // GameInfo.Companion.buildIfNotNull.
            if (initialData.getEndTime().getTime() <= cal.getTimeInMillis()) {
                // the event has already ended: only the game info is sent
                Team firstTeam = newEventData.getFirstTeam();
                Team secondTeam = newEventData.getSecondTeam();
                eventData.setGameInfo(CreateUpdateEventData.GameInfo.Companion.buildIfNotNull(null,
                        null,
                        null,
                        firstTeam != null ? firstTeam.getId() : null,
                        secondTeam != null ? secondTeam.getId() : null,
                        initialData.getFirstTeamScore(),
                        initialData.getSecondTeamScore(), null, true));
                eventData.setSystem(null);
                newEventData.setEndTime(null);
            } else {
                // The event is still running, so the diff is rebuilt into a fresh wrapper without
                // game info.
                eventData = new CreateUpdateEventData(newEventData);
                eventData.setSystem(null);
            }
        } else {
            // Recomputes the same camera-type diff as above, then adds the start-time diff, which
            // live events never send.
            newEventData.setCameraType(nullIfEqual(initialData.getCameraType(), currentData.getCameraType()));
            newEventData.setStartTime(nullIfEqual(initialData.getStartTime(), currentData.getStartTime()));
            eventData = new CreateUpdateEventData(newEventData);
            eventData.setSystem(null);
        }
        return eventData;
    }

    /**
     * Folds the event's DOWNLOADED_VIDEOS rows into the Event object by looking up at most three
     * rows, one per mode, by key. A completed row (downloadId 0) sets its own mode's path
     * unconditionally and fills the other two only where the event still has none. Any row found,
     * finished or not, marks the event downloaded. It only reads the realm and opens no
     * transaction.
     */
    public void mergeLocalDownloads(final Event event) {
        EventModel localHd = findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, event.getUniqueId(), VideoMode.HD));
        EventModel localPano = findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, event.getUniqueId(), VideoMode.PANORAMIC));
        EventModel localHighlight = findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, event.getUniqueId(), VideoMode.HIGHLIGHT));

        Log.d("EventsHelper", "call: getEventForKey:");

        // Rows are applied panoramic, then HD, then highlight. A later completed row overwrites
        // only its own mode's path, and the fill-ins touch only paths that are still null.
        if (localPano != null) {
            Log.d("EventsHelper", "call: " + localPano);
            // For a row still downloading, no path is copied.
            if (localPano.getDownloadId() == 0/*pano download complete*/) {
                event.setPanoLocalPath(localPano.getPanoLocalPath());
                if (event.getHdLocalPath() == null && localPano.getHdLocalPath() != null) {
                    event.setHdLocalPath(localPano.getHdLocalPath());
                }
                if (event.getHighlightLocalPath() == null && localPano.getHighlightLocalPath() != null) {
                    event.setHighlightLocalPath(localPano.getHighlightLocalPath());
                }
            }
            // Set for a found row even when it is still downloading.
            event.setDownloaded(true);
        }

        if (localHd != null) {
            Log.d("EventsHelper", "call: " + localHd);
            if (localHd.getDownloadId() == 0/*Hd download complete*/) {
                event.setHdLocalPath(localHd.getHdLocalPath());
                if (event.getPanoLocalPath() == null && localHd.getPanoLocalPath() != null) {
                    event.setPanoLocalPath(localHd.getPanoLocalPath());
                }
                if (event.getHighlightLocalPath() == null && localHd.getHighlightLocalPath() != null) {
                    event.setHighlightLocalPath(localHd.getHighlightLocalPath());
                }
            }
            event.setDownloaded(true);
        }

        if (localHighlight != null) {
            Log.d("EventsHelper", "call: " + localHighlight);
            if (localHighlight.getDownloadId() == 0/*Highlight download complete*/) {
                event.setHighlightLocalPath(localHighlight.getHighlightLocalPath());
                if (event.getPanoLocalPath() == null && localHighlight.getPanoLocalPath() != null) {
                    event.setPanoLocalPath(localHighlight.getPanoLocalPath());
                }
                if (event.getHdLocalPath() == null && localHighlight.getHdLocalPath() != null) {
                    event.setHdLocalPath(localHighlight.getHdLocalPath());
                }
            }
            event.setDownloaded(true);
        }

        // This is the largest id among the three rows, with 0 for missing ones. With HD finished
        // (0) and pano running (17), the event gets 17, so isNotDownloaded is false while any mode
        // is still in flight.
        event.setDownloadId(maxDownloadIdOfEntities(localHd, localPano, localHighlight));

        Log.d("EventsHelper", "mergeRemoteEventWithLocal: EventName:" + event.getName() + " DownloadId:" + event.getDownloadId());
    }

    /**
     * Writes through the entity's own save method inside a blocking transaction on the shared
     * realm.
     */
    public void saveDownload(final EventModel entity) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                entity.save(realm);
            }
        });
    }

    /**
     * Starts from 0, so no arguments, or only null or zero rows, give 0. Negative ids never win.
     */
    public static long maxDownloadIdOfEntities(EventModel... eventEntities) {
        long downloadId = 0L;
        for (EventModel eventEntity : eventEntities) {
            downloadId = Math.max(downloadIdOf(eventEntity), downloadId);
        }
        return downloadId;
    }

    /**
     * Upserts a server event list on a background Realm and reports through the given success and
     * error callbacks. The callback Realm is passed to saveAllFromServer. Existing rows are not
     * deleted, unlike in replaceEvents.
     */
    public void syncEvents(final GetEventsEntity eventsEntity, final EventLabel label, Realm.Transaction.OnSuccess success, Realm.Transaction.OnError
            error) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                saveAllFromServer(eventsEntity, label, realm);
            }
        }, success, error);
    }

    /**
     * Upcoming and live events return false at once. Otherwise it picks this mode's
     * DOWNLOADED_VIDEOS row with selectDownload and returns true only when remoteUri has content,
     * the row's downloadId is nonzero, and the row holds a local path for the requested mode. No
     * rows, or no selectable row, gives false.
     */
    private boolean hasLocalSource(Event event, VideoMode playMode, String remoteUri) {
        if (isUpcomingOrLive(event.getEventLabel())) {
            return false;
        }
        RealmResults EML = findLocalById(event.getUniqueId());
        if (!EML.isEmpty()) {
            EventModel eventModel = selectDownload(EML, playMode);

            if (eventModel == null) {
                return false;
            }

            // Example: a highlight row with downloadId 9, a highlight local path and a non-empty
            // remote URI gives true. The same row after finishDownload, with downloadId 0, gives
            // false.
            if (!ValidationUtils.isEmpty(remoteUri) && eventModel.getDownloadId() != 0L) {
                switch (playMode) {
                    case HD:
                        return eventModel.getHdLocalPath() != null;
                    case PANORAMIC:
                        return eventModel.getPanoLocalPath() != null;
                    case HIGHLIGHT:
                        return eventModel.getHighlightLocalPath() != null;
                    default:
                        Log.e("EventsHelper", " Undefined PlayMode = " + playMode);
                        return false;
                }
            }
        }/* if */
        return false;
    }

    /**
     * Null events count as 0. The result is the largest id, or 0 for an empty argument list.
     */
    public static long maxDownloadIdOfEvents(Event... events) {
        long downloadId = 0L;
        for (Event localEvent : events) {
            long eventDownloadId = localEvent == null ? 0 : localEvent.getDownloadId();
            if (eventDownloadId > downloadId) {
                downloadId = eventDownloadId;
            }
        }
        return downloadId;
    }


    /**
     * Only HD and PANORAMIC have a name; HIGHLIGHT and any other mode yield null.
     */
    public static String playModeName(VideoMode videoMode) {
        switch (videoMode) {
            case HD:
                return "hd";
            case PANORAMIC:
                return "pano";
            default:
                return null;
        }
    }

    /**
     * Same club test as belongsToClub without the offline-label exclusion, so downloaded and
     * my-clips events can match here.
     */
    public static boolean isEventInClub(List<Club> clubs, Event event) {
        if ( clubs == null )
            return false;


        for (final Club club : clubs) {
            if (club.getClubID().equals(event.getClubId())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Stores a copy of the event under the FAVORITE label. The key is built from FAVORITE and the
     * unique id, not the event's current label, so saving the same event twice targets the same
     * key.
     */
    public void saveFavorite(final Event event) {
        final String key = EventModel.buildKey(EventLabel.FAVORITE, event.getUniqueId());

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EventModel clip = EventMapper.INSTANCE.fromEvent(event);
                clip.setKey(key);
                clip.setLabel(EventLabel.FAVORITE.getValue());
                clip.save(realm);
            }
        });

    }

    /**
     * Maps the event, the downloaded file, its size and the mode through EventMapper.toLoaded, and
     * writes the result in a blocking transaction.
     */
    public void saveLoaded(final Event event, final File file, final long fileSize, final VideoMode playMode) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EventModel eventEntity = EventMapper.INSTANCE.toLoaded(
                        event, file, fileSize, playMode
                );
                // copyToRealmOrUpdate matches on EventModel's primary key, so an existing row with
                // the same key is overwritten.
                realm.copyToRealmOrUpdate(eventEntity);
            }
        });
    }

    /**
     * Decides whether to start a download for one mode. With a closed realm, or no
     * DOWNLOADED_VIDEOS rows for the event, the answer is just whether remoteUri has visible text.
     * When rows exist but the selected row lacks the mode's local path, the answer is false while
     * a download of that same type is running (nonzero downloadId). An unknown mode answers false.
     */
    public boolean needsDownload(final Event event, final VideoMode playMode, final String remoteUri) {
        if (!realm.isClosed()) {
            RealmResults<EventModel> eventEntityRealmResults = findLocalById(event.getUniqueId());

            if (!eventEntityRealmResults.isEmpty()) {
                EventModel eventEntity = selectDownload(eventEntityRealmResults, playMode);

                // No row fits the mode, for example only panoramic and highlight rows for an HD
                // request, so a download is needed.
                if (eventEntity == null) {
                    return true;
                }

                switch (playMode){
                    case HD: {
                        // A local file for the mode means there is nothing to fetch, whatever
                        // remoteUri holds.
                        if ( null != eventEntity.getHdLocalPath() )
                            return false;
                        int downloadType = eventEntity.getDownloadType();
                        // Example: a selected row of type 0 with downloadId 42 and a valid HD URL
                        // gives false because that download is in flight. The same row with
                        // downloadId 0 and no HD path gives true.
                        return !(downloadType == 0 && eventEntity.getDownloadId() != 0) && ValidationUtils.hasVisibleText(remoteUri);
                    }/* case HD */

                    case PANORAMIC: {
                        if ( null != eventEntity.getPanoLocalPath() )
                            return false;
                        int downloadType = eventEntity.getDownloadType();
                        return !(downloadType == 1 && eventEntity.getDownloadId() != 0) && ValidationUtils.hasVisibleText(remoteUri);
                    }/* case PANORAMIC */

                    case HIGHLIGHT: {
                        if ( null != eventEntity.getHighlightLocalPath() )
                            return false;
                        int downloadType = eventEntity.getDownloadType();
                        return !(downloadType == 2 && eventEntity.getDownloadId() != 0) && ValidationUtils.hasVisibleText(remoteUri);
                    }/* case HIGHLIGHT */

                    default: {
                        return false;
                    }/* default */
                }
            }
        }

        // Reached when the realm is closed or no download rows exist for the event.
        return ValidationUtils.hasVisibleText(remoteUri);
    }

    /**
     * Only the DOWNLOADED_VIDEOS rows of this id; selectDownload chooses among them per mode.
     */
    public RealmResults<EventModel> findLocalById(String eventId) {
        return realm.where(EventModel.class)
                .equalTo("id", eventId)
                .equalTo("label", EventLabel.DOWNLOADED_VIDEOS.getValue())
                .findAll();
    }

    /**
     * The label must equal eventLabel and also be none of DOWNLOADED_VIDEOS, MY_CLIPS or FAVORITE,
     * so asking for one of those three always yields an empty result.
     */
    public RealmResults<EventModel> findByIdAndLabel(String eventId, EventLabel eventLabel) {
        return realm.where(EventModel.class)
                .equalTo("id", eventId)
                .equalTo("label", eventLabel.getValue())
                .beginGroup()
                .notEqualTo("label", EventLabel.DOWNLOADED_VIDEOS.getValue())
                .notEqualTo("label", EventLabel.MY_CLIPS.getValue())
                .notEqualTo("label", EventLabel.FAVORITE.getValue())
                .endGroup()
                .findAll();
    }

    /**
     * Deletes each row of the label whose end date is strictly before now, in one blocking
     * transaction. A row ending exactly at now survives.
     */
    public void deleteExpired(final EventLabel label, final Date now) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<EventModel> eventModels = realm.where(EventModel.class)
                        .equalTo("label", label.getValue())
                        .lessThan("endDate", now)
                        .findAll();
                for (EventModel eventModel : eventModels) {
                    eventModel.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Deletes by the entity's key, so it gets deleteByKey's clearing of local paths for download
     * rows. The passed object is only read for its key.
     */
    public void removeEntity(EventModel entity) {
        deleteByKey(entity.getKey());
    }

    /**
     * Moves a download row from type before to type after in one blocking transaction. The stored
     * row is copied, the copy loses the old mode's URL and local path, and it takes the new type
     * and a key built for the new mode. The old mode's local path is cleared on each server copy,
     * the copy is saved unless after is -1, and the original row is deleted. The passed clipEntity
     * also gets the old mode's URL and path nulled.
     */
    public void updateDownloadType(final EventModel clipEntity, final int before, final int after) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Reloads the row by key so the changes work from the stored row; with no stored
                // row nothing changes.
                EventModel entity = realm.where(EventModel.class).equalTo("key", clipEntity.getKey()).findFirst();
                if (entity == null) {
                    return;
                }
                // copy of entity
                EventModel newEntity = new EventModel(entity);

                // The server copies are fetched by the row's id before the switch, so the loop
                // below can clear the old mode's path in them.
                RealmResults<EventModel> downloads = findLocalByUniqueId(clipEntity.getId());
                switch (before) {
                    case 1:
                        clipEntity.setPanoUrl(null);
                        clipEntity.setPanoLocalPath(null);
                        newEntity.setPanoUrl(null);
                        newEntity.setPanoLocalPath(null);
                        newEntity.setDownloadType(after);
                        // Example: before 1 and after 0 clear the copy's panoramic URL and path,
                        // set its type to 0, and rebuild its key for the HD mode from the original
                        // row's label and id.
                        String key = EventModel.buildKeyForMode(
                                EventLabel.Companion.fromString(entity.getLabel()),
                                entity.getId(), DownloadHelper.INSTANCE.getDownloadType(after)
                        );
                        // When setKey throws a RealmException, the copy is discarded so it is not
                        // saved below, and only the original's deletion takes effect.
                        try {
                            newEntity.setKey(key);
                        } catch (RealmException exception) {
                            Log.e("EventsHelper", exception.getMessage());
                            newEntity.deleteFromRealm();
                            newEntity = null;
                        }
                        break;

                    case 0:
                        clipEntity.setHdUrl(null);
                        clipEntity.setHdLocalPath(null);
                        newEntity.setHdLocalPath(null);
                        newEntity.setHdUrl(null);
                        newEntity.setDownloadType(after);
                        String key2 = EventModel.buildKeyForMode(EventLabel.Companion.fromString(
                                entity.getLabel()), entity.getId(), DownloadHelper.INSTANCE.getDownloadType(after)
                        );
                        try {
                            newEntity.setKey(key2);
                        } catch (RealmException exception) {
                            Log.e("EventsHelper", exception.getMessage());
                            newEntity.deleteFromRealm();
                            newEntity = null;
                        }
                        break;

                    case 2:
                        clipEntity.setHighlightUrl(null);
                        clipEntity.setHighlightLocalPath(null);
                        newEntity.setHighlightLocalPath(null);
                        newEntity.setHighlightUrl(null);
                        newEntity.setDownloadType(after);
                        String key3 = EventModel.buildKeyForMode(
                                EventLabel.Companion.fromString(entity.getLabel()),
                                entity.getId(),
                                DownloadHelper.INSTANCE.getDownloadType(after)
                        );
                        try {
                            newEntity.setKey(key3);
                        } catch (RealmException exception) {
                            Log.e("EventsHelper", exception.getMessage());
                            newEntity.deleteFromRealm();
                            newEntity = null;
                        }
                        break;

                    default: {
                        Log.e("EventsHelper", "Wrong download type = " + clipEntity.getDownloadType());
                    }
                }

                // Uses the same type mapping as the switch above. Each copy is saved even when the
                // type is unknown and nothing changed.
                for (EventModel clip : downloads) {
                    switch (before) {
                        case 1:
                            clip.setPanoLocalPath(null);
                            break;

                        case 0:
                            clip.setHdLocalPath(null);
                            break;

                        case 2:
                            clip.setHighlightLocalPath(null);
                            break;

                        default: {
                            Log.e("EventsHelper", "Wrong download type = " + clipEntity.getDownloadType());
                        }
                    }
                    clip.save(realm);
                }

                // An after value of -1 removes the download without writing a replacement row.
                if (newEntity != null && after != -1) {
                    newEntity.save(realm);
                }
                // Deleted last, after the copy and the clip loop have read from it.
                entity.deleteFromRealm();
            }
        });
    }

    /**
     * Returns the first row with this download id. Finished downloads carry 0, so a lookup of 0
     * can match any completed row.
     */
    public EventModel findByDownloadId(long downloadId) {
        return realm
                .where(EventModel.class)
                .equalTo("downloadId", downloadId)
                .findFirst();
    }

    /**
     * Like queryByLabelAndClub but without the club filter, and it matches name as a
     * case-insensitive substring of the name, firstTeam or secondTeam field. Example: "lion"
     * matches a row whose firstTeam contains "Lions". The time cutoff and sort order per label
     * group are the same as there.
     */
    public RealmResults<EventModel> queryByLabelAndName(EventLabel eventLabel, String name) {
        switch (eventLabel) {
            case UPCOMING:
            case LIVE:
            case UPCOMING_AND_INIT:
                RealmQuery<EventModel> events = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .beginGroup()
                        .contains("name", name, Case.INSENSITIVE)
                        .or()
                        .contains("firstTeam", name, Case.INSENSITIVE)
                        .or()
                        .contains("secondTeam", name, Case.INSENSITIVE)
                        .endGroup()
                        .greaterThan("endDate", new Date(System.currentTimeMillis() - Timeouts.EVENT_END_GRACE_MILLIS))
                        .sort("startDate", Sort.ASCENDING);
                return events.findAll();

            case VOD:
            case DEMO_DEFAULT:
            case DEMO_PERSONAL:
            case FAVORITE:
            case DEMO:
            case DOWNLOADED_VIDEOS:
            case MY_CLIPS:
                RealmQuery<EventModel> events2 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .beginGroup()
                        .contains("name", name, Case.INSENSITIVE)
                        .or()
                        .contains("firstTeam", name, Case.INSENSITIVE)
                        .or()
                        .contains("secondTeam", name, Case.INSENSITIVE)
                        .endGroup()
                        .sort("startDate", Sort.DESCENDING);
                return events2.findAll();

            // SEARCH lands here because it has no case of its own, and the result is unsorted.
            default:
                Log.e("EventsHelper", "EventLabel error. label = " + eventLabel.toString());
                RealmQuery<EventModel> events3 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .beginGroup()
                        .contains("name", name, Case.INSENSITIVE)
                        .or()
                        .contains("firstTeam", name, Case.INSENSITIVE)
                        .or()
                        .contains("secondTeam", name, Case.INSENSITIVE)
                        .endGroup();
                return events3.findAll();
        }
    }

    /**
     * Same label grouping, cutoff and sort order as queryByLabelAndClub, across all clubs.
     */
    public RealmResults<EventModel> queryByLabel(EventLabel eventLabel) {
        switch (eventLabel) {
            case UPCOMING:
            case LIVE:
            case UPCOMING_AND_INIT:
                RealmQuery<EventModel> events = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .greaterThan("endDate", new Date(System.currentTimeMillis() - Timeouts.EVENT_END_GRACE_MILLIS))
                        .sort("startDate", Sort.ASCENDING);
                return events.findAll();

            case VOD:
            case DEMO_DEFAULT:
            case DEMO_PERSONAL:
            case FAVORITE:
            case DEMO:
            case DOWNLOADED_VIDEOS:
            case MY_CLIPS:
                RealmQuery<EventModel> events2 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue())
                        .sort("startDate", Sort.DESCENDING);
                return events2.findAll();

            case SEARCH:
            default:
                // The new RuntimeException is passed only so the log carries the caller's stack
                // trace; nothing is thrown.
                Log.e("EventsHelper", "EventLabel error. label = " + eventLabel.toString(), new RuntimeException());
                RealmQuery<EventModel> events3 = realm.where(EventModel.class)
                        .equalTo("label", eventLabel.getValue());
                return events3.findAll();
        }
    }

    /**
     * Reports whether a finished download can serve the mode. Upcoming or live events return
     * false, as does a case where no DOWNLOADED_VIDEOS row can be selected. The chosen row needs
     * downloadId 0 and either no remote path for the mode or a visible local path, both read
     * through DownloadHelper.
     */
    public boolean isDownloadAvailable(Event localEvent, VideoMode vodPlayMode) {
        // predicate is applicable only for completed download
        if (isUpcomingOrLive(localEvent.getEventLabel())) {
            return false;
        }

        RealmResults<EventModel> eventEntityRealmResults = findLocalById(localEvent.getUniqueId());

        if (!eventEntityRealmResults.isEmpty()) {
            EventModel select = selectDownload(eventEntityRealmResults, vodPlayMode);
            if (select == null) {
                return false;
            }
            // Example: a finished HD row with an HD URL but no local HD path gives false; the same
            // row with no HD URL at all gives true.
            return select.getDownloadId() == 0L
                    && (ValidationUtils.isEmpty(DownloadHelper.INSTANCE.getRemotePath(select, vodPlayMode))
                    || ValidationUtils.hasVisibleText(DownloadHelper.INSTANCE.getLocalPath(select, vodPlayMode))
            );
        }
        return false;
    }

    /**
     * Tries HD, then panoramic, then highlight, and asks the resolver for each URL only after the
     * previous mode failed. It returns true at the first mode for which hasLocalSource is true.
     * Upcoming and live events return false without calling the resolver.
     */
    public boolean hasNoLocalSource(Event event, SourceLookup<Event> resolver) {
        if (!isUpcomingOrLive(event.getEventLabel())) {
            String hd = resolver.getUrl(VideoMode.HD);
            if (hasLocalSource(event, VideoMode.HD, hd)) {
                return true;
            }

            String pano = resolver.getUrl(VideoMode.PANORAMIC);
            if (hasLocalSource(event, VideoMode.PANORAMIC, pano)) {
                return true;
            }

            String highlight = resolver.getUrl(VideoMode.HIGHLIGHT);
            if (hasLocalSource(event, VideoMode.HIGHLIGHT, highlight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces a server list asynchronously. Rows of the label whose edit dialog was not yet seen
     * are deleted, then the new list is saved. Seen rows survive, and saveAllFromServer keeps the
     * flag on incoming events with their id. Both steps share one background transaction, so an
     * error rolls back the whole swap.
     */
    public void replaceEvents(final GetEventsEntity entity, final EventLabel label, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        this.realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<EventModel> avaliableLive = realm.where(EventModel.class)
                        .equalTo("label", label.getValue())
                        .equalTo("hasAlreadySeenEditDialog", false)
                        .findAll();
                for (EventModel eventEntity : avaliableLive) {
                    eventEntity.deleteFromRealm();
                }
                saveAllFromServer(entity, label, realm);
            }
        }, onSuccess, onError);
    }

    /**
     * Blocking variant that deletes every row of the label, whatever its edit-dialog flag, before
     * saving. The flag can still carry over from rows of the same id under other labels.
     */
    public void replaceEventsOfLabel(final GetEventsEntity entity, final EventLabel label) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<EventModel> avaliableDemo = realm.where(EventModel.class).equalTo("label", label.getValue()).findAll();
                for (EventModel eventEntity : avaliableDemo) {
                    eventEntity.deleteFromRealm();
                }
                saveAllFromServer(entity, label, realm);
            }
        });
    }

    /**
     * Marks the download with this id as finished and spreads its file path in one blocking
     * transaction. downloadId becomes 0, and the local path of its type is copied into the server
     * copy when exactly one copy exists. It is also copied into each completed DOWNLOADED_VIDEOS
     * row of the same id that has another mode. When such rows exist, a DownloadVideoFinished
     * analytics event is tracked and flushed. An id with no row leaves the data unchanged.
     */
    public void finishDownload(final com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel, final ErrorReporter reporter, final long downloadId, final AppPreferences mPrefs) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm1) {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                EventModel downloadModel = realm1.where(EventModel.class)
                        .equalTo("downloadId", downloadId)
                        .findFirst();

                if (downloadModel != null) {

                    downloadModel.setDownloadId(0L);

                    boolean hasClips = false;

                    // unwrap current downloadEntity
                    RealmResults<EventModel> clips = findLocalByUniqueId(downloadModel.getId());
                    // With zero or several server copies, none of them receives the path.
                    if (clips.size() == 1) {
                        EventModel clip = clips.get(0);
                        switch (downloadModel.getDownloadType()) {
                            case 1:
                                clip.setPanoLocalPath(downloadModel.getPanoLocalPath());
                                break;
                            case 0:
                                clip.setHdLocalPath(downloadModel.getHdLocalPath());
                                break;

                            case 2:
                                clip.setHighlightLocalPath(downloadModel.getHighlightLocalPath());
                                break;

                            default: {
                                Log.e("EventsHelper", "Wrong download type = " + downloadModel.getDownloadType());
                            }
                        }

                        for (EventModel eventEntity : clips) {
                            eventEntity.save(realm1);
                        }
                    }

                    // These are DOWNLOADED_VIDEOS rows of the same id whose key differs from this
                    // row's mode key.
                    RealmResults<EventModel> RQ = queryDownloads(
                            downloadModel.getId(), DownloadHelper.INSTANCE.getDownloadType(downloadModel.getDownloadType())
                    );

                    if (!RQ.isEmpty()) {
                        for (EventModel clip : RQ) {
                            // Rows still downloading are skipped, so they never count toward
                            // hasClips.
                            if (clip.getDownloadId() != 0/*download complete*/)
                                continue;

                            switch (downloadModel.getDownloadType()) {
                                case 1:
                                    clip.setPanoLocalPath(downloadModel.getPanoLocalPath());
                                    hasClips = true;
                                    clip.save(realm1);
                                    break;
                                case 0:
                                    clip.setHdLocalPath(downloadModel.getHdLocalPath());
                                    hasClips = true;
                                    clip.save(realm1);
                                    break;

                                case 2:
                                    clip.setHighlightLocalPath(downloadModel.getHighlightLocalPath());
                                    hasClips = true;
                                    clip.save(realm1);
                                    break;
                                default:
                                    Log.e("EventsHelper", " Undefined download type = " + clip.getDownloadType());
                            }

                        }/* for each */

                        // Analytics is sent whenever at least one such row exists, even if none of
                        // them took the path.
                        String streamType = MixpanelHelper.INSTANCE.playerModeFromDownloadType(downloadModel.getDownloadType()).toString();
                        String clubName = MixpanelHelper.INSTANCE.consumeStoredValue(mPrefs, downloadId);
                        MixpanelPropertyBuilder builder = new MixpanelPropertyBuilder(reporter);
                        builder.putString("SportType", downloadModel.getSportType(), false);
                        builder.putString("EventType", downloadModel.getEventType(), false);
                        builder.putString("Permission", downloadModel.getPermission(), false);
                        builder.putString("EventName", downloadModel.getName(), false);
                        builder.putAll(MixpanelHelper.INSTANCE.buildContentProperties(reporter, downloadModel));
                        builder.putString("StreamType", streamType, false);
                        builder.putString("ClubName", clubName, true);
                        builder.putBoolean("IsCoaching", downloadModel.isCoaching());
                        JSONObject properties = builder.getProperties();

                        MixpanelSdkWrapper.track(mixpanel, "DownloadVideoFinished", properties);
                        MixpanelSdkWrapper.flush(mixpanel);

                        // The finished row is deleted only if another row took its path. Otherwise
                        // it stays, now with downloadId 0, as the record of the download.
                        if (hasClips) {
                            downloadModel.deleteFromRealm();
                        }
                    }

                }/* if ClipEntity exist */

            }
        });
    }

    /**
     * Maps one server event with the given label and writes it in a blocking transaction. Unlike
     * saveAllFromServer, it does not carry over the edit-dialog flag.
     */
    public void saveServerEvent(final EventEntity eventEntity, final EventLabel label) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                saveFromServer(eventEntity, label, realm);
            }
        });
    }

    /**
     * Saves on a background Realm and reports through the given callbacks.
     */
    public void saveEntityAsync(final EventModel eventModel, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                eventModel.save(realm);
            }
        }, onSuccess, onError);
    }

    /**
     * Excludes the row whose key is built from DOWNLOADED_VIDEOS, the id and the given mode,
     * leaving that id's download rows for the other modes. The group holds the label test and the
     * key exclusion together.
     */
    private RealmResults<EventModel> queryDownloads(String uniqueId, VideoMode vodPlayMode) {
        final EventLabel label = EventLabel.DOWNLOADED_VIDEOS;
        return realm.where(EventModel.class)
                .equalTo("id", uniqueId)
                .beginGroup()
                .equalTo("label", label.getValue())
                .notEqualTo("key", EventModel.buildKeyForMode(label, uniqueId, vodPlayMode))
                .endGroup()
                .findAll();
    }

    /**
     * Takes the Realm as an argument; findByKey passes the shared field.
     */
    private EventModel findByKeyInRealm(Realm realm, String key) {
        return realm.where(EventModel.class)
                .equalTo("key", key)
                .findFirst();
    }

    private void saveFromServer(EventEntity eventEntity, EventLabel label, Realm realm) {
        EventModel loadedEntity = EventMapper.INSTANCE.fromServerApi(eventEntity, label);
        loadedEntity.save(realm);
    }

    /**
     * Maps each event with the given label and saves it. If any existing row with the same id,
     * under any label, has hasAlreadySeenEditDialog true, the new row gets true as well, so the
     * flag survives a reload. An empty list writes nothing.
     */
    private void saveAllFromServer(GetEventsEntity eventsEntity, EventLabel label, Realm realm) {
        for (EventEntity eventEntity : eventsEntity.getEvents()) {
            EventModel loadedEntity = EventMapper.INSTANCE.fromServerApi(eventEntity, label);
            // The lookup runs before the save, so a row already saved earlier in this loop with
            // the same id and a set flag also counts.
            EventModel eventModel = realm.where(EventModel.class)
                    .equalTo("id", loadedEntity.getId())
                    .equalTo("hasAlreadySeenEditDialog", true)
                    .findFirst();
            if (eventModel != null) {
                loadedEntity.setHasAlreadySeenEditDialog(true);
            }
            loadedEntity.save(realm);
        }
    }

}
