/*
 * Owns a Realm instance for the activity's lifetime and listens for DownloadManager completion
 * broadcasts, turning each finished download into a status toast and a Realm update. A failed
 * download is named from the event found by its download id, or its session row is removed; a
 * successful one is finished through EventsHelper, or handed to markDownloadFailed when no event
 * matches. After either outcome it posts EventLabel.DOWNLOADED_VIDEOS on the default EventBus. The
 * activity registers with that bus too, so an IdHolder posted there finishes it.
 */
package tv.syvonex.coaching.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.database.RealmDbHelper;
import tv.syvonex.coaching.core.data.realm.RecordDao;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.entity.SessionEntity;
import tv.syvonex.coaching.core.error.IdHolder;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.downloads.RealmDownloadRepository;

@SuppressLint("Registered")
public class RealmDownloadActivity extends BaseNetworkActivity {
    private static final String TAG = RealmDownloadActivity.class.getSimpleName();
    /**
     * Opened in onCreate and closed in onDestroy, both on the main thread; subclasses and getRealm
     * callers share this one instance.
     */
    protected Realm realm;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        try {
            realm = Realm.getDefaultInstance();
            Log.d("Realm", "Realm opened in:" + this + ". Thread:" + Thread.currentThread().getId());
        } catch (RealmMigrationNeededException e) {
            Log.e(TAG, "Realm need migration");
            Realm.deleteRealm(SyvonexApplication.getInstance().getRealmConfiguration());
            RealmDbHelper.INSTANCE.deleteStaticRealm();
            realm = Realm.getDefaultInstance();
            Log.d("Realm", "Realm opened in:" + this + ". Thread:" + Thread.currentThread().getId());
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // onReceive runs on the main thread, the same thread that opened realm, which Realm's
        // thread confinement requires for the helper calls below.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // A missing id extra falls back to 0.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Uri localUri = downloadManager.getUriForDownloadedFile(downloadId);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            switch (c.getInt(columnIndex)) {
                                // Non-terminal states produce no toast and no Realm change.
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING: {
                                    //don't do nothing...
                                    break;
                                }
                                case DownloadManager.STATUS_FAILED: {
                                    String fileUrl = null;
                                    // With the Realm closed no lookup is made and the generic
                                    // failure text below is shown.
                                    if (realm != null && !realm.isClosed()) {
                                        EventsHelper helper = new EventsHelper(realm);
                                        EventModel event = helper.findByDownloadId(downloadId);
                                        if (event != null && event.getName() != null) {
                                            fileUrl = getString(R.string.error_event_downloading_failed_name, event.getName());
                                        } else {
                                            // No named event for this id: the session whose
                                            // timestamp equals the download id is deleted instead.
                                            removeDownloadedEvent(downloadId);
                                        }
                                    }

                                    if (fileUrl == null) {
                                        fileUrl = getString(R.string.error_event_downloading_failed);
                                    }
                                    // Posted even when the Realm was closed, so subscribers to
                                    // DOWNLOADED_VIDEOS hear of every failure.
                                    EventBus.getDefault().post(EventLabel.DOWNLOADED_VIDEOS);
                                    notifier.showText(fileUrl, 0, 1);
                                    break;
                                }
                                case DownloadManager.STATUS_SUCCESSFUL: {

                                    // Without a URI for the downloaded file nothing is updated and
                                    // no event is posted.
                                    if (localUri == null) {
                                        //TODO show error
                                        break;
                                    }

                                    if (realm != null && !realm.isClosed()) {
                                        String filePath = null;
                                        // getColumnIndexOrThrow throws IllegalArgumentException
                                        // when the column is absent; that is caught and filePath
                                        // stays null.
                                        try {
                                            String localUrl =
                                                    c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                                            Uri uri = Uri.parse(localUrl);
                                            filePath = uri.getPath();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                        EventsHelper helper = new EventsHelper(realm);
                                        AppPreferences preferences = component.getAppPreferences();
                                        // The lookup runs before finishDownload, which clears the
                                        // download id and may drop the download row.
                                        EventModel event = helper.findByDownloadId(downloadId);
                                        String eventName = event != null ? event.getName() : null;
                                        helper.finishDownload(component.getMixpanel(), router, downloadId, preferences);

                                        // A matching event yields the completion toast with its
                                        // name; with no match, filePath is passed on to
                                        // markDownloadFailed.
                                        if (event != null) {
                                            String message = context.getString(R.string.message_event_downloading_completed, eventName);
                                            notifier.showText(message, 0, 0);
                                        } else {
                                            markDownloadFailed(downloadId, filePath);
                                        }
                                        EventBus.getDefault().post(EventLabel.DOWNLOADED_VIDEOS);

                                    }

                                    break;
                                }
                                default:
                                    Log.e(TAG, "Unsupported state occures. DownloadManger.state="+ c.getInt(columnIndex));
                                    break;
                            }

                        }
                        // Reached after every switch branch and also when the cursor is empty.
                        c.close();
                    }
                }
            }
        };
        // Registered for the whole activity lifetime, from onCreate to onDestroy, unlike the base
        // class receivers that stop with onStop.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The download id is used as the session timestamp key; a missing session is ignored.
     */
    private void removeDownloadedEvent(long downloadId) {
        RecordDao dao = new RealmDownloadRepository(realm, TAG);
        SessionEntity session = dao.findByTimestamp(downloadId);
        if(session != null) {
            dao.delete(session);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the base class flushes the tracker before the bus,
        // receiver and Realm are released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(downloadReceiver);
        notifier.cancelToast();
        // The download receiver is already unregistered at this point, so no later callback
        // touches the Realm closed here.
        if (!realm.isClosed()) {
            Log.d("Realm", "Realm closed in:" + this + ". Thread:" + Thread.currentThread().getId());
            realm.close();
        }
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Looks up the session stored under the download id and saves a new SessionEntity carrying uid
     * as its user id, expiry 0 and the old token, then posts that entity on the default EventBus.
     * Nothing happens when no session matches.
     */
    private void markDownloadFailed(long downloadId, String uid) {
        RecordDao dao = new RealmDownloadRepository(realm, TAG);
        SessionEntity session = dao.findByTimestamp(downloadId);
        if(session != null) {
            SessionEntity updated = new SessionEntity();
            updated.updateUserId(uid);
            updated.updateExpiresAt(0);
            updated.updateToken(session.getToken());
            dao.save(updated);
            EventBus.getDefault().post(updated);
        }
    }

    /**
     * Every live instance of this class or a subclass is registered on the default bus, so one
     * posted IdHolder finishes them all.
     */
    @Subscribe
    public void logOut(IdHolder user) {
        Log.d(TAG, "LogOut. Class:" + getClass().getSimpleName());
        finish();
    }

}
