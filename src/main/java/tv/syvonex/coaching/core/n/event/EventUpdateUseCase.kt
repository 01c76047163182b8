/*
 * Sends an update for one event to the API on the io scheduler, with results observed on the
 * Android main thread. Each server response is mapped to an event model and saved to Realm before
 * it reaches subscribers. The entity itself is passed on unchanged.
 */
package tv.syvonex.coaching.core.n.event

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import tv.syvonex.coaching.core.RealmAction
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventEntity
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.task.ServiceUseCase

class EventUpdateUseCase(
    private val eventData: EventData,
    private val updateData: CreateUpdateEventData,
    service: EventApi
) :
    ServiceUseCase<EventApi>(Schedulers.io(), AndroidSchedulers.mainThread(), service) {
    override fun buildUseCaseObservable(): Observable<CreateUpdateEventEntity> =
        service.updateEvent(eventData.eventId, updateData).doOnNext { entity ->
            object : RealmAction("UpdateEventUseCase") {
                override fun perform(realm: Realm) {
                    // Requires both the response data and the local event label to be non-null.
                    // The label comes from the local event data and is paired with the server's
                    // event data.
                    val eventModel = EventMapper.fromServerApi(entity.data!!, eventData.eventLabel!!)
                    EventsHelper(realm).saveDownload(eventModel)
                }
            }.execute()
        }
}
