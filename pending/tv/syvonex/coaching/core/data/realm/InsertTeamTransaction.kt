package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper

internal class InsertTeamTransaction(private val entity: TeamEntity) : v.b_2 {
    override fun a(realm: v) {
        // Mapping runs inside a(), so a mapper exception is thrown from the write callback itself.
        val model = TeamMapper.fromEntityToModel(entity)
        model.insertOrUpdate(realm)
    }
}
