/*
 * Realm row with the share data of an event: title, description, event key and share url. It also
 * holds that event's pre-roll urls per context: cut clip, live, download and vod. The methods
 * ending in Value just forward to the plain accessors, so both forms touch the same fields.
 */
package tv.syvonex.coaching.core.entity;

import io.realm.RealmObject;

public class ShareEventInfo extends RealmObject {

    public String getTitleValue() {
        return getTitle();
    }

    public String getDescriptionValue() {
        return getDescription();
    }

    public String getEventKeyValue() {
        return getEventKey();
    }

    public void setTitleValue(String value) {
        setTitle(value);
    }

    public String getShareUrlValue() {
        return getShareUrl();
    }

    public void setDescriptionValue(String value) {
        setDescription(value);
    }

    public void setEventKeyValue(String value) {
        setEventKey(value);
    }

    public void setShareUrlValue(String value) {
        setShareUrl(value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getDescription() {
        return description;
    }

    private String description;


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private String title;

    private String eventKey;


    public String getTitle() {
        return title;
    }



    public String getEventKey() {
        return eventKey;
    }



    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Pre-roll urls of an event per context, when this row is an event's media pre-rolls. The
     * download url is the one a downloaded pre-roll is stored under.
     */
    private String cutClip;
    private String live;
    private String downloadUrl;
    private String vod;

    public String getCutClip() { return cutClip; }
    public void setCutClip(String cutClip) { this.cutClip = cutClip; }
    public String getLive() { return live; }
    public void setLive(String live) { this.live = live; }
    /**
     * The accessor pair is named download but reads and writes the field downloadUrl, and Realm
     * stores the column under that field name.
     */
    public String getDownload() { return downloadUrl; }
    public void setDownload(String download) { this.downloadUrl = download; }
    public String getVod() { return vod; }
    public void setVod(String vod) { this.vod = vod; }

    /**
     * Public no-argument constructor, which Realm uses when it builds objects from stored rows.
     */
    public ShareEventInfo() {
    }

    /**
     * Share link of the event, reached through getShareUrl or getShareUrlValue.
     */
    private String shareUrl;


}
