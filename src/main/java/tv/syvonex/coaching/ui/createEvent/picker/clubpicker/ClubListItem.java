/*
 * Represents a club by id and name. Gson can fill it from the JSON keys "id" and "name", or it can
 * be built directly, and it is passed between Android components as a Parcelable. Natural ordering
 * is by name ignoring case, through the shared NameComparator.
 */
package tv.syvonex.coaching.ui.createEvent.picker.clubpicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class ClubListItem implements Parcelable, Comparable<ClubListItem> {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * No args constructor for use in serialization
     */
    public ClubListItem() {
    }

    public ClubListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
    @Override
    public int compareTo(ClubListItem clubListItem) {
        return NameComparator.comparator.compare(this,clubListItem);
    }

    public static class NameComparator {
        public static Comparator<ClubListItem> comparator = new Comparator<ClubListItem>() {
            @Override
            public int compare(ClubListItem lhs, ClubListItem rhs) {
                // Both names are dereferenced here, so items need non-null names before they are
                // sorted or compared.
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        };
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are positional, so this write order, name then id, must match the read
        // order in the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected ClubListItem(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild items, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<ClubListItem> CREATOR = new Parcelable.Creator<ClubListItem>() {
        @Override
        public ClubListItem createFromParcel(Parcel source) {
            return new ClubListItem(source);
        }

        @Override
        public ClubListItem[] newArray(int size) {
            return new ClubListItem[size];
        }
    };
}
