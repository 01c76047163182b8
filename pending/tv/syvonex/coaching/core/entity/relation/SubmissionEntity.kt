package tv.syvonex.coaching.core.entity.relation

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tv.syvonex.coaching.core.data.realm.TeamStore

open class SubmissionEntity : RealmObject() {
    @PrimaryKey private var id : String? = null
    private var createdAt : Long? = null
    private var name : String? = null
    private var notes : String? = null
    private var stats : CounterGroupEntity? = null

    init {
        // Every constructed instance takes the clock time, and no setter changes it afterwards.
        createdAt = TeamStore.clock.time()
    }

    fun getId() : String? { return id }
    fun getName() : String? { return name }
    fun getNotes() : String? { return notes }
    fun getStats() : CounterGroupEntity? { return stats }

    fun setId(id: String?) { this.id = id }
    fun setName(name: String?) { this.name = name }
    fun setNotes(notes: String?) { this.notes = notes }
    fun setStats(stats: CounterGroupEntity?) { this.stats = stats }

    open fun insertOrUpdate(realm: Realm) {
        val query = realm.where(SubmissionEntity::class.java)
        query.equalTo("id", getId())
        val result = query.findFirst()
        // Delete the stored copy's counters first, because insertOrUpdate replaces the links and
        // would leave the old counters orphaned.
        result?.getStats()?.deleteChildren()

        realm.insertOrUpdate(this)
    }

    open fun deleteWithChildren() {
        getStats()?.deleteChildren()
        deleteFromRealm()
    }
}
