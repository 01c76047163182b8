/*
 * Forwards each PlaylistModel emitted by UserRepository's user observable to an EventView. start()
 * replaces any live subscription with a fresh one, and destroy() disposes it. Errors reach the
 * view through DefaultErrorSubscriber, because the EventView is also its ErrorView.
 */
package tv.syvonex.coaching.core.auth;

import io.reactivex.disposables.Disposable;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;

public class UserEventPresenter implements Presenter {
    private final EventView view;


    private Disposable subscription;

    private final UserRepository source;

    public UserEventPresenter(EventView view, UserRepository source) {
        this.view = view;
        this.source = source;
    }

    private void subscribe() {
        // The isDisposed check avoids disposing the same subscription twice.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // subscribeWith returns the subscriber it was given, so the UserEventSubscriber is itself
        // the Disposable kept here.
        subscription = source.getUserObservable()
                .subscribeWith(new UserEventSubscriber(view));
    }


    @Override
    public void destroy() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void start() {
        subscribe();
    }

    /**
     * Inner class, so each subscriber keeps a reference to the presenter as well as its own copy
     * of the view.
     */
    private class UserEventSubscriber extends DefaultErrorSubscriber<PlaylistModel> {
        private EventView view;

        public UserEventSubscriber(EventView view) {
            super(view, "UserPresenter");
            this.view = view;
        }

        @Override
        public void onNext(PlaylistModel event) {
            // super.onNext is not called, so the base class's onNext is skipped and only the view
            // gets the item.
            view.onEvent(event);
        }
    }
}
