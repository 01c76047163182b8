package tv.syvonex.coaching.core.entity

import io.realm.RealmObject

/**
 * One highlight reel of an event, kept in EventModel's highlights list.
 */
open class HighlightModel : RealmObject() {
    var id: String? = null
    var name: String? = null
    var url: String? = null
    var isActive: Boolean? = null
}
