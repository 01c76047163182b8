package tv.syvonex.coaching.core.data.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class DrillModel : RealmObject() {
     /**
      * Reading id, name or sportType before assignment throws; only createdAt may stay null.
      */
     @PrimaryKey lateinit var id : String
     var createdAt : Date? = null
     lateinit var name : String
     lateinit var sportType : String
}
