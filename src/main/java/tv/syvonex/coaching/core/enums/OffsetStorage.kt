/*
 * Stores and reads an integer offset keyed by event id.
 */
package tv.syvonex.coaching.core.enums

interface OffsetStorage {
    fun setOffset(eventId: String, value: Int)

    fun getOffset(eventId: String): Int

    fun readOffset(eventId: String): Int

    fun writeOffset(eventId: String, value: Int)
}
