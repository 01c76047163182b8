/*
 * A mutable holder for one page of users to manage, together with their joined and pending counts
 * and links to the neighbouring pages. It is built either whole through the three-argument
 * constructor, or empty and then filled through setters. The getters return the stored references,
 * so any field not yet set comes back null.
 */
package tv.syvonex.coaching.core.presentation.model.management.users;

import java.util.List;

import tv.syvonex.coaching.core.presentation.model.PaginationLinks;

public class UsersManagementContainer {


    private List<UserToManage> userToManageList;
    private UsersMetadata usersMetadata;
    private PaginationLinks paginationLinks;

    public PaginationLinks getPaginationLinks() {
        return paginationLinks;
    }

    public List<UserToManage> getUserToManageList() {
        return userToManageList;
    }

    public UsersMetadata getUsersMetadata() {
        return usersMetadata;
    }
    public void setPaginationLinks(PaginationLinks paginationLinks) {
        this.paginationLinks = paginationLinks;
    }
    public void setUserToManageList(List<UserToManage> userToManageList) {
        this.userToManageList = userToManageList;
    }


    public void setUsersMetadata(UsersMetadata usersMetadata) {
        this.usersMetadata = usersMetadata;
    }

    public UsersManagementContainer(List<UserToManage> userToManageList, UsersMetadata usersMetadata, PaginationLinks paginationLinks) {
        this.userToManageList = userToManageList;
        this.usersMetadata = usersMetadata;
        this.paginationLinks = paginationLinks;
    }

    public UsersManagementContainer() {
    }
}
