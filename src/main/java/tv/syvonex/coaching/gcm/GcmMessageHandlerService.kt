/*
 * Receives Firebase Cloud Messaging pushes, turns them into system notifications and forwards
 * refreshed tokens for storage. onMessageReceived first checks that the user has an access token;
 * without one it deletes the push token and drops the message. It then reads the type and JSON
 * data fields to choose the title and the tap action. Typed event pushes open
 * EventAcquiringService, and other pushes open NavigationActivity through showNotification; both
 * paths end in sendNotification. sendNotification hands the show call to a one-thread executor
 * kept in the companion object, and destructorTask polls that executor on the main handler and
 * shuts it down once its thread has idled out.
 */
package tv.syvonex.coaching.gcm

import android.app.PendingIntent
import android.content.Intent
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.LogoutService
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.core.util.PreferencesStore
import tv.syvonex.coaching.notifications.NotificationFactory
import tv.syvonex.coaching.notifications.Notifier
import tv.syvonex.coaching.service.EventAcquiringService
import tv.syvonex.coaching.ui.main.NavigationActivity

class GcmMessageHandlerService : FirebaseMessagingService() {

    /**
     * Set from the activity tracker on each message so that sendNotification can report a
     * DeadObjectException. It stays null before the first message.
     */
    private var errorListener: ErrorReporter? = null

    /**
     * Created on first use and then reused for the lifetime of this service instance.
     */
    private val commonFactory: Notifier by lazy {
        NotificationFactory.createNotifier(this)
    }

    /**
     * Records the ids of personal notifications shown through showNotification.
     */
    private val notificationController: PreferencesStore by lazy {
        PreferencesStore.fromContext(this)
    }


    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.from
        val data = message.data

        Log.d(TAG, "From: $from")
        Log.d(TAG, "onMessageReceived: $data")

        // The application is initialised before its activity tracker is read, because the tracker
        // supplies the error reporter and token store used below.
        SyvonexApplication.getInstance().initialize()
        val activityTracker = SyvonexApplication.getInstance().activityTracker
        errorListener = activityTracker.errorReporter
        val sessionManager = activityTracker.tokenStore
        // Without an access token, all notifications are cancelled, the push token is deleted and
        // the message is dropped.
        if (sessionManager.getAccessToken() == null) {
            Log.w(TAG, "FCM(GCM) token != null on server; Deleting token again")
            commonFactory.cancelAll()
            val shutdownService = LogoutService()
            shutdownService.deleteToken(activityTracker.tokenStore)
            return
        }
        // This random id serves both as the notification id and as the PendingIntent request code,
        // so each push gets its own notification and its own one-shot intent.
        val randomNotificationId = UUID.randomUUID().hashCode()

        val type = data["type"]
        val messageData = data["data"]

        // Untyped pushes always open NavigationActivity with destination 1. The text comes from
        // the JSON data message if present, otherwise from the notification body, otherwise from a
        // placeholder.
        if (type == null) {
            if (messageData != null) {
                // The data string must hold a JSON object with a message field; for example,
                // {"message":"Hi"} shows "Hi".
                val dataElement = JsonParser().parse(messageData)
                val dataObj = dataElement as JsonObject
                val message1 = dataObj.getAsJsonPrimitive("message")
                showNotification(TITLE, message1.asString, randomNotificationId, 1, type)
            } else if (message.notification != null && message.notification!!.body != null) {

                // The message[Data] key is empty but there is "notification" block in payload.
                showNotification(TITLE, message.notification!!.body!!, randomNotificationId, 1, type)

            } else {
                showNotification(TITLE, "No message provided", randomNotificationId, 1, type)
            }
        } else {

            // Typed pushes require data to hold a JSON object. If the message field is missing,
            // the problem is logged and no notification is shown.
            val dataElement = JsonParser().parse(messageData!!)
            val dataObj = dataElement as JsonObject
            val message1 = dataObj.getAsJsonPrimitive("message")
            if (message1 != null) {
                // The three event types each get their own title and a tap action that starts
                // EventAcquiringService for data["eventId"]. A live start uses UPCOMING, while
                // highlight and VOD pushes use VOD. Any other type falls back to the generic
                // notification.
                when (type) {
                    EVENT_LIVE_START -> {
                        val message = message1.asString
                        val acquireIntent = EventAcquiringService.newIntent(this, data["eventId"], EventLabel.UPCOMING.toString())
                        // FLAG_ONE_SHOT lets the tap fire only once. The per-push request code
                        // keeps this PendingIntent from replacing one created for an earlier push.
                        val contentIntent = PendingIntent.getService(this, randomNotificationId, acquireIntent, PendingIntent.FLAG_ONE_SHOT)
                        sendNotification(getString(R.string.push_available_live), message, randomNotificationId, contentIntent, type)
                    }
                    HAS_NEW_HIGHLIGHT -> {
                        val message = message1.asString
                        val acquireIntent = EventAcquiringService.newIntent(this, data["eventId"], EventLabel.VOD.toString())
                        val contentIntent2 = PendingIntent.getService(this, randomNotificationId, acquireIntent, PendingIntent.FLAG_ONE_SHOT)
                        sendNotification(getString(R.string.push_available_highlight), message, randomNotificationId, contentIntent2, type)
                    }
                    EVENT_VOD_START -> {
                        val message = message1.asString
                        val acquireIntent = EventAcquiringService.newIntent(this, data["eventId"], EventLabel.VOD.toString())
                        val contentIntent3 = PendingIntent.getService(this, randomNotificationId, acquireIntent, PendingIntent.FLAG_ONE_SHOT)
                        sendNotification(getString(R.string.push_available_vod), message, randomNotificationId, contentIntent3, type)
                    }
                    else -> {
                        val message = message1.asString
                        showNotification(TITLE, message, randomNotificationId, 1, type)
                    }
                }

            } else {
                Log.e(TAG, "Getting JsonObject without message. getAsJsonPrimitive returns null")
            }
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // The new token goes to StoreTokenJobIntentService as an extra under newTokenAction, so
        // storing it runs as enqueued background work rather than inside this callback.
        val intent = Intent(this, StoreTokenJobIntentService::class.java)
        intent.putExtra(newTokenAction, s)

        StoreTokenJobIntentService.enqueueWork(applicationContext, intent)
    }

