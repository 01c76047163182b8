/*
 * Immutable pairing of a club id with that club's joined and pending user counts.
 */
package tv.syvonex.coaching.core.presentation.model.management.users;

public class ClubStatisticInfo {

    public final String clubId;
    public final UsersMetadata usersMetadata;

    public ClubStatisticInfo(String clubId, UsersMetadata usersMetadata) {
        this.clubId = clubId;
        this.usersMetadata = usersMetadata;
    }

}
