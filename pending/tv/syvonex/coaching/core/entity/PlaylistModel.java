package tv.syvonex.coaching.core.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.List;

import tv.syvonex.coaching.core.realm.model.item.ClipIdModel;

public class PlaylistModel extends RealmObject {

    /**
     * Only the ignored plain lists have setters. The persisted RealmLists are read here but filled
     * elsewhere.
     */
    public void setClubItems(List<ClubRealm> clubItems) {
        this.clubItems = clubItems;
    }

    public void setClubList(List<ClubRealm> clubList) {
        this.clubList = clubList;
    }

    public List<ClubRealm> getClubItems() {
        return clubItems;
    }

    public void setClips(List<ClipIdModel> clips) {
        this.clips = clips;
    }

    /**
     * Returns the persisted clubs list, which is separate from realmClubs.
     */
    public RealmList<ClubRealm> getClubsValue() {
        return getClubs();
    }

    public void setVisibleValue(boolean value) {
        setVisible(value);
    }

    public List<ClubRealm> getClubList() {
        return clubList;
    }

    public RealmList<ClubRealm> getRealmClubsValue() {
        return getRealmClubs();
    }

    public String getSubtitleValue() {
        return getSubtitle();
    }

    public List<ClipIdModel> getClips() {
        return clips;
    }

    public RealmList<ClipIdModel> getRealmClipsValue() {
        return getRealmClips();
    }

    public String getImageUrlValue() {
        return getImageUrl();
    }

    public void setSubtitleValue(String value) {
        setSubtitle(value);
    }

    public String getCoachValue() {
        return getCoach();
    }

    public void setUpdatedAtValue(String value) {
        setUpdatedAt(value);
    }

    public String getCreatedAtValue() {
        return getCreatedAt();
    }

    public void setImageUrlValue(String value) {
        setImageUrl(value);
    }

    public String getShareUrlValue() {
        return getShareUrl();
    }

    public void setCoachValue(String value) {
        setCoach(value);
    }

    public String getIdValue() {
        return getId();
    }

    public void setCreatedAtValue(String value) {
        setCreatedAt(value);
    }

    public String getNameValue() {
        return getName();
    }

    public void setShareUrlValue(String value) {
        setShareUrl(value);
    }

    public boolean isFeaturedValue() {
        return isFeatured();
    }

    public void setIdValue(String value) {
        setId(value);
    }

    public boolean isVisibleValue() {
        return isVisible();
    }

    public void setDescriptionValue(String value) {
        setDescription(value);
    }

    public void setNameValue(String value) {
        setName(value);
    }

    public void setFeaturedValue(boolean value) {
        setFeatured(value);
    }


    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public RealmList<ClubRealm> getRealmClubs() {
        return realmClubs;
    }

    /**
     * A second persisted club list, kept apart from clubs. Changing one does not change the other.
     */
    private RealmList<ClubRealm> realmClubs;

    /**
     * Not stored. Holds clubs only while this object is in memory.
     */
    @Ignore
    private List<ClubRealm> clubList;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoach() {
        return coach;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public RealmList<ClipIdModel> getRealmClips() {
        return realmClips;
    }



    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String id;


    private String updatedAt;

    private RealmList<ClubRealm> clubs;

    private String subtitle;

    private boolean visible;

    private boolean featured;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String name;

    /**
     * Not stored. Holds clubs only while this object is in memory.
     */
    @Ignore
    private List<ClubRealm> clubItems;

    private String imageUrl;

    public RealmList<ClubRealm> getClubs() {
        return clubs;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSubtitle() {
        return subtitle;
    }



    private String coach;

    /**
     * Timestamps are kept as raw strings, so no parsing or ordering is applied here.
     */
    private String createdAt;

    private String shareUrl;

    private String description;

    /**
     * Not stored. The persisted counterpart is realmClips.
     */
    @Ignore
    private List<ClipIdModel> clips;

    private RealmList<ClipIdModel> realmClips;

    /**
     * Realm needs a public no-argument constructor.
     */
    public PlaylistModel() {

    }



}
