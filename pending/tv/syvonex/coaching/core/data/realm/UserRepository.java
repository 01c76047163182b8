package tv.syvonex.coaching.core.data.realm;

import f.a.l;

import io.realm.v;

import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;

public class UserRepository {

    private final v realm;

    public UserRepository(v realm) {
        this.realm = realm;
    }

    public PlaylistModel getUser() {
        return realm.b(PlaylistModel.class).f();
    }

    /**
     * A missing entity becomes an IllegalArgumentException error instead of a null value.
     */
    public l<PlaylistModel> getUserObservable() {

        PlaylistModel entity = realm.b(PlaylistModel.class).f();
        return entity != null ? l.just(entity) : l.error(new IllegalArgumentException("Missing user entity"));
    }

    public void saveUser(final PlaylistModel playlist) {
        realm.a(new v.b_2() {
            @Override
            public void a(v realm) {
                // Any existing entity goes through a1() in the same callback before the new info
                // is written.
                PlaylistModel entity = realm.b(PlaylistModel.class).f();
                if (entity != null) {
                    entity.a1();
                }
                UserInfoMapper.updateUserInfo(realm, playlist);
            }
        });
    }
}
