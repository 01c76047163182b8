/*
 * Contract for registering and unregistering a DownloadingListener against an event id.
 */
package tv.syvonex.coaching.presentation.download

interface DownloadViewRegistry {

    fun registerView(eventId: String, listener: DownloadingListener)

    fun unregisterView(eventId: String, listener: DownloadingListener)

}
