/*
 * Stores and removes PreRoll rows in one Realm and keeps the files and download tasks they point
 * to in step with those rows. Queries return RealmResults straight from the realm. The delete
 * methods copy the fields they still need into a new PreRoll, delete the rows in a transaction,
 * then use the copy to clear FileDownloader task data and delete the file on disk.
 * deletePreRollByUrl first checks hasEventsForDownloadUrl and leaves alone any URL that a
 * downloaded event still references.
 */
package tv.syvonex.coaching.core.data.realm;

import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.entity.PreRoll;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.ValidationUtils;

public class PreRollRepository {
    private static final String TAG = "e";

    /**
     * Every query and transaction in this class runs on this one instance, and Realm ties an
     * instance to the thread that opened it.
     */
    private Realm realm;

    public PreRollRepository(Realm realm) {
        AndroidUtils.checkNotNullWithMessage(realm, "Realm");
        this.realm = realm;
    }

    /**
     * Picks the pre-roll URL that fits the list label, so FAVORITE, for example, reads
     * preRolls.getVod(). Returns null when the event, its media or its preRolls is null, and for
     * the three demo labels. label must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static String getPreRollUrl(Event event, EventLabel label) {
        if (event == null || event.getMedia() == null || event.getMedia().getPreRolls()  ==null) {
            return null;
        }

        String preRollUrl = null;
        Event.Media.PreRolls preRolls = event.getMedia().getPreRolls();

        switch (label) {
            case UPCOMING:
            case LIVE:
                preRollUrl = preRolls.getLive();
                return preRollUrl;
            case VOD:
            case FAVORITE:
                preRollUrl = preRolls.getVod();
                return preRollUrl;
            case MY_CLIPS:
            case REMOTE_CLIPS:
                preRollUrl = preRolls.getCutClip();
                return preRollUrl;
            case DOWNLOADED_VIDEOS:
                preRollUrl = preRolls.getDownload();
                return preRollUrl;
            case DEMO:
            case DEMO_DEFAULT:
            case DEMO_PERSONAL:
                Log.i(TAG, "Skipping preRolls for Demo");
                return preRollUrl;
            default:
                Log.e(TAG, "Undefined event label; Cant play PreRolls; EventLabel = " + event.getEventLabel());
        }
        return preRollUrl;
    }

    /**
     * This is an exact match on preRollUrl, and a URL with no match gives an empty result rather
     * than null.
     */
    public RealmResults<PreRoll> findPreRollsByUrl(String preRollUrl) {
        Log.d(TAG, " getPreRollModelFromDataBase preRollUrl = " + preRollUrl);

        RealmResults<PreRoll> preRollModelList = realm.where(PreRoll.class).equalTo("preRollUrl", preRollUrl).findAll();
        return preRollModelList;
    }

    /**
     * True when at least one event stored with the DOWNLOADED_VIDEOS label has a pre-roll whose
     * downloadUrl equals the argument. deletePreRollByUrl passes a pre-roll URL here as its guard.
     */
    public boolean hasEventsForDownloadUrl(String downloadUrl) {
        RealmResults<EventModel> eventModelList = realm.where(EventModel.class)
                .equalTo("label", EventLabel.DOWNLOADED_VIDEOS.getValue())
                .equalTo("mediaModel.preRolls.downloadUrl", downloadUrl).findAll();
        Log.d(TAG, "hasBindObjects eventModelList = " + eventModelList.size());
        return eventModelList.size() == 0 ? false : true;
    }

    /**
     * Matches rows with this preRollUrl whose localPath does not contain preRoll_. The not()
     * covers only the grouped contains, so the URL match still applies.
     */
    public RealmResults<PreRoll> findLocalPreRolls(String preRollUrl){
        Log.d(TAG, " getPreRollModelFromDataBase preRollUrl = " + preRollUrl);
        RealmQuery<PreRoll> query = realm.where(PreRoll.class);
        query.equalTo("preRollUrl", preRollUrl);
        query.beginGroup();
        query.not();
        query.contains("localPath", "preRoll_");
        query.endGroup();
        RealmResults<PreRoll> preRollModelList =  query.findAll();
        return preRollModelList;
    }

    /**
     * Returns the rows whose downloadStatus equals 1. findFailedDownloads does the same for 2.
     */
    public RealmResults<PreRoll> findDownloadingPreRolls() {
        RealmQuery<PreRoll> query = realm.where(PreRoll.class);
        query.equalTo("downloadStatus", Integer.valueOf(1));
        RealmResults<PreRoll> preRollModelList = query.findAll();
        return preRollModelList;
    }

