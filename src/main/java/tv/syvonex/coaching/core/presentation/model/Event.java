/*
 * Holds everything the screens show about one event and carries it between screens as a
 * Parcelable. Identity rests on uniqueId alone: equals and hashCode read nothing else. areSame
 * starts from equals and then compares the fields a list row shows, so two instances can be the
 * same event yet look different on screen. writeToParcel writes the fields in one fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor. The
 * nested Media writes its own eight strings behind a presence byte.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData;
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus;
import tv.syvonex.coaching.core.presentation.model.event.Highlight;
import tv.syvonex.coaching.core.presentation.model.team.Team;

/**
 * An event as the screens show it: a server event, a favourite, a downloaded copy or a clip. Two
 * events are equal when their unique ids are, whatever their labels, so a server event and its
 * downloaded copy match.
 */
public class Event implements Parcelable {

    /**
     * The only field equals and hashCode read. Changing it while the event sits in a HashSet or is
     * a HashMap key leaves it under its old hash, so lookups stop finding it.
     */
    private String uniqueId;
    private EventLabel eventLabel;
    private EventsLabelStatus eventsLabelStatus;
    private Date startDate;
    private Date endDate;
    private String name;
    private Permission permission;
    private PaymentOption paymentOption;
    private String clubId;
    private String streamType;
    private String eventLogoUrl;
    private String hdUrl;
    private String panoUrl;
    private String highlightUrl;
    private String hdMp4Url;
    private String panoMp4Url;
    private String hdLocalPath;
    private String panoLocalPath;
    private String highlightLocalPath;
    private String mainBackEndId;
    private EventType eventType;
    private SportType sportType;
    private Team firstTeam;
    private Team secondTeam;
    /**
     * Null means no score for that team. doesntHaveScoreboard reports no scoreboard only when both
     * scores are null. Both scores go through writeSerializable, so null also survives the parcel.
     */
    private Integer firstTeamScore;
    private Integer secondTeamScore;
    private String cameraAutoProduction;
    private ConnectedSystemData connectedSystemData;
    private Media media;
    /**
     * Starts as an empty list, so a default-built event returns an empty list rather than null.
     * The copy constructor passes this list to new ArrayList, which throws on null, so the
     * source's list must be non-null when it is copied.
     */
    private List<Highlight> highlights = new ArrayList<>();
    private String thumbnailPath;
    private long downloadId;
    private int downloadType;
    private long fileSize;
    /**
     * These seven flags travel through the parcel as one boolean array, in this order. Adding a
     * flag means changing the array written in writeToParcel, the array length read in the Parcel
     * constructor and its index assignments together.
     */
    private boolean downloaded;
    private boolean exclusive;
    private boolean favorite;
    private boolean autoProduction;
    private boolean hasAlreadySeenEditDialog;
    private boolean showLogo;
    private boolean coaching;

    /**
     * Every field starts null, zero or false except highlights, which starts as an empty list.
     */
    public Event() {
    }

