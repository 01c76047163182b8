/*
 * Logout helpers. unregisterDevice sends an asynchronous delete of the push device token and
 * clears the stored token state once any HTTP response arrives. clearDownloads removes the
 * DownloadManager entry of every event labelled as a downloaded video.
 */
package tv.syvonex.coaching.util

import android.app.DownloadManager
import android.content.Context
import android.util.Log
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.api.PushApi
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.gcm.TokenPrefs

object ClearDataOnLogoutUtils {

    fun unregisterDevice(
        appComponent: AppComponent,
        apiHelper: ApiHelper,
        authToken: String,
        deviceToken: String,
        tokenPrefs: TokenPrefs,
        listener: TokenCallbackListener?
    ): Call<Void> {
        val pushApi = appComponent.getApiClientFactory()
            .createSecureServiceWithGson(apiHelper, PushApi::class.java, authToken, GsonHolder.getGson())
        val call = pushApi.deleteDeviceToken(deviceToken)
        // Asynchronous; the returned Call lets the caller cancel the request.
        call.enqueue(TokenCallback(listener, tokenPrefs))
        return call
    }

    fun clearDownloads(context: Context, realm: Realm) {
        val downloadedEvents = EventsHelper(realm).queryByLabel(EventLabel.DOWNLOADED_VIDEOS)
        downloadedEvents.forEach { event ->
            if (event.downloadId != 0L) {
                val downloadManager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                try {
                    downloadManager.remove(event.downloadId)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    Log.e("ClearDataOnLogoutUtils", "Can't delete download; DownloadManager internal error.")
                    SyvonexApplication.getInstance().activityTracker.getErrorReporter()
                        .onFatalError(
                            IllegalArgumentException(
                                "Can't delete download; DownloadManager internal error.  $event",
                                e
                            )
                        )
                }
            }
        }
    }

    class TokenCallback(
        private val listener: TokenCallbackListener?,
        private val tokenPrefs: TokenPrefs
    ) : Callback<Void> {

        /**
         * Network or conversion failures leave the token state untouched.
         */
        override fun onFailure(call: Call<Void>, t: Throwable) {
            listener?.onFailure()
        }

        /**
         * Retrofit calls this for any HTTP status, so the token state is cleared on error codes
         * too; with a Void body the listener gets null.
         */
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            tokenPrefs.clearTokenState()
            listener?.onSuccess(response.body())
        }
    }

    interface TokenCallbackListener {
        fun onSuccess(response: Void?)
        fun onFailure()
    }
}
