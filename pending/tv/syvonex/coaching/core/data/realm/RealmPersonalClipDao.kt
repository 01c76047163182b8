package tv.syvonex.coaching.core.data.realm

import android.util.Log
import io.realm.k0
import io.realm.v
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * origin is used only in the close() log line, so each close can be traced to the code that
 * created this DAO.
 */
class RealmPersonalClipDao(private val realm: v, private val origin: String) : PersonalClipDao {
    val idFieldName = "id"

    override fun findAllById(id: String): List<ClipModel> {
        return realm.b(ClipModel::class.java)
            .c(idFieldName, id)
            .a("createdAt", k0.DESCENDING)
            .d()
    }

    /**
     * Not part of PersonalClipDao, so it can only be reached through this concrete type.
     */
    fun findById(id: String): ClipModel? {
        return realm.b(ClipModel::class.java)
            .b(idFieldName, id)
            .f()
    }

    override fun save(clip: ClipModel) {
        realm.a(InsertClipTransaction(clip))
    }

    override fun saveAll(clips: List<ClipModel>) {
        realm.a(InsertClipsTransaction(clips))
    }

    override fun deleteById(id: String) {
        // The lambda parameter shadows the field, so the body works on the instance passed to the
        // callback. When f() yields null, a1 is skipped and nothing fails.
        realm.a(v.b_2 { realm ->
            realm.b(ClipModel::class.java)
                .b(idFieldName, id)
                .f()?.a1()
        })
    }

    override fun findAllByTypesAndStatuses(types: Array<String>, statuses: Array<String>): List<ClipModel> {
        return realm.b(ClipModel::class.java)
            .a("type", types)
            .a("status", statuses)
            .a("createdAt", k0.DESCENDING)
            .d()
    }

    override fun deleteByTypesAndStatuses(type: String, statuses: Array<String>) {
        realm.a(DeleteClipsTransaction(type, statuses))
    }

    override fun close() {
        if (!realm.k()) {
            Log.d("Realm", "Realm closed in:" + origin + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
            realm.close()
        }
    }
}
