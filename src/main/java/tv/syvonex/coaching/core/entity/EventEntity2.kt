/*
 * Realm record of a named, optionally dated event with a sport type.
 */
package tv.syvonex.coaching.core.entity

import io.realm.RealmObject
import java.util.Date

open class EventEntity2 : RealmObject() {
     lateinit var id : String
     var date : Date? = null
     lateinit var name : String
     lateinit var sportType : String
}
