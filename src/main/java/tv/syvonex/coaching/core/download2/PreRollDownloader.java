/*
 * Downloads the pre-roll clip attached to an event into a private directory with the
 * FileDownloader library, and keeps a PreRoll row in Realm for each download holding url, path,
 * download id, a status value and a retry count. start() looks up the pre-roll URL and then
 * resumes or restarts a known local entry, reuses a stored file under a new name, or starts a
 * fresh download. resumePending() sends every failed row back through the same resume logic.
 * Downloads run in the FileDownloader service, kept in the foreground with a notification from the
 * NotificationBuilderSource, and each listener outcome rewrites the row through updateDatabase.
 */
package tv.syvonex.coaching.core.download2;

import android.app.Notification;
import android.net.Uri;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.RealmResults;
import io.realm.Realm;

import java.io.File;

import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.entity.PreRoll;
import tv.syvonex.coaching.core.data.realm.PreRollRepository;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.util.ValidationUtils;

public class PreRollDownloader implements Presenter {

    private NotificationBuilderSource notificationProvider;
    private Event event;

    /**
     * Used on the constructing call path; updateDatabase instead opens and closes its own default
     * Realm on each call.
     */
    PreRollRepository cache;
    private final String directory;

    public PreRollDownloader(NotificationBuilderSource source,
            final String directory, PreRollRepository cache, Event event) {
        this(source, directory, cache, event, FileDownloader.getImpl());
    }

    /**
     * Injectable through the five-argument constructor; the other constructors use
     * FileDownloader.getImpl().
     */
    final  FileDownloader fileDownloader;

    public PreRollDownloader(NotificationBuilderSource source,
            final String directory,
            PreRollRepository cache, Event event, FileDownloader fileDownloader) {
        this.event = event;
        this.cache = cache;
        this.directory = directory;
        this.fileDownloader = fileDownloader;
        this.notificationProvider = source;
    }

    /**
     * Leaves event null; resumePending does not read it.
     */
    public PreRollDownloader(NotificationBuilderSource source,
            final String directory, PreRollRepository cache) {
        this(source, directory, cache, null);
    }

    /**
     * Resume all failed downloads
     */
    public void resumePending() {
        // Each failed row goes through resumeDownload, which restarts it or skips it according to
        // the live FileDownloader status.
        RealmResults<PreRoll> preRolls = cache.findFailedDownloads();
        if (preRolls != null  && preRolls.size() > 0) {
            for (PreRoll preRoll : preRolls) {
                resumeDownload(preRoll);
            }
        }
    }

    /**
     * Joins the directory and the name, e.g. "<directory>" and "1234.mp4" give
     * "<directory>/1234.mp4".
     */
    public String pathFor(String fileName) {
        return directory + File.separator + fileName;
    }

    static final String TAG = "f";

    /**
     * Replaced on every startDownload and read by connected(), so that method shows the latest
     * notification.
     */
    Notification notification;

    /**
     * Registered with the downloader once per instance; later startDownload calls reuse it.
     */
    private FileDownloadConnectListener connectListener;

    // Decides by the file downloader's status whether the pre-roll has to be loaded again
    private void resumeDownload(PreRoll preRoll) {
        // Statuses -2, -1 and 0 restart the download. -3, 1, 2, 3, 6 and 10 are skipped as present or
        // in progress, and anything else is only logged.
        byte fileDownloadStatus = fileDownloader.getStatus(preRoll.getDownloadId(), preRoll.getPath());
        switch (fileDownloadStatus) {
            case -3:
                Log.d(TAG, "Skipping downloading; PreRoll " + preRoll.getUrl() + " already exists; FileDownloadStatus.completed; ");
                break;
            case -2:
            case -1:
            case 0:
                String filePath = preRoll.getPath();
                // Keeps only the name after the last '/', so the retry writes to the same name in
                // this directory with one more retry counted. For example, retryTimes 2 becomes 3.
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                Log.d(TAG, " restart downloading path = " + preRoll.getPath() + " fileName=" + fileName);
                startDownload(preRoll.getUrl(), fileName, 1, preRoll.getRetryTimes() + 1);
                break;
            case 1:
            case 2:
            case 3:
            case 6:
            case 10:
                Log.d(TAG, "PreRoll " + preRoll.getUrl() + " already exists; Skipping download;");
                break;
            default:
                Log.w(TAG, "Skipping downloading; Undefined status = " + fileDownloadStatus);
                break;
        }
    }

