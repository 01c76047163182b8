/*
 * Loads the events for one label from Realm and first reconciles download records with the files
 * on disk and with Android's DownloadManager. Each subscription opens its own Realm and runs a
 * scan pass over the MY_CLIPS or DOWNLOADED_VIDEOS records. It repeats the whole pass whenever a
 * step removes or changes a record, and the reloadRequired field carries that signal between the
 * scan, removeNonExistedFiles and checkDownloadStatus. Only a pass with no change goes on to
 * queryEvents, maps the records to Event objects and emits them as one list before completing. The
 * finally block closes the Realm on every exit from the subscribe body.
 */
package tv.syvonex.coaching.core.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.syvonex.player.sdk.VideoMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import tv.syvonex.coaching.core.Timeouts;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;

public class EventDownloadLoader extends UseCase {

    public final static String TAG = EventDownloadLoader.class.getSimpleName();


    /**
     * Label whose events are emitted; it also picks which records the scan checks: MY_CLIPS
     * records for a my-clips label, none for upcoming or live labels, DOWNLOADED_VIDEOS records
     * otherwise.
     */
    public final EventLabel label;
    private final DownloadManager downloadManager;
    private AppComponent dependencies;

    private Realm realm;

    /**
     * Set when a step has removed or changed a record, so the live Realm results may be stale; it
     * ends the current scan early and makes the loop repeat the pass. It is a field because
     * removeNonExistedFiles and checkDownloadStatus write it as well.
     */
    private boolean reloadRequired = false;
    /**
     * Selects by club and takes precedence over fallbackFilter, which selects by name; with both
     * null the label alone is used.
     */
    public String filter;
    public final String fallbackFilter;

    public EventDownloadLoader(EventLabel label, AppComponent appComponent, String filter, String fallbackFilter) {
        super(Schedulers.io(), AndroidSchedulers.mainThread());
        this.label = label;
        this.filter = filter;
        this.fallbackFilter = fallbackFilter;
        downloadManager = appComponent.getDownloadManager();
        dependencies = appComponent;
    }

