/*
 * Fetches the current user from the API and converts the response with UserInfoMapper. Before
 * emitting the converted value, it stores that value in the local Realm database through
 * UserInfoSaver. Work is subscribed on the IO scheduler and observed on the Android main thread.
 */
package tv.syvonex.coaching.core.usecase.auth;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class UserInfoRequest extends ServiceUseCase<UserApi> {

    private static final String TAG = "g";

    public UserInfoRequest(UserApi service) {
        super(Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                service);

    }

    @Override
    protected Observable buildUseCaseObservable() {
        return service.getCurrentUser()
                .map(entity -> {
                    PlaylistModel userInfo = UserInfoMapper.fromServerApi(entity);

                    // The save runs inside map, so it happens on the thread that emits the
                    // response and before the value reaches the subscriber.
                    new UserInfoSaver(this, TAG, userInfo).execute();

                    return userInfo;
                });
    }
}
