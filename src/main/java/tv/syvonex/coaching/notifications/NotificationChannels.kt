/*
 * Looks up, and creates on first use, the two notification channels the app posts on from Android
 * O. The general channel has lights and vibration and is attached to a given builder. The
 * downloader channel has lights only, and its id is returned. Each function first looks for an
 * existing channel by its fixed id, so repeated calls reuse the same channel.
 */
package tv.syvonex.coaching.notifications

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import tv.syvonex.coaching.R

@TargetApi(Build.VERSION_CODES.O)
fun ensureDefaultChannel(
    context: Context,
    manager: NotificationManager,
    builder: NotificationCompat.Builder
) {
    var channel = manager.getNotificationChannel("my_notification_channel")

    // The settings below apply only when the channel is first created; Android keeps an existing
    // channel's importance, lights and vibration, so changing them here does not affect a channel
    // that is already registered.
    if (channel == null) {
        var channelName = context.getString(R.string.general_channel_name)
        channel = NotificationChannel(
            "my_notification_channel",
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        var channelDesc: String? = context.getString(R.string.general_channel_description)
        channel.description = channelDesc

        channel.enableLights(true)
        channel.lightColor = Color.BLUE

        // Waits 0 ms, then vibrates for 500 ms.
        val pattern = longArrayOf(0, 500)
        channel.vibrationPattern = pattern
        channel.enableVibration(true)

        manager.createNotificationChannel(channel)
    }
    // Runs for both new and existing channels, so the builder always ends up on this channel id,
    // whatever id it was built with.
    builder.setChannelId(channel.id)
}

@TargetApi(Build.VERSION_CODES.O)
fun ensureDownloaderChannel(
    context: Context,
    manager: NotificationManager
): String {

    var channel = manager.getNotificationChannel("my_downloader_channel")

    if (channel == null) {
        var channelName = context.getString(R.string.general_downloader_channel_name)
        channel = NotificationChannel(
            "my_downloader_channel",
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        var channelDesc: String? = context.getString(R.string.general_downloader_channel_name)
        channel.description = channelDesc

        channel.enableLights(true)
        channel.lightColor = Color.BLUE

        manager.createNotificationChannel(channel)
    }
    // The caller hands this id to NotificationCompat.Builder.
    return channel.id
}
