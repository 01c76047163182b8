/*
 * Turns one camera-type response into a stream of pairs, one per entry in its data list, pairing
 * the sport type parsed from the entry's sport name with that entry's mapped camera types.
 */
package tv.syvonex.coaching.core.download

import androidx.core.util.Pair
import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.syvonex.coaching.core.api.model.events.CameraTypeEntity
import tv.syvonex.coaching.core.presentation.model.CameraType
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.presentation.model.mapper.CameraTypeMapper

internal object CameraTypeListMapper: Function<CameraTypeEntity, Observable<Pair<SportType,List<CameraType>>>> {
    override fun apply(t: CameraTypeEntity): Observable<Pair<SportType,List<CameraType>>> {
        val sportTypes = ArrayList<Pair<SportType,List<CameraType>>>()
        // Fails with a NullPointerException if data is null; an empty data list yields an empty
        // stream.
        for(cameraEntity in t.data!!){
            val type = SportType.fromString(cameraEntity.sportType)
            val cameraTypes = CameraTypeMapper.fromEntity(cameraEntity)
            val pair = Pair(type, cameraTypes)
            sportTypes.add(pair)
        }
        return Observable.fromIterable(sportTypes)
    }
}
