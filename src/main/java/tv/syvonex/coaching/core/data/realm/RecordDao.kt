/*
 * Declares session storage: list all sessions, look one up by timestamp or id, save, delete, and
 * close.
 */
package tv.syvonex.coaching.core.data.realm

import tv.syvonex.coaching.core.entity.SessionEntity

interface RecordDao {
    fun findAll(): List<SessionEntity>
    fun findByTimestamp(timestamp: Long): SessionEntity?
    fun save(session: SessionEntity)
    fun delete(session: SessionEntity)
    fun findById(id: String): SessionEntity?

    fun close()
}
