/*
 * Each get opens a Realm instance from the configuration and returns it wrapped in a RealmDrillDao
 * tagged with realmName. The returned object holds that open instance.
 */
package tv.syvonex.coaching

import android.util.Log
import io.realm.Realm
import io.realm.RealmConfiguration
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.data.realm.RealmDrillDao

class RealmProvider(configuration: RealmConfiguration, private val realmName: String) : RealmConfigProvider<DrillDao>(configuration) {

    override fun get(): DrillDao {
        Log.d("Realm", "Realm opened in:" + realmName + "Class:" + toString() + ". Thread:" + Thread.currentThread().id)
        val realm = Realm.getInstance(configuration)
        return RealmDrillDao(realm, realmName)
    }
}
