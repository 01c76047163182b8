/*
 * Loads the current user's profile through a secure UserApi client and hands the PlaylistModel, or
 * a failure, to a MeView. Both outcomes first pass through a DefaultErrorSubscriber built from the
 * parent ErrorView and the component's error handler. start() disposes any earlier request before
 * it creates a new one, so repeated calls leave a single request in flight, and destroy() disposes
 * the current one. The access token and ApiHelper are read once in the constructor, so a token
 * stored later is not used by this instance.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.usecase.auth.UserInfoRequest;
import tv.syvonex.coaching.core.util.AndroidUtils;

public class MePresenter implements Presenter {

    /**
     * Log tag handed to the DefaultErrorSubscriber on every start().
     */
    public static final String TAG = "d";

    private final ApiHelper context;

    /**
     * Holds the access token from the token store, not a user id, and passes it to the client
     * factory each time start() runs.
     */
    private final String userId;

    private final ErrorView parent;

    private final AppComponent component;

    /**
     * Checked for null in the constructor and never reassigned in this class, yet the callbacks
     * below still guard it.
     */
    private MeView view;

    private UserInfoRequest subscription;


    public MePresenter(AppComponent component, ErrorView parent, MeView view) {
        AndroidUtils.checkNotNullWithMessage(view, "MeView can not be null in constructor");
        this.userId = component.getTokenStore().getAccessToken();
        this.parent = parent;
        this.context = component.getApiHelper();
        this.component = component;
        this.view = view;
    }

    @Override
    public void destroy() {
        if (subscription != null)
            subscription.dispose();
    }

    @Override
    public void start() {

        // Disposing first keeps a response to an older start() from reaching the view after a
        // newer request has begun.
        if (subscription != null) {
            subscription.dispose();
        }
        // A new client is built on every start() from the ApiHelper, token and shared Gson
        // captured earlier.
        UserApi me = component.getApiClientFactory().createSecureServiceWithGson(
                context, UserApi.class, userId, GsonHolder.INSTANCE.getGson()
        );

        subscription = new UserInfoRequest(me);
        subscription.execute(new DefaultErrorSubscriber<PlaylistModel>(parent, TAG, component.getErrorHandler()) {
            @Override
            public void onNext(PlaylistModel t) {
                // The base subscriber handles the item before the view shows it.
                super.onNext(t);
                if (view != null) {
                    view.showProfile(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The default error handling runs before the view switches to its own error state.
                super.onError(e);
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

}
