/*
 * Turns a camera entity's camera list into CameraType objects built from each camera's value and
 * name in the same order, giving an empty list when cameras is null.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import tv.syvonex.coaching.core.api.model.events.CameraTypeEntity
import tv.syvonex.coaching.core.presentation.model.CameraType

object CameraTypeMapper {

    fun fromEntity(entity: CameraTypeEntity.CameraEntity): List<CameraType> {
        val resultData = arrayListOf<CameraType>()

        entity.cameras?.forEach {
            resultData.add(CameraType(it.value, it.name))
        }

        return resultData
    }
}
