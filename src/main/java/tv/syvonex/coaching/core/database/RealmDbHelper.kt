/*
 * Manages two Realm files: a main one described by config and a separate static_syvonex.realm file
 * that is reached only through openRealm. If opening the static file throws a RuntimeException,
 * openRealm deletes the file and opens it again empty. Both logout methods open the static file
 * and, inside one write transaction, copy downloaded-video events plus all clips, pre-rolls, share
 * ids, sessions, DrillModel and VersionedNameEntity rows between it and another Realm. useSession
 * runs a stale-team cleanup on a supplied TeamStore and closes the store afterwards.
 */
package tv.syvonex.coaching.core.database

import android.content.Context
import android.util.Log
import io.realm.CompactOnLaunchCallback
import io.realm.Realm
import io.realm.RealmConfiguration
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.entity.EventModel
import tv.syvonex.coaching.core.entity.PreRoll
import tv.syvonex.coaching.core.entity.SessionEntity
import tv.syvonex.coaching.core.entity.ShareEventIdModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity
import tv.syvonex.coaching.core.download.migration.RealmMigrationRunner
import tv.syvonex.coaching.core.data.realm.TeamStore
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter

object RealmDbHelper {

    private const val TAG = "RealmDbHelper"
    /**
     * Main database configuration, built once when the object is first accessed, at schema version
     * 1 with RealmMigrationRunner as its migration.
     */
    val config: RealmConfiguration

    init {
        config = RealmConfiguration.Builder()
            .name("syvonex.realm")
            .schemaVersion(1)
            .migration(RealmMigrationRunner())
            .compactOnLaunch(object : CompactOnLaunchCallback {
                // Returning true unconditionally means the file is compacted on every launch
                // whatever the two sizes are; they are only logged.
                override fun shouldCompact(totalBytes: Long, usedBytes: Long): Boolean {
                    Log.i(TAG, "Realm shouldCompact: totalBytes = $totalBytes, usedBytes = $usedBytes")
                    return true
                }
            })
            .build()
    }

    /**
     * A new configuration is built on each call, but all callers name the same
     * static_syvonex.realm file with schema version 1.
     */
    private fun buildStaticConfig(): RealmConfiguration =
        RealmConfiguration.Builder()
            .name("static_syvonex.realm")
            .schemaVersion(1)
            .migration(RealmMigrationRunner())
            .build()

    // When the static database cannot be opened it is recreated from scratch
    private fun openRealm(): Realm {
        // Only RuntimeException is caught, so any other throwable from getInstance reaches the
        // caller unchanged.
        try {
            Realm.getInstance(buildStaticConfig()).also {
                return it
            }
        } catch (t: RuntimeException) {
            Log.e(TAG, "Different database versions (deleting Realm database):" + t.message)
            // Deleting the file discards all static data, so the next getInstance creates it empty
            // at schema version 1; Realm refuses to delete a file that still has an open instance.
            Realm.deleteRealm(buildStaticConfig())
            return Realm.getInstance(buildStaticConfig()).also { _ ->

                if (AndroidUtils.isNotReleaseBuild(SyvonexApplicationCore.getInstance().clientId)) {

                    // When isNotReleaseBuild reports true for the client id, this throws out of
                    // openRealm after the file has already been recreated, so the caller gets an
                    // exception instead of a Realm.
                    throw IllegalStateException("Realm need migration (deleting Realm database):" + t.message)

                } else {

                    // Otherwise the original exception goes to the error reporter and the new,
                    // empty Realm is returned.
                    SyvonexApplicationCore.getInstance().activityTracker.errorReporter.onFatalError(t)

                }

            }
        }
    }

    /**
     * Removes the static file outright; Realm throws if an instance of it is still open.
     */
    fun deleteStaticRealm() {
        Realm.deleteRealm(buildStaticConfig())
    }

