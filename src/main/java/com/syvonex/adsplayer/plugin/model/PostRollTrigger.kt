/*
 * Fires once when a PLAYBACK_FINISHED event is matched, then stays silent until onEvent clears its
 * latch. Nothing is written to the parcel, so CREATOR restores a fresh, unfired instance.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable

internal class PostRollTrigger : VideoAdTrigger(EventType2.PLAYBACK_FINISHED) {
    private var fired = false

    override fun onEvent(event: Event2) {
        fired = false
    }

    /**
     * Checking the latch first means a repeated finish event is rejected without consulting the
     * type.
     */
    override fun matches(event: Event2): Boolean {
        if (fired) {
            return false
        }

        if (super.matches(event)) {
            fired = true
            return true
        }

        return false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostRollTrigger> =
            object : Parcelable.Creator<PostRollTrigger> {
                override fun createFromParcel(parcel: Parcel): PostRollTrigger {
                    return PostRollTrigger()
                }

                override fun newArray(size: Int): Array<PostRollTrigger?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