    @Override
    public Observable<List<Event>> buildUseCaseObservable() {
        // defer builds a fresh create source for each subscription, so each subscriber opens its
        // own Realm on the thread that runs subscribe, as Realm instances are bound to the thread
        // that opened them.
        return Observable.defer(new Callable<Observable<List<Event>>>() {
            @Override
            public Observable<List<Event>> call() {
                Log.d(TAG, "Defer.Call. Thread: " + Thread.currentThread().getId());
                return Observable.create(new ObservableOnSubscribe<List<Event>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Event>> emitter) throws Exception {
                        Log.d(TAG, "Create.Call Thread: " + Thread.currentThread().getId());

                        List<Event> results = new ArrayList<>();
                        Realm realm = null;
                        try {
                            realm = Realm.getDefaultInstance();
                            Log.d("Realm", "Realm opened in:" + EventDownloadLoader.this + ". Thread:" + Thread.currentThread().getId());

                            EventsHelper helper = new EventsHelper(realm);

                            do {

                                // A repeat pass starts from an empty list, so no event gathered
                                // from rows that may since have been removed is kept.
                                if (reloadRequired) {
                                    reloadRequired = false;
                                    results.clear();
                                }
                                RealmResults<EventModel> models = null;
                                try {
                                    // For upcoming or live labels models stays null and the scan
                                    // is skipped.
                                    if (EventsHelper.isMyClipsLabel(label)) {
                                        models = helper.queryByLabel(EventLabel.MY_CLIPS);
                                    } else if (!EventsHelper.isUpcomingOrLive(label)) {
                                        models = helper.queryByLabel(EventLabel.DOWNLOADED_VIDEOS);
                                    }
                                } catch (Exception e) {
                                    // A failed query ends the stream with onError; the finally
                                    // block still closes the Realm.
                                    emitter.onError(e);
                                    return;
                                }

                                if (models != null && models.size() > 0) {
                                    // The results are live: a pass that changed a record stops
                                    // here, as its rows may be gone, and is repeated.
                                    for (int ii = 0; ii < models.size() && !reloadRequired; ii++) {
                                        EventModel model = models.get(ii);
                                        try {
                                            // Records whose own label parses to a downloaded label
                                            // are checked by download id: a non-zero id is looked
                                            // up in DownloadManager, and zero means only the local
                                            // paths are checked.
                                            if (EventsHelper.isDownloadedLabel(EventLabel.Companion.fromString(model.getLabel()))) {
                                                long downloadId = model.getDownloadId();
                                                if (downloadId != 0) {
                                                    // A false result means the DownloadManager status
                                                    // was not one of the handled values; the record is
                                                    // left as it is and the scan goes on.
                                                    if (!checkDownloadStatus(model, helper, downloadId, downloadManager)) {
                                                        Log.e(TAG, "Unexpected issue. Cant proper handle event downloading ");
                                                    }

                                                } else {
                                                    // True when a part was dropped or the whole record
                                                    // removed.
                                                    reloadRequired = removeNonExistedFiles(helper, model);
                                                }
                                            } else {
                                                // Records outside the downloaded labels are dropped
                                                // when the HD file, or else the panoramic file, is
                                                // set but gone. This removal sets
                                                // reloadRequired.
                                                if (model.getHdLocalPath() != null && !new File(model.getHdLocalPath()).exists()) {
                                                    helper.removeEntity(model);
                                                    reloadRequired = true;
                                                } else {
                                                    if (model.getPanoLocalPath() != null && !new File(model.getPanoLocalPath()).exists()) {
                                                        helper.removeEntity(model);
                                                        reloadRequired = true;
                                                    }
                                                }
                                            }
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                            reloadRequired = true;
                                        }
                                    }
                                }
                                if (!reloadRequired) {
                                    // Reached only after a pass with no change, so the records
                                    // read here reflect the reconciled state.
                                    List<EventModel> eventModels = queryEvents(helper);

                                    for (EventModel dm : eventModels) {
                                        Event event = EventMapper.INSTANCE.fromModel(dm);
                                        if (event != null) {
                                            if (event.getEventLabel() == EventLabel.DOWNLOADED_VIDEOS) {
                                                // Per-mode records share the event's unique id and
                                                // differ by VideoMode in the key; each lookup yields
                                                // null when that mode has no record.
                                                EventModel hd = helper.findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, dm.getUniqueId(), VideoMode.HD));
                                                EventModel pano = helper.findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, dm.getUniqueId(), VideoMode.PANORAMIC));
                                                EventModel highlight = helper.findByKey(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, dm.getUniqueId(), VideoMode.HIGHLIGHT));

                                                // An event with a non-zero download id is left out
                                                // when any per-mode record for the same unique id
                                                // has a zero download id. Example: event id 42, HD
                                                // record id 0 and panoramic record id 57 give a
                                                // skip; an event whose own id is 0 is kept.
                                                if(event.getDownloadId() != 0) {
                                                    if ((hd != null && hd.getDownloadId() == 0)
                                                            || (pano != null && pano.getDownloadId() == 0)
                                                            || (highlight != null && highlight.getDownloadId() == 0)
                                                            ) {
                                                        continue;
                                                    }

                                                }
                                                event.setDownloaded(true);
                                                // File.length() gives 0 for a missing file, so an
                                                // absent part adds nothing. Example: an HD file of
                                                // 300 bytes, no panoramic path and a highlight file
                                                // of 200 bytes give 500.
                                                long fileSize = 0;
                                                if (event.getHdLocalPath() != null) {
                                                    fileSize += new File(event.getHdLocalPath()).length();
                                                }
                                                if (event.getPanoLocalPath() != null) {
                                                    fileSize += new File(event.getPanoLocalPath()).length();
                                                }
                                                if (event.getHighlightLocalPath() != null) {
                                                    fileSize += new File(event.getHighlightLocalPath()).length();
                                                }
                                                event.setFileSize(fileSize);
                                            } else {
                                                // Events under other labels get their local download
                                                // data merged in, except when this loader's label is
                                                // upcoming, live or my-clips.
                                                if (!EventsHelper.isUpcomingOrLive(label) && !EventsHelper.isMyClipsLabel(label)) {
                                                    helper.mergeLocalDownloads(event);
                                                }
                                            }
                                            results.add(event);
                                        }
                                    }
                                }
                            } while (reloadRequired);

                            // Exactly one list is emitted, followed by completion.
                            emitter.onNext(results);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            // Closing here also covers the error paths above.
                            if (realm != null && !realm.isClosed()) {
                                realm.close();
                                Log.d("Realm", "Realm closed in:" + EventDownloadLoader.this + ". Thread:" + Thread.currentThread().getId());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reconciles one record that has no DownloadManager id with the files its HD, panoramic and
     * highlight paths point to, and returns whether it removed or changed the record. A set path
     * whose file is gone marks that part for removal; a null path is noted separately.
     */
    private boolean removeNonExistedFiles(EventsHelper helper, EventModel model) {
        boolean removeHdPart = false;
        boolean removePanoPart = false;
        // index of the last part whose file still exists, -1 if none
        int partExist = -1;
        boolean removeHighlightPart = false;
        boolean notExistedHdPath = false;
        boolean notExistedPanoPath = false;
        boolean notExistedHighlightPath = false;
        if (model.getHdLocalPath() != null)
            if(!new File(model.getHdLocalPath()).exists())
                removeHdPart = true;
            else partExist = 0;
        else
            notExistedHdPath = true;

        if (model.getPanoLocalPath() != null)
            if (!new File(model.getPanoLocalPath()).exists())
                removePanoPart = true;
            else partExist = 1;
         else
            notExistedPanoPath = true;

        if (model.getHighlightLocalPath() != null) {
            if (!new File(model.getHighlightLocalPath()).exists()){
                removeHighlightPart = true;
            }
            else partExist = 2;
        }
        else
            notExistedHighlightPath = true;

        Log.d(TAG, " removeNonExistedFiles removeHdPart=" + removeHdPart
                + " removePanoPart="+ removePanoPart
                + " notExistedHdPath=" + notExistedHdPath
                + " notExistedPanoPath=" + notExistedPanoPath);

        // When all three paths are set and every file is gone, the record is removed.
        if(removeHdPart && removePanoPart && removeHighlightPart) {
            helper.removeEntity(model);
            return true;
        }

        // Otherwise a single missing part is passed to updateDownloadType with its index (0 HD, 1
        // panoramic, 2 highlight) and partExist. Panoramic is checked first, then HD, then
        // highlight, so one part is handled per call. Example: HD present, panoramic gone and
        // highlight path null give updateDownloadType(model, 1, 0).
        if(removePanoPart) {
            helper.updateDownloadType(model, 1, partExist);
            return true;
        }

        if(removeHdPart) {
            helper.updateDownloadType(model, 0, partExist);
            return true;
        }

        if(removeHighlightPart) {
            helper.updateDownloadType(model, 2, partExist);
            return true;
        }

        // A record with no path set at all is removed too.
        if(notExistedHdPath && notExistedPanoPath && notExistedHighlightPath) {
            helper.removeEntity(model);
            return true;
        }

        // No change: the field is returned, and every caller reaches this during the scan while it
        // is still false.
        return reloadRequired;
    }

    /**
     * Sends a record whose download did not complete to removeNonExistedFiles for types 0, 1 and
     * 2, whichever path is set; any other type is logged and reported as unchanged.
     */
    private boolean handleDownloadType(EventsHelper helper, EventModel model){
        switch (model.getDownloadType()){
            case 0 : {
                if (model.getHdLocalPath() != null){
                    return removeNonExistedFiles(helper, model);
                }
                else return removeNonExistedFiles(helper, model);
            }
            case 1 : {
                if (model.getPanoLocalPath() != null) {
                    return removeNonExistedFiles(helper, model);
                }
                else return removeNonExistedFiles(helper, model);
            }
            case 2:{
                if (model.getHighlightLocalPath() != null){
                    return removeNonExistedFiles(helper, model);
                }
                else return removeNonExistedFiles(helper, model);
            }
            default: Log.e(TAG, "Wrong download type = " + model.getDownloadType());
                return false;
        }
    }

    private RealmResults<EventModel> queryEvents(EventsHelper helper) {
        // Upcoming and live labels first have expired records deleted, with the current time minus
        // EVENT_END_GRACE_MILLIS as the cutoff.
        if (EventLabel.UPCOMING == label || EventLabel.LIVE == label) {
            helper.deleteExpired(label, new Date(System.currentTimeMillis() - Timeouts.EVENT_END_GRACE_MILLIS));
        }

        RealmResults<EventModel> models = null;
        if (filter != null) {
            models = helper.queryByLabelAndClub(label, filter);
            return models;
        }

        if (fallbackFilter != null) {
            models = helper.queryByLabelAndName(label, fallbackFilter);
            return models;
        }

        models = helper.queryByLabel(label);

        return models;
    }


    /**
     * Checks a record's download in DownloadManager and brings the record in line with it. Returns
     * false only for a status it does not handle and true otherwise; reloadRequired tells the scan
     * whether anything changed.
     */
    private boolean checkDownloadStatus(EventModel model, EventsHelper helper, long downloadId, DownloadManager downloadManager) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                // Downloads still in progress leave the record untouched.
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_RUNNING: {
                    break;
                }
                case DownloadManager.STATUS_SUCCESSFUL: {
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (uri != null) {
                        try {
                            // Opening the descriptor confirms that the downloaded file can still
                            // be read; it is closed at once, and the download is finished in the
                            // record, which changes it and forces a repeat pass.
                            ParcelFileDescriptor fd = downloadManager.openDownloadedFile(downloadId);
                            try {
                                fd.close();
                            } catch (IOException ignored) {
                            }
                            helper.finishDownload(dependencies.getMixpanel(), dependencies.getErrorReporter(), downloadId, dependencies.getAppPreferences());
                            reloadRequired = true;

                        } catch (FileNotFoundException e) {
                            reloadRequired = handleDownloadType(helper, model);
                            Log.i(TAG, "File with eventDownloadId = " + downloadId + " was deleted");
                        } catch (SecurityException e) {
                            reloadRequired = handleDownloadType(helper, model);
                            if (!reloadRequired) {
                                helper.finishDownload(dependencies.getMixpanel(), dependencies.getErrorReporter(), downloadId, dependencies.getAppPreferences());
                            }
                            Log.i(TAG, "Unexpected SecurityException occurred = " + downloadId);
                        }
                    } else {
                        // A successful download with no file URI, a failed download, or an id
                        // DownloadManager no longer reports (null or empty cursor) all fall back
                        // to checking the local files.
                        reloadRequired = handleDownloadType(helper, model);
                    }
                    break;
                }
                case DownloadManager.STATUS_FAILED: {
                    reloadRequired = handleDownloadType(helper, model);
                    break;
                }
                default: {
                    Log.e(TAG, "Unsupported state occures. DownloadManger.state=" + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    return false;
                }
            }
        } else {
            reloadRequired = handleDownloadType(helper, model);
        }
        if (cursor!= null){
            cursor.close();
        }
        return true;
    }
}
