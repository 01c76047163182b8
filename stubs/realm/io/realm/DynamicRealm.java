// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

/** Handed to a RealmMigration; only the schema is reachable from it. */
public final class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
