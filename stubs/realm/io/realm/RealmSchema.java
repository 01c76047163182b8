// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

/** The stand-in keeps no schema: model classes are read by reflection. */
public final class RealmSchema {
    RealmSchema() {
    }
}
