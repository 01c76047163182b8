/*
 * Holds a tag's type plus either a player-relative time with source mode and live flag, or a unix
 * timestamp, and player-number tags also carry PlayerNumberTagMetadata. All public constructors go
 * through the private one. The Parcel constructor mirrors writeToParcel. metadata goes through
 * writeParcelable, so reading rebuilds it with the concrete class's CREATOR.
 */
package com.syvonex.tagging.model

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.VideoMode

class TagData : Parcelable{
    constructor(type: TagType, time: Long, sourceType: VideoMode, live: Boolean) : this(type,sourceType,live){
        this.time = time
    }

    /**
     * Property initializers run here, ahead of the bodies of delegating constructors, so the time,
     * timestamp and metadata those constructors set stay in place, and both offsets start at 0.
     */
    private constructor(type: TagType, sourceType: VideoMode?, live: Boolean?){
        this.type = type
        this.sourceType = sourceType
        this.live = live
    }

    constructor(type: TagType, unixTimestamp: Long) : this(type, null, null) {
        this.unixTimestamp = unixTimestamp
    }

    /**
     * Only use for player number tag
     */
    constructor(playerNumber: Int, unixTimestamp: Long) : this(TagType.PLAYER_NUMBER, null, null) {
        this.unixTimestamp = unixTimestamp
        this.metadata = PlayerNumberTagMetadata(playerNumber)
    }

    /**
     * Only use for player number tag
     */
    constructor(playerNumber: Int, time: Long, sourceType: VideoMode, live: Boolean) : this(TagType.PLAYER_NUMBER,sourceType,live){
        this.time = time
        this.metadata = PlayerNumberTagMetadata(playerNumber)
    }

    /**
     * Reads type, sourceType, live, time, unixTimestamp, both offsets and metadata, in
     * writeToParcel order.
     */
    constructor(parcel: Parcel) : this(
            TagType.fromString(parcel.readString()),
            parcel.readString()?.let { VideoMode.fromString(it) },
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
        time = parcel.readValue(Long::class.java.classLoader) as? Long
        unixTimestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        // The offsets are read as plain longs because they are never null.
        leftTimeOffset = parcel.readLong()
        rightTimeOffset = parcel.readLong()
        metadata = parcel.readParcelable(TagMetadata::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.toString())
        // A null sourceType is written as a null string and read back as null.
        parcel.writeString(sourceType?.toString())
        parcel.writeValue(live)
        parcel.writeValue(time)
        parcel.writeValue(unixTimestamp)
        parcel.writeLong(leftTimeOffset)
        parcel.writeLong(rightTimeOffset)
        parcel.writeParcelable(metadata, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TagData> {
        override fun createFromParcel(parcel: Parcel): TagData {
            return TagData(parcel)
        }

        override fun newArray(size: Int): Array<TagData?> {
            return arrayOfNulls(size)
        }
    }

    var time: Long? = null
    val type: TagType
    val sourceType: VideoMode?
    val live: Boolean?

    var unixTimestamp: Long? = null
    var leftTimeOffset: Long = 0
    var rightTimeOffset: Long = 0
    /**
     * The player-number constructors set this, and the other public constructors leave it null.
     */
    var metadata: TagMetadata? = null
}
