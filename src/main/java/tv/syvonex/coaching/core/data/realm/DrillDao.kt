/*
 * Declares drill storage: saving single drills, lists and a named collection, deleting by id, and
 * lookups by sport type, optionally narrowed by name or to the latest drill.
 */
package tv.syvonex.coaching.core.data.realm

import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity

interface DrillDao {
    fun save(drill: DrillModel)
    fun saveAll(drills: List<DrillModel>)
    fun deleteById(id: String)
    fun findAllByNameLikeAndSportType(name: String, sportType: String): List<DrillModel>
    fun findAllBySportType(sportType: String): List<DrillModel>
    fun findByNameAndSportType(name: String, sportType: String): DrillModel?
    fun findLatestBySportType(sportType: String): DrillModel?
    fun saveCollection(collection: VersionedNameEntity)
    /**
     * RealmDrillDao finds this collection by a fixed name and returns null when none is stored.
     */
    fun findDefaultCollection(): VersionedNameEntity?
    fun close()
}
