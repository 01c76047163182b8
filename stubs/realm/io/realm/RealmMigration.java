// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
