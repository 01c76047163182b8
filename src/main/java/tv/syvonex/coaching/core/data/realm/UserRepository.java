/*
 * Reads and replaces the single user record, held as a PlaylistModel row, in the given Realm.
 * saveUser swaps the record inside one transaction, and the getters read whichever row findFirst
 * returns.
 */
package tv.syvonex.coaching.core.data.realm;

import io.reactivex.Observable;

import io.realm.Realm;

import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;

public class UserRepository {

    private final Realm realm;

    public UserRepository(Realm realm) {
        this.realm = realm;
    }

    public PlaylistModel getUser() {
        // findFirst returns null when no row exists.
        return realm.where(PlaylistModel.class).findFirst();
    }

    public Observable<PlaylistModel> getUserObservable() {

        // The row is looked up when this method is called, not on subscription. With no row, the
        // observable fails with IllegalArgumentException.
        PlaylistModel entity = realm.where(PlaylistModel.class).findFirst();
        return entity != null ? Observable.just(entity) : Observable.error(new IllegalArgumentException("Missing user entity"));
    }

    public void saveUser(final PlaylistModel playlist) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Any existing entity goes through deleteFromRealm() in the same callback before the new info
                // is written.
                PlaylistModel entity = realm.where(PlaylistModel.class).findFirst();
                if (entity != null) {
                    entity.deleteFromRealm();
                }
                UserInfoMapper.updateUserInfo(realm, playlist);
            }
        });
    }
}