    /**
     * Reads from the static file and writes into the given realm within one transaction on that
     * realm, so the writes commit together or not at all. The caller keeps ownership of realm; the
     * static instance is closed when the use block ends.
     */
    fun logout(realm: Realm) {
        val thread = Thread.currentThread()
        Log.d("Realm", "Logout realm opened in: $TAG. Thread:${thread.id}")
        try {
            openRealm().use { openedRealm ->
                realm.executeTransaction(object : Realm.Transaction {
                    override fun execute(transactionRealm: Realm) {

                        val event = openedRealm.where(EventModel::class.java)
                        // The return value of equalTo is ignored because RealmQuery adds the
                        // condition to the same query object, so findAll sees it.
                        event.equalTo("label", EventLabel.DOWNLOADED_VIDEOS.value)
                        val deletedEvents = event.findAll()
                        for (entity in deletedEvents) {
                            entity.copyTo(realm)
                        }

                        val clips = openedRealm.where(ClipModel::class.java).findAll()
                        // For types with a primary key, insertOrUpdate overwrites rows whose key
                        // already exists in realm and inserts the rest.
                        realm.insertOrUpdate(clips)

                        val preRolls = openedRealm.where(PreRoll::class.java).findAll()
                        realm.insertOrUpdate(preRolls)

                        val shareEventId = openedRealm.where(ShareEventIdModel::class.java).findAll()
                        realm.insertOrUpdate(shareEventId)

                        val sessions = openedRealm.where(SessionEntity::class.java).findAll()
                        realm.insertOrUpdate(sessions)

                        val teams = openedRealm.where(DrillModel::class.java).findAll()
                        realm.insertOrUpdate(teams)

                        val teamShorts = openedRealm.where(VersionedNameEntity::class.java).findAll()
                        realm.insertOrUpdate(teamShorts)

                    }
                })
            }
        } finally {
            val thread1 = Thread.currentThread()
            Log.d("Realm", "Logout realm closed in: $TAG. Thread:${thread1.id}")
        }
    }

    /**
     * Copies the same types as logout, but in the other direction: reads come from
     * Realm.getDefaultInstance() and writes go into the static file inside a transaction on the
     * static instance. The nested use blocks close the default instance first, then the static
     * one.
     */
    fun logoutWithContext(context: Context) {
        try {
            RealmDbHelper.openRealm().use { syvonexRealm ->
                Realm.getDefaultInstance().use { staticRealm ->
                    Log.d("Realm", "Logout realm opened in:$context. Thread:${Thread.currentThread().id}")
                    syvonexRealm.executeTransaction(object : Realm.Transaction {
                        override fun execute(uiRealm: Realm) {

                            val event = staticRealm.where(EventModel::class.java)
                            event.equalTo("label", EventLabel.DOWNLOADED_VIDEOS.value)
                            // A second condition on the same query, so only events that have both
                            // the downloaded-videos label and downloadId 0 are copied.
                            event.equalTo("downloadId", java.lang.Long.valueOf(0))
                            val deletedEvents = event.findAll()
                            for (entity1 in deletedEvents) {
                                // Writes go to syvonexRealm, the instance whose transaction is
                                // open; uiRealm is that same Realm passed back by
                                // executeTransaction.
                                entity1.copyTo(syvonexRealm)
                            }

                            val clips = staticRealm.where(ClipModel::class.java).findAll()
                            syvonexRealm.insertOrUpdate(clips)

                            val preRolls = staticRealm.where(PreRoll::class.java).findAll()
                            syvonexRealm.insertOrUpdate(preRolls)

                            val shareEventId = staticRealm.where(ShareEventIdModel::class.java).findAll()
                            syvonexRealm.insertOrUpdate(shareEventId)

                            val sessions = staticRealm.where(SessionEntity::class.java).findAll()
                            syvonexRealm.insertOrUpdate(sessions)

                            val teams = staticRealm.where(DrillModel::class.java).findAll()
                            syvonexRealm.insertOrUpdate(teams)

                            val teamShorts = staticRealm.where(VersionedNameEntity::class.java).findAll()
                            syvonexRealm.insertOrUpdate(teamShorts)

                        }
                    })
                }
            }
        } finally {
            Log.d("Realm", "Logout realm closed in:$context. Thread:${Thread.currentThread().id}")
            Log.d("Realm", "Logout realm closed in:$context. Thread:${Thread.currentThread().id}")
        }
    }

    /**
     * Failures inside deleteStaleTeams are routed to onFatalError, and the finally block closes
     * the store even when the deletion throws.
     */
    fun useSession(realmSupplier: Supplier<TeamStore>, errorReporter: ErrorReporter) {
        val store = realmSupplier.get()
        try {
            store.deleteStaleTeams { errorReporter.onFatalError(it) }
        } finally {
            store.close()
        }
    }
}
