/*
 * Fires once when a PLAYBACK_STARTED event is matched, then stays silent until onEvent clears its
 * latch. Nothing is written to the parcel, so CREATOR restores a fresh, unfired instance.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable

class PreRollAdTrigger : VideoAdTrigger(EventType2.PLAYBACK_STARTED) {

    private var fired = false

    override fun onEvent(event: Event2) {
        fired = false;
    }

    /**
     * Checking the latch first means a repeated start event is rejected without consulting the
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
        val CREATOR: Parcelable.Creator<PreRollAdTrigger> =
            object : Parcelable.Creator<PreRollAdTrigger> {
                override fun createFromParcel(parcel: Parcel): PreRollAdTrigger {
                    return PreRollAdTrigger()
                }

                override fun newArray(size: Int): Array<PreRollAdTrigger?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
