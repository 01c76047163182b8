/*
 * Builds notifications for the app. It picks a Notifier by API level and builds the notification
 * shown while downloading. It also gives PreRollDownloader a source that makes that notification
 * on demand: the source builds a PendingIntent that opens targetClass and passes it to
 * buildDownloadNotification.
 */
package tv.syvonex.coaching.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.download2.PreRollDownloader

object NotificationFactory {
    fun createNotifier(context: Context): Notifier {
        // OreoNotifier registers channels, so it is used only from O; older devices get
        // CompatNotifier.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OreoNotifier(context)
        } else {
            CompatNotifier(context)
        }
    }

    fun buildDownloadNotification(context: Context, intent: PendingIntent): Notification {
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var channelId: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ensureDownloaderChannel(context, notificationManager) else ""
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setContentTitle(context.getString(R.string.app_name_syvonex))
        builder.setContentText(context.getString(R.string.notification_message_downloading))
        builder.setSmallIcon(R.drawable.download_icon)
        builder.setContentIntent(intent)
        return builder.build()
    }

    fun createNotificationProvider(
        context: Context,
        targetClass: Class<*>?
    ): PreRollDownloader.NotificationBuilderSource = IntentNotificationProvider(context,targetClass)

    private class IntentNotificationProvider(
        private val context: Context,
        private val targetClass: Class<*>?
    ) :
        PreRollDownloader.NotificationBuilderSource {
        override fun createNotification(): Notification {
            val intent = Intent(context, targetClass)
            // Bring an existing instance of the activity to the front:
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // With request code 0, FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent,
            // so only the newest one can launch the activity.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            return buildDownloadNotification(context, pendingIntent)
        }

    }
}
