/*
 * Like RealmProvider, but for personal clips. Each get opens a Realm while holding this provider's
 * lock and calls refresh so the instance sees the latest committed data. It then returns the
 * instance wrapped in a RealmPersonalClipDao tagged with realmName.
 */
package tv.syvonex.coaching

import android.util.Log
import io.realm.Realm
import io.realm.RealmConfiguration
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.data.realm.RealmPersonalClipDao

class RealmRefreshProvider(configuration: RealmConfiguration, private val realmName: String) : RealmConfigProvider<PersonalClipDao>(configuration) {

    override fun get(): PersonalClipDao {
        synchronized(this) {
            Log.d("Realm", "Realm opened in:" + realmName + "Class:" + toString() + ". Thread:" + Thread.currentThread().id)
            val realm = Realm.getInstance(configuration)
            realm.refresh()
            return RealmPersonalClipDao(realm, realmName)
        }
    }
}
