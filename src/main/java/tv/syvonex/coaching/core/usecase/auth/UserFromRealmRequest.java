/*
 * Reads the saved user through a Realm-backed repository, maps it to the presentation User model
 * and wraps it in a one-item observable. The Realm instance is handed in through the RealmSupplier
 * base class, which receives the log tag.
 */
package tv.syvonex.coaching.core.usecase.auth;

import io.reactivex.Observable;

import io.realm.Realm;

import tv.syvonex.coaching.core.RealmSupplier;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;

class UserFromRealmRequest extends RealmSupplier<Observable<User>> {

    UserFromRealmRequest(LocalUserRequest userRequest, String TAG) {
        super(TAG);
    }

    @Override
    protected Observable<User> query(Realm realm) {
        // The mapping runs now, while the Realm passed in is in hand, and just emits the finished
        // value.
        User result = UserInfoMapper.fromModel(new UserRepository(realm).getUser());
        return Observable.just(result);
    }
}