    /**
     * Copies every PreRoll row into a new object, then deletes all of those rows in one
     * transaction, so a call empties the table. Only localPath, downloadId, preRollUrl and
     * downloadStatus are carried over.
     */
    private List<PreRoll> getAllPreRolls() {
        final RealmResults<PreRoll> results = realm.where(PreRoll.class).findAll();
        // Detached copies stay readable after the stored rows are deleted below.
        List<PreRoll> preRollModelList = new LinkedList<>();
        for(PreRoll preRollModel : results) {
            PreRoll preRollModel1 = new PreRoll();
            preRollModel1.setLocalPath(preRollModel.getLocalPath());
            preRollModel1.setDownloadId(preRollModel.getDownloadId());
            preRollModel1.setPreRollUrl(preRollModel.getPreRollUrl());
            preRollModel1.setDownloadStatus(preRollModel.getDownloadStatus());
            preRollModelList.add(preRollModel1);
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
        return preRollModelList;
    }

    /**
     * copyToRealmOrUpdate overwrites the stored row that has the same primary key, or inserts one
     * when none matches, so two calls with one key leave a single row.
     */
    public void addPreRoll(final PreRoll preRoll) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                Log.d(TAG, " UpdateDatabase addPreRollModelToDataBase retryTimes = " + preRoll.getRetryTimes() + " downloadID=" + preRoll.getDownloadId());
                realm.copyToRealmOrUpdate(preRoll);
            }
        });
    }

    /**
     * Finds the rows whose localPath equals the file's absolute path and does nothing when there
     * are none. Every matching row is deleted, but only the first one's downloadId and path drive
     * the task and file cleanup.
     */
    public void deleteByLocalFile(File outputFile, FileDownloader vodLocalRepository) {
        RealmQuery<PreRoll> query = realm.where(PreRoll.class);
        query.equalTo("localPath", outputFile.getAbsolutePath());

        final RealmResults<PreRoll> results = query.findAll();
        if (results != null && !results.isEmpty()) {

                final PreRoll preRoll = results.get(0);

                // Copy the fields before the callback runs so they can still be read after
                // results.deleteAllFromRealm().
                final PreRoll preRollModelCopy = new PreRoll();
                preRollModelCopy.setLocalPath(preRoll.getLocalPath());
                preRollModelCopy.setDownloadId(preRoll.getDownloadId());
                preRollModelCopy.setPreRollUrl(preRoll.getPreRollUrl());
                preRollModelCopy.setDownloadStatus(preRoll.getDownloadStatus());

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Log.d(TAG, " Delete executed " + preRoll.getPreRollUrl());
                        results.deleteAllFromRealm();
                    }
                });

                // The task is cleared only while the downloader service is connected, and the file
                // is deleted either way.
                if (vodLocalRepository.isServiceConnected()) {
                    vodLocalRepository.clear(preRollModelCopy.getDownloadId(), preRollModelCopy.getLocalPath());
                }

                // The copied path is the one the query matched, so this deletes outputFile itself.
                File file = new File(preRollModelCopy.getLocalPath());

                boolean deleted = file.delete();
                if (!deleted) {
                    Log.w(TAG, "File was not removed:" + file.getName());
                }
            }
    }

    /**
     * vodLocalRepository.clearAllTaskData() runs even when there are no pre-rolls. A file that fails
     * to delete is logged and the loop goes on.
     */
    public void deleteAllFiles(FileDownloader vodLocalRepository) {
        vodLocalRepository.clearAllTaskData();
        // Every row is gone before the loop starts, so a file that fails to delete is left with no
        // row pointing at it.
        List<PreRoll> preRollModelList = getAllPreRolls();
        if (preRollModelList.size() < 1) {
            Log.i(TAG, "No loaded files");
            return;
        }
        for (PreRoll preRollModel :preRollModelList) {
            if (preRollModel.getLocalPath() == null) {
                continue;
            }
            File preRollFile = new File(preRollModel.getLocalPath());
            boolean deleted = preRollFile.delete();
            if (!deleted) {
                Log.w(TAG, "File was not removed:" + preRollFile.getName());
            }
        }
    }

    /**
     * Returns the copy of the removed row. It returns null when the URL is blank, when a
     * downloaded event still references it, or when no row matches. A failed file delete is only
     * logged, so a non-null result does not prove the file is gone.
     */
    public PreRoll deletePreRollByUrl(FileDownloader vodLocalRepository, final String preRollUrl) {
        if (!ValidationUtils.hasVisibleText(preRollUrl)) {
            return null;
        }
        if(hasEventsForDownloadUrl(preRollUrl)) {
            Log.i(TAG, " Can't be deleted; PreRollModel still using or not exists");
            return null;
        }
        PreRoll preRollModelCopy = removePreRollByUrl(preRollUrl);

        if (preRollModelCopy != null && preRollModelCopy.getLocalPath() != null) {
            if (vodLocalRepository.isServiceConnected()) {
                vodLocalRepository.clear(preRollModelCopy.getDownloadId(), preRollModelCopy.getLocalPath());
            }
            File localPath = new File(preRollModelCopy.getLocalPath());
            boolean deleted = localPath.delete();
            if (!deleted) {
                Log.w(TAG, "File was not removed:" + localPath.getName());
            }
        } else {
            // Reached both when no row matched, which leaves the copy null, and when the row had
            // no path.
            Log.i(TAG, "File was not removed: localPath == null");
        }
        return preRollModelCopy;
    }

    /**
     * Deletes every row with this preRollUrl in one transaction and returns a copy of the first
     * row's four download fields, or null when none match. There is no blank check, reference
     * check or file cleanup here.
     */
    public PreRoll removePreRollByUrl(final String preRollUrl) {
        final RealmResults<PreRoll> results = realm.where(PreRoll.class).equalTo("preRollUrl", preRollUrl).findAll();

        PreRoll preRollModelCopy = null;
        if (results.size() < 1) {
            return null;
        }

            preRollModelCopy = new PreRoll();
            final PreRoll preRoll = results.get(0);
            preRollModelCopy.setLocalPath(preRoll.getLocalPath());
            preRollModelCopy.setDownloadId(preRoll.getDownloadId());
            preRollModelCopy.setPreRollUrl(preRoll.getPreRollUrl());
            preRollModelCopy.setDownloadStatus(preRoll.getDownloadStatus());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Log.d(TAG, " Delete executed " + preRollUrl);
                    results.deleteAllFromRealm();
                }
            });
        return preRollModelCopy;
    }

    public RealmResults<PreRoll> findFailedDownloads() {
        RealmQuery<PreRoll> query = realm.where(PreRoll.class);
        query.equalTo("downloadStatus", Integer.valueOf(2));
        RealmResults<PreRoll> preRollModelList = query.findAll();
        return preRollModelList;
    }
}
