/*
 * Fetches one event from the server, stores it in Realm while keeping any local download paths,
 * and shows the mapped Event on the view. For labels EventsHelper does not treat as online, start
 * skips the network and shows null at once. currentUseCase tracks at most one running request:
 * loadEvent and destroy dispose it, and the inner subscriber clears it when a result or an error
 * arrives. Being an inner class, the subscriber reads the presenter's eventId, label and view
 * directly.
 */
package tv.syvonex.coaching.core.async.sources

import android.util.Log
import io.realm.Realm
import retrofit2.HttpException
import tv.syvonex.coaching.core.RealmAction
import tv.syvonex.coaching.core.api.ApiClientFactory
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.model.events.GetEventEntity
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.entity.EventModel
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.task.EmptySubscriber
import tv.syvonex.coaching.core.n.event.EventRemoveUseCase

class GetEventPresenter(
    private val factory: AppComponent,
    private var view: EventPlayerView?,
    private val eventId: String,
    private val label: EventLabel
) : Presenter {

    private val apiHelper: ApiHelper = factory.apiHelper
    private val serviceGenerator: ApiClientFactory = factory.apiClientFactory
    /**
     * Read once at construction; each later loadEvent reuses this token.
     */
    private val accountId: String? = factory.tokenStore.getAccessToken()
    private var currentUseCase: EventRemoveUseCase? = null

    override fun start() {
        when {
            EventsHelper.isOnlineLabel(label) -> loadEvent()
            else -> view?.showEvent(null)
        }
    }

    override fun destroy() {
        currentUseCase?.dispose()
        currentUseCase = null
        view = null
    }

    private fun loadEvent() {
        // Any earlier request is disposed before a new one replaces it in currentUseCase.
        currentUseCase?.dispose()
        // With no view attached, no request is started.
        view?.let {
            val eventApi = serviceGenerator.createSecureServiceWithGson(apiHelper, EventApi::class.java, accountId, GsonHolder.getGson())

            currentUseCase = EventRemoveUseCase(eventApi, eventId)
            currentUseCase!!.execute(GetEventSubscriber())
        }
    }

    private inner class GetEventSubscriber : EmptySubscriber<GetEventEntity>() {
        private val TAG = "GetEventSubscriber"

        override fun onNext(entity: GetEventEntity) {
            val event = entity.data

            (if (event != null) {
                object : RealmAction("EventPresenter") {
                    override fun perform(realm: Realm) {
                        val eventsHelper = EventsHelper(realm)
                        // keep the downloaded state if any stored copy of the event was downloaded:
                        // the model counts as downloaded while it holds a local file path
                        var downloaded: EventModel? = null
                        // If several stored copies are downloaded, the last one returned wins,
                        // because the loop keeps overwriting downloaded.
                        for (model in eventsHelper.findByIdAndLabel(eventId, label)) {
                            if (model.isDownloaded) downloaded = model
                        }
                        // Every field except the three local paths comes from the server response;
                        // the paths come from the downloaded copy, if there is one.
                        val eventModel = EventMapper.fromServerApi(event, label)
                        downloaded?.let {
                            eventModel.hdLocalPath = it.hdLocalPath
                            eventModel.panoLocalPath = it.panoLocalPath
                            eventModel.highlightLocalPath = it.highlightLocalPath
                        }

                        eventsHelper.saveDownload(eventModel)
                    }
                }.also {
                    // also runs before execute, so currentUseCase is cleared before the Realm
                    // write starts.
                    currentUseCase = null
                }.execute()

                // The view receives a model mapped straight from the response, not the stored copy
                // with its local paths.
                EventMapper.fromServerApiToEvent(event, label)
            } else null).let {
                view?.showEvent(it)
            }
        }

        override fun onError(e: Throwable) {
            // The label's timeout state is reset on any failure, before the view is notified.
            factory.timeoutHelper.reset(label)
            currentUseCase = null
            e.printStackTrace()
            Log.e(TAG, e.toString())

            view?.let {
                when {
                    // A 404 stops playback; any other error, HTTP or not, resets the view instead.
                    e is HttpException && e.code() == 404 -> it.stopPlayback()
                    else -> it.reset()
                }
            }
        }
    }
}
