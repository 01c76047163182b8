/*
 * Holds one event row in Realm together with its media, highlights and clips. createKey,
 * createLocalKey and createClipKey build the key from the label, the event id and, for the longer
 * forms, the video mode or the cut number and download type, so one event can occupy several rows
 * without clashing. save and copyTo write the row with copyToRealmOrUpdate, which replaces any row
 * holding the same key. Many getters are second names for one field, such as getUniqueId for id
 * and getHdRemotePath for hdUrl, so the stored columns are fewer than the accessors.
 */
package tv.syvonex.coaching.core.entity;

import com.syvonex.player.sdk.VideoMode;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import tv.syvonex.coaching.core.presentation.model.EventLabel;

/**
 * Realm row of one event under one label: a server event (upcoming, live, VOD, demo, favourite),
 * a downloaded copy (one row per video mode) or a local cut. The key joins label, id and, for
 * downloads and cuts, the mode.
 */
public class EventModel extends RealmObject {

    /**
     * Rows with equal keys replace each other on save, so rows for the same event under different
     * labels or modes coexist only because their keys differ. Realm refuses to change it on a
     * managed row.
     */
    @PrimaryKey
    private String key;
    /**
     * Read by getId and getUniqueId and written by setUniqueId; queries must name the field id.
     */
    private String id;
    /**
     * The label value as a string; getLabel, getEventLabel and getLabelName all return it.
     */
    private String label;
    private String status;
    private Date startDate;
    private Date endDate;
    /**
     * Primitive ids default to 0 until set, so 0 cannot be told apart from an unset download here.
     */
    private long downloadId;
    /**
     * downloadType and clipNumber also feed createClipKey, but they are stored apart from the key,
     * so changing them after a save leaves the stored key as it was.
     */
    private int downloadType;
    private long cutDownloadId;
    private long clipNumber;
    private String name;
    private String permission;
    private String payment;
    private String clubId;
    private String eventLogoUrl;
    private String hdUrl;
    private String panoUrl;
    private String highlightUrl;
    private String hdMp4Url;
    private String panoMp4Url;
    private String hdLocalPath;
    private String panoLocalPath;
    private String highlightLocalPath;
    private String eventType;
    private String sportType;
    private String firstTeamId;
    private String secondTeamId;
    /**
     * Stored as firstTeam and secondTeam but reached through getFirstTeamName and
     * getSecondTeamName; Realm queries use the field names.
     */
    private String firstTeam;
    private String secondTeam;
    /**
     * Boxed, so a missing score is null rather than 0, and unboxing without a check throws.
     */
    private Integer firstTeamScore;
    private Integer secondTeamScore;
    private String cameraAutoProduction;
    private boolean exclusive;
    private boolean favorite;
    private boolean autoProduction;
    private boolean hasAlreadySeenEditDialog;
    private boolean showLogo;
    private boolean coaching;
    private String connectedSystemId;
    private String connectedSystemName;
    private String mainBackEndId;
    private String thumbnailPath;
    /**
     * Read and written as getMedia and setMedia; queries name the field mediaModel.
     */
    private MediaRealm mediaModel;
    private RealmList<HighlightModel> highlights;
    /**
     * Null on a new unmanaged row until set, while a managed row always gives a list, empty if
     * nothing is linked.
     */
    private RealmList<ClipModel> clips;

    /**
     * Realm needs this public no-argument constructor; every field starts null, false or 0.
     */
    public EventModel() {
    }

    /**
     * An unmanaged copy of every stored field; the lists are shared with the source.
     */
    public EventModel(EventModel source) {
        // Every value is read through its getter, so a managed source yields its stored values
        // through Realm's proxy, and the copy must be made on the thread that owns that source.
        key = source.getKey();
        id = source.getId();
        label = source.getLabel();
        status = source.getStatus();
        startDate = source.getStartDate();
        endDate = source.getEndDate();
        downloadId = source.getDownloadId();
        downloadType = source.getDownloadType();
        cutDownloadId = source.getCutDownloadId();
        clipNumber = source.getClipNumber();
        name = source.getName();
        permission = source.getPermission();
        payment = source.getPayment();
        clubId = source.getClubId();
        eventLogoUrl = source.getEventLogoUrl();
        hdUrl = source.getHdUrl();
        panoUrl = source.getPanoUrl();
        highlightUrl = source.getHighlightUrl();
        hdMp4Url = source.getHdMp4Url();
        panoMp4Url = source.getPanoMp4Url();
        hdLocalPath = source.getHdLocalPath();
        panoLocalPath = source.getPanoLocalPath();
        highlightLocalPath = source.getHighlightLocalPath();
        eventType = source.getEventType();
        sportType = source.getSportType();
        firstTeamId = source.getFirstTeamId();
        secondTeamId = source.getSecondTeamId();
        firstTeam = source.getFirstTeamName();
        secondTeam = source.getSecondTeamName();
        firstTeamScore = source.getFirstTeamScore();
        secondTeamScore = source.getSecondTeamScore();
        cameraAutoProduction = source.getCameraAutoProduction();
        exclusive = source.isExclusive();
        favorite = source.isFavorite();
        autoProduction = source.isAutoProduction();
        hasAlreadySeenEditDialog = source.isHasAlreadySeenEditDialog();
        showLogo = source.isShowLogo();
        coaching = source.isCoaching();
        connectedSystemId = source.getConnectedSystemId();
        connectedSystemName = source.getConnectedSystemName();
        mainBackEndId = source.getMainBackEndId();
        thumbnailPath = source.getThumbnailPath();
        // The media object is taken over by reference as well.
        mediaModel = source.getMedia();
        highlights = source.getHighlights();
        clips = source.getClips();
    }

