/*
 * Parcelable description of a tagging action: a TagType key, a resolved title, a drawable id and
 * an optional seek-bar text id, plus mutable enable and notification flags. The static create
 * methods turn a title string resource into text through a Context. Parcel round trips write and
 * read the six fields in one fixed order.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvonex.tagging.model.TagType;

public class ActionType implements Parcelable {

    /**
     * Sentinel stored in seekBarText when the three-argument constructor is used.
     */
    public static final int NOT_DEFINED_VALUE = -1;

    public final TagType key;
    public final String title;
    public final int drawable;
    public final int seekBarText;

    private boolean enable = true;
    private boolean notification = false;

    /**
     * Resolves the title resource through the context, so the stored title is locale-specific text
     * rather than a resource id.
     */
    public static ActionType create(TagType key, Context context, int title, int image) {
        ActionType actionType = new ActionType(key, context.getString(title), image);
        return actionType;
    }

    public static ActionType create(TagType key, Context context, int title, int image, int seekBarText) {
        ActionType actionType = new ActionType(key, context.getString(title), image, seekBarText);
        return actionType;
    }

    public ActionType(TagType type, String title, int image) {
        this.key = type;
        this.title = title;
        this.drawable = image;
        // Without a seek-bar text the field is -1, and callers compare it against
        // NOT_DEFINED_VALUE.
        this.seekBarText = NOT_DEFINED_VALUE;
    }

    public ActionType(TagType type, String title, int image, int seekBarText) {
        this.key = type;
        this.title = title;
        this.drawable = image;
        this.seekBarText = seekBarText;
    }

    /**
     * Reads fields in the order writeToParcel writes them: key, title, drawable, seekBarText,
     * enable, notification. Changing either side alone shifts every later value.
     */
    protected ActionType(Parcel in) {
        key = TagType.Companion.fromString(in.readString());
        // key is rebuilt from its label, so key.toString() must produce a label that fromString
        // accepts.
        title = in.readString();
        drawable = in.readInt();
        seekBarText = in.readInt();
        // Any nonzero byte reads back as true; the writer uses 1 for true and 0 for false.
        enable = in.readByte() != 0;
        notification = in.readByte() != 0;
    }

    public int getSeekBarText() {
        return seekBarText;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public static final Creator<ActionType> CREATOR = new Creator<ActionType>() {
        @Override
        public ActionType createFromParcel(Parcel in) {
            return new ActionType(in);
        }

        @Override
        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key travels as its string form, and a null key throws NullPointerException here.
        dest.writeString(key.toString());
        dest.writeString(title);
        dest.writeInt(drawable);
        dest.writeInt(seekBarText);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (notification ? 1 : 0));
    }


}
