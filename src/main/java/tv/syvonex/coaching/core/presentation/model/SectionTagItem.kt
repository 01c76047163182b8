/*
 * Mutable open base holding the id, timing, event and sync fields shared by tag list items, all
 * defaulting to empty, null or false.
 */
package tv.syvonex.coaching.core.presentation.model

import com.syvonex.tagging.model.SyncStatus
import java.util.Date

open class SectionTagItem {
    var id: String = ""
    var createdAt: Date? = null
    var sortTime: Long? = null
    var eventId: String = ""
    var startTime: Long? = null
    var endTime: Long? = null
    var status: SyncStatus? = null
    var isStartOfNextGroup = false
}
