/*
 * Mutable, Parcelable club model whose identity is the clubID alone: equals and hashCode ignore
 * every other field. The setters fill it after the no-argument constructor, or the four-argument
 * constructor sets the main fields. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Status travels as its ClubStatus ordinal, with -1 for null.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Club implements Parcelable {

    /**
     * The only field equality and hashing depend on, so changing it while the Club is in a HashSet
     * or used as a HashMap key makes the entry unreachable.
     */
    private String clubID;
    private String name;
    private String description;
    private ClubStatus status;
    private ClubLocation location;
    private boolean hasSubscription;
    private String logoUrl;
    private boolean layoutState;
    private boolean hasScoreboard;
    private boolean isAdmin;

    /**
     * Leaves every reference null and every flag false until the setters run.
     */
    public Club() {

    }

    public Club(String clubID, String name, String description, ClubStatus status) {
        this.clubID = clubID;
        this.name = name;
        this.description = description;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only clubID. Two clubs whose clubID is null are equal.
        return obj instanceof Club && (clubID == null ? ((Club) obj).clubID == null
                : clubID.equals(((Club) obj).clubID));
    }

    public String getClubID() {
        return clubID;
    }

    public String getDescription() {
        return description;
    }

    public ClubLocation getLocation() {
        return location;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public ClubStatus getStatus() {
        return status;
    }

    public boolean hasSubscription() {
        return hasSubscription;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        int hash = clubID != null ? clubID.hashCode() : 0;
        return hash;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean scoreboardAvailable() {
        return hasScoreboard;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setClubID(String clubID) {
        this.clubID = clubID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasSubscription(boolean hasSubscription) {
        this.hasSubscription = hasSubscription;
    }

    public void setLocation(ClubLocation location) {
        this.location = location;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes hasScoreboard, which scoreboardAvailable() reads back.
     */
    public void setScoreboardAvailable(boolean hasScoreboard) {
        this.hasScoreboard = hasScoreboard;
    }

    public void setStatus(ClubStatus category) {
        this.status = category;
    }

    /**
     * Order must mirror writeToParcel: id, name, description, status, subscription, logo,
     * layoutState, scoreboard, admin.
     */
    protected Club(Parcel in) {
        clubID = in.readString();
        name = in.readString();
        description = in.readString();
        int tmpStatus = in.readInt();
        // -1 restores null; otherwise the ordinal indexes values(), so JOINED is written as 1 and
        // read back as values()[1]. Reordering ClubStatus constants changes the result.
        status = tmpStatus == -1 ? null : ClubStatus.values()[tmpStatus];
        hasSubscription = in.readByte() != 0;
        logoUrl = in.readString();
        layoutState = in.readByte() != 0;
        hasScoreboard = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubID);
        dest.writeString(name);
        dest.writeString(description);
        // Ordinal rather than text, so the enum's declaration order is part of the parcel format.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeByte((byte) (hasSubscription ? 1 : 0));
        dest.writeString(logoUrl);
        dest.writeByte((byte) (layoutState ? 1 : 0));
        dest.writeByte((byte) (hasScoreboard ? 1 : 0));
        dest.writeByte((byte) (isAdmin ? 1 : 0));
    }


}
