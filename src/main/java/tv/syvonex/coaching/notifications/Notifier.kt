/*
 * Contract for posting a titled notification under an id, with a tap action and an optional group,
 * and for cancelling all notifications.
 */
package tv.syvonex.coaching.notifications

import android.app.PendingIntent

interface Notifier {
    fun show(
        title: String?,
        message: String,
        notificationId: Int,
        contentIntent: PendingIntent,
        groupId: String?
    )

    fun cancelAll()
    companion object Singleton {
    }
}
