/*
 * Runs an AuthPresenter in the background to refresh the session token and reports progress as
 * local broadcasts. The broadcast action is this class's canonical name. Its extra_status is 100
 * at the start, 200 once authenticated, and 300 on an error or when onComplete2 fires. Work is
 * queued through JobIntentService under job id 2. One presenter is kept per service instance, and
 * later work returns early while that presenter is held.
 */
package tv.syvonex.coaching.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.auth.AuthPresenter
import tv.syvonex.coaching.core.auth.AuthView

class RefreshSDkTokenService : JobIntentService() {
    companion object {
        fun enqueue(context: Context, intent: Intent) {
            // JobIntentService needs every enqueue for this service class to use the same job id,
            // here 2.
            enqueueWork(context, RefreshSDkTokenService::class.java, 2, intent)
        }
    }

    private var tokenRefresher: AuthPresenter? = null
    override fun onDestroy() {
        super.onDestroy()
        tokenRefresher = null
    }

    /**
     * Template intent for broadcasts; each broadcast sends its own copy carrying its status.
     */
    private val statusIntent = Intent(RefreshSDkTokenService::class.java.getCanonicalName())
    override fun onHandleWork(intent: Intent) {
        val context: Context = applicationContext
        // Sent before the in-progress check, so listeners get status 100 even when the request is
        // then skipped.
        broadcastStatus(100,context)

        val application: SyvonexApplicationCore = SyvonexApplication.getInstance()
        val commonFactory = application.activityTracker
        // do nothing if a token refresh is already in progress

        if (tokenRefresher != null) {
            return
        }

        val view = object : AuthView {
            override fun onComplete2() {
                broadcastStatus(300,context)

            }

            override fun showError(message: String) {
                broadcastStatus(300,context)
            }

            override fun onAuthenticated() {
                broadcastStatus(200,context)
            }
        }
        val authPresenter = AuthPresenter(commonFactory, view)
        authPresenter.start()

        tokenRefresher = authPresenter
    }

    private fun broadcastStatus(status:Int, context: Context) {
        // Copying the template gives each broadcast its own intent, so one status extra never
        // carries over into another broadcast.
        val intent = Intent(statusIntent)
        intent.putExtra("extra_status",status);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
