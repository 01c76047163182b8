package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper

internal class InsertTeamsTransaction(private val teams: List<TeamEntity>) : v.b_2 {


    /**
     * Each entity is mapped and written in turn within one a() call. An exception on any entity
     * stops the ones after it.
     */
    override fun a(realm: v) {
        teams.forEach { entity ->
            val model = TeamMapper.fromEntityToModel(entity)
            model.insertOrUpdate(realm)
        }
    }
}
