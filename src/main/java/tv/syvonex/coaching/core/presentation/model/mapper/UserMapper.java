/*
 * Builds a UserToManage from one API user, together with that user's membership status in the
 * given club.
 */
package tv.syvonex.coaching.core.presentation.model.mapper;

import tv.syvonex.coaching.core.api.model.user.UserEntity;
import tv.syvonex.coaching.core.presentation.model.management.users.UserToManage;

public class UserMapper {

	public static UserToManage fromServerApi(UserEntity api, String clubId) {
		UserEntity.AttributesEntity rawUser = api.getAttributes();
		if (rawUser != null) {
			String status = null;
			// Keeps the status of the first club whose id equals clubId; with no match, status
			// stays null. Missing attributes return null instead.
			for (UserEntity.AttributesEntity.ClubsEntity club : rawUser.getClubs()) {
				if (club.getId().equals(clubId)) {
					status = club.getStatus();
					break;
				}
			}
			return new UserToManage(rawUser.getFullName(), rawUser.getPicture(), api.getId(), status);
		}
		return null;
	}
}
