/*
 * Implements PersonalClipDao on one Realm instance. List queries return live results sorted by
 * createdAt, newest first, and writes run in blocking executeTransaction calls. Deletion by id
 * uses an inline transaction, and deletion by type and status uses DeleteClipsTransaction. close()
 * logs the origin and closes the Realm only if it is still open.
 */
package tv.syvonex.coaching.core.data.realm

import android.util.Log
import io.realm.Realm
import io.realm.Sort
import tv.syvonex.coaching.core.entity.ClipModel

class RealmPersonalClipDao(private val realm: Realm, private val origin: String) : PersonalClipDao {
    /**
     * The two id lookups and the id delete all read this field, so they match on the same field.
     */
    val idFieldName = "id"

    override fun findAllById(id: String): List<ClipModel> {
        return realm.where(ClipModel::class.java)
            .equalTo(idFieldName, id)
            .sort("createdAt", Sort.DESCENDING)
            .findAll()
    }

    /**
     * Not part of PersonalClipDao, so callers need this class type to reach it; returns one clip
     * with the id or null.
     */
    fun findById(id: String): ClipModel? {
        return realm.where(ClipModel::class.java)
            .equalTo(idFieldName, id)
            .findFirst()
    }

    override fun save(clip: ClipModel) {
        realm.executeTransaction(InsertClipTransaction(clip))
    }

    override fun saveAll(clips: List<ClipModel>) {
        realm.executeTransaction(InsertClipsTransaction(clips))
    }

    override fun deleteById(id: String) {
        // The lambda parameter shadows the field, so the body works on the instance passed to the
        // callback. When findFirst() yields null, deleteFromRealm is skipped and nothing fails.
        realm.executeTransaction(Realm.Transaction { realm ->
            realm.where(ClipModel::class.java)
                .equalTo(idFieldName, id)
                .findFirst()?.deleteFromRealm()
        })
    }

    /**
     * A clip matches when its type is any of types and its status is any of statuses.
     */
    override fun findAllByTypesAndStatuses(types: Array<String>, statuses: Array<String>): List<ClipModel> {
        return realm.where(ClipModel::class.java)
            .`in`("type", types)
            .`in`("status", statuses)
            .sort("createdAt", Sort.DESCENDING)
            .findAll()
    }

    override fun deleteByTypesAndStatuses(type: String, statuses: Array<String>) {
        realm.executeTransaction(DeleteClipsTransaction(type, statuses))
    }

    override fun close() {
        if (!realm.isClosed) {
            Log.d("Realm", "Realm closed in:" + origin + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
            realm.close()
        }
    }
}
