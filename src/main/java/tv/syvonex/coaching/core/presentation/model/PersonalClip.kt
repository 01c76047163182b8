/*
 * Clip cut from an event. It extends Event with a clip id, default flags, a version, a creation
 * date, a status and start and end offsets. The duration, key, equality and hash all use the
 * offsets. Parcelling writes Event's part first and then appends these fields, and the Parcel
 * constructor reads them back in the same order after super has read its part.
 */
package tv.syvonex.coaching.core.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import tv.syvonex.coaching.core.util.StringUtils

class PersonalClip : Event {
    var clipId: String? = null
    private var allowToMakeDefault = false
    private var isDefault = false
    var createdAt: Date? = null
    var version = 0
    var status: CutClipStatus? = null
    var startOffset: Long = 0
    var endOffset: Long = 0
    var streamName: String? = null

    constructor() : super()

    constructor(event: Event) : super(event)

    /**
     * Copy constructor. createdAt is copied into a new Date, so changing the copy's date does not
     * change the source's date.
     */
    constructor(event: PersonalClip) : super(event) {
        clipId = event.clipId
        allowToMakeDefault = event.allowToMakeDefault
        isDefault = event.isDefault
        version = event.version
        createdAt = event.createdAt?.let { Date(it.time) }
        status = event.status
        startOffset = event.startOffset
        endOffset = event.endOffset
        streamName = event.streamName
    }

    /**
     * Computed from the offsets rather than inherited: offsets 5000 and 12000 give 7000.
     */
    override fun getDuration(): Long = endOffset - startOffset

    /**
     * Builds a 31-based hash from uniqueId, both offsets and createdAt. Each Long is folded to an
     * Int by XOR-ing its high half into its low half; for example, an offset of 5 contributes 5.
     * The result is returned as a decimal string that may be negative. Equal inputs give equal
     * keys, but different clips can collide.
     */
    fun createKey(): String {
        var result: Int = uniqueId?.hashCode() ?: 0
        result = 31 * result + (startOffset xor (startOffset ushr 32)).toInt()
        result = 31 * result + (endOffset xor (endOffset ushr 32)).toInt()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result.toString()
    }

    /**
     * The classes must match exactly and Event's equals must also pass. status is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        val clip = other as PersonalClip

        if (startOffset != clip.startOffset) return false
        if (endOffset != clip.endOffset) return false
        if (allowToMakeDefault != clip.allowToMakeDefault) return false
        if (isDefault != clip.isDefault) return false
        if (version != clip.version) return false
        if (clipId != clip.clipId) return false
        if (name != clip.name) return false
        if (hdLocalPath != clip.hdLocalPath) return false
        if (downloadId != clip.downloadId) return false
        if (streamName != clip.streamName) return false
        return createdAt == clip.createdAt
    }

    /**
     * Uses the offsets and createdAt, which equals also checks, on top of Event's hash, so equal
     * clips get equal hashes as long as Event's own equals and hashCode agree.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (startOffset xor (startOffset ushr 32)).toInt()
        result = 31 * result + (endOffset xor (endOffset ushr 32)).toInt()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun isDownloaded(): Boolean = !hdLocalPath.isNullOrEmpty()

    /**
     * Also true when hdLocalPath is empty, as long as downloadId is not zero.
     */
    fun isDownloadedOrDownloading(): Boolean {
        return StringUtils.isNotEmpty(hdLocalPath) || downloadId != 0L
    }

    override fun toString(): String {
        return "PersonalClip{" +
            "clipId='" + clipId + '\'' +
            ", allowToMakeDefault=" + allowToMakeDefault +
            ", isDefault=" + isDefault +
            ", createdAt=" + createdAt +
            ", version=" + version +
            ", name=" + name +
            ", path=" + hdUrl +
            ", hdMp4=" + hdMp4Url +
            ", status=" + status +
            ", startOffset=" + startOffset +
            ", endOffset=" + endOffset +
            ", streamName=" + streamName +
            '}'
    }

    /**
     * super(in) has already read Event's part, so these reads must follow the order used after
     * super.writeToParcel.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        clipId = `in`.readString()
        allowToMakeDefault = `in`.readByte() != 0.toByte()
        isDefault = `in`.readByte() != 0.toByte()
        version = `in`.readInt()
        val tmpCreatedAt = `in`.readLong()
        createdAt = if (tmpCreatedAt == -1L) null else Date(tmpCreatedAt)
        val tmpStatus = `in`.readInt()
        // CutClipStatus is stored as an ordinal, with -1 meaning null.
        status = if (tmpStatus == -1) null else CutClipStatus.values()[tmpStatus]
        startOffset = `in`.readLong()
        endOffset = `in`.readLong()
        streamName = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes Event's part first, to match the Parcel constructor, which calls super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags)
        dest.writeString(clipId)
        dest.writeByte((if (allowToMakeDefault) 1 else 0).toByte())
        dest.writeByte((if (isDefault) 1 else 0).toByte())
        dest.writeInt(version)
        dest.writeLong(createdAt?.time ?: -1)
        dest.writeInt(status?.ordinal ?: -1)
        dest.writeLong(startOffset)
        dest.writeLong(endOffset)
        dest.writeString(streamName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalClip> = object : Parcelable.Creator<PersonalClip> {
            override fun createFromParcel(parcel: Parcel): PersonalClip {
                return PersonalClip(parcel)
            }

            override fun newArray(size: Int): Array<PersonalClip?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Delegates to the instance method, so the two always produce the same key.
         */
        fun createKey(clip: PersonalClip): String {
            return clip.createKey()
        }
    }
}
