/*
 * Runs the sign-out sequence: logOut queues cleanup runnables on a single-thread executor, so they
 * run one at a time in the order submitted. On the first executor, the user-info capture queued by
 * the constructor runs before all of them. That capture sets the provider used by logOutTask and
 * the properties sent with the logout event in finishLogout. finishLogout finishes the activity,
 * starts StartActivity in a cleared task and shuts the executor down. The loggingOut flag blocks
 * further logOut calls until deleteRealmDelayed clears it, and deleteRealmDelayed does nothing
 * unless a logout is in progress.
 */
package tv.syvonex.coaching

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.preference.PreferenceManager
import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.liulishuo.filedownloader.FileDownloader
import io.realm.Realm
import org.json.JSONObject
import tv.syvonex.coaching.core.RealmAction
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.flush
import tv.syvonex.coaching.core.analytics.track
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.data.realm.PreRollRepository
import tv.syvonex.coaching.core.data.realm.UserRepository
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.presentation.model.Provider
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.gcm.TokenPrefs
import tv.syvonex.coaching.notifications.NotificationFactory
import tv.syvonex.coaching.presentation.clips.ClipsCountPreference
import tv.syvonex.coaching.ui.login.StartActivity
import tv.syvonex.coaching.util.ClearDataOnLogoutUtils
import tv.syvonex.coaching.util.ClearDataOnLogoutUtils.TokenCallbackListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LogoutService {

    private val commonFactory: AppComponent = SyvonexApplication.getInstance().activityTracker
    private val exceptionLogger: ErrorReporter
    /**
     * Built on first use, from DeleteTokenTask or deleteToken, over the app preferences.
     */
    private val gcmManager by lazy {
        TokenPrefs(commonFactory.appPreferences)
    }
    /**
     * Volatile because it is set inside synchronized logOut, cleared in a callback on the main
     * looper, and read through isLoggingOut from any thread.
     */
    @Volatile
    private var loggingOut = false

    /**
     * Stays LOCAL when no stored user is found, so logOutTask then only logs.
     */
    private var provider: Provider = Provider.LOCAL

    /**
     * Null when no user is stored; finishLogout then sends no logout event.
     */
    private var mixpanelInfo: JSONObject? = null

    /**
     * A var because finishLogout shuts it down and logOut replaces a shut-down executor.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    val isLoggingOut: Boolean
        get() = loggingOut

    init {
        exceptionLogger = commonFactory.errorReporter
        // Submitted here so it is the first task on this executor, ahead of anything logOut
        // queues.
        initMixpanelInfo(executor)
    }

    /**
     * Deletes the Realm files 70 ms later on the activity's main looper. The finally block always
     * clears loggingOut, so logOut becomes callable again whether deletion succeeds or fails.
     */
    fun deleteRealmDelayed(activity: Activity) {
        if (!loggingOut) {
            return
        }

        val handler = Handler(activity.mainLooper)
        handler.postDelayed({
            try {
                Log.e("Realm", " Realm deleted; " + activity.toString() + " thread = " + Thread.currentThread().id)
                // Realm.deleteRealm throws IllegalStateException while any instance for this
                // configuration is still open.
                Realm.deleteRealm(SyvonexApplication.getInstance().realmConfiguration);
            } catch (mixedReferencesException: IllegalStateException) {
                // Logs the class name of each tracked activity that is still alive, to show which
                // screens might hold a Realm.
                val activities = SyvonexApplication.getInstance().activityStack
                activities?.let {
                    exceptionLogger.onEvent(TAG, "Sending all activity list for debugging realm deleting error")
                    for (i in activities) {
                        val realmReferenceActivity = i.get()
                        realmReferenceActivity?.let {
                            exceptionLogger.onEvent(TAG, "activity = " + realmReferenceActivity.localClassName)
                        }
                    }
                }

                exceptionLogger.onFatalError(mixedReferencesException)
                // Fallback when the files can't be removed: LogoutRealmTask empties every table in
                // a transaction instead.
                LogoutRealmTask("LogoutService").execute()
            } finally {
                loggingOut = false
            }
        }, 70)
    }


    /**
     * Opens and closes its own Realm on the executor thread. If a user is stored, it records the
     * user's role and provider as analytics properties and sets provider.
     */
    private fun initMixpanelInfo(executor: ExecutorService) {
        executor.submit(Runnable {
            val realm = Realm.getDefaultInstance()
            Log.d("Realm", "Logout realm opened in: initMixpanelInfo . Thread: ${Thread.currentThread().id}")

            try {
                val user = UserRepository(realm).user

                user?.let {
                    val mixpanelBuilder = MixpanelPropertyBuilder(exceptionLogger)
                    mixpanelBuilder.putString("UserRole", it.role)
                    mixpanelBuilder.putString("Provider", it.provider)
                    mixpanelInfo = mixpanelBuilder.getProperties()
                    provider = Provider.fromString(user.provider)
                }
            } finally {
                if (!realm.isClosed) {
                    realm.close()
                    Log.d("Realm", "Logout realm closed in: initMixpanelInfo. Thread:${Thread.currentThread().id}")
                }
            }
        })
    }

    /**
     * Only FACEBOOK needs an SDK sign-out; PLAYON, PLAYON_POLY and LOCAL just log.
     */
    private val logOutTask = Runnable {
        when (provider) {
            Provider.PLAYON,
            Provider.PLAYON_POLY,
            Provider.LOCAL -> Log.d(TAG, " logOut from LOCAL SYSTEM")
            Provider.FACEBOOK -> LoginManager.getInstance().logOut()
            else -> Log.e(TAG, " logOut FAIL; Unknown Provider = $provider")
        }
    }

    private val evictCacheTask = Runnable {
        val app = SyvonexApplication.getInstance()
        app.bitmapCache.evictAll()
    }

    /**
     * Deletes the pre-roll files through FileDownloader. It uses a Realm opened on the executor
     * thread and closes it even if deletion throws.
     */
    private val clearDataTask = Runnable {
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            Log.d("Realm", "Logout realm opened in: removeDownloadsRunnable. Thread:${Thread.currentThread().id}")

            val prerollDao = PreRollRepository(realm!!)
            prerollDao.deleteAllFiles(FileDownloader.getImpl())
        } finally {
            realm?.let {
                if (!it.isClosed) {
                    it.close()
                    Log.d("Realm", "Logout realm closed in: removeDownloadsRunnable. Thread:${Thread.currentThread().id}")
                }
            }
        }
    }

    /**
     * Synchronized together with the flag check, so two concurrent calls can't both queue the
     * tasks.
     */
    @Synchronized
    fun logOut(logOutEvent: String?, activity: Activity) {
        if (loggingOut) {
            Log.w(TAG, " Skipping log out; Currently executing")
            return
        }

        // Calling execute on a shut-down executor throws RejectedExecutionException, so a new one
        // is created after an earlier logout.
        if (executor.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
        }
        loggingOut = true //Its set to false in deleteRealmDelayed().

        // Queued order: Crashlytics reset, provider sign-out, bitmap cache, downloads, pre-roll
        // files, session, token, preferences. shutdown in finishLogout still lets tasks already
        // queued, such as ClearPreferencesTask, run.
        executor.execute(ResetCrashlyticsTask(logOutEvent))
        executor.execute(logOutTask)
        executor.execute(evictCacheTask)
        executor.execute(RemoveDownloadsTask(activity))
        executor.execute(clearDataTask)
        executor.execute(ClearSessionTask(activity))
        executor.execute(DeleteTokenTask(activity))
        executor.execute(ClearPreferencesTask(activity))
    }

    /**
     * Unregisters the device using the previous access token, only when it and the push token are
     * both non-empty. On success the callback clears that token; on failure it only logs, and this
     * path never calls finishLogout.
     */
    @Synchronized
    fun deleteToken(tokenStore: TokenStore) {
        val prevToken = tokenStore.getPreviousAccessToken()
        val firebaseToken = gcmManager.activeToken

        if (prevToken != null && prevToken.isNotEmpty() && firebaseToken.isNotEmpty()) {
            val apiHelper = commonFactory.apiHelper

            ClearDataOnLogoutUtils.unregisterDevice(
                    commonFactory,
                    apiHelper,
                    prevToken,
                    firebaseToken,
                    gcmManager,
                    TokenDeleteCallback(tokenStore)
            )
        }
    }

    /**
     * Clears the Crashlytics user id by setting it to an empty string; the event name is only
     * logged.
     */
    private class ResetCrashlyticsTask(private val logOutEvent: String?) : Runnable {

        override fun run() {
            Log.d(TAG, " LogOutEvent = " + logOutEvent)
            FirebaseCrashlytics.getInstance().setUserId("")
        }
    }

    /**
     * If both the access token and the push token exist, it unregisters the device and
     * finishLogout runs from the callback. If either is missing, it finishes at once.
     * Notifications are cancelled in both cases, right after the unregister call returns rather
     * than after its callback.
     */
    private inner class DeleteTokenTask(private val activity: Activity) : Runnable {

        override fun run() {
            val tokenStore = commonFactory.tokenStore
            val accessToken = tokenStore.getAccessToken()
            val firebaseToken = gcmManager.activeToken

            if (accessToken != null && firebaseToken.isNotEmpty()) {
                val apiHelper = commonFactory.apiHelper

                ClearDataOnLogoutUtils.unregisterDevice(
                        commonFactory,
                        apiHelper,
                        accessToken,
                        firebaseToken,
                        gcmManager,
                        DeleteTokenCallback(tokenStore)
                )
            }
            else {
                Log.e(TAG, "WARNING: Second logout!!! Deleting accessToken skipped; token == null")
                finishLogout(activity)
            }
            NotificationFactory
                    .createNotifier(activity)
                    .cancelAll()
        }

        /**
         * Both outcomes finish the logout and clear the access and SDK tokens, so a server failure
         * still signs the user out locally.
         */
        private inner class DeleteTokenCallback(private val tokenStore: TokenStore) : TokenCallbackListener {

            override fun onFailure() {
                Log.d(TAG, "onServerTokenDeleteFailed")
                finishLogout(activity)
                tokenStore.clearAccessToken()
                tokenStore.clearSdkTokens()
            }

            override fun onSuccess(aVoid: Void?) {
                Log.d(TAG, "onTokenDeleted")
                finishLogout(activity)
                tokenStore.clearAccessToken()
                tokenStore.clearSdkTokens()
            }
        }
    }

    /**
     * Runs on the UI thread. CLEAR_TASK with NEW_TASK makes StartActivity the root of a fresh
     * task, so the back stack from the signed-in session is dropped.
     */
    private fun finishLogout(activity: Activity) {
        activity.runOnUiThread {
            activity.finish()

            mixpanelInfo?.let {
                val mixpanel = commonFactory.mixpanel
                track(mixpanel, "UserLogout", it)
                flush(mixpanel)
            }

            val startActivityIntent = Intent(activity, StartActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )

            activity.startActivity(startActivityIntent)
            executor.shutdown()
        }
    }

    /**
     * Used by deleteToken. The previous token is cleared only on success, so after a failure it
     * stays stored for another attempt.
     */
    private class TokenDeleteCallback(private val tokenStore: TokenStore) : TokenCallbackListener {

        override fun onFailure() {
            Log.d(TAG, "onServerTokenDeleteFailed")
        }

        override fun onSuccess(aVoid: Void?) {
            Log.d(TAG, "onTokenDeleted")
            tokenStore.clearPreviousAccessToken()
        }
    }

    private class ClearSessionTask(private val activity: Activity) : Runnable {

        override fun run() {
            RealmDbHelper.logoutWithContext(activity)
        }
    }

    /**
     * Receives its Realm from RealmAction and deletes all objects in a single transaction.
     */
    private class LogoutRealmTask(name: String) : RealmAction(name) {

        override fun perform(database: Realm) {
            database.executeTransaction(DeleteAllTransaction)
        }

        private object DeleteAllTransaction : Realm.Transaction {

            override fun execute(realm: Realm) {
                realm.deleteAll()
            }
        }
    }

    /**
     * Resets the stored clip count to 0.
     */
    private class ClearPreferencesTask(private val activity: Activity) : Runnable {

        override fun run() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            ClipsCountPreference(prefs).onClipCount(0)
        }
    }

    /**
     * Opens a Realm on the executor thread, passes it with the activity to clearDownloads, and
     * closes it in finally even if clearing throws.
     */
    private class RemoveDownloadsTask(private val activity: Activity): Runnable {
        override fun run() {
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                Log.d("Realm", "Logout realm opened in: removeDownloadsRunnable. Thread:${Thread.currentThread().id}")
                ClearDataOnLogoutUtils.clearDownloads(activity, realm!!)
            } finally {
                if (realm != null && !realm.isClosed) {
                    realm.close()
                    Log.d("Realm", "Logout realm closed in: removeDownloadsRunnable. Thread:${Thread.currentThread().id}")
                }
            }
        }
    }

    companion object {

        private const val TAG = "LogoutService"
    }
}
