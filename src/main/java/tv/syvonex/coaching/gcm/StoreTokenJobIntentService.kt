/*
 * Saves a push-notification token locally and sends it to the backend through PushApi as a
 * background job. onHandleWork takes the token from the intent extra or, when that is empty, asks
 * FirebaseInstanceId for it asynchronously. registerToken then stores the token in TokenPrefs and
 * registers it with the server when the force-add flag is set. It then either announces completion
 * or asks the server to replace the previously stored token. Results reach the app as local
 * broadcasts with the action registrationCompleted, and callers start the job through enqueueWork
 * with a fixed job id.
 */
package tv.syvonex.coaching.gcm

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.core.api.PushApi
import tv.syvonex.coaching.core.api.model.user.DeviceToken
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.util.ValidationUtils

class StoreTokenJobIntentService : JobIntentService() {

    /**
     * The previous token is read before registerToken overwrites it, so it can be sent as the
     * token to replace. The !! throws if the application's activityTracker is null. With no extra,
     * registration happens later in the Firebase success callback, after this method returns. If
     * Firebase fails, nothing is stored.
     */
    override fun onHandleWork(intent: Intent) {
        val injector = SyvonexApplication.getInstance().activityTracker
        val prefs = injector!!.appPreferences
        val tokenPrefs = TokenPrefs(prefs)
        val activeToken = tokenPrefs.activeToken
        val newToken = intent.getStringExtra(newTokenExtra)

        if (ValidationUtils.isEmpty(newToken)) {
            val instanceIdTask = FirebaseInstanceId.getInstance().instanceId
            instanceIdTask.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val token = instanceIdResult.token
                    Log.d("newToken", token)
                    registerToken(token, activeToken, tokenPrefs, injector)
                }
            })
        } else {
            registerToken(newToken!!, activeToken, tokenPrefs, injector)
        }
    }


    /**
     * Plain completion signal, sent when there was no earlier token to replace.
     */
    private fun broadcastRegistrationCompleted() {
        //inform interested parties about this
        val intent = Intent("registrationCompleted")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Shares the completion broadcast's action, so receivers tell the two apart by the
     * isReplaceToken extra and read the result text from replaceMessage.
     */
    private fun broadcastReplaceMessage(message: String?) {
        val intent = Intent("registrationCompleted")
        intent.putExtra("isReplaceToken", true)
        intent.putExtra("replaceMessage", message)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The new token is saved before any network call. The force-add flag is cleared right after
     * the register request is queued, without waiting for its result and even when the API URL is
     * blank. isTokenObtained is set true unless something in this block throws synchronously.
     */
    private fun registerToken(newToken: String, oldToken: String, prefs: TokenPrefs, injector: AppComponent) {
        try {
            prefs.setActiveToken(newToken)
            if (prefs.isForceAddToken) {
                if (ValidationUtils.hasVisibleText(injector.apiHelper.getApiUrl())) {
                    injector.apiClientFactory.createService(injector.apiHelper, PushApi::class.java, injector.tokenStore.getAccessToken())
                            .registerDeviceToken(DeviceToken(newToken, Build.MODEL))
                            .enqueue(object : Callback<Void> {
                                override fun onFailure(call: Call<Void>, t: Throwable?) {
                                    //log error
                                    Log.e(logTag, "FCM token registration failed server")
                                }

                                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                    if (response.isSuccessful) {
                                        Log.e(logTag, "FCM token registered on server")
                                        broadcastReplaceMessage("Update Success")
                                    } else {
                                        Log.e(logTag, "FCM token registration failed server")
                                    }
                                }

                            })
                }
                prefs.setForceAddToken(false)
            }
            prefs.setTokenObtained(true)
        } catch (ex: Exception) {
            Log.d(logTag, "Failed to complete token refresh", ex)
            prefs.setTokenObtained(false)
        }
        // An empty oldToken means a first registration, so only the completion broadcast goes out.
        // Otherwise the server is asked to swap oldToken for newToken. Both register and update
        // can run in one pass when force-add was also set. Old and new tokens are not compared, so
        // an unchanged token still triggers the update call.
        if (ValidationUtils.isEmpty(oldToken)) {
            broadcastRegistrationCompleted()
        } else {
            injector.apiClientFactory.createService(injector.apiHelper, PushApi::class.java, injector.tokenStore.getAccessToken())
                    .updateDeviceToken(oldToken, DeviceToken(newToken, Build.MODEL))
                    .enqueue(object : Callback<Void> {
                        override fun onFailure(call: Call<Void>, t: Throwable?) {
                            // With no Throwable there is no message to pass on, so only a log line
                            // is written. Otherwise the failure text becomes the replace message.
                            if (t == null) {
                                //log error
                                Log.e(logTag, "saveToken. onFailure. No Exception available")
                            } else {
                                broadcastReplaceMessage(t.localizedMessage)
                            }
                        }

                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                            if (response.isSuccessful) {
                                broadcastReplaceMessage("Update Success")
                            } else {
                                broadcastReplaceMessage(response.message())
                            }
                        }
                    })
        }

    }

    companion object {
        private val logTag = StoreTokenJobIntentService::class.java.simpleName
        /**
         * Intent extra read by onHandleWork. An intent without it, such as the one
         * TokenPrefs.scheduleTokenSave builds, makes the service fetch the token from Firebase.
         */
        private val newTokenExtra = "new_token_received"
        /**
         * JobIntentService expects every enqueue for the same service class to use the same job
         * id.
         */
        val jobId = 1000

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, StoreTokenJobIntentService::class.java, jobId, work)
        }
    }
}
