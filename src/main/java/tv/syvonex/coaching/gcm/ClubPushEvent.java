/*
 * Mutable holder for a push update about one club, pairing its id with its new status; toString
 * renders both fields for logs.
 */
package tv.syvonex.coaching.gcm;

import tv.syvonex.coaching.core.presentation.model.ClubStatus;

public class ClubPushEvent {

    static {
        String key = ClubPushEvent.class.getSimpleName() + "clubsChanged";
    }

    public String clubId;
    public ClubStatus clubStatus;

    @Override
    public String toString() {
        return "ClubPushEvent{" +
                "clubId='" + clubId + '\'' +
                ", clubStatus=" + clubStatus +
                '}';
    }
}
