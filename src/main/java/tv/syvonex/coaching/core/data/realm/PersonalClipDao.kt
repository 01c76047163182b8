/*
 * Declares clip storage with single and list saves, deletes and lookups by id, type and status.
 */
package tv.syvonex.coaching.core.data.realm

import tv.syvonex.coaching.core.entity.ClipModel

interface PersonalClipDao {
    fun save(clip: ClipModel)
    fun saveAll(clips: List<ClipModel>)
    fun deleteById(id: String)
    /**
     * Takes one type, while the matching find takes an array of types.
     */
    fun deleteByTypesAndStatuses(type: String, statuses: Array<String>)
    fun findAllByTypesAndStatuses(types: Array<String>, statuses: Array<String>): List<ClipModel>
    fun findAllById(id: String): List<ClipModel>

    fun close()
}
