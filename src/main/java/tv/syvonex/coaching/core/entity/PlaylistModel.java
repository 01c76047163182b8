/*
 * Realm-persisted record of a user-like profile: id, names, provider, role, picture, country, and
 * two boolean flags, plus lists of clubs, admin clubs and favourite clips. Each list exists twice:
 * a plain List marked @Ignore, which Realm does not store, and a RealmList, which Realm stores. No
 * code here copies between the two forms, so callers must fill the RealmList themselves for a list
 * to be saved. The methods ending in Value only forward to the plain accessor of the same field.
 */
package tv.syvonex.coaching.core.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.List;

import tv.syvonex.coaching.core.realm.model.item.ClipIdModel;

public class PlaylistModel extends RealmObject {

    /**
     * Sets only the unsaved list; realmAdminClubs keeps its old content, so this value does not
     * reach the database.
     */
    public void setAdminClubs(List<ClubRealm> adminClubs) {
        this.adminClubs = adminClubs;
    }

    /**
     * Sets only the unsaved clubs list; realmClubs stays as it was and is what Realm writes.
     */
    public void setClubs(List<ClubRealm> clubs) {
        this.clubs = clubs;
    }

    public List<ClubRealm> getAdminClubs() {
        return adminClubs;
    }

    /**
     * Like the club setters, this fills only the ignored list, and realmFavoriteEvents is not
     * changed.
     */
    public void setFavoriteEvents(List<ClipIdModel> favoriteEvents) {
        this.favoriteEvents = favoriteEvents;
    }

    /**
     * Returns the persisted admin clubs list, which is separate from realmClubs.
     */
    public RealmList<ClubRealm> getRealmAdminClubsValue() {
        return getRealmAdminClubs();
    }

    /**
     * Forwards to setAllowOtherPublicEvents, so both setters change the same stored flag and can
     * be used interchangeably.
     */
    public void setAllowOtherPublicEventsValue(boolean value) {
        setAllowOtherPublicEvents(value);
    }

    public List<ClubRealm> getClubs() {
        return clubs;
    }

    public RealmList<ClubRealm> getRealmClubsValue() {
        return getRealmClubs();
    }

    public String getTypeValue() {
        return getType();
    }

    public List<ClipIdModel> getFavoriteEvents() {
        return favoriteEvents;
    }

    public RealmList<ClipIdModel> getRealmFavoriteEventsValue() {
        return getRealmFavoriteEvents();
    }

    public String getPictureValue() {
        return getPicture();
    }

    public void setTypeValue(String value) {
        setType(value);
    }

    public String getRoleValue() {
        return getRole();
    }

    public void setFacebookIdValue(String value) {
        setFacebookId(value);
    }

    public String getProviderValue() {
        return getProvider();
    }

    public void setPictureValue(String value) {
        setPicture(value);
    }

    public String getIncludedIdValue() {
        return getIncludedId();
    }

    public void setRoleValue(String value) {
        setRole(value);
    }

    public String getIdValue() {
        return getId();
    }

    public void setProviderValue(String value) {
        setProvider(value);
    }

    public String getFullNameValue() {
        return getFullName();
    }

    public void setIncludedIdValue(String value) {
        setIncludedId(value);
    }

    public boolean isHasDemoContentValue() {
        return isHasDemoContent();
    }

    public void setIdValue(String value) {
        setId(value);
    }

    public boolean isAllowOtherPublicEventsValue() {
        return isAllowOtherPublicEvents();
    }

    public void setCountryValue(String value) {
        setCountry(value);
    }

    public void setFullNameValue(String value) {
        setFullName(value);
    }

    public void setHasDemoContentValue(boolean value) {
        setHasDemoContent(value);
    }


    public String getIncludedId() {
        return includedId;
    }

    public String getProvider() {
        return provider;
    }

    public RealmList<ClubRealm> getRealmClubs() {
        return realmClubs;
    }

    /**
     * A second persisted club list, kept apart from realmAdminClubs. Changing one does not change
     * the other.
     */
    private RealmList<ClubRealm> realmClubs;

    /**
     * Working copy of the clubs that Realm skips; it starts as null on every object Realm builds.
     */
    @Ignore
    private List<ClubRealm> clubs;

    public String getPicture() {
        return picture;
    }

    public String getRole() {
        return role;
    }

    public String getCountry() {
        return country;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHasDemoContent(boolean hasDemoContent) {
        this.hasDemoContent = hasDemoContent;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setAllowOtherPublicEvents(boolean allowOtherPublicEvents) {
        this.allowOtherPublicEvents = allowOtherPublicEvents;
    }

    public RealmList<ClipIdModel> getRealmFavoriteEvents() {
        return realmFavoriteEvents;
    }



    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setIncludedId(String includedId) {
        this.includedId = includedId;
    }

    public boolean isHasDemoContent() {
        return hasDemoContent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Not marked as a primary key, so Realm does not stop two rows from holding the same id.
     */
    private String id;


    private String facebookId;

    private RealmList<ClubRealm> realmAdminClubs;

    private String type;

    /**
     * Primitive flag, so it can never be null and a new object starts with false.
     */
    private boolean allowOtherPublicEvents;

    /**
     * Also a primitive, so a new object starts without demo content until it is set to true.
     */
    private boolean hasDemoContent;

    public String getFacebookId() {
        return facebookId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    private String fullName;

    /**
     * Not stored; its persisted counterpart is realmAdminClubs, which is filled separately.
     */
    @Ignore
    private List<ClubRealm> adminClubs;

    private String picture;

    public RealmList<ClubRealm> getRealmAdminClubs() {
        return realmAdminClubs;
    }

    public boolean isAllowOtherPublicEvents() {
        return allowOtherPublicEvents;
    }

    public String getType() {
        return type;
    }



    private String role;

    /**
     * The provider is kept as its raw name; Provider.fromString reads it back.
     */
    private String provider;

    private String includedId;

    private String country;

    /**
     * Not stored. The persisted counterpart is realmFavoriteEvents.
     */
    @Ignore
    private List<ClipIdModel> favoriteEvents;

    /**
     * Stored list of clip id rows; each element is a ClipIdModel holding one clip id string.
     */
    private RealmList<ClipIdModel> realmFavoriteEvents;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows back.
     */
    public PlaylistModel() {

    }



}
