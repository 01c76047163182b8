/*
 * Sends a new profile picture URL to the user API, building the request body from the URL given at
 * construction. Work is subscribed on the IO scheduler and observed on the Android main thread.
 */
package tv.syvonex.coaching.core.usecase.auth;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.model.user.UpdatePictureData;
import tv.syvonex.coaching.core.task.ServiceUseCase;

/**
 * This UseCase is used to update the user's profile picture
 */
public class UpdatePictureRequest extends ServiceUseCase<UserApi> {

    private String pictureUrl;

    public UpdatePictureRequest(UserApi service, String pictureUrl) {
        super(Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                service);
        this.pictureUrl = pictureUrl;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        // A fresh body is built each time the observable is built. pictureUrl is not final, but it
        // is only assigned in the constructor.
        UpdatePictureData data = new UpdatePictureData();
        data.setPicture(pictureUrl);
        return service.updateUserPicture(data);
    }
}
