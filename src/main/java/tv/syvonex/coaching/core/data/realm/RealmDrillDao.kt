/*
 * Implements DrillDao on one Realm instance. Queries run directly on it and return live Realm
 * results, while each write wraps a transaction class in a blocking executeTransaction call. The
 * origin string appears only in the log line that close() writes.
 */
package tv.syvonex.coaching.core.data.realm

import android.util.Log
import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity

class RealmDrillDao(private val realm: Realm, private val origin: String) : DrillDao {
    /**
     * Matches drills of the sport whose name contains the text in any letter case, newest
     * createdAt first; for example "pass" matches "Short Passing".
     */
    override fun findAllByNameLikeAndSportType(name: String, sportType: String): List<DrillModel> {
        return realm.where(DrillModel::class.java)
            .equalTo("sportType", sportType)
            .contains("name", name, Case.INSENSITIVE)
            .sort("createdAt", Sort.DESCENDING)
            .findAll()
    }

    /**
     * Unlike findAllByNameLikeAndSportType, no Case.INSENSITIVE option is passed, and at most one
     * drill comes back.
     */
    override fun findByNameAndSportType(name: String, sportType: String): DrillModel? {
        return realm.where(DrillModel::class.java)
            .equalTo("name", name)
            .equalTo("sportType", sportType)
            .findFirst()
    }

    override fun findAllBySportType(sportType: String): List<DrillModel> {
        return realm.where(DrillModel::class.java)
            .equalTo("sportType", sportType)
            .sort("createdAt", Sort.DESCENDING)
            .findAll()
    }
    
    /**
     * Runs two queries: the first finds the newest createdAt among drills of the sport, and the
     * second returns a drill of that sport with exactly that date.
     */
    override fun findLatestBySportType(sportType: String): DrillModel? {
        val max = realm.where(DrillModel::class.java)
            .equalTo("sportType", sportType)
            .maximumDate("createdAt")
        // If several drills share the newest date, only one of them comes back.
        return realm.where(DrillModel::class.java)
            .equalTo("createdAt", max)
            .equalTo("sportType", sportType)
            .findFirst()
    }

    override fun save(drill: DrillModel) {
        realm.executeTransaction(InsertDrillTransaction(drill))
    }

    override fun saveAll(drills: List<DrillModel>) {
        realm.executeTransaction(InsertDrillsTransaction(drills))
    }

    override fun deleteById(id: String) {
        realm.executeTransaction(DeleteDrillTransaction(id))
    }

    override fun saveCollection(collection: VersionedNameEntity) {
        realm.executeTransaction(InsertCollectionTransaction(collection))
    }

    /**
     * Only an entity stored under this fixed name is found; any other collection is ignored.
     */
    override fun findDefaultCollection(): VersionedNameEntity? {
        return realm.where(VersionedNameEntity::class.java)
            .equalTo("name", "default_drills")
            .findFirst()
    }

    /**
     * The isClosed check lets close() be called again without closing the Realm a second time.
     */
    override fun close() {
        if (!realm.isClosed) {
            Log.d("Realm", "Realm closed in:" + origin + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
            realm.close()
        }
    }
}
