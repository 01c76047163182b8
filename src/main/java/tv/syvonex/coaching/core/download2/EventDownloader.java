/*
 * Coordinates downloading an event's videos in one of the HD, panoramic and highlight modes, or in
 * all three. startDownload puts one EventDownloadTask per mode the SourceLookup offers into a
 * queue, may prepare a PreRollDownloader, and then checks the storage write permission. If the
 * permission is granted, startDownloads drains the queue; otherwise it is requested with code 101,
 * and onPermissionResult later starts or cancels. pendingCount holds how many tasks were queued,
 * so that with more than one a shared DownloadCallback sends a single "DownloadVideoStarted" event
 * once the last task reports.
 */
package tv.syvonex.coaching.core.download2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.realm.Realm;

import java.net.URL;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.StringResources;
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.analytics.PlayerMode;
import tv.syvonex.coaching.core.permission.PermissionLauncher;
import tv.syvonex.coaching.core.async.sources.SourceLookup;
import tv.syvonex.coaching.core.data.realm.PreRollRepository;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.util.AppPreferences;
import com.syvonex.player.sdk.VideoMode;

public class EventDownloader {

    private static final String TAG = "d";

    public interface DownloadCallback {
        void onStarted(VideoMode mode);
        void onCompleted(VideoMode mode, JSONObject info);
    }


    private Context context;
    private Fragment fragment;
    private final Realm realm;
    private final AppPreferences dataSource;
    /**
     * Filled by startDownload and emptied either by startDownloads, which starts each task, or by
     * cancelDownloads.
     */
    private Queue<EventDownloadTask> queue = new ConcurrentLinkedQueue<>();
    private EventDownloadTask.InfoProvider infoProvider;
    private PreRollDownloader.NotificationBuilderSource notificationProvider;
    private DownloadEventListener listener;
    private Event event;
    /**
     * Remembered by checkPermission so onPermissionResult can find that permission's entry in the
     * result arrays.
     */
    private String permission;
    private PermissionLauncher permissionRequester;
    private PreRollDownloader preRollDownloader;
    /**
     * Starts at 1 or 3 and drops by one per mode the filter lacks. For example, a null mode with
     * only HD and HIGHLIGHT available gives 3 - 1 = 2.
     */
    private volatile int pendingCount;
    /**
     * Holds the properties from the latest onCompleted; the shared callback sends them when its
     * count reaches zero.
     */
    private JSONObject streamInfo;
    private AppComponent session;

    public EventDownloader(AppComponent session,
            Fragment fragment,
            Realm realm,
            AppPreferences dataSource,
            EventDownloadTask.InfoProvider infoProvider,
            PreRollDownloader.NotificationBuilderSource notificationProvider) {
        // The application context is kept so it outlives the fragment's activity; the fragment
        // must be attached here, or getContext() is null.
        this.context = fragment.getContext().getApplicationContext();
        this.fragment = fragment;
        this.realm = realm;
        this.dataSource = dataSource;
        this.infoProvider = infoProvider;
        this.notificationProvider = notificationProvider;
        this.session = session;
    }


    /**
     * Drops the queued tasks without starting them; destroy() on EventDownloadTask does nothing.
     */
    private void cancelDownloads() {
        pendingCount = 0;
        while (!queue.isEmpty()) {
            queue.poll().destroy();
        }
    }

    /**
     * Needs event from startDownload, since the toast text uses its name. A shared callback is
     * attached only when more than one task is pending.
     */
    public void startDownloads() {
        if (context != null) {
            String msg = context.getString(StringResources.message_event_downloading_started,
                    event.getName());
            SyvonexApplicationCore.getInstance().getActivityTracker().getToastPresenter().showText(msg, 0, 0);
        }
        if (pendingCount > 1) {
            DownloadCallback callback = new DownloadCallback() {

                // Copied from pendingCount when the callback is created; each task's report lowers
                // it by one.
                private int count = pendingCount;

                public void onStarted(VideoMode mode) {
                    if (listener != null) {
                        listener.onDownloadUpdated(event);
                    }
                    // With 3 tasks, if the third report is an onStarted, the event is sent with
                    // streamInfo as the earlier completions left it, and nothing is sent when none
                    // completed.
                    if (--count == 0) {
                        if (streamInfo != null) {
                            MixpanelSdkWrapper.track(session.getMixpanel(),
                                    "DownloadVideoStarted", streamInfo);
                        }
                    }
                }

                @Override
                public void onCompleted(VideoMode mode, JSONObject info) {
                    // Each completing task overwrites streamInfo. When this call is the last one,
                    // StreamType is replaced by PlayerMode.ALL before tracking.
                    --count;
                    streamInfo = info;
                    if (count == 0) {
                        if (streamInfo != null) {
                            MixpanelPropertyBuilder builder = new MixpanelPropertyBuilder(session.getErrorReporter(), streamInfo);
                            builder.putString("StreamType", PlayerMode.ALL.toString());
                            streamInfo = builder.getProperties();
                            MixpanelSdkWrapper.track(session.getMixpanel(),
                                    "DownloadVideoStarted", streamInfo);
                        }
                    }
                }
            };
            // Callbacks are assigned before any task starts, because a task may report
            // synchronously from inside start().
            for (EventDownloadTask task: queue) {
                task.setCallback(callback);
            }
        }

        if (!queue.isEmpty()) {
            // Tasks start in the order they were queued, HD, then PANORAMIC, then HIGHLIGHT.
            // Polling empties the queue, so a second call starts nothing.
            while (!queue.isEmpty()) {
                queue.poll().start();
            }
            // The pre-roll starts only when at least one video task was queued.
            if (preRollDownloader != null) {
                preRollDownloader.start();
            }
        }
        // Called even when no task was queued.
        if (listener != null) {
            listener.onDownloadStarted(event);
        }
    }

