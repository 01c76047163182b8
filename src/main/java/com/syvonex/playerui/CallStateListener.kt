package com.syvonex.playerui

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import java.util.Date

/**
 * Turns telephony call-state changes into onRinging, onMissedCall and onCallEnded callbacks. State
 * lives in the companion object, so every instance shares it.
 */
internal open class CallStateListener : PhoneStateListener() {

  companion object {
    private var lastState = 0
    private var callDate: Date? = null
    private var phoneNumber: String? = null
    private var callRinging: Boolean = false
  }

  override fun onCallStateChanged(state: Int, incomingNumber: String?) {
    // Repeated reports of the same state are dropped.
    if (lastState == state) {
      return
    }

    // For example, RINGING then IDLE calls onMissedCall, and RINGING, OFFHOOK, IDLE calls
    // onCallEnded. OFFHOOK then IDLE with no ring calls nothing, because callRinging is false.
    when (state) {
      TelephonyManager.CALL_STATE_RINGING -> {
        callRinging = true
        callDate = Date()
        phoneNumber = incomingNumber
        onRinging(incomingNumber, callDate!!)
      }
      TelephonyManager.CALL_STATE_IDLE -> {
        when {
          lastState === TelephonyManager.CALL_STATE_RINGING ->
            //Ring but no pickup-  a miss
            onMissedCall(phoneNumber, callDate)
          callRinging -> {
            onCallEnded(phoneNumber, callDate)
          }
        }
        callRinging = false
      }
    }
    lastState = state
  }

  /**
   * These defaults throw, so a subclass has to override every callback its states can reach.
   */
  protected open fun onMissedCall(number: String?, callDate: Date?) { throw NullPointerException() }
  protected open fun onRinging(number: String?, callDate: Date?) { throw NullPointerException() }
  protected open fun onCallEnded(number: String?, callDate: Date?) { throw NullPointerException() }
}
