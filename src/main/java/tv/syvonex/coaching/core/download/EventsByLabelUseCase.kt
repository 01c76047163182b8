/*
 * Loads one page of events for a given label from the event API, running on the io scheduler and
 * delivering results on the Android main thread. The favorite label is queried by label type with
 * no status, and any other label is mapped to a status and queried with no label type. Both
 * branches pass the same user id, page limit and offset, and a sort built from the label.
 */
package tv.syvonex.coaching.core.download

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.syvonex.coaching.core.api.model.events.EventLabelMapper
import tv.syvonex.coaching.core.api.model.events.EventsLabelType
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity
import tv.syvonex.coaching.core.api.model.events.ResposeDataEntity
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.enums.EventSortQuery
import tv.syvonex.coaching.core.task.RefreshMode
import tv.syvonex.coaching.core.task.ServiceUseCase

class EventsByLabelUseCase(val eventLabel: EventLabel,
                           val eventFilter: RefreshMode,
                           val limit:Int,
                           val offset:Int,
                           private val userId:String?,
                           eventApi: EventApi)
    : ServiceUseCase<EventApi>(Schedulers.io(), AndroidSchedulers.mainThread(),eventApi) {

    override fun buildUseCaseObservable(): Observable<ResposeDataEntity<GetEventsEntity>> {
        // defer builds the request again on each subscription, so the branch and the sort query
        // are chosen at subscribe time, not when the use case is built.
        return Observable.defer {
            if(eventLabel == EventLabel.FAVORITE){
                service.getEvents(null,
                        EventsLabelType.FAVORITE.toString(),
                        userId,
                        limit,
                        offset,
                        EventSortQuery().buildFor(eventLabel))
            }else{
                val status = EventLabelMapper.fromEventLabelToStatus(eventLabel)
                service.getEvents(status,
                        null,
                        userId,
                        limit,
                        offset,
                        EventSortQuery().buildFor(eventLabel))
            }
        }
    }
}
