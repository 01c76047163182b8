/*
 * Loads or updates one PersonalClip and reports the result to a ClipLoadView. start() picks a use
 * case by the clip's event label. Clips labelled MY_CLIPS are read through PersonalClipLoader; all
 * others go through ClipCutUpdater with the clip's name and the ClipService. SyncSubscriber relays
 * the emitted clip or an error to the view, and on error it resets the TimeoutHelper for the
 * clip's label. destroy() disposes the task and clears the view, so late results are ignored.
 */
package tv.syvonex.coaching.core.async.clips;

import androidx.annotation.NonNull;

import tv.syvonex.coaching.core.enums.TimeoutHelper;
import tv.syvonex.coaching.core.api.model.events.UpdateCutClipData;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.data.realm.PersonalClipDao;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.PersonalClip;
import tv.syvonex.coaching.core.provider.Supplier;
import tv.syvonex.coaching.core.task.ClipService;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.clips.ClipCutUpdater;
import tv.syvonex.coaching.core.clips.PersonalClipLoader;

public class ClipSyncer implements Presenter {

    private final PersonalClip clip;
    private final Supplier<PersonalClipDao> repository;
    private final SchedulerProvider timer;
    private UseCase activeTask;
    private ClipLoadView view;
    private final ErrorHandler scheduler;
    private ClipService session;

    private final TimeoutHelper analytics;

    public ClipSyncer(@NonNull PersonalClip clip, @NonNull Supplier<PersonalClipDao> repository,
                      @NonNull SchedulerProvider timer, @NonNull ClipService session,
                      @NonNull ClipLoadView view, @NonNull ErrorHandler scheduler,
    @NonNull TimeoutHelper analytics) {
        this.clip = clip;
        this.repository = repository;
        this.timer = timer;
        this.view = view;
        this.scheduler = scheduler;
        this.analytics = analytics;
        this.session = session;
    }

    @Override
    public void destroy() {
        if (activeTask != null) activeTask.dispose();
        view = null;
    }

    @Override
    public void start() {
        // Nothing runs once destroy() has cleared the view.
        if (view == null) return;
        // Disposing the previous task first means repeated start() calls leave only the newest
        // task running.
        if (activeTask != null) activeTask.dispose();

        if (clip.getEventLabel() == EventLabel.MY_CLIPS) {
            activeTask = new PersonalClipLoader(timer.getIoScheduler(), timer.getMainScheduler(), repository, clip);
        } else {
            // The update payload carries only the clip's current name.
            activeTask = new ClipCutUpdater(timer.getIoScheduler(), timer.getMainScheduler(), clip.getClipId(),
                    new UpdateCutClipData(clip.getName()), repository, session);
        }
        activeTask.execute(new SyncSubscriber(view));
    }

    /**
     * Inner class, so it can read view, scheduler, analytics and the outer clip when callbacks
     * arrive.
     */
    private final class SyncSubscriber extends DefaultErrorSubscriber<PersonalClip> {

        public SyncSubscriber(@NonNull ErrorView view) {
            // Uses the class's simple name as the log tag and the presenter's ErrorHandler.
            super(view, SyncSubscriber.class.getSimpleName(), scheduler, true);
        }

        @Override
        public void onNext(PersonalClip clip) {
            if (view != null) {
                view.onClipLoaded(clip);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // In onError, clip is the outer field, so the reset and the error callback use the
            // label and id of the clip this presenter was built with.
            analytics.reset(clip.getEventLabel());
            if (view != null) {
                view.onClipError(clip.getClipId());
            }
        }
    }
}