    /**
     * @return true if this result is ours.
     */
    public boolean onPermissionResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // 101 is the request code checkPermission uses. A matching code whose permissions array
        // lacks the remembered permission falls through and returns false.
        switch (requestCode) {
            case 101:
                int i = Arrays.asList(permissions).indexOf(permission);
                if (i != -1) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startDownloads();
                    } else {
                        cancelDownloads();
                    }

                    // We have been managed the result
                    return true;
                }
        }

        return false;
    }

    public void setListener(DownloadEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null mode queues all three modes; a known mode queues at most one. An unknown mode only
     * logs, leaving pendingCount at 1 with nothing queued.
     */
    public void startDownload(Event event, VideoMode mode, SourceLookup<Event> filter) {

        if (context == null) {
            Log.e(TAG, " Context == null; Cant start downloading");
            return;
        }

        // Stored before enqueueTask, which builds each task with this event.
        this.event = event;

        if (mode != null) {
            pendingCount = 1;
            switch (mode) {
                case HD: {
                    enqueueTask(session, VideoMode.HD, filter);
                    break;
                }
                case PANORAMIC: {
                    enqueueTask(session, VideoMode.PANORAMIC, filter);
                    break;
                }
                case HIGHLIGHT: {
                    enqueueTask(session, VideoMode.HIGHLIGHT, filter);
                    break;
                }
                default: {
                    Log.e(TAG, "Unknown  PlayMode; PlayMode = " + mode.name());
                    break;
                }

            }
        } else {
            pendingCount = 3;
            enqueueTask(session, VideoMode.HD, filter);
            enqueueTask(session, VideoMode.PANORAMIC, filter);
            enqueueTask(session, VideoMode.HIGHLIGHT, filter);
        }

        // getDir creates the private "pre_roll_video" directory if it is missing.
        if (notificationProvider != null) {
            String directory = context.getDir("pre_roll_video", Context.MODE_PRIVATE).getPath();
            preRollDownloader = new PreRollDownloader(
                    notificationProvider,
                    directory,
                    new PreRollRepository(realm),
                    event);
        }

        // If the permission is already granted, the downloads start inside this call.
        checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Queues a task only for modes the filter reports as available. Otherwise it lowers
     * pendingCount so the count matches the queue.
     */
    private void enqueueTask(AppComponent session,
            VideoMode mode, SourceLookup<Event> filter) {
        if (filter.isAvailable(mode)) {
            EventDownloadTask task = new EventDownloadTask(
                    session,
                    event,
                    new EventDownloadTask.NameResolver() {
                        @Override
                        public String resolveName(URL url) {
                            // The file name is the URL path after the last '/', e.g.
                            // "/media/42/hd.mp4" gives "hd.mp4"; a path ending in '/' gives "".
                            String fileName = url.getPath();
                            return fileName.substring(
                                    fileName.lastIndexOf('/') + 1);
                        }
                    }, infoProvider, dataSource, realm, filter);
            task.setPlayMode(mode);

            queue.add(task);
        } else {
            --pendingCount;
        }
    }

    /**
     * When the permission is denied, the request goes to permissionRequester if one is set,
     * otherwise to the fragment. Either way the answer has to reach onPermissionResult.
     */
    private boolean checkPermission(Context context, final String permission) {
        this.permission = permission;
        boolean allowed;
        if (allowed = (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)) {
            startDownloads();
        } else {
            if (permissionRequester != null) {
                permissionRequester.request(new String[] {permission},
                        101);
            } else {
                if (fragment != null) {
                    fragment.requestPermissions(new String[] {permission},
                            101);
                }
            }
        }

        return allowed;
    }

}
