/*
 * Models one user in a management list. Username, profile URL and id are fixed, while status can
 * change in place through setStatus, for example from pending to joined.
 */
package tv.syvonex.coaching.core.presentation.model.management.users;

public class UserToManage {

    public static final String
            STATUS_PENDING = "pending",
            STATUS_JOINED = "joined";
    public final String username;
    public final String profileUrl;
    public final String userId;
    private String status;

    public UserToManage(String username, String profileUrl, String userId, String status) {
        this.username = username;
        this.profileUrl = profileUrl;
        this.userId = userId;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only for the exact text "pending". A null status or any other text, including "joined",
     * gives false.
     */
    public boolean isPending() {
        return STATUS_PENDING.equals(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "UserToManage{" +
                "profileUrl='" + profileUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
