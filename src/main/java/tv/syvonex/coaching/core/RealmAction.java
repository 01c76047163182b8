/*
 * Runs one unit of work against a Realm that stays open only for a single execute call. Subclasses
 * supply perform, and execute opens either the given configuration or the process default. The
 * Realm is closed in finally even when perform throws. The default instance needs Realm.init and a
 * default configuration, which SyvonexApplicationCore.onCreate sets up.
 */
package tv.syvonex.coaching.core;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public abstract class RealmAction {
    private final RealmConfiguration realmConfiguration;
    private final String name;

    public RealmAction(String name) {
        this(name, null);
    }

    public RealmAction(String name, RealmConfiguration realmConfiguration) {
        this.realmConfiguration = realmConfiguration;
        this.name = name ;

    }

    public void execute() {
        Realm realm = null;


        try {

            if (realmConfiguration != null) {
                realm = Realm.getInstance(realmConfiguration);
            } else {
                realm = Realm.getDefaultInstance();
            }
            perform(realm);
            // This is logged only after perform returns normally, so a failing perform leaves a
            // close log without an open log.
            Log.d("Realm", "Realm opened in:" +name+ ". Thread:" + Thread.currentThread().getId());
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
                Log.d("Realm", "Realm closed in:" +name+ ". Thread:" + Thread.currentThread().getId());

            }

        }

    }

    protected abstract void perform(Realm realm);
}
