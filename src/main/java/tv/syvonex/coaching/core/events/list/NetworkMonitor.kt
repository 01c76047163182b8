/*
 * Contract for subscribing a network callback, removing it again, and reading current
 * connectivity.
 */
package tv.syvonex.coaching.core.events.list

import android.net.ConnectivityManager

interface NetworkMonitor {
    fun register(networkCallback: ConnectivityManager.NetworkCallback)

    fun unregister()

    val isConnected: Boolean
}
