/*
 * Groups up to four CounterEntity slots as one Realm record, each slot nullable and replaced on
 * its own.
 */
package tv.syvonex.coaching.core.entity.relation

import io.realm.RealmObject

open class CounterGroupEntity  : RealmObject() {
    private var first : CounterEntity? = null
    private var second : CounterEntity? = null
    private var third : CounterEntity? = null
    private var fourth : CounterEntity? = null

    fun getFirst() : CounterEntity? { return first }
    fun getSecond() : CounterEntity? { return second }
    fun getThird() : CounterEntity? { return third }
    fun getFourth() : CounterEntity? { return fourth }

    fun updateFirst(first: CounterEntity?) { this.first = first }
    fun updateSecond(second: CounterEntity?) { this.second = second }
    fun updateThird(third: CounterEntity?) { this.third = third }
    fun updateFourth(fourth: CounterEntity?) { this.fourth = fourth }

    /**
     * Deletes each non-null slot and then the group itself, because the group's links can't be
     * read after it is deleted; TeamModel calls this when saving over or deleting a team, so it
     * runs inside a Realm write transaction.
     */
    open fun deleteChildren() {
        getFirst()?.deleteFromRealm()
        getSecond()?.deleteFromRealm()
        getThird()?.deleteFromRealm()
        getFourth()?.deleteFromRealm()
        deleteFromRealm()
    }
}
