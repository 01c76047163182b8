/*
 * Tag object passed with club requests; its Kind lists the club-list contexts a request can belong
 * to.
 */
package tv.syvonex.coaching.core.view.clubinfo;

public class ClubListType {

    public ClubListType(Kind kind) {
    }


    public enum Kind {
        NOTIFICATION_CLUB,
        ADMIN_CLUBS_LIST,
        USER_CLUBS_LIST,
        ALL_CLUB_LIST,
        CLUB_INFO_SIGNAL_ERROR,
    }
}
