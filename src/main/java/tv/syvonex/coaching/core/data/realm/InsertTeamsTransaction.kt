package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper

internal class InsertTeamsTransaction(private val teams: List<TeamEntity>) : Realm.Transaction {


    /**
     * Each entity is mapped and written in turn within one execute() call. An exception on any entity
     * stops the ones after it.
     */
    override fun execute(realm: Realm) {
        teams.forEach { entity ->
            val model = TeamMapper.fromEntityToModel(entity)
            model.insertOrUpdate(realm)
        }
    }
}
