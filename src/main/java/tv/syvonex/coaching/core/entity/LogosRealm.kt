package tv.syvonex.coaching.core.entity

import io.realm.RealmObject

/**
 * Logo urls of an event per context: live, VOD, download and cut clip.
 */
open class LogosRealm : RealmObject() {
    var cutClip: String? = null
    var live: String? = null
    var download: String? = null
    var vod: String? = null
}
