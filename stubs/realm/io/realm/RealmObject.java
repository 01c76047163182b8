// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

/**
 * Base of the model classes. An object returned by a query or a copy is the stored one itself, so
 * what is set on it is what later reads see, as with Realm's live objects.
 */
public abstract class RealmObject {
    /** The file this object is stored in; null while it is unmanaged. */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }
}
