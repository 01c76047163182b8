/*
 * Carries a target id, URL and video mode that compare by value and pass through a Parcel, where
 * the mode travels as its enum name.
 */
package com.syvonex.clipping.api.data

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.VideoMode

class SourceData(
    val targetId: String?,
    val targetUrl: String?,
    val videoMode: VideoMode?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceData) return false
        return targetId == other.targetId && targetUrl == other.targetUrl && videoMode == other.videoMode
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null field, so two instances with matching
        // nulls hash alike, consistent with equals.
        return (targetId.hashCode() * 31 + targetUrl.hashCode()) * 31 + videoMode.hashCode()
    }

    override fun describeContents(): Int = 0
    /**
     * Writes id, URL and mode name in this order, which createFromParcel must read back
     * identically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(targetId)
        parcel.writeString(targetUrl)
        // Precondition: videoMode must be set, because !! throws NullPointerException when it is
        // null.
        parcel.writeString(videoMode!!.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceData> = SourceDataCreator()
    }

    internal class SourceDataCreator : Parcelable.Creator<SourceData> {
        override fun createFromParcel(parcel: Parcel): SourceData {
            val targetId = parcel.readString()
            val targetUrl = parcel.readString()
            // valueOf throws IllegalArgumentException if the stored name matches no VideoMode
            // constant.
            val videoMode = VideoMode.valueOf(parcel.readString()!!)
            return SourceData(targetId, targetUrl, videoMode)
        }

        override fun newArray(size: Int): Array<SourceData?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SourceData(targetId=$targetId, targetUrl=$targetUrl, videoMode=$videoMode)"
    }
}
