/*
 * Immutable counts of joined and pending users, used alongside user lists and club statistics.
 */
package tv.syvonex.coaching.core.presentation.model.management.users;

public class UsersMetadata {

    public final int joinedCount;
    public final int pendingCount;


    public UsersMetadata(int joinedCount, int pendingCount) {
        this.joinedCount = joinedCount;
        this.pendingCount = pendingCount;
    }

}
