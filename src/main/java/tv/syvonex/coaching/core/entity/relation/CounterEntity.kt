/*
 * Realm record of one labeled counter with a count and a limit, all nullable and set only through
 * the update methods; CounterGroupEntity holds up to four of these.
 */
package tv.syvonex.coaching.core.entity.relation

import io.realm.RealmObject

open class CounterEntity : RealmObject() {
    private var label : String? = null
    private var count : Int? = null
    private var limit: Int? = null

    fun getLabel() : String? { return label }
    fun getCount() : Int? { return count }
    fun getLimit() : Int? { return limit }

    fun updateLabel(label: String?) { this.label = label }
    fun updateCount(count: Int?) { this.count = count }
    fun updateLimit(limit: Int?) { this.limit = limit }
}
