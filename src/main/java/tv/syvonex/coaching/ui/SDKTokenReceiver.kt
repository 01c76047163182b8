/*
 * Broadcast receiver that reads an int status extra and forwards a token received, refreshed or
 * revoked event to its TokenListener; any other status is ignored.
 */
package tv.syvonex.coaching.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SDKTokenReceiver : BroadcastReceiver() {
    /**
     * Must be assigned before a broadcast with one of the three known statuses arrives, since
     * onReceive calls it without a check.
     */
    lateinit var listener: TokenListener

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent yields null and a missing extra yields 0; neither equals 100, 200 or 300,
        // so no listener method runs.
        val extraAction = intent?.getIntExtra(EXTRA_STATUS, 0)
        if (extraAction == TOKEN_RECEIVED) {
            listener.onTokenReceived()
        }
        if (extraAction == TOKEN_REVOKED) {
            listener.onTokenRevoked()
        }
        if (extraAction == TOKEN_REFRESHED) {
            listener.onTokenRefreshed()
        }
    }

    interface TokenListener {
        fun onTokenReceived()
        fun onTokenRefreshed()
        fun onTokenRevoked()
    }

    companion object {
        const val EXTRA_STATUS = "extra_status"
        const val TOKEN_RECEIVED = 100
        const val TOKEN_REFRESHED = 200
        const val TOKEN_REVOKED = 300
    }
}