    /**
     * A copy of every field; the highlight list is new, its items and the teams are shared.
     */
    public Event(Event event) {
        uniqueId = event.uniqueId;
        eventLabel = event.eventLabel;
        eventsLabelStatus = event.eventsLabelStatus;
        // Dates are shared, not cloned. Calling setTime on a java.util.Date held by the copy also
        // moves the original's start or end.
        startDate = event.startDate;
        endDate = event.endDate;
        name = event.name;
        permission = event.permission;
        paymentOption = event.paymentOption;
        clubId = event.clubId;
        streamType = event.streamType;
        eventLogoUrl = event.eventLogoUrl;
        hdUrl = event.hdUrl;
        panoUrl = event.panoUrl;
        highlightUrl = event.highlightUrl;
        hdMp4Url = event.hdMp4Url;
        panoMp4Url = event.panoMp4Url;
        hdLocalPath = event.hdLocalPath;
        panoLocalPath = event.panoLocalPath;
        highlightLocalPath = event.highlightLocalPath;
        mainBackEndId = event.mainBackEndId;
        eventType = event.eventType;
        sportType = event.sportType;
        firstTeam = event.firstTeam;
        secondTeam = event.secondTeam;
        firstTeamScore = event.firstTeamScore;
        secondTeamScore = event.secondTeamScore;
        cameraAutoProduction = event.cameraAutoProduction;
        connectedSystemData = event.connectedSystemData;
        media = event.media;
        // A new list, so adding or removing highlights on the copy leaves the original's list
        // unchanged.
        highlights = new ArrayList<>(event.highlights);
        thumbnailPath = event.thumbnailPath;
        downloadId = event.downloadId;
        downloadType = event.downloadType;
        fileSize = event.fileSize;
        downloaded = event.downloaded;
        exclusive = event.exclusive;
        favorite = event.favorite;
        autoProduction = event.autoProduction;
        hasAlreadySeenEditDialog = event.hasAlreadySeenEditDialog;
        showLogo = event.showLogo;
        coaching = event.coaching;
    }

    /** True when no score is known for either team. */
    public static boolean doesntHaveScoreboard(Event event) {
        // One known score is enough to count as having a scoreboard. For example, a first score of
        // 2 and a second score of null returns false.
        return event.getFirstTeamScore() == null && event.getSecondTeamScore() == null;
    }

    /** Length of the event in milliseconds; 0 while a date is missing. */
    public long getDuration() {
        // Both dates are read as epoch milliseconds. A start at 10:00:00 and an end at 11:30:00
        // the same day give 5,400,000. Nothing checks the order, so an end before the start gives
        // a negative length.
        return startDate == null || endDate == null ? 0 : endDate.getTime() - startDate.getTime();
    }

    /** The start date in the device's medium date format. */
    public String getDateFormatted() {
        // Returns the empty string, not null, when there is no start date. A new formatter is
        // built on each call, so no DateFormat instance is shared between callers or threads.
        return startDate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(startDate);
    }

    /** The start time in the device's short time format. */
    public String getTimeFormatted() {
        // Like getDateFormatted, this returns the empty string without a start date and builds a
        // fresh formatter per call.
        return startDate == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(startDate);
    }

    /** True when everything a list row shows of the two events is the same. */
    public boolean areSame(Event other) {
        // equals runs first, so a different class or a different uniqueId ends the check at once.
        // The labels are compared by reference and the teams through Team's own equals. Fields not
        // listed here, such as the stream urls, local paths, media, highlights and permission, do
        // not take part, so a change only in those leaves areSame true.
        return equals(other)
                && eventLabel == other.eventLabel
                && eventsLabelStatus == other.eventsLabelStatus
                && Objects.equals(name, other.name)
                && Objects.equals(startDate, other.startDate)
                && Objects.equals(endDate, other.endDate)
                && Objects.equals(firstTeam, other.firstTeam)
                && Objects.equals(secondTeam, other.secondTeam)
                && Objects.equals(firstTeamScore, other.firstTeamScore)
                && Objects.equals(secondTeamScore, other.secondTeamScore)
                && Objects.equals(eventLogoUrl, other.eventLogoUrl)
                && Objects.equals(thumbnailPath, other.thumbnailPath)
                && downloadId == other.downloadId
                && downloaded == other.downloaded
                && favorite == other.favorite;
    }

