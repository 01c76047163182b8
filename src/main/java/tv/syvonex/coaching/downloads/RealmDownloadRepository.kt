/*
 * Reads and writes SessionEntity records in one Realm instance supplied by the caller, so calls
 * must come from the thread that owns that instance. Writes go through small Realm.Transaction
 * classes that executeTransaction runs synchronously and commits when they return. Reads query a
 * single field and return managed objects or live results. close logs the thread and releases the
 * instance.
 */
package tv.syvonex.coaching.downloads

import android.util.Log
import io.realm.Realm
import tv.syvonex.coaching.core.data.realm.RecordDao
import tv.syvonex.coaching.core.entity.SessionEntity

class RealmDownloadRepository(
    private val realm: Realm,
    private val name: String
) : RecordDao {

    /**
     * Returns live RealmResults that stay usable only until close is called on this repository.
     */
    override fun findAll(): List<SessionEntity> {
        return realm.where(SessionEntity::class.java).findAll()
    }

    /**
     * clip must be a managed object of this Realm, because deleteFromRealm throws for an unmanaged
     * copy.
     */
    override fun delete(clip: SessionEntity) {
        realm.executeTransaction(CompleteClipTransaction(clip))
    }

    override fun close() {
        Log.d("Realm", "Realm closed in:" + name + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
        // This check lets close be called more than once.
        if (!realm.isClosed) {
            realm.close()
        }
    }

    override fun findById(clipId: String): SessionEntity? {
        // findFirst returns null when no clip has this clipId (kept in token).
        return realm.where(SessionEntity::class.java)
            .equalTo("token", clipId)
            .findFirst()
    }

    /**
     * Matches id against the expiresAt field and returns the first hit, or null when there is
     * none.
     */
    override fun findByTimestamp(id: Long): SessionEntity? {
        return realm.where(SessionEntity::class.java)
            .equalTo("expiresAt", id)
            .findFirst()
    }

    override fun save(clip: SessionEntity) {
        realm.executeTransaction(SaveClipTransaction(clip))
    }

    private class CompleteClipTransaction internal constructor(private val clip: SessionEntity) :
        Realm.Transaction {
        override fun execute(realm: Realm) {
            // The deletion is committed when execute returns; an exception here rolls the whole
            // transaction back.
            clip.deleteFromRealm()
        }
    }

    private class SaveClipTransaction internal constructor(private val clip: SessionEntity) :
        Realm.Transaction {
        override fun execute(realm: Realm) {
            // Inserts the clip, or overwrites the stored record that has the same primary key, so
            // saving the same clip twice does not duplicate it.
            realm.copyToRealmOrUpdate(clip)
        }
    }

}
