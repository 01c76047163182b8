/*
 * Saves a clip-saving session to a Parcel: a list of clip names, a map of PersonalClip values
 * keyed by string, and one current clip. writeToParcel and the Parcel constructor must keep the
 * same order: names, then map, then clip. The two private helpers write the map as a count
 * followed by key-value pairs.
 */
package tv.syvonex.coaching.ui.event.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.syvonex.coaching.core.presentation.model.PersonalClip;

public class PlayerClipSavingState implements Parcelable {

    public final ArrayList<String> clipNames;
    public final HashMap<String, PersonalClip> clipsByKey;
    private PersonalClip clip;

    private PlayerClipSavingState(ArrayList<String> clipNames, HashMap<String, PersonalClip> clipsByKey) {
        this.clipNames = clipNames;
        this.clipsByKey = clipsByKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(clipNames);
        writeParcelableMap(dest, flags, clipsByKey);
        // Written last to match the read in the Parcel constructor; a null clip goes out as null
        // and comes back as null.
        dest.writeParcelable(clip, flags);
    }

    protected PlayerClipSavingState(Parcel in) {
        this(in.createStringArrayList(), PlayerClipSavingState.<PersonalClip>readParcelableMap(in, PersonalClip.class));
        clip = (PersonalClip) in.readParcelable(PersonalClip.class.getClassLoader());
    }

    public static final Creator<PlayerClipSavingState> CREATOR = new Creator<PlayerClipSavingState>() {
        @Override
        public PlayerClipSavingState createFromParcel(Parcel in) {
            return new PlayerClipSavingState(in);
        }

        @Override
        public PlayerClipSavingState[] newArray(int size) {
            return new PlayerClipSavingState[size];
        }
    };

    private static <V extends Parcelable> void writeParcelableMap(Parcel dest, int flags, Map<String, V> map) {
        // The count comes first so readParcelableMap knows how many pairs to read. For a map with
        // two entries, the stream holds 2, key1, value1, key2, value2.
        dest.writeInt(map.size());

        for(Map.Entry<String, V> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    private static <V extends Parcelable> HashMap<String, V> readParcelableMap(Parcel in, Class<V> valueClass) {
        final int size = in.readInt();
        final HashMap<String, V> map = new HashMap<>(size);

        for(int i = 0; i < size; ++i) {
            String key = in.readString();
            // valueClass.cast throws ClassCastException if the stored object is not a V, while a
            // null value passes through and is kept.
            V value = valueClass.cast(in.readParcelable(valueClass.getClassLoader()));
            map.put(key, value);
        }
        return map;
    }
}
