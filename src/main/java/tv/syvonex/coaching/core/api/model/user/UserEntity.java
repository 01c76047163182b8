/*
 * Gson fills a user by reflection: the private fields take the JSON keys named in SerializedName,
 * and only getters are offered, so values come solely from parsing. The attributes nest clubs,
 * administered clubs, favourite event ids, permissions and an optional Facebook profile. A key
 * missing from the JSON leaves object fields null and boolean fields false, so callers check each
 * nested object before reading into it.
 */
package tv.syvonex.coaching.core.api.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user as the API sends it: id, type and attributes.
 */
public class UserEntity {

    /**
     * Expose matters only when the Gson instance is built to skip fields without it; every field
     * here carries it, so either setup reads them all.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Null when attributes are absent, in which case none of the nested getters can be reached.
     */
    @SerializedName("attributes")
    @Expose
    private AttributesEntity attributes;

    /**
     * Returns the id string as parsed; null if the response had no id.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public AttributesEntity getAttributes() {
        return attributes;
    }

    public static class AttributesEntity {
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("fullName")
        @Expose
        private String fullName;
        @SerializedName("picture")
        @Expose
        private String picture;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("provider")
        @Expose
        private String provider;
        @SerializedName("role")
        @Expose
        private String role;
        /**
         * Memberships are listed here with a status each, while the admin object below holds a
         * separate list with the same keys in its own class.
         */
        @SerializedName("clubs")
        @Expose
        private List<ClubsEntity> clubs;
        @SerializedName("admin")
        @Expose
        private AdminEntity admin;
        @SerializedName("favorite")
        @Expose
        private FavoriteEntity favorite;
        @SerializedName("permissions")
        @Expose
        private PermissionsEntity permissions;
        /**
         * A primitive, so an absent key leaves it false.
         */
        @SerializedName("hasDemoContent")
        @Expose
        private boolean hasDemoContent;
        @SerializedName("facebook")
        @Expose
        private FacebookEntity facebookEntity;

        public String getEmail() {
            return email;
        }

        public String getFullName() {
            return fullName;
        }

        public String getPicture() {
            return picture;
        }

        public String getCountry() {
            return country;
        }

        public String getProvider() {
            return provider;
        }

        public String getRole() {
            return role;
        }

        public List<ClubsEntity> getClubs() {
            return clubs;
        }

        /**
         * Null when the key is absent, and its clubs list can be null too, so both levels need a
         * check.
         */
        public AdminEntity getAdmin() {
            return admin;
        }

        public FavoriteEntity getFavorite() {
            return favorite;
        }

        /**
         * Null when the key is absent; read isAllowOtherPublicEvents only after checking it.
         */
        public PermissionsEntity getPermissions() {
            return permissions;
        }

        public boolean isHasDemoContent() {
            return hasDemoContent;
        }

        public FacebookEntity getFacebookEntity() {
            return facebookEntity;
        }

        /**
         * A club the user belongs to, with the user's status in it.
         */
        public static class ClubsEntity {
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("status")
            @Expose
            private String status;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * The clubs the user administers.
         */
        public static class AdminEntity {
            @SerializedName("clubs")
            @Expose
            private List<ClubsEntity> clubs;

            public List<ClubsEntity> getClubs() {
                return clubs;
            }

            /**
             * A distinct class from the outer ClubsEntity despite identical fields and keys, so
             * lists of the two cannot be assigned to each other.
             */
            public static class ClubsEntity {
                @SerializedName("id")
                @Expose
                private String id;
                @SerializedName("name")
                @Expose
                private String name;
                @SerializedName("status")
                @Expose
                private String status;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getStatus() {
                    return status;
                }
            }
        }

        /**
         * Ids of the user's favourite events.
         */
        public static class FavoriteEntity {
            /**
             * Holds event ids as plain strings; null rather than empty when the key is absent.
             */
            @SerializedName("events")
            @Expose
            private List<String> events;

            public List<String> getEvents() {
                return events;
            }
        }

        public static class PermissionsEntity {
            /**
             * False both when the server sends false and when the key is missing.
             */
            @SerializedName("allowOtherPublicEvents")
            @Expose
            private boolean allowOtherPublicEvents;

            public boolean isAllowOtherPublicEvents() {
                return allowOtherPublicEvents;
            }
        }

        /**
         * The linked Facebook profile, sent for users who signed in with Facebook.
         */
        public static class FacebookEntity {
            /**
             * These fields mirror the user's own fullName and picture but are kept apart, so the
             * Facebook values never replace the account ones.
             */
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("fullName")
            @Expose
            private String fullName;
            @SerializedName("picture")
            @Expose
            private String picture;

            public String getId() {
                return id;
            }

            public String getFullName() {
                return fullName;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
