/*
 * Persists a team with its stats group in Realm; saving deletes the previously stored stats group
 * first, and deleting removes the stats group before the team itself.
 */
package tv.syvonex.coaching.core.data.entity.relation

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tv.syvonex.coaching.core.entity.relation.CounterGroupEntity

open class TeamModel : RealmObject() {
    @PrimaryKey private var id : String? = null
    private var time : Long? = null
    private var name : String? = null
    private var notes : String? = null
    private var stats : CounterGroupEntity? = null

    /**
     * time takes the clock in milliseconds at construction; nothing here reads or changes it.
     */
    init {
        time = System.currentTimeMillis()
    }

    fun getId() : String? { return id }
    fun getName() : String? { return name }
    fun getNotes() : String? { return notes }
    fun getStats() : CounterGroupEntity? { return stats }

    fun updateId(id: String?) { this.id = id }
    fun updateName(name: String?) { this.name = name }
    fun updateNotes(notes: String?) { this.notes = notes }
    fun updateStats(stats: CounterGroupEntity?) { this.stats = stats }

    open fun insertOrUpdate(realm: Realm) {
        val query = realm.where(TeamModel::class.java)
        query.equalTo("id", getId())
        val result = query.findFirst()
        result?.getStats()?.deleteChildren()

        realm.insertOrUpdate(this)
    }

    /**
     * Stats are read and deleted first, since a team's fields can't be read once the team is
     * deleted.
     */
    open fun deleteWithChildren() {
        getStats()?.deleteChildren()
        deleteFromRealm()
    }
}