    /** Key of a server event or favourite: label and id. */
    public static String createKey(EventLabel label, String uniqueId) {
        // Example: a label whose value is L and the id 42 give L_42. A null id gives L_null
        // through string concatenation, and a null label throws NullPointerException at getValue.
        return label.getValue() + "_" + uniqueId;
    }

    /**
     * Same result as createKey; both names lead to one key format, so rows built by either match.
     */
    public static String buildKey(EventLabel label, String uniqueId) {
        return createKey(label, uniqueId);
    }

    /** Key of a downloaded copy: one per video mode. */
    public static String createLocalKey(EventLabel label, String uniqueId, VideoMode mode) {
        // Appends the mode's string form: for the id 42 under label L, L_42_ followed by the mode,
        // so each video mode gets its own row.
        return createKey(label, uniqueId) + "_" + mode;
    }

    /**
     * Same key as createLocalKey.
     */
    public static String buildKeyForMode(EventLabel label, String uniqueId, VideoMode mode) {
        return createLocalKey(label, uniqueId, mode);
    }

    /** Key of a local cut: its number and download type as well. */
    public static String createClipKey(long clipNumber, int downloadType, EventLabel label, String uniqueId) {
        // The cut number and the word cut are prefixed to the id before the label is added: clip 3
        // of id 42 with download type 1 under L gives L_3cut42_1.
        return createKey(label, clipNumber + "cut" + uniqueId) + "_" + downloadType;
    }

    /** Inserts this row, or overwrites the stored one with the same key. */
    public void save(Realm realm) {
        // Must run inside a Realm write transaction. The managed copy it returns is dropped, so
        // when this object is unmanaged, later changes to it reach the database only through
        // another save.
        realm.copyToRealmOrUpdate(this);
    }

    /** Copies this row (possibly of another Realm file) into realm, over any row with its key. */
    public void copyTo(Realm realm) {
        // Does the same as save: the linked media, highlights and clips go along in the copy, each
        // replacing stored rows by its own primary key where it has one.
        realm.copyToRealmOrUpdate(this);
    }

    /** True once a local file path is known for any video mode. */
    public boolean isDownloaded() {
        // Checks only that a path string is set, not that the file exists; an empty string still
        // counts as downloaded.
        return getHdLocalPath() != null || getPanoLocalPath() != null || getHighlightLocalPath() != null;
    }