    /**
     * A missing provider yields null, and startDownload then returns without downloading.
     */
    private Notification getNotification() {
        if (notificationProvider == null) {
            return null;
        }

        return notificationProvider.createNotification();
    }

    /**
     * type becomes the status of the new row; every caller passes 1. Task creation, the Realm
     * write and the status log happen only when bindService runs the runnable.
     */
    private void startDownload(String url, String fileName, int type, int retryTimes) {
        final int retryCount = retryTimes;

        notification = getNotification();
        if (notification == null) {
            Log.e(TAG, " Can't start loading; downloaderNotification == null");
            return;
        }

        final String path = pathFor(fileName);

        if (connectListener == null) {
            connectListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                Log.d(TAG, " connected ");
                fileDownloader.startForeground(100, notification);
            }

            @Override
            public void disconnected() {
                Log.d(TAG, " disconnected ");
            }};
            fileDownloader.addServiceConnectListener(connectListener);
        }
        fileDownloader.bindService(new Runnable() {
            @Override
            public void run() {

                BaseDownloadTask task = fileDownloader.create(url);
                task.setPath(path);
                task.setCallbackProgressTimes(25);

                task.setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {
                        Log.d(TAG, " UpdateDatabase error retryTimes = " + retryCount);
                        // Retries stay possible while retryCount is below 7. A resume from
                        // retryTimes 6 carries 7 and writes -1, which start() later restarts from
                        // zero retries.
                        if (7 > retryCount) {
                            updateDatabase(task, url, path, 2, retryCount);
                        } else {
                            updateDatabase(task, url, path, -1, retryCount);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Log.d(TAG, " paused soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes
                                + "; task.getPath() = " + task.getPath());
                        // A pause is recorded with the same status 2 as a recoverable error.
                        updateDatabase(task, url, path, 2, retryCount);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(TAG, " completed  task.getPath() = " + task.getPath() + task.getFilename());
                        // Completion writes status 0 and keeps the retry count.
                        updateDatabase(task, url, path, 0, retryCount);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Log.d(TAG, " pending soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes
                                + "; task.getPath() = " + task.getPath());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Log.d(TAG, " progress soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes
                                + "; task.getPath() = " + task.getPath());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, " warn  task.getPath() = " + task.getPath());
                        updateDatabase(task, url, path, 2, retryCount);
                    }
                });

                // The row is saved under this id, and updateDatabase matches rows by comparing
                // task.getId() with it.
                int id = task.start();
                fileDownloader.startForeground(100, notification);
                // A row is added for this download whatever its later outcome, so updateDatabase
                // can find it by id.
                cache.addPreRoll(
                        new PreRoll(url, path, id, type, retryCount));

                RealmResults<PreRoll> preRollInProcess = cache.findDownloadingPreRolls();
                Log.d(TAG, " preRollInProcess = " + preRollInProcess.size() + " downloadID = " + id

                        + " status = " + fileDownloader.getStatus(id, path));
            }
        });
    }

    /**
     * Opens a default Realm for this call, rewrites each downloading row whose id equals the
     * task's id with the new status and retry count, and closes the Realm in finally even when a
     * step throws.
     */
    final void updateDatabase(BaseDownloadTask task, String url, String path, int type, int retryCount) {

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            Log.d("Realm", "Realm opened in:" + this + ". Thread:" + Thread.currentThread().getId());

            PreRollRepository repository = new PreRollRepository(realm);

            RealmResults<PreRoll> preRollInProcess = repository.findDownloadingPreRolls();
            if (preRollInProcess != null) {

                int downloadId;
                downloadId = task.getId();

                for (int i = 0; i < preRollInProcess.size(); i++) {

                    // Only rows with a matching id get a new PreRoll; the other rows are just
                    // logged.
                    if (preRollInProcess.get(i).getDownloadId() == downloadId) {
                        Log.d(TAG, " UpdateDatabase retryTimes = " + retryCount + " task.getId()=" + task.getId());
                        repository.addPreRoll(new PreRoll(url, path, task.getId(), type, retryCount));

                    } else {
                        Log.d(TAG, " UpdateDatabase skipped retryTimes = " + retryCount + " task.getId()=" + task.getId());

                    }
                }

                // Queried again after the write so the row just changed counts; with none left,
                // fileDownloader.stopForeground(true) runs, as it does when the first query returns
                // null.
                preRollInProcess = repository.findDownloadingPreRolls();
                if (preRollInProcess == null || preRollInProcess.size() == 0) {
                    Log.d(TAG, " fileDownloader.stopForeground(true); ");
                    fileDownloader.stopForeground(true);
                }

            } else {
                Log.d(TAG, "preRollInProcess == null; fileDownloader.stopForeground(true); ");
                fileDownloader.stopForeground(true);
            }

        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
                Log.d("Realm", "Realm closed in:" + this + ". Thread:" + Thread.currentThread().getId());
            }
        }

    }

    @Override
    public void start() {
        // A blank or missing URL means the event has no pre-roll, and nothing is recorded.
        String url = PreRollRepository.getPreRollUrl(event, EventLabel.DOWNLOADED_VIDEOS);
        if (!ValidationUtils.hasVisibleText(url)) {
            Log.i(TAG, "Nothing to download; Url == null");
            return;
        }

        // The new local name is the current millis plus the extension of the URL's last path
        // segment, if any, e.g. ".../clip.mp4" at millis 1234 gives "1234.mp4".
        StringBuilder path = new StringBuilder();
        path.append(System.currentTimeMillis());
        String lastSegment = Uri.parse(url).getLastPathSegment();
        int dot = lastSegment == null ? -1 : lastSegment.lastIndexOf('.');
        if (dot >= 0) {
            path.append(lastSegment.substring(dot));
        }

        // Exactly one local row is resumed, or restarted when its status is -1. More than one row
        // throws IllegalStateException, and no rows lead to the URL lookup in a fresh Realm below.
        RealmResults<PreRoll> preRollByUrls = cache.findLocalPreRolls(url);
        if (null != preRollByUrls && preRollByUrls.size() != 0) {

            if (preRollByUrls.size() == 1) {
                PreRoll preRoll = preRollByUrls.get(0);
                if (preRoll.getStatus() == -1) {
                    Log.w(TAG, "Download status error; Trying reload pre roll again");
                    // A fresh download under the new millis-based name, with retries reset to 0.
                    startDownload(url, path.toString(), 1, 0);
                    return;
                }

                resumeDownload(preRoll);
            } else {
                Log.i(TAG, "PreRoll " + url + " already exists; Skipping download");
                throw new IllegalStateException("Multiple entries PreRollModel in database for one URL");
            }

        } else {
            Realm realm = null;
            boolean reused = false;

            try {
                realm = Realm.getDefaultInstance();
                Log.d("Realm", "Realm opened in:" + this + ". Thread:" + Thread.currentThread().getId());

                PreRollRepository repository = new PreRollRepository(realm);

                RealmResults<PreRoll> exist = repository.findPreRollsByUrl(url);
                if (exist != null && !exist.isEmpty()) {
                    // Reuse the stored pre-roll under a new local file name
                    PreRoll preRoll = exist.get(0);
                    // Only the path of the copy changes; its url, id, status and retry count carry
                    // over from the stored row.
                    PreRoll copy = new PreRoll(
                            preRoll.getUrl(), preRoll.getPath(), preRoll.getDownloadId(), preRoll.getStatus(), preRoll.getRetryTimes());

                    File source = new File(copy.getPath());
                    File dest = new File(pathFor(path.toString()));
                    // renameTo returns false when the move fails. reused then stays false, and a
                    // fresh download starts below.
                    if (source.renameTo(dest)) {
                        copy.setPath(dest.getAbsolutePath());

                        // The entry for the old file is passed to deleteByLocalFile before the
                        // moved copy is added.
                        repository.deleteByLocalFile(source, fileDownloader);
                        repository.addPreRoll(copy);
                        reused = true;
                    }
                }
            } finally {
                if (realm != null && !realm.isClosed()) {
                    realm.close();
                    Log.d("Realm", "Realm closed in:" + this + ". Thread:" + Thread.currentThread().getId());
                }
            }
            // Reached when no stored row exists or the file could not be moved; the new row starts
            // with status 1 and zero retries.
            if (!reused) {
                startDownload(url, path.toString(), 1, 0);
            }
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Supplies the notification used to keep the download service in the foreground; returning
     * null stops startDownload before it downloads.
     */
    public interface NotificationBuilderSource {
        Notification createNotification();
    }
}
