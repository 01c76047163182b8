/*
 * Converts drills between the presentation Drill and the stored DrillModel, and builds new
 * DrillModels from a name and a sport type with a generated id and the current time.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import java.util.Date

import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.SportType

object DrillMapper {

    private fun createKey(name: String, sportType: String): String {
        // The same name and sport type always give the same id; for example, sport type "S" and
        // name "ab" (whose hash is 3105) give "S3105".
        return sportType + name.hashCode()
    }

    fun fromDrill(model: Drill) : DrillModel {
        val entity = DrillModel()
        // Throws NullPointerException if the drill's id, name or sportType is null.
        entity.id = model.id!!
        entity.name = model.name!!
        entity.createdAt = model.createdAt
        entity.sportType = model.sportType!!.name

        return entity
    }

    fun fromModel(model: DrillModel) : Drill {
        return Drill(
            model.id,
            model.name,
            model.createdAt,
            SportType.fromString(model.sportType))
    }

    fun fromStringToModel(name: String, sportType: String) : DrillModel {
        val entity = DrillModel()
        entity.id = createKey(name, sportType)
        entity.name = name
        entity.createdAt = Date()
        entity.sportType = sportType

        return entity
    }
}
