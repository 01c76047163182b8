/*
 * Posts notifications through the platform NotificationManager on Android O and later. show builds
 * the notification and cancels all of the app's current notifications. It then makes sure the
 * general channel exists, points the builder at that channel and posts under the given id. Both
 * public methods are synchronized on the instance, so a cancel and a post from different threads
 * do not interleave.
 */
package tv.syvonex.coaching.notifications

import android.annotation.TargetApi
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import tv.syvonex.coaching.R

@TargetApi(Build.VERSION_CODES.O)
class OreoNotifier(private val context: Context) : Notifier {
    private val manager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Synchronized
    override fun cancelAll() {
        manager.cancelAll()
    }

    @Synchronized
    override fun show(
        title: String?,
        message: String,
        uid: Int,
        contentIntent: PendingIntent,
        groupId: String?
    ) {
        val builder = buildNotification(title, message, contentIntent, groupId)
        postNotification(builder, uid)
    }

    private fun buildNotification(
        title: String?,
        message: String?,
        contentIntent: PendingIntent,
        groupId: String?
    ): NotificationCompat.Builder {
        var builder: NotificationCompat.Builder = getNotificationBuilder(context)
        builder.setSmallIcon(R.drawable.ic_notifications_none_white_24dp)
        builder.setColor(ContextCompat.getColor(context, R.color.color_accent))

        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        builder.setContentTitle(title)
        builder.setContentText(message)
        // Tapping the notification fires contentIntent and removes the notification.
        builder.setAutoCancel(true)
        builder.setGroup(groupId)
        // Each notification is flagged as its group's summary; a null groupId leaves it ungrouped.
        builder.setGroupSummary(true)

        builder.also { builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) }
        builder.setContentIntent(contentIntent)
        return builder
    }

    private fun postNotification(builder: NotificationCompat.Builder, uid: Int) {
        // A SecurityException while cancelling is printed and ignored, so posting still goes
        // ahead.
        try {
            manager.cancelAll()
        } catch (ignored: SecurityException) {
            ignored.printStackTrace()
        }
        // Must run before build, because build captures the channel id. This call creates the
        // channel if it is missing and sets the builder's channel id, replacing the id given at
        // construction. On O and later, a notification whose channel is not registered is not
        // shown.
        ensureDefaultChannel(context, manager, builder)

        val notification = builder.build()
        manager.notify(uid, notification)
    }

    private fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        // ensureDefaultChannel overwrites this channel id before the notification is built.
        return NotificationCompat.Builder(context, "miscellaneous")
    }
}
