/*
 * Reads the locally stored User through a LocalUserRequest and shows it on a UserView. destroy()
 * disposes the request and clears the view, so any later start() creates no request.
 * UserSubscriber holds its own reference to the view, which is why clearing the presenter's field
 * does not reach a subscriber that is already running.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.usecase.auth.LocalUserRequest;
import tv.syvonex.coaching.core.util.AndroidUtils;

public class UserPresenter implements Presenter {

    private UserView view;

    private LocalUserRequest subscription;


    public UserPresenter(UserView view) {
        AndroidUtils.checkNotNullWithMessage(view, "View can not be null in constructor");
        this.view = view;
    }

    @Override
    public void destroy() {
        if (subscription != null)
            subscription.dispose();
        // Once this is null, start() returns without subscribing.
        view = null;
    }

    @Override
    public void start() {
        // Dropping the previous request keeps a second start() from delivering the user twice.
        if (subscription != null) {
            subscription.dispose();
        }
        if (view != null) {
            subscription = new LocalUserRequest();
            subscription.execute(new UserSubscriber(view));
        }
    }

    /**
     * Static, so it holds no reference to the presenter; errors reach the view through the base
     * class.
     */
    static class UserSubscriber extends DefaultErrorSubscriber<User> {

        private UserView view;

        UserSubscriber(UserView view) {
            super(view, "UserSubscriber");
            this.view = view;
        }

        @Override
        public void onNext(User user) {
            if (view != null) {
                view.showUser(user);
            }
        }

    }

}
