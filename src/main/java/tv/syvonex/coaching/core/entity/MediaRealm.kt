package tv.syvonex.coaching.core.entity

import io.realm.RealmObject

/**
 * Media of an event: its logos and its pre-roll urls (kept in ShareEventInfo).
 */
open class MediaRealm : RealmObject() {
    var logos: LogosRealm? = null
    var preRolls: ShareEventInfo? = null
}
