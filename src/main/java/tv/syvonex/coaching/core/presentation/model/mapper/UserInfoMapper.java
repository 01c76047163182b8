/*
 * Converts user data between three forms: the API response, the PlaylistModel stored in Realm, and
 * the presentation User. fromServerApi builds an unmanaged PlaylistModel whose clubs, admin clubs
 * and favorites sit in its plain lists. copyToRealm or updateUserInfo then stores that model and
 * moves those plain lists into the managed realm lists. fromModel turns either kind of model into
 * a User, reading the realm lists when present and the plain lists otherwise. ClubMapper and
 * RealmStringMapper do the per-item conversion of clubs and favorite events.
 */
package tv.syvonex.coaching.core.presentation.model.mapper;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;

import tv.syvonex.coaching.core.api.model.user.UserEntity;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;
import tv.syvonex.coaching.core.entity.ClubRealm;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.realm.model.item.ClipIdModel;
import tv.syvonex.coaching.core.presentation.model.Provider;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.UserRole;

public class UserInfoMapper {
    private static final String TAG = UserInfoMapper.class.getSimpleName();
    /**
     * A model goes to fromRealmModel when its realm club list or its realm admin club list is
     * non-null, even if the other one is null. Only a model with both realm lists null is read
     * through its plain lists.
     */
    public static User fromModel(PlaylistModel userModel) {
        return ((userModel.getRealmClubs() == null) && (userModel.getRealmAdminClubs() == null)) ?
                fromServerModel(userModel) : fromRealmModel(userModel);
    }
    /**
     * The result is whatever realm.copyToRealmOrUpdate returns for the entity. Its realm lists are then filled from
     * the entity's plain lists. Each null plain list is skipped.
     */
    public static PlaylistModel copyToRealm(Realm realm, PlaylistModel userInfoEntity) {
        PlaylistModel result = realm.copyToRealmOrUpdate(userInfoEntity);
        if (userInfoEntity.getClubs() != null) {
            for (ClubRealm club : userInfoEntity.getClubs()) {
                // A club with no key gets its name as its key, after ClubRealm.validateKey has run
                // on that name. A club that already has a key keeps it.
                if (club.getKey() == null) {
                    String name = club.getName();
                    ClubRealm.validateKey(name);
                    club.setKey(name);
                }
                // The managed copy returned by copyToRealmOrUpdate is what the realm list
                // receives, not the input club.
                result.getRealmClubs().add(realm.copyToRealmOrUpdate(club));
            }
        }
        if (userInfoEntity.getAdminClubs() != null) {
            for (ClubRealm club : userInfoEntity.getAdminClubs()) {
                if (club.getKey() == null) {
                    String name = club.getName();
                    ClubRealm.validateKey(name);
                    club.setKey(name);
                }
                result.getRealmAdminClubs().add(realm.copyToRealmOrUpdate(club));
            }
        }
        if (userInfoEntity.getFavoriteEvents() != null) {
            for (ClipIdModel clipIdModel : userInfoEntity.getFavoriteEvents()) {
                // Favorite clip ids go through copyToRealm rather than copyToRealmOrUpdate, so
                // each one is inserted as a new managed object.
                result.getRealmFavoriteEvents().add(realm.copyToRealm(clipIdModel));
            }
        }
        result.setHasDemoContent(userInfoEntity.isHasDemoContent());
        return result;
    }
    /**
     * Follows the same steps as copyToRealm, with three differences. The managed admin and
     * favorite lists are null-checked before use, the managed club list is not, and the demo flag
     * is not copied. Items are appended with add, and nothing in the managed lists is cleared
     * first.
     */
    public static PlaylistModel updateUserInfo(Realm realm, PlaylistModel userInfoEntity) {
        PlaylistModel result = realm.copyToRealmOrUpdate(userInfoEntity);
        RealmList<ClubRealm> clubRealmRealmList = result.getRealmClubs();
        if (userInfoEntity.getClubs() != null) {
            for (ClubRealm club : userInfoEntity.getClubs()) {
                if (club.getKey() == null) {
                    String name = club.getName();
                    ClubRealm.validateKey(name);
                    club.setKey(name);
                }
                clubRealmRealmList.add(realm.copyToRealmOrUpdate(club));
            }
        }
        RealmList<ClubRealm> clubAdminRealmRealmList = result.getRealmAdminClubs();
        // When the managed admin list is null, the entity's admin clubs are skipped entirely.
        if (clubAdminRealmRealmList != null) {
            if (userInfoEntity.getAdminClubs() != null) {
                for (ClubRealm club : userInfoEntity.getAdminClubs()) {
                    if (club.getKey() == null) {
                        String name = club.getName();
                        ClubRealm.validateKey(name);
                        club.setKey(name);
                    }
                    clubAdminRealmRealmList.add(realm.copyToRealmOrUpdate(club));
                }
            }
        }
        RealmList<ClipIdModel> favoriteEvents = result.getRealmFavoriteEvents();
        if (favoriteEvents != null) {
            if (userInfoEntity.getFavoriteEvents() != null) {
                for (ClipIdModel clipIdModel : userInfoEntity.getFavoriteEvents()) {
                    favoriteEvents.add(realm.copyToRealm(clipIdModel));
                }
            }
        }
        return result;
    }
	/**
	 * Reads clubs, admin clubs and favorites from the realm lists. fromServerModel below does the
	 * same mapping over the plain lists.
	 */
	private static User fromRealmModel(PlaylistModel userModel) {
		User user = new User();
		user.setCountryCode(userModel.getCountry());
		user.setId(userModel.getId());
		user.setUserRole(UserRole.fromString(userModel.getRole()));
		user.setFullName(userModel.getFullName());
		user.setType(userModel.getType());
		user.setOtherClubEventsAllowed(userModel.isAllowOtherPublicEvents());
		user.setHasDemoEvents(userModel.isHasDemoContent());
		user.setClubs(ClubMapper.fromClubModelToClub(userModel.getRealmClubs()));
		// Admin clubs are set only for the ADMIN role with a non-null list. Otherwise
		// setAdminClubs is not called and the User keeps whatever value it starts with.
		if (UserRole.ADMIN == user.getUserRole() && userModel.getRealmAdminClubs() != null) {
			user.setAdminClubs(ClubMapper.fromClubModelToClub(userModel.getRealmAdminClubs()));
		}
		user.setFavoriteEvents(RealmStringMapper.fromList(userModel.getRealmFavoriteEvents()));
		user.setPhotoUrl(userModel.getPicture());
		user.setProvider(Provider.fromString(userModel.getProvider()));
		return user;
	}
	/**
	 * When data is null, only the included id can be filled. When attributes are null, type and id
	 * from data are set as well, but nothing else.
	 */
	public static PlaylistModel fromServerApi(UserInfoEntity api) {
		PlaylistModel user = new PlaylistModel();
		UserEntity data = api.getData();
		if (data!=null) {
            user.setType(data.getType());
            user.setId(data.getId());
		    UserEntity.AttributesEntity attributes = data.getAttributes();
            if (attributes != null) {
                // Missing permissions default to allowing other public events.
                if (attributes.getPermissions() != null) {
                    user.setAllowOtherPublicEvents(attributes.getPermissions().isAllowOtherPublicEvents());
                } else {
                    user.setAllowOtherPublicEvents(true);
                }
                // A missing provider is stored as LOCAL, and the name and picture are taken
                // straight from attributes.
                if (attributes.getProvider() != null) {
                    user.setProvider(attributes.getProvider());
                    switch (Provider.fromString(attributes.getProvider())) {
                        case FACEBOOK:
                            // For FACEBOOK, a name or picture that isEmpty rejects falls back to
                            // the Facebook entity, and the Facebook id is always read from that
                            // entity, so the entity is required on this path. For example, the
                            // full name "J" has length 1, so the Facebook entity's name is used.
                            user.setFullName(!isEmpty(attributes.getFullName()) ? attributes.getFullName() : attributes.getFacebookEntity().getFullName());
                            user.setPicture(!isEmpty(attributes.getPicture()) ? attributes.getPicture() : attributes.getFacebookEntity().getPicture());
                            user.setFacebookId(attributes.getFacebookEntity().getId());
                            break;
                        case PLAYON:
                        case LOCAL:
                        case PLAYON_POLY:
                            user.setFullName(attributes.getFullName());
                            user.setPicture(attributes.getPicture());
                            break;
                        // Any other provider value is logged and then mapped the same way as the
                        // local providers.
                        default:
                            Log.e(TAG, " Unknown provider in UserEntity. " + "provider = '" + attributes.getProvider() + "' ;");
                            user.setFullName(attributes.getFullName());
                            user.setPicture(attributes.getPicture());
                            break;
                    }
                } else {
                    user.setProvider(Provider.LOCAL.toString());
                    user.setFullName(attributes.getFullName());
                    user.setPicture(attributes.getPicture());
                }
                user.setRole(attributes.getRole());
                user.setClubs(ClubMapper.fromServerApi(attributes));
                user.setAdminClubs(ClubMapper.fromServerApiAdmin(attributes));
                user.setCountry(attributes.getCountry());
                user.setFavoriteEvents(RealmStringMapper.fromServerApi(attributes));
                user.setHasDemoContent(attributes.isHasDemoContent());
			}
		}

		// Only the first included item's id is kept. A null or empty included list leaves it
		// unset.
		if (api.getIncluded() != null && !api.getIncluded().isEmpty()) {
            user.setIncludedId(api.getIncluded().get(0).getId());
		}
		return user;
	}
    private static User fromServerModel(PlaylistModel userModel) {
        User user = new User();
        user.setCountryCode(userModel.getCountry());
        user.setId(userModel.getId());
        user.setOtherClubEventsAllowed(userModel.isAllowOtherPublicEvents());
        user.setUserRole(UserRole.fromString(userModel.getRole()));
        user.setFullName(userModel.getFullName());
        user.setType(userModel.getType());
        user.setHasDemoEvents(userModel.isHasDemoContent());
        user.setClubs(ClubMapper.fromClubModelToClub(userModel.getClubs()));
        if (UserRole.ADMIN == user.getUserRole() && userModel.getAdminClubs() != null) {
            user.setAdminClubs(ClubMapper.fromClubModelToClub(userModel.getAdminClubs()));
        }
        user.setFavoriteEvents(RealmStringMapper.fromList(userModel.getFavoriteEvents()));
        user.setPhotoUrl(userModel.getPicture());
        user.setProvider(Provider.fromString(userModel.getProvider()));
        return user;
    }

    /**
     * Treats null and any string of length 0 or 1 as empty, so "" and "x" both count as empty
     * while "xy" does not.
     */
    private static boolean isEmpty(String text) {
        return ((text == null) || (text.length() <= 1));
    }
}
