package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper

internal class InsertTeamTransaction(private val entity: TeamEntity) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Mapping runs inside execute(), so a mapper exception is thrown from the write callback itself.
        val model = TeamMapper.fromEntityToModel(entity)
        model.insertOrUpdate(realm)
    }
}
