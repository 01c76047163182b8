/*
 * Runs the local-file flow for one clip and reports results to a ClipDownloadView. start() checks
 * the clip's state and the permission held by PermissionHandler, then runs a
 * LocalClipDeleteUseCase whose result reaches the view through the inner DownloadSubscriber. When
 * permission is missing, it either asks the view to show a rationale once or requests the
 * permission and re-enters start() on grant. destroy() disposes the running task and clears the
 * view. Each later view call checks for null, so results that arrive afterwards are dropped.
 */
package tv.syvonex.coaching.core.async.clips;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.permission.PermissionHandler;
import tv.syvonex.coaching.core.download2.TickListener;
import tv.syvonex.coaching.core.data.realm.RecordDao;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.presentation.model.PersonalClip;
import tv.syvonex.coaching.core.provider.Supplier;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.clips.LocalClipDeleteUseCase;

public class ClipDownloader implements Presenter{

    public static final String TAG = "d";

    private final SchedulerProvider timer;
    private final Supplier<RecordDao> repository;
    private final ErrorHandler storage;
    private ClipDownloadView view;
    private UseCase activeTask;
    private TickListener fetcher;
    private final PermissionHandler permissionChecker;
    private final PersonalClip clip;

    /**
     * Set after the rationale has been shown once, so the next start() without permission goes
     * straight to requestPermission instead of showing the rationale again.
     */
    private boolean permissionRequested;

    public ClipDownloader(@NonNull PersonalClip clip, @NonNull Supplier<RecordDao> repository, @NonNull TickListener fetcher, @NonNull ErrorHandler storage,
                          @NonNull PermissionHandler permissionChecker, @NonNull SchedulerProvider timer, @Nullable ClipDownloadView view) {
        this.clip = clip;
        this.repository = repository;
        this.fetcher = fetcher;
        this.storage = storage;
        this.permissionChecker = permissionChecker;
        this.timer = timer;
        this.view = view;
    }

    @Override
    public void destroy() {
        // The task is disposed first, then view is cleared. The subscriber and permission callback
        // read this field when they run, so they skip any late result.
        if (activeTask != null) activeTask.dispose();
        view = null;
    }

    @Override
    public void start() {
        // Only clips already downloaded or downloading continue; any other state just logs and
        // returns.
        if (!clip.isDownloadedOrDownloading()) {
            Log.i(TAG, "start: Clip is neither downloading nor downloaded..");
            return;
        }
        boolean granted = permissionChecker.isGranted();
        if (granted) {
            // The use case gets the IO and main schedulers from timer, plus the clip id,
            // repository and fetcher. Keeping it in activeTask lets destroy() dispose it.
            activeTask = new LocalClipDeleteUseCase(timer.getIoScheduler(), timer.getMainScheduler(), clip.getClipId(), repository, fetcher);
            activeTask.execute(new DownloadSubscriber(view, TAG, storage));
        } else {
            if (view != null) {
                boolean showRationale = permissionChecker.shouldShowRationale();
                // Example: the first start() that needs a rationale calls view.onResult(id) and
                // sets the flag; a second start() then requests the permission.
                if (showRationale && !permissionRequested) {
                    view.onResult(clip.getClipId());
                    permissionRequested = true;
                } else {
                    permissionChecker.requestPermission(new PermissionHandler.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Granting re-runs start(), which re-checks the clip state and now
                            // takes the granted branch.
                            ClipDownloader.this.start();
                        }

                        @Override
                        public void onDenied() {
                            // The callback may fire after destroy(), so a null view ends it.
                            if (view == null) return;
                            // On denial the view first gets a failure for this clip, then
                            // onStart().
                            view.onDownloadFailed(clip.getClipId());
                            view.onStart();
                        }
                    });
                }
            } else {
                Log.d(TAG, "start: Permission is not granted and view is null so it can not be retrieved..");
            }
        }
    }

    /**
     * Non-static inner class: it reads the outer view and clip fields when callbacks arrive, not
     * the view passed to its constructor.
     */
    public class DownloadSubscriber extends DefaultErrorSubscriber<String> {

        DownloadSubscriber(@NonNull ErrorView view, @NonNull String logTag, @NonNull ErrorHandler errorHandler) {
            super(view, logTag, errorHandler, true);
        }

        @Override
        public void onNext(String clipUrl) {
            super.onNext(clipUrl);
            // The emitted string is handed to the view as the ready path.
            if (view != null) view.onUrlReady(clipUrl);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (view != null) {
                // After the base error handling, the view learns which clip failed.
                view.onDownloadFailed(clip.getClipId());
            }
        }
    }
}
