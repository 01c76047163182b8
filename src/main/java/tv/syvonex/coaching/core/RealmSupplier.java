/*
 * Works like RealmAction but returns a value. get opens a Realm from the given configuration or
 * the default one, returns what query produces, and closes the Realm in finally before the caller
 * receives the result.
 */
package tv.syvonex.coaching.core;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public abstract class RealmSupplier<T> {
    private final RealmConfiguration realmConfiguration;
    private final String name;

    public RealmSupplier(String name) {
        this(name, null);
    }

    public RealmSupplier(String name, RealmConfiguration realmConfiguration) {
        this.realmConfiguration = realmConfiguration;
        this.name = name;
    }


    public T get() {
        Realm realm = null;


        try {

            if (realmConfiguration != null) {
                realm = Realm.getInstance(realmConfiguration);
            } else {
                realm = Realm.getDefaultInstance();
            }

            Log.d("Realm", "Realm opened in:" + name + ". Thread:" + Thread.currentThread().getId());
            // The Realm is already closed when this value reaches the caller, so query should
            // return data that does not need an open Realm.
            return query(realm);
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
                Log.d("Realm", "Realm closed in:" + name + ". Thread:" + Thread.currentThread().getId());
            }




        }


    }


    protected abstract T query(Realm realm);
}
