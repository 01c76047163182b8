/*
 * Writes the given user info into Realm through UserRepository when RealmAction invokes perform
 * with a Realm instance.
 */
package tv.syvonex.coaching.core.usecase.auth;

import io.realm.Realm;

import tv.syvonex.coaching.core.RealmAction;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.data.realm.UserRepository;

class UserInfoSaver extends RealmAction {

    /**
     * This is the value captured when the saver was created; perform writes exactly this object.
     */
    final PlaylistModel userInfo;

    UserInfoSaver(UserInfoRequest request,
                  String TAG,
                  PlaylistModel userInfo) {
        super(TAG);
        this.userInfo = userInfo;
    }

    @Override
    protected void perform(Realm realm) {
        UserRepository repo = new UserRepository(realm);
        repo.saveUser(userInfo);
    }
}
