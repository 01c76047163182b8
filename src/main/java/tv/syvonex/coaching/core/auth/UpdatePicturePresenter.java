/*
 * Uploads a new profile picture path through a secure UserApi client and hands the returned
 * UserInfoEntity to an UpdatePictureCallback. The picture path, access token and ApiHelper are
 * fixed at construction, so each instance sends one path. start() builds the client and runs an
 * UpdatePictureRequest with a DefaultErrorSubscriber tied to the parent ErrorView and the
 * component's error handler. destroy() disposes the request. Failures are left entirely to the
 * default subscriber's handling, because onError is not overridden.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.user.UpdatePictureData;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.usecase.auth.UpdatePictureRequest;

public class UpdatePicturePresenter implements Presenter {

    /**
     * The path given to UpdatePictureRequest on start().
     */
    private final String picturePath;

    private final ApiHelper context;

    /**
     * Holds the access token read once from the token store, not a user id.
     */
    private final String userId;

    private final ErrorView parent;

    private final AppComponent component;

    /**
     * Receives the updated user on success and is invoked without a null check.
     */
    private UpdatePictureCallback callback;

    private UpdatePictureRequest subscription;

    public UpdatePicturePresenter(AppComponent component, ErrorView parent, String picturePath, UpdatePictureCallback callback) {
        this.userId = component.getTokenStore().getAccessToken();
        this.parent = parent;
        this.context = component.getApiHelper();
        this.picturePath = picturePath;
        this.callback = callback;
        this.component = component;
    }

    @Override
    public void destroy() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void start() {
        UpdatePictureData data = new UpdatePictureData();
        data.setPicture(picturePath);


        UserApi socket = component.getApiClientFactory().createSecureServiceWithGson(
                context, UserApi.class, userId, GsonHolder.INSTANCE.getGson()
        );

        subscription = new UpdatePictureRequest(socket, picturePath);
        // The subscriber's tag is the class name written out, so renaming the class does not
        // change the tag.
        subscription.execute(new DefaultErrorSubscriber<UserInfoEntity>(parent, "UpdatePicturePresenter", component.getErrorHandler()) {


            @Override
            public void onNext(UserInfoEntity t) {
                // Default handling runs first, then the callback receives the server's updated
                // user.
                super.onNext(t);
                callback.onPictureUpdated(t);
            }
        });
    }


    /**
     * Implemented by the caller to react once the picture change has been accepted and the updated
     * user is returned.
     */
    public interface UpdatePictureCallback {
        void onPictureUpdated(UserInfoEntity t);
    }

}
