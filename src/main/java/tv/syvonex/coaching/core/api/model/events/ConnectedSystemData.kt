/*
 * Holds an id and a name for a connected system, read from JSON by Gson and passed between Android
 * components as a Parcelable. Equality and hashCode use both fields, but natural ordering compares
 * names only, case-insensitively, through Comparators.NAME. The parcel constructor reads name and
 * then id, the same order in which writeToParcel writes them.
 */
package tv.syvonex.coaching.core.api.model.events

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class ConnectedSystemData : Parcelable, Comparable<ConnectedSystemData> {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    constructor(id: Int, name: String?) {
        // Numeric ids are stored as decimal strings, so ConnectedSystemData(5, "A") equals
        // ConnectedSystemData("5", "A").
        this.id = id.toString()
        this.name = name
    }

    constructor(id: String?, name: String?) {
        this.id = id
        this.name = name
    }

    /**
     * Leaves id null. Equality then depends on the other instance's id also being null.
     */
    constructor(name: String?) {
        this.name = name
    }

    constructor() {

    }

    protected constructor(parcel: Parcel) {
        name = parcel.readString()
        id = parcel.readString()
    }

    override fun equals(obj: Any?): Boolean {
        // Requires the exact class, so an instance of a subclass never equals this one.
        if (obj == null || obj.javaClass != ConnectedSystemData::class.java) {
            return false
        }
        val second = obj as ConnectedSystemData?
        return name == second!!.name && id == second.id
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConnectedSystemData{" +
                "id = " + id +
                ",name = '" + name + '\'' +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(id)
    }

    override fun compareTo(other: ConnectedSystemData): Int {
        return Comparators.NAME.compare(this, other)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectedSystemData> = object : Parcelable.Creator<ConnectedSystemData> {
            override fun createFromParcel(`in`: Parcel): ConnectedSystemData {
                return ConnectedSystemData(`in`)
            }

            override fun newArray(size: Int): Array<ConnectedSystemData?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Comparators {

        var NAME: Comparator<ConnectedSystemData> = object : Comparator<ConnectedSystemData> {
            override fun compare(e1: ConnectedSystemData, e2: ConnectedSystemData): Int {
                // The true argument ignores case, so "alpha" and "Alpha" compare as 0 even though
                // equals treats them as different. Both names must be non-null, or the !!
                // operators throw NullPointerException.
                return e1.name!!.compareTo(e2.name!!, true)
            }
        }
    }
}
