/*
 * Gson model of a paged user list: the users under data, pagination links, and a meta block
 * holding approved, onPage and pending counts. Unlike UserInfoEntity.included, the list here
 * starts as null.
 */
package tv.syvonex.coaching.core.api.model.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.syvonex.coaching.core.api.model.PaginationEntity;
import tv.syvonex.coaching.core.api.model.user.UserEntity;

public class UsersEntity {

    @SerializedName("data")
    @Expose
    private List<UserEntity> data = null;
    @SerializedName("links")
    @Expose
    private PaginationEntity links;
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<UserEntity> getData() {
        return data;
    }

    public PaginationEntity getLinks() {
        return links;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setData(List<UserEntity> data) {
        this.data = data;
    }

    public void setLinks(PaginationEntity links) {
        this.links = links;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public class Meta {

        @SerializedName("approved")
        @Expose
        private Integer approved;
        @SerializedName("onPage")
        @Expose
        private Integer onPage;
        @SerializedName("pending")
        @Expose
        private Integer pending;

        public Integer getApproved() {
            return approved;
        }

        public Integer getOnPage() {
            return onPage;
        }

        public Integer getPending() {
            return pending;
        }

        public void setApproved(Integer approved) {
            this.approved = approved;
        }

        public void setOnPage(Integer onPage) {
            this.onPage = onPage;
        }

        public void setPending(Integer pending) {
            this.pending = pending;
        }

    }
}
