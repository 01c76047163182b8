/*
 * Wraps the system ConnectivityManager behind NetworkMonitor. register subscribes the caller's
 * callback to networks with cellular or Wi-Fi transport and remembers that callback. unregister
 * removes the remembered callback, and isConnected reads the active network's state on each
 * access.
 */
package tv.syvonex.coaching.core.events.list

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class AndroidNetworkMonitor(context: Context) : NetworkMonitor {

    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Holds the last callback passed to register. unregister needs it to be set, because the !!
     * throws if register was never called.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun register(networkCallback: ConnectivityManager.NetworkCallback) {
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        this.networkCallback = networkCallback
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override val isConnected: Boolean
        get() {
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo?.isConnected ?: false
        }

    override fun unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback!!)
    }
}
