/*
 * Sends an edited event to the server, then records an "EventEdited" analytics event and tells the
 * view the refresh is finished. It mirrors CreateEventPresenter step for step. The differences are
 * the converter flag, the use case, which also receives the existing EventData, and the final
 * callback. The client and use case are fixed at construction. destroy only clears the view, so a
 * late success still tracks but skips onFinished.
 */
package tv.syvonex.coaching.core.async.listeners

import org.json.JSONObject
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.track
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventEntity
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.n.event.EventUpdateUseCase

class UpdateEventPresenter(private val factory: AppComponent, data: CreateUpdateEventData, eventData: EventData, private val json: JSONObject, private var view: RefreshListener?) : Presenter {

    /**
     * Evaluated once during construction, so the token is captured here. selectGson(true) differs
     * from the create path, which passes false.
     */
    private val useCaseRunner: UseCase = let {
        val accountId = factory.tokenStore.getAccessToken()
        val apiHelper = factory.apiHelper

        val eventApi = factory.apiClientFactory
            .createSecureServiceWithGson(apiHelper, EventApi::class.java, accountId, GsonHolder.selectGson(true))

        EventUpdateUseCase(eventData, data, eventApi)
    }

    override fun start() {
        // A null view, for example after destroy, means no request is sent. The listener is passed
        // as both refresh listener and error view.
        view?.let {
            val exceptionProcessor = factory.errorHandler

            useCaseRunner.execute(UpdateEventSubscriber(it, it, "UpdateEventPresenter", exceptionProcessor, true, this))
        }
    }

    override fun destroy() {
        view = null
    }

    class UpdateEventSubscriber(refreshListener: RefreshListener, errorView: ErrorView?, tag: String, exceptionProcessor: ErrorHandler, reportErrors: Boolean, private val presenter: UpdateEventPresenter) : DefaultErrorSubscriber<CreateUpdateEventEntity>(errorView, tag, exceptionProcessor, reportErrors) {
        override fun onNext(entity: CreateUpdateEventEntity) {
            super.onNext(entity)

            // The !! checks and game!! throw when data, attributes or gameInfo is missing, and
            // that stops both tracking and onFinished.
            val data = entity.data!!
            val eventData = data.attributes!!
            val game = eventData.gameInfo

            // The builder starts from the json given to the presenter and adds the updated event's
            // sport, type, permission, name, backend id and coaching flag.
            val property = MixpanelPropertyBuilder(presenter.factory.errorReporter, presenter.json).apply {
                putString("SportType", game!!.name)
                putString("EventType", game.type)
                putString("Permission", eventData.permission)
                putString("EventName", eventData.name)
                putString("MainBackendId", eventData.mainBEId)
                putBoolean("IsCoaching", eventData.isCoaching)
            }.getProperties()

            val mixpanel = presenter.factory.mixpanel
            track(mixpanel, "EventEdited", property)
            // The view may have been cleared by destroy while the update was in flight.
            presenter.view?.onFinished()
        }
    }
}
