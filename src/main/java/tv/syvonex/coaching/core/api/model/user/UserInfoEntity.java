/*
 * Gson model of a user response with data, included and meta parts. The Expose annotations only
 * restrict fields when Gson is built with excludeFieldsWithoutExposeAnnotation. The setters
 * replace values, and withData, withIncluded and the Included with methods do the same but return
 * the object for chaining.
 */
package tv.syvonex.coaching.core.api.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInfoEntity {

    @SerializedName("data")
    @Expose
    private UserEntity data;
    @SerializedName("included")
    @Expose
    private List<Included> included = new ArrayList<Included>();
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public UserEntity getData() {
        return data;
    }

    public List<Included> getIncluded() {
        return included;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setData(UserEntity data) {
        this.data = data;
    }

    public void setIncluded(List<Included> included) {
        this.included = included;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public UserInfoEntity withData(UserEntity data) {
        this.data = data;
        return this;
    }

    public UserInfoEntity withIncluded(List<Included> included) {
        this.included = included;
        return this;
    }

    public class Meta {

        @SerializedName("isNew")
        @Expose
        private boolean isNew;

        public boolean isNew() {
            return isNew;
        }


        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

    }

    /**
     * A static nested class, so it can be created without an enclosing UserInfoEntity; each entry
     * pairs an id with a type string.
     */
    public static class Included{
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("type")
        @Expose
        private String type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Included withId(String id) {
            this.id = id;
            return this;
        }

        public Included withType(String type) {
            this.type = type;
            return this;
        }
    }
}
