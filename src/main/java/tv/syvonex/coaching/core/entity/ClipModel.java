/*
 * Stores one clip in Realm: its id, urls, label, ordering, counters and the timing, stream and
 * sync details of the event it belongs to. Several name sets reach the same columns: the *Value
 * accessors and the clipId, eventLabel, hdUrl and thumbnailPath aliases all route through the
 * plain getters and setters, so each column has one field behind it. Realm queries must use the
 * field names (id, type, url, thumbUrl), not the alias names.
 */
package tv.syvonex.coaching.core.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-persisted clip. count and rank are boxed, so they can hold null. position and selected are
 * primitives and default to 0 and false. Personal clips are kept by clip id (id), with their label
 * value in type; the tag rows of TagMapper use the same id and type.
 */
public class ClipModel extends RealmObject {

    /**
     * The *Value accessors call the plain getters and setters rather than the fields, so managed
     * Realm proxies that override those methods still take effect.
     */
    public void setPositionValue(int value) {
        // Writes position as an int, so null cannot be passed here, unlike the boxed count and
        // rank setters.
        setPosition(value);
    }

    /**
     * Returns null when no count was set, so unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getCountValue() {
        return getCount();
    }

    /**
     * Accepts null, which clears the stored count.
     */
    public void setCountValue(Integer value) {
        setCount(value);
    }

    public String getDescriptionValue() {
        return getDescription();
    }

    public void setRankValue(Integer value) {
        setRank(value);
    }

    public boolean isSelectedValue() {
        return isSelected();
    }

    public String getUrlValue() {
        return getUrl();
    }

    public String getTypeValue() {
        return getType();
    }

    public void setThumbUrlValue(String value) {
        setThumbUrl(value);
    }

    public Integer getRankValue() {
        return getRank();
    }

    public void setDescriptionValue(String value) {
        setDescription(value);
    }

    public String getSubtitleValue() {
        return getSubtitle();
    }

    public void setUrlValue(String value) {
        setUrl(value);
    }

    public int getPositionValue() {
        return getPosition();
    }

    public void setTypeValue(String value) {
        setType(value);
    }

    public String getNameValue() {
        return getName();
    }

    public void setSubtitleValue(String value) {
        setSubtitle(value);
    }

    public void setNameValue(String value) {
        setName(value);
    }

    public void setSelectedValue(boolean value) {
        setSelected(value);
    }

    public Integer getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public Integer getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    private Integer count;

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Realm keeps one row per id, so copying a clip whose id is already stored, as happens when an
     * event is saved with its clips, overwrites that row; Realm also refuses to change this value
     * on a managed clip.
     */
    @PrimaryKey
    private String id;



    /**
     * Also written by setHdUrl and read by getHdUrl, so the HD address and url are one value.
     */
    private String url;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getEventLabel and setEventLabel read and write this same column.
     */
    private String type;


    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Set through setPosition or setPositionValue; nothing here keeps positions unique across
     * clips.
     */
    private int position;



    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }



    public int getPosition() {
        return position;
    }

    /**
     * May return null when no id was stored.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private String name;

    private String description;


    private boolean selected;


    /**
     * Written by setThumbnailPath as well, and read back through getThumbUrl or getThumbnailPath.
     */
    private String thumbUrl;


    private Integer rank;

    /**
     * A separate string from the id primary key; setting it never changes which row a copy
     * replaces.
     */
    private String uniqueId;
    private int version;
    /**
     * Offsets are longs, whereas startTime and endTime below are boxed Integers that can be null.
     */
    private long startOffset;
    private long endOffset;
    private String hdMp4Url;
    private Date createdAt;
    private String status;
    private String streamName;
    private String permission;
    /**
     * An int caps this at 2,147,483,647 milliseconds, about 24.8 days.
     */
    private int timeInMillis;
    /**
     * Null when unset, so callers check before unboxing.
     */
    private Integer startTime;
    private Integer endTime;
    private String eventId;
    private String streamType;
    /**
     * False until set, so a freshly constructed clip starts unsynced.
     */
    private boolean synced;
    private String serverTimestamp;

    /**
     * Realm needs a public no-argument constructor.
     */
    public ClipModel() {
    }

    public void setId(String id) { this.id = id; }
    public String getClipId() { return getId(); }
    /**
     * Same column as setId, so changing the clip id changes the primary key.
     */
    public void setClipId(String clipId) { setId(clipId); }
    /**
     * Label and type are the same column: setting one changes the other.
     */
    public String getEventLabel() { return getType(); }
    public void setEventLabel(String eventLabel) { setType(eventLabel); }
    public String getHdUrl() { return getUrl(); }
    public void setHdUrl(String hdUrl) { setUrl(hdUrl); }
    public String getThumbnailPath() { return getThumbUrl(); }
    public void setThumbnailPath(String thumbnailPath) { setThumbUrl(thumbnailPath); }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    /**
     * Defaults to 0 until set; nothing here increments it on save.
     */
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public long getStartOffset() { return startOffset; }
    public void setStartOffset(long startOffset) { this.startOffset = startOffset; }
    public long getEndOffset() { return endOffset; }
    public void setEndOffset(long endOffset) { this.endOffset = endOffset; }
    public String getHdMp4Url() { return hdMp4Url; }
    public void setHdMp4Url(String hdMp4Url) { this.hdMp4Url = hdMp4Url; }
    /**
     * Null until set; nothing here stamps it on creation.
     */
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStreamName() { return streamName; }
    public void setStreamName(String streamName) { this.streamName = streamName; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public int getTimeInMillis() { return timeInMillis; }
    public void setTimeInMillis(int timeInMillis) { this.timeInMillis = timeInMillis; }
    public Integer getStartTime() { return startTime; }
    public void setStartTime(Integer startTime) { this.startTime = startTime; }
    public Integer getEndTime() { return endTime; }
    public void setEndTime(Integer endTime) { this.endTime = endTime; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getStreamType() { return streamType; }
    public void setStreamType(String streamType) { this.streamType = streamType; }
    public boolean isSynced() { return synced; }
    public void setSynced(boolean synced) { this.synced = synced; }
    /**
     * Kept as the server sends it, a string, not parsed into a Date like createdAt.
     */
    public String getServerTimestamp() { return serverTimestamp; }
    public void setServerTimestamp(String serverTimestamp) { this.serverTimestamp = serverTimestamp; }
}
