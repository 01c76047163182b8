/*
 * Extends ErrorHandler with app-level reactions. It turns chosen HTTP failures into things the
 * user sees, and it answers an expired session by queuing a background token refresh.
 */
package tv.syvonex.coaching.update

import android.app.Application
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.StringResolver
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.error.IdHolder
import tv.syvonex.coaching.core.util.AppPreferences
import tv.syvonex.coaching.service.RefreshSDkTokenService

open class ExceptionProcessorImpl(resolver: StringResolver, appPreferences: AppPreferences) :
    ErrorHandler(resolver, appPreferences) {
    companion object {
        private val TAG = ExceptionProcessorImpl::class.java.simpleName
    }

    /**
     * Only retrofit HttpException codes are examined. For 401, a bad-token message is both posted
     * on the default EventBus inside an IdHolder and passed to the application's error display,
     * and true is returned. For 410, the update dialog is shown with 1 and null, and false is
     * returned. Every other error, HTTP or not, returns false.
     */
    override fun onUnhandledError(e: Throwable): Boolean {
        //http
        if (e is HttpException) {
            when (e.code()) {
                401 -> {
                    EventBus.getDefault()
                        .post(IdHolder(getMessageProvider().getString(R.string.error_unsuccessful_login_bad_token)))
                    SyvonexApplication.getInstance().showError(getMessageProvider().getString(R.string.error_unsuccessful_login_bad_token))
                    return true
                }
                410 -> {
                    SyvonexApplication.getInstance().showApplicationUpdateDialog(1, null)
                    return false
                }
            }
        }
        return false
    }

    override fun onSessionExpired() {
        val application: Application = SyvonexApplication.getInstance()
        val appContext = application.applicationContext
        // Uses the application context, so the queued work holds no activity;
        // RefreshSDkTokenService reports the outcome by local broadcast.
        RefreshSDkTokenService.enqueue(appContext, Intent(appContext, RefreshSDkTokenService::class.java))
    }
}
