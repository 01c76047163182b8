/*
 * An immutable highlight value (URL, name, id and a nullable active flag) that can pass between
 * Android components as a Parcelable. Equality and hashing use all four fields. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package tv.syvonex.coaching.core.presentation.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Highlight implements Parcelable {

    public final String url, name, id;
    public final Boolean isActive;

    public Highlight(String url, String name, String id, Boolean isActive) {
        this.url = url;
        this.name = name;
        this.id = id;
        this.isActive = isActive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain Highlight.
        if (obj == null || Highlight.class != obj.getClass()) return false;
        Highlight that = (Highlight) obj;
        return  Objects.equals(url, that.url) &&
                Objects.equals(name, that.name) &&
                Objects.equals(id, that.id) &&
                Objects.equals(isActive, that.isActive);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, name, id, isActive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeValue(this.isActive);
    }

    /**
     * Called through CREATOR. Swapping these reads relative to writeToParcel would put strings
     * into the wrong fields.
     */
    protected Highlight(Parcel in) {
        this.url = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel source) {
            return new Highlight(source);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };
}
