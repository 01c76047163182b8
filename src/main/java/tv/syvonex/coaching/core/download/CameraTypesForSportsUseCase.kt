/*
 * Fetches camera types for a set of sports from the event API and emits one sport-and-camera-types
 * pair per sport in the response.
 */
package tv.syvonex.coaching.core.download

import androidx.core.util.Pair
import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.presentation.model.CameraType
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.task.ServiceUseCase

class CameraTypesForSportsUseCase(private val sportNames:List<String>,
                                  service:EventApi,
                                  scheduler: Scheduler,
                                  resultScheduler:Scheduler):ServiceUseCase<EventApi>(scheduler,resultScheduler,service){
    override fun buildUseCaseObservable(): Observable<Pair<SportType, List<CameraType>>> {
        // The names are joined with commas, with no trailing comma because the separator is
        // skipped after the last index; for example ["a","b","c"] gives "a,b,c".
        val observable = if(sportNames.isNotEmpty()){
            val builder = StringBuilder()
            for((index,sportName) in sportNames.withIndex()){
                builder.append(sportName)
                if(index < sportNames.size - 1)
                    builder.append(',')
            }
            service.getSportTypes(builder.toString())
        }
        else{
            // An empty name list sends null rather than an empty string.
            service.getSportTypes(null)
        }
        // flatMap expands each response into one emission per sport entry.
        return observable.flatMap (CameraTypeListMapper)
    }
}