    /**
     * The showLogo flag is read and written through these differently named accessors.
     */
    public boolean shouldShowLogo() { return showLogo; }
    public void setShouldShowLogo(boolean showLogo) { this.showLogo = showLogo; }

    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public EventLabel getEventLabel() { return eventLabel; }
    public void setEventLabel(EventLabel eventLabel) { this.eventLabel = eventLabel; }
    public EventsLabelStatus getEventsLabelStatus() { return eventsLabelStatus; }
    public void setEventsLabelStatus(EventsLabelStatus eventsLabelStatus) { this.eventsLabelStatus = eventsLabelStatus; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Permission getPermission() { return permission; }
    public void setPermission(Permission permission) { this.permission = permission; }
    public PaymentOption getPaymentOption() { return paymentOption; }
    public void setPaymentOption(PaymentOption paymentOption) { this.paymentOption = paymentOption; }
    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getStreamType() { return streamType; }
    public void setStreamType(String streamType) { this.streamType = streamType; }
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
    public void setHdLocalPath(String hdLocalPath) { this.hdLocalPath = hdLocalPath; }
    public String getPanoLocalPath() { return panoLocalPath; }
    public void setPanoLocalPath(String panoLocalPath) { this.panoLocalPath = panoLocalPath; }
    public String getHighlightLocalPath() { return highlightLocalPath; }
    public void setHighlightLocalPath(String highlightLocalPath) { this.highlightLocalPath = highlightLocalPath; }
    public String getMainBackEndId() { return mainBackEndId; }
    public void setMainBackEndId(String mainBackEndId) { this.mainBackEndId = mainBackEndId; }
    public EventType getEventType() { return eventType; }
    public void setEventType(EventType eventType) { this.eventType = eventType; }
    public SportType getSportType() { return sportType; }
    public void setSportType(SportType sportType) { this.sportType = sportType; }
    public Team getFirstTeam() { return firstTeam; }
    public void setFirstTeam(Team firstTeam) { this.firstTeam = firstTeam; }
    public Team getSecondTeam() { return secondTeam; }
    public void setSecondTeam(Team secondTeam) { this.secondTeam = secondTeam; }
    public Integer getFirstTeamScore() { return firstTeamScore; }
    public void setFirstTeamScore(Integer firstTeamScore) { this.firstTeamScore = firstTeamScore; }
    public Integer getSecondTeamScore() { return secondTeamScore; }
    public void setSecondTeamScore(Integer secondTeamScore) { this.secondTeamScore = secondTeamScore; }
    public String getCameraAutoProduction() { return cameraAutoProduction; }
    public void setCameraAutoProduction(String cameraAutoProduction) { this.cameraAutoProduction = cameraAutoProduction; }
    public ConnectedSystemData getConnectedSystemData() { return connectedSystemData; }
    public void setConnectedSystemData(ConnectedSystemData connectedSystemData) { this.connectedSystemData = connectedSystemData; }
    public Media getMedia() { return media; }
    public void setMedia(Media media) { this.media = media; }
    /**
     * Returns the live list, not a copy, and setHighlights keeps the list it is given. Changes
     * made by a caller show up in this event.
     */
    public List<Highlight> getHighlights() { return highlights; }
    public void setHighlights(List<Highlight> highlights) { this.highlights = highlights; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public long getDownloadId() { return downloadId; }
    public void setDownloadId(long downloadId) { this.downloadId = downloadId; }
    public int getDownloadType() { return downloadType; }
    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isExclusive() { return exclusive; }
    public void setIsExclusive(boolean exclusive) { this.exclusive = exclusive; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isAutoProduction() { return autoProduction; }
    public void setAutoProduction(boolean autoProduction) { this.autoProduction = autoProduction; }
    public boolean isHasAlreadySeenEditDialog() { return hasAlreadySeenEditDialog; }
    public void setHasAlreadySeenEditDialog(boolean hasAlreadySeenEditDialog) { this.hasAlreadySeenEditDialog = hasAlreadySeenEditDialog; }
    public boolean isCoaching() { return coaching; }
    public void setIsCoaching(boolean coaching) { this.coaching = coaching; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof means an instance of a subclass never equals a plain
        // Event, even with the same uniqueId. Two events whose ids are both null compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(uniqueId, ((Event) o).uniqueId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, like every other event without an id.
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows only the id, name, label and download id. The remaining fields stay out of log
        // output.
        return "Event{uniqueId='" + uniqueId + "', name='" + name + "', label=" + eventLabel + ", downloadId=" + downloadId + '}';
    }

    // ---- Parcelable: the reading constructor takes the fields in the order writeToParcel writes them.

    protected Event(Parcel in) {
        uniqueId = in.readString();
        // Each readSerializable result is cast back to its field's type. A null that was written
        // comes back as null.
        eventLabel = (EventLabel) in.readSerializable();
        eventsLabelStatus = (EventsLabelStatus) in.readSerializable();
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        name = in.readString();
        permission = (Permission) in.readSerializable();
        paymentOption = (PaymentOption) in.readSerializable();
        clubId = in.readString();
        streamType = in.readString();
        eventLogoUrl = in.readString();
        hdUrl = in.readString();
        panoUrl = in.readString();
        highlightUrl = in.readString();
        hdMp4Url = in.readString();
        panoMp4Url = in.readString();
        hdLocalPath = in.readString();
        panoLocalPath = in.readString();
        highlightLocalPath = in.readString();
        mainBackEndId = in.readString();
        eventType = (EventType) in.readSerializable();
        sportType = (SportType) in.readSerializable();
        // Team's class loader is passed so that the parcel can locate the Team class when it
        // rebuilds the teams.
        firstTeam = in.readParcelable(Team.class.getClassLoader());
        secondTeam = in.readParcelable(Team.class.getClassLoader());
        firstTeamScore = (Integer) in.readSerializable();
        secondTeamScore = (Integer) in.readSerializable();
        cameraAutoProduction = in.readString();
        connectedSystemData = in.readParcelable(ConnectedSystemData.class.getClassLoader());
        // The byte written before the media decides the branch. 1 means Media(in) reads the next
        // eight strings, and 0 means no media strings follow, so the field stays null.
        media = in.readByte() != 0 ? new Media(in) : null;
        // readTypedList fills the list it is given, so an empty list is created first and the
        // highlights are rebuilt through Highlight.CREATOR.
        highlights = new ArrayList<>();
        in.readTypedList(highlights, Highlight.CREATOR);
        thumbnailPath = in.readString();
        downloadId = in.readLong();
        downloadType = in.readInt();
        fileSize = in.readLong();
        // The array must have the same length as the seven-element array writeToParcel writes.
        // Index 0 through 6 map to the flags in that array's order.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        downloaded = flags[0];
        exclusive = flags[1];
        favorite = flags[2];
        autoProduction = flags[3];
        hasAlreadySeenEditDialog = flags[4];
        showLogo = flags[5];
        coaching = flags[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in Event(Parcel) one for one. Inserting,
        // removing or reordering a write without the matching read shifts every later field.
        dest.writeString(uniqueId);
        dest.writeSerializable(eventLabel);
        dest.writeSerializable(eventsLabelStatus);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeString(name);
        dest.writeSerializable(permission);
        dest.writeSerializable(paymentOption);
        dest.writeString(clubId);
        dest.writeString(streamType);
        dest.writeString(eventLogoUrl);
        dest.writeString(hdUrl);
        dest.writeString(panoUrl);
        dest.writeString(highlightUrl);
        dest.writeString(hdMp4Url);
        dest.writeString(panoMp4Url);
        dest.writeString(hdLocalPath);
        dest.writeString(panoLocalPath);
        dest.writeString(highlightLocalPath);
        dest.writeString(mainBackEndId);
        dest.writeSerializable(eventType);
        dest.writeSerializable(sportType);
        dest.writeParcelable(firstTeam, flags);
        dest.writeParcelable(secondTeam, flags);
        dest.writeSerializable(firstTeamScore);
        dest.writeSerializable(secondTeamScore);
        dest.writeString(cameraAutoProduction);
        dest.writeParcelable(connectedSystemData, flags);
        // A presence byte comes first because Media is not Parcelable. Its own writeToParcel then
        // writes its strings directly into this parcel.
        dest.writeByte((byte) (media != null ? 1 : 0));
        if (media != null) {
            media.writeToParcel(dest);
        }
        // Each Highlight is written through its own writeToParcel, matching readTypedList with
        // Highlight.CREATOR on the read side.
        dest.writeTypedList(highlights);
        dest.writeString(thumbnailPath);
        dest.writeLong(downloadId);
        dest.writeInt(downloadType);
        dest.writeLong(fileSize);
        // The array order here defines the indices the Parcel constructor reads. For example,
        // favorite is third, so it is read back from flags[2].
        dest.writeBooleanArray(new boolean[]{downloaded, exclusive, favorite, autoProduction,
                hasAlreadySeenEditDialog, showLogo, coaching});
    }

    @Override
    public int describeContents() {
        // The event holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds a parcelled Event through this public static field named CREATOR, for
     * example when the fragment arguments are read back.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Logo and pre-roll urls of the event, each per context (live, VOD, download, cut clip).
     */
    public static class Media {
        /**
         * Both may be null on a Media built with the default constructor.
         */
        private Logos logos;
        private PreRolls preRolls;

        public Media() {
        }

        /**
         * Reads four logo strings and then four pre-roll strings, in the order writeToParcel
         * writes them. Both objects are always created, so a media whose logos were null before
         * parcelling comes back with a Logos whose four urls are null.
         */
        Media(Parcel in) {
            logos = new Logos();
            logos.setCutClip(in.readString());
            logos.setLive(in.readString());
            logos.setDownload(in.readString());
            logos.setVod(in.readString());
            preRolls = new PreRolls();
            preRolls.setCutClip(in.readString());
            preRolls.setLive(in.readString());
            preRolls.setDownload(in.readString());
            preRolls.setVod(in.readString());
        }

        void writeToParcel(Parcel dest) {
            // A missing Logos is written as a blank one, so four strings are still written. The
            // reader therefore always finds eight strings and stays aligned with the fields that
            // follow.
            Logos l = logos != null ? logos : new Logos();
            dest.writeString(l.getCutClip());
            dest.writeString(l.getLive());
            dest.writeString(l.getDownload());
            dest.writeString(l.getVod());
            // The same padding as for the logos: missing pre-rolls still take four string slots.
            PreRolls p = preRolls != null ? preRolls : new PreRolls();
            dest.writeString(p.getCutClip());
            dest.writeString(p.getLive());
            dest.writeString(p.getDownload());
            dest.writeString(p.getVod());
        }

        public Logos getLogos() { return logos; }
        public void setLogos(Logos logos) { this.logos = logos; }
        public PreRolls getPreRolls() { return preRolls; }
        public void setPreRolls(PreRolls preRolls) { this.preRolls = preRolls; }

        /**
         * Four context urls for logos. PreRolls has the same shape but is a separate type.
         */
        public static class Logos {
            private String cutClip;
            private String live;
            private String download;
            private String vod;

            public String getCutClip() { return cutClip; }
            public void setCutClip(String cutClip) { this.cutClip = cutClip; }
            public String getLive() { return live; }
            public void setLive(String live) { this.live = live; }
            public String getDownload() { return download; }
            public void setDownload(String download) { this.download = download; }
            public String getVod() { return vod; }
            public void setVod(String vod) { this.vod = vod; }
        }

        /**
         * Four context urls for pre-rolls, read and written right after the four logo urls.
         */
        public static class PreRolls {
            private String cutClip;
            private String live;
            private String download;
            private String vod;

            public String getCutClip() { return cutClip; }
            public void setCutClip(String cutClip) { this.cutClip = cutClip; }
            public String getLive() { return live; }
            public void setLive(String live) { this.live = live; }
            public String getDownload() { return download; }
            public void setDownload(String download) { this.download = download; }
            public String getVod() { return vod; }
            public void setVod(String vod) { this.vod = vod; }
        }
    }
}
