package tv.syvonex.coaching.core.data.realm

import android.util.Log
import io.realm.d_2
import io.realm.k0
import io.realm.v
import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity

/**
 * As in RealmPersonalClipDao, origin only feeds the close() log line.
 */
class RealmDrillDao(private val realm: v, private val origin: String) : DrillDao {
    override fun findAllByNameLikeAndSportType(name: String, sportType: String): List<DrillModel> {
        return realm.b(DrillModel::class.java)
            .b("sportType", sportType)
            .a("name", name, d_2.INSENSITIVE)
            .a("createdAt", k0.DESCENDING)
            .d()
    }

    /**
     * Unlike findAllByNameLikeAndSportType, no d_2.INSENSITIVE option is passed, and at most one
     * drill comes back.
     */
    override fun findByNameAndSportType(name: String, sportType: String): DrillModel? {
        return realm.b(DrillModel::class.java)
            .b("name", name)
            .b("sportType", sportType)
            .f()
    }

    override fun findAllBySportType(sportType: String): List<DrillModel> {
        return realm.b(DrillModel::class.java)
            .b("sportType", sportType)
            .a("createdAt", k0.DESCENDING)
            .d()
    }
    
    /**
     * This takes two queries. The first derives max from createdAt within the sport, and the
     * second fetches a drill at that value. The second query filters by sportType again, so a
     * drill of another sport with the same createdAt is not returned.
     */
    override fun findLatestBySportType(sportType: String): DrillModel? {
        val max = realm.b(DrillModel::class.java)
            .b("sportType", sportType)
            .a("createdAt")
        return realm.b(DrillModel::class.java)
            .a("createdAt", max)
            .b("sportType", sportType)
            .f()
    }

    override fun save(drill: DrillModel) {
        realm.a(InsertDrillTransaction(drill))
    }

    override fun saveAll(drills: List<DrillModel>) {
        realm.a(InsertDrillsTransaction(drills))
    }

    override fun deleteById(id: String) {
        realm.a(DeleteDrillTransaction(id))
    }

    override fun saveCollection(collection: VersionedNameEntity) {
        realm.a(InsertCollectionTransaction(collection))
    }

    /**
     * Keyed by the fixed name "default_drills". The default collection must be saved under exactly
     * this name to be found here.
     */
    override fun findDefaultCollection(): VersionedNameEntity? {
        return realm.b(VersionedNameEntity::class.java)
            .b("name", "default_drills")
            .f()
    }

    override fun close() {
        if (!realm.k()) {
            Log.d("Realm", "Realm closed in:" + origin + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
            realm.close()
        }
    }
}