    /**
     * Create and show a simple notification contains the received GCM message.
     *
     * @param message GCM message received.
     */
    private fun showNotification(title: String?, message: String,
                                 notificationId: Int,
                                 destination: Int,
                                 notificationType: String?) {
        // Destination 1 marks a personal notification, and its id is recorded before the
        // notification is sent. Every call in this class passes 1.
        if (1 == destination) {
            notificationController.addPersonalNotification(notificationId)
        }
        val navigation = NavigationActivity.createIntent(this, destination)

        // SINGLE_TOP reuses NavigationActivity when it is already on top instead of stacking a new
        // copy.
        navigation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val intent = PendingIntent.getActivity(this,
                notificationId,
                navigation,
                PendingIntent.FLAG_ONE_SHOT)

        sendNotification(title, message, notificationId, intent, notificationType)
    }

    // Shuts the notification executor down once it has no threads left, otherwise checks again later
    private val destructorTask: Runnable = Runnable {
        // This locks on the companion, the same monitor sendNotification uses, so the check and
        // the shutdown cannot interleave with creating or feeding the executor.
        synchronized(GcmMessageHandlerService) {
            if (notificationExecutor == null || notificationExecutor!!.isShutdown) {
                return@Runnable
            }
            val poolSize = notificationExecutor!!.poolSize
            // poolSize drops to 0 once the single worker has been idle for the 1000 ms keep-alive.
            // Until then the check repeats every 2000 ms.
            if (poolSize == 0) {
                Log.d(TAG, "threadPollDestructor stop")
                notificationExecutor!!.shutdown()
            } else {
                Log.d(TAG, "threadPollDestructor stop postDelayed")
                mainHandler.postDelayed(destructorTask, 2000)
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs this service. That looper runs
     * destructorTask and its repeated checks.
     */
    private val mainHandler = Handler()

    private fun sendNotification(title: String?,
                                 message: String,
                                 notificationId: Int,
                                 intent: PendingIntent,
                                 notificationType: String?) {
        // The executor is stored in the companion object, so all service instances share it. A
        // missing or shut-down executor is replaced, and a new destructor check is scheduled.
        synchronized(GcmMessageHandlerService) {
        if (notificationExecutor == null || notificationExecutor!!.isShutdown) {
            // Core size 0, at most one thread and an unbounded queue mean notifications are shown
            // one at a time in arrival order. The thread ends after 1000 ms without work.
            notificationExecutor = ThreadPoolExecutor(0, 1, 1000, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
            Log.d(TAG, "Created new notificationSender")
            mainHandler.postDelayed(destructorTask, 2000)
        }
        notificationExecutor!!.execute {
            // The worker thread prepares a looper on its first task. Later tasks on the same
            // thread find one already set, which matters because Looper.prepare throws if called
            // twice.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            try {
                commonFactory.show(title, message, notificationId, intent, notificationType)
            } catch (e: DeadObjectException) {
                // On DeadObjectException the destructor check is queued at once and the error is
                // reported. Other exceptions are not caught here.
                mainHandler.post(destructorTask)
                errorListener?.onException(e)
            }
        }
        }
    }

    companion object {

        private const val TAG = "GcmMessageHandler"

        private const val TITLE = "New notification"

        private const val HAS_NEW_HIGHLIGHT = "has-new-highlight"
        private const val EVENT_LIVE_START = "live-event-start"
        private const val EVENT_VOD_START = "vod-event-start"

        /**
         * This static field is shared by every instance of the service. All reads and writes of it
         * in this class happen under the companion lock.
         */
        @Volatile
        private var notificationExecutor: ThreadPoolExecutor? = null

        /**
         * Extra key under which the new token is passed to StoreTokenJobIntentService.
         */
        private var newTokenAction = "new_token_received"
    }
}
