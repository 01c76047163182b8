/*
 * Asks the server whether this app version is supported and reports the answer in two ways. start
 * sends one version request through the shared apiHelper and shows the app update dialog when the
 * server marks the version deprecated. refresh sends one request to each of the production,
 * staging and development environments, each with its own URL provider and service. Each answer
 * goes to view.onSupportLoaded, and an error counts as unsupported. Requests still in flight from
 * refresh are kept in subscriptions and removed when they complete; destroy disposes them and
 * drops the view so late callbacks reach nothing.
 */
package tv.syvonex.coaching.presentation.support

import android.util.Log
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.core.api.ApiUrlProvider
import tv.syvonex.coaching.core.api.ApiVersionApi
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.api.model.support.ApiSupportEntity
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.usecase.token.TokenRequest
import java.util.LinkedList

class SupportApiPresenter @JvmOverloads constructor(
    private val factory: AppComponent,
    private val endpoints: Map<EnvironmentType, String>,
    private var view: SupportApiView? = null
) : Presenter {

    private val apiHelper = factory.apiHelper
    /**
     * This service is built on the shared apiHelper and used only by start; refresh builds its own
     * service per environment.
     */
    private val apiService = factory.apiClientFactory
        .createSecureServiceWithGson(apiHelper, ApiVersionApi::class.java, null, GsonHolder.getGson())

    /**
     * Holds the refresh requests that are still running; SupportRequestSubscriber.onComplete
     * removes each one when it finishes.
     */
    private val subscriptions = LinkedList<UseCase>()
    /**
     * The request made by start, kept so a later start or its own completion can dispose it.
     */
    private var pendingCall: TokenRequest? = null

    /**
     * Only the refresh requests are disposed here; pendingCall is left to its own onComplete.
     */
    override fun destroy() {
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()
        view = null
    }

    override fun start() {
        // Disposing the previous request first stops two version checks from running at once.
        pendingCall?.dispose()
        // The null view means errors go only to the shared error handler, not to a screen.
        val subscriber = object :
            DefaultErrorSubscriber<ApiSupportEntity>(
                null,
                "DefaultErrorSubscriber",
                factory.errorHandler,
                true
            ) {
            override fun onNext(responseData: ApiSupportEntity) {
                super.onNext(responseData)
                // When the response has no data or attributes, no dialog is shown and nothing is
                // logged.
                responseData.data?.attributes?.let {
                    // For example, deprecated=true with supported=true shows dialog kind 2,
                    // deprecated=true with supported=false shows kind 1, and deprecated=false only
                    // logs.
                    if (it.isDeprecated!!) {
                        if (it.isSupported!!) {
                            SyvonexApplication.getInstance().showApplicationUpdateDialog(2, null)
                        } else {
                            SyvonexApplication.getInstance().showApplicationUpdateDialog(1, null)
                        }
                    } else {
                        Log.i(tag, "Using last app version")
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                // pendingCall is this same request here, so it is released once it completes.
                pendingCall?.dispose()
            }
        }
        val getApiVersionRequest = TokenRequest(apiHelper, apiService)
        getApiVersionRequest.execute(subscriber)
        // Stored after execute so the next start call can dispose it.
        pendingCall = getApiVersionRequest
    }

    private fun createCall(environmentType: EnvironmentType): TokenRequest {
        val prefs = factory.appPreferences
        // Builds the URL for one environment from the stored preferences and the endpoints map.
        val url = ApiUrlProvider(prefs, environmentType, endpoints)
        val apiService = factory.apiClientFactory
            .createSecureServiceWithGson(url, ApiVersionApi::class.java, null, GsonHolder.getGson())
        val getApiVersionRequest = TokenRequest(url, apiService)
        getApiVersionRequest.execute(
            SupportRequestSubscriber(
                view!!,
                true,
                getApiVersionRequest
            )
        )
        return getApiVersionRequest
    }

    fun refresh() {
        if (view == null) {
            Log.e("SupportApiPresenter", " Bad configuration; view = null.")
            return
        }

        // Earlier refresh requests are disposed first so their answers cannot mix with the new
        // round.
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()

        // Three requests run at once, and their answers may reach the view in any order.
        subscriptions.add(createCall(EnvironmentType.PRODUCTION))
        subscriptions.add(createCall(EnvironmentType.STAGING))
        subscriptions.add(createCall(EnvironmentType.DEVELOPMENT))
    }

    /**
     * Inner class, so it can reach the presenter's current view and subscriptions list; the view
     * handed to the base class is captured when the request starts.
     */
    private inner class SupportRequestSubscriber constructor(
        view: ErrorView,
        reportErrors: Boolean,
        private val call: TokenRequest
    ) : DefaultErrorSubscriber<ApiSupportEntity>(
        view,
        "SupportRequestSubscriber",
        factory.errorHandler,
        reportErrors
    ) {

        override fun onNext(responseData: ApiSupportEntity) {
            super.onNext(responseData)
            // Check if app server support us
            val supported =
                responseData.data?.attributes != null && responseData.data!!.attributes!!.isSupported ?: false
            // The environment reported comes from the finished call's tokenStorage, which tells
            // the three parallel answers apart.
            this@SupportApiPresenter.view?.onSupportLoaded(call.tokenStorage.getEnvironmentType(), supported)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A failed request is shown to the view as unsupported for that environment.
            this@SupportApiPresenter.view?.onSupportLoaded(call.tokenStorage.getEnvironmentType(), false)
        }

        override fun onComplete() {
            super.onComplete()
            // Removing the finished call keeps subscriptions down to requests that are still
            // running.
            subscriptions.remove(call)
        }
    }
}
