/*
 * Sends timestamp conversion requests to the event API for the player. It keeps one EventApi built
 * by the ServiceFactory, rebuilds it whenever ConfigurationManager reports a configuration change,
 * and drops it on destroy, so a null session is what marks the service as destroyed. Both request
 * methods build a task over the current api, start it at once on the main and IO dispatchers, and
 * return the task as a Cancelable. Once the service is destroyed, they return
 * objectDestroyed(callback) instead.
 */
package com.syvonex.player.sdk.analytics

import android.content.Context
import analytics.request.api.EventApi
import analytics.request.api.body.PtsToTargetStreamPtsData
import analytics.request.task.PtsToTargetStreamPtsTask
import analytics.request.task.TsToPtsTask
import com.syvonex.core.BasePresenter
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.networking.RetrofitServiceFactory
import com.syvonex.core.networking.ServiceFactory
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.ConfigurationListener
import com.syvonex.core.usecase.ConfigurationManager
import com.syvonex.core.usecase.DefaultDispatcherProvider
import com.syvonex.core.usecase.DispatcherProvider
import com.syvonex.core.usecase.Result
import com.syvonex.player.sdk.R
import com.syvonex.player.sdk.analytics.data.EventData2
import com.syvonex.player.sdk.analytics.data.TimeStampData
import com.syvonex.player.sdk.timestamp.TimeStamp

internal class TimeStampService
@JvmOverloads
constructor(
    context: Context,
    private val networkManager: ServiceFactory = RetrofitServiceFactory(context),
    private val analyticsProvider: DispatcherProvider = DefaultDispatcherProvider()
) : BasePresenter(TAG) {

    companion object {
        private const val TAG = "TimeStampService"
    }

    override var messageObjectDestroyed: String =
        context.getString(R.string.error_message_timestamp_service_destroyed)

    private var session: EventApi? = networkManager.createService(EventApi::class.java)

    // This listener is declared before the init block, so it is already set when the block
    // registers it. Replacing the session here makes later requests use the new configuration.
    private val configListener = object : ConfigurationListener {
        override fun onConfigurationChanged() {
            session = networkManager.createService(EventApi::class.java)
        }
    }

    init {
        ConfigurationManager.addListener(configListener)
    }

    // Unregistering first means a configuration change can no longer recreate the session and
    // bring a destroyed service back.
    override fun destroy() {
        ConfigurationManager.removeListener(configListener)
        session = null
    }

    override val isDestroyed get() = session == null

    /**
     * Resolve the best equivalent timestamp in [targetVideoMode] for the [eventData]
     *
     * @param pts The presentation timestamp to resolve a time for
     * @param targetVideoMode The [VideoMode] to resolve the [pts] into
     * @param eventData A snapshot of the event data to use
     * @param callback The callback to receive the results
     *
     * @see EventData2
     */
    fun fetchEvent(
        pts: Long,
        targetVideoMode: VideoMode,
        eventData: EventData2,
        callback: (Result<TimeStamp, Failure>) -> Unit
    ): Cancelable {
        // The source mode is read from the snapshot as it is at call time, because
        // EventData2.videoMode can change. targetVideoMode is the mode to convert into.
        val data = PtsToTargetStreamPtsData(
            eventId = eventData.id,
            from = eventData.videoMode,
            to = targetVideoMode,
            live = eventData.live,
            pts = pts
        )
        // The task is started inside also and then returned, so the caller can cancel it.
        return session?.let { api ->
            PtsToTargetStreamPtsTask(
                analyticsProvider.mainDispatcher,
                analyticsProvider.ioDispatcher,
                api,
                data
            ).also { it.execute(callback) }
        } ?: objectDestroyed(callback)
    }

    fun sendTimeStamp(data: TimeStampData, callback: (Result<TimeStamp, Failure>) -> Unit): Cancelable =
        session?.let { api ->
            TsToPtsTask(
                analyticsProvider.mainDispatcher,
                analyticsProvider.ioDispatcher,
                api,
                data
            ).also { it.execute(callback) }
        } ?: objectDestroyed(callback)
}
