/*
 * Posts notifications through NotificationManagerCompat; NotificationFactory picks this class
 * below Android O. show builds a notification, cancels every notification the app is currently
 * showing, then posts the new one under the given id, so only the newest stays visible. Both
 * public methods are synchronized on the instance, so a cancelAll from one thread cannot land
 * between another thread's cancel and post.
 */
package tv.syvonex.coaching.notifications

import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import tv.syvonex.coaching.R

class CompatNotifier(private val context: Context) : Notifier {
    private val managerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context)

    @Synchronized
    override fun cancelAll() {
        managerCompat.cancelAll()
    }

    @Synchronized
    override fun show(
        title: String?,
        message: String,
        uid: Int,
        contentIntent: PendingIntent,
        groupId: String?
    ) {
        var builder = buildNotification(title, message, contentIntent, groupId)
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
        // Auto-cancel removes the notification once the user taps it, which fires contentIntent.
        builder.setAutoCancel(true)
        builder.setGroup(groupId)
        // Every notification is marked as the summary of its group; a null groupId leaves it
        // without a group.
        builder.setGroupSummary(true)

        builder.also { builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) }
        builder.setContentIntent(contentIntent)
        return builder
    }

    private fun postNotification(builder: NotificationCompat.Builder, uid: Int) {
        // A SecurityException from cancelAll is only printed, so the new notification is still
        // posted.
        try {
            managerCompat.cancelAll()
        } catch (ignored: SecurityException) {
            ignored.printStackTrace()
        }
        // Posting with a uid that is already showing replaces that notification.
        managerCompat.notify(uid, builder.build())
    }

    private fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        // From O the builder takes the channel id "miscellaneous". Older versions have no channels
        // and use the constructor without a channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "miscellaneous")
        } else {
            NotificationCompat.Builder(context)
        }
    }
}