    public boolean shouldShowLogo() {
        return isShowLogo();
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getId() { return id; }
    public String getUniqueId() { return id; }
    public void setUniqueId(String uniqueId) { this.id = uniqueId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getEventLabel() { return label; }
    public void setEventLabel(String eventLabel) { this.label = eventLabel; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public long getDownloadId() { return downloadId; }
    public void setDownloadId(long downloadId) { this.downloadId = downloadId; }
    public int getDownloadType() { return downloadType; }
    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
    public long getCutDownloadId() { return cutDownloadId; }
    public void setCutDownloadId(long cutDownloadId) { this.cutDownloadId = cutDownloadId; }
    public long getClipNumber() { return clipNumber; }
    public void setClipNumber(long clipNumber) { this.clipNumber = clipNumber; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getPayment() { return payment; }
    public void setPayment(String payment) { this.payment = payment; }
    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getEventLogoUrl() { return eventLogoUrl; }
    public void setEventLogoUrl(String eventLogoUrl) { this.eventLogoUrl = eventLogoUrl; }
    public String getHdUrl() { return hdUrl; }
    public void setHdUrl(String hdUrl) { this.hdUrl = hdUrl; }
    public String getPanoUrl() { return panoUrl; }
    public void setPanoUrl(String panoUrl) { this.panoUrl = panoUrl; }
    public String getHighlightUrl() { return highlightUrl; }
    public void setHighlightUrl(String highlightUrl) { this.highlightUrl = highlightUrl; }
    public String getHdMp4Url() { return hdMp4Url; }
    public void setHdMp4Url(String hdMp4Url) { this.hdMp4Url = hdMp4Url; }
    public String getPanoMp4Url() { return panoMp4Url; }
    public void setPanoMp4Url(String panoMp4Url) { this.panoMp4Url = panoMp4Url; }
    public String getHdLocalPath() { return hdLocalPath; }
    /**
     * Setting any of the three local paths makes isDownloaded return true; only clearing all three
     * to null makes it false.
     */
    public void setHdLocalPath(String hdLocalPath) { this.hdLocalPath = hdLocalPath; }
    public String getPanoLocalPath() { return panoLocalPath; }
    public void setPanoLocalPath(String panoLocalPath) { this.panoLocalPath = panoLocalPath; }
    public String getHighlightLocalPath() { return highlightLocalPath; }
    public void setHighlightLocalPath(String highlightLocalPath) { this.highlightLocalPath = highlightLocalPath; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getSportType() { return sportType; }
    public void setSportType(String sportType) { this.sportType = sportType; }
    public String getFirstTeamId() { return firstTeamId; }
    public void setFirstTeamId(String firstTeamId) { this.firstTeamId = firstTeamId; }
    public String getSecondTeamId() { return secondTeamId; }
    public void setSecondTeamId(String secondTeamId) { this.secondTeamId = secondTeamId; }
    public String getFirstTeamName() { return firstTeam; }
    public void setFirstTeamName(String firstTeamName) { this.firstTeam = firstTeamName; }
    public String getSecondTeamName() { return secondTeam; }
    public void setSecondTeamName(String secondTeamName) { this.secondTeam = secondTeamName; }
    public Integer getFirstTeamScore() { return firstTeamScore; }
    public void setFirstTeamScore(Integer firstTeamScore) { this.firstTeamScore = firstTeamScore; }
    public Integer getSecondTeamScore() { return secondTeamScore; }
    public void setSecondTeamScore(Integer secondTeamScore) { this.secondTeamScore = secondTeamScore; }
    public String getCameraAutoProduction() { return cameraAutoProduction; }
    public void setCameraAutoProduction(String cameraAutoProduction) { this.cameraAutoProduction = cameraAutoProduction; }
    public boolean isExclusive() { return exclusive; }
    public void setExclusive(boolean exclusive) { this.exclusive = exclusive; }
    /**
     * The favourite flag lives on each row, so rows of the same event under different keys can
     * disagree.
     */
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isAutoProduction() { return autoProduction; }
    public void setAutoProduction(boolean autoProduction) { this.autoProduction = autoProduction; }
    /**
     * False until set; like the other flags it is a primitive, so absent means false.
     */
    public boolean isHasAlreadySeenEditDialog() { return hasAlreadySeenEditDialog; }
    public void setHasAlreadySeenEditDialog(boolean hasAlreadySeenEditDialog) { this.hasAlreadySeenEditDialog = hasAlreadySeenEditDialog; }
    public boolean isShowLogo() { return showLogo; }
    public void setShowLogo(boolean showLogo) { this.showLogo = showLogo; }
    public boolean isCoaching() { return coaching; }
    public void setCoaching(boolean coaching) { this.coaching = coaching; }
    public String getConnectedSystemId() { return connectedSystemId; }
    public void setConnectedSystemId(String connectedSystemId) { this.connectedSystemId = connectedSystemId; }
    public String getConnectedSystemName() { return connectedSystemName; }
    public void setConnectedSystemName(String connectedSystemName) { this.connectedSystemName = connectedSystemName; }
    public String getMainBackEndId() { return mainBackEndId; }
    public void setMainBackEndId(String mainBackEndId) { this.mainBackEndId = mainBackEndId; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public MediaRealm getMedia() { return mediaModel; }
    public void setMedia(MediaRealm media) { this.mediaModel = media; }
    public RealmList<HighlightModel> getHighlights() { return highlights; }
    public void setHighlights(RealmList<HighlightModel> highlights) { this.highlights = highlights; }
    /**
     * On a managed row this is a live list: adding or removing clips needs a write transaction and
     * changes the stored row.
     */
    public RealmList<ClipModel> getClips() { return clips; }
    public void setClips(RealmList<ClipModel> clips) { this.clips = clips; }

    // Names other callers use for the same data: the stream urls are the remote paths, the MP4 urls
    // their fallbacks.
    public String getPanoramicLocalPath() { return getPanoLocalPath(); }
    public String getHdRemotePath() { return getHdUrl(); }
    public String getHdFallbackPath() { return getHdMp4Url(); }
    public String getPanoramicRemotePath() { return getPanoUrl(); }
    public String getPanoramicFallbackPath() { return getPanoMp4Url(); }
    public String getHighlightRemotePath() { return getHighlightUrl(); }
    /**
     * Differs from getMainBackEndId only in letter case and returns the same field.
     */
    public String getMainBackendId() { return getMainBackEndId(); }
    public String getLabelName() { return getLabel(); }
}
