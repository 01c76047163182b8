/*
 * Keeps the tag panel's visibility, add-tags mode and current offset, and saves them to a Parcel.
 */
package tv.syvonex.coaching.ui.event.player;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsState implements Parcelable {

    private boolean tagsVisible;
    private boolean inAddTagsMode;
    private long currentOffset;

    @Override
    public String toString() {
        return "TagsState{" +
                "isTagsVisible=" + tagsVisible +
                ", inAddTagsMode=" + inAddTagsMode +
                ", currentOffset=" + currentOffset +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes in as one byte, 1 for true and 0 for false. The reader below treats any
        // nonzero byte as true and reads in the same order.
        dest.writeByte(this.tagsVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inAddTagsMode ? (byte) 1 : (byte) 0);
        dest.writeLong(this.currentOffset);
    }

    /**
     * A new state has tags hidden, add-tags mode off and an offset of 0.
     */
    public TagsState() {}

    private TagsState(Parcel in) {
        this.tagsVisible = in.readByte() != 0;
        this.inAddTagsMode = in.readByte() != 0;
        this.currentOffset = in.readLong();
    }

    public static final Creator<TagsState> CREATOR = new Creator<TagsState>() {
        @Override
        public TagsState createFromParcel(Parcel source) {
            return new TagsState(source);
        }

        @Override
        public TagsState[] newArray(int size) {
            return new TagsState[size];
        }
    };
}
