/*
 * Opens a Realm from the configuration inherited from RealmConfigProvider and wraps it, with this
 * provider's name, in a new RealmTeamStore. It logs the name and the current thread id on each
 * call to get.
 */
package tv.syvonex.coaching.downloads

import android.util.Log
import io.realm.Realm
import io.realm.RealmConfiguration
import tv.syvonex.coaching.RealmConfigProvider
import tv.syvonex.coaching.core.data.realm.RealmTeamStore
import tv.syvonex.coaching.core.data.realm.TeamStore

class DownloadRealmProvider(
    realmConfiguration: RealmConfiguration,
    private val name: String
) : RealmConfigProvider<TeamStore>(realmConfiguration) {
    override fun get(): RealmTeamStore {
        Log.d("Realm", "Realm opened in:" + name + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)

        // Realm.getInstance counts references per thread, so each get needs a matching close on
        // the instance it opened.
        val instance = Realm.getInstance(configuration)
        return RealmTeamStore(instance, name)
    }
}
