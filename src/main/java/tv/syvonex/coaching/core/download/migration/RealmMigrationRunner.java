/*
 * Upgrades the Realm schema one version at a time when Realm calls migrate. For each version, it
 * asks MigrationFactory for a step, falls back to createMigrationStep when that returns null, and
 * applies the step.
 */
package tv.syvonex.coaching.core.download.migration;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import tv.syvonex.coaching.core.download.migration.steps.MigrationStep;

public class RealmMigrationRunner implements RealmMigration {
    public static final String TAG = "a";
    public RealmMigrationRunner() {
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        MigrationFactory migrationFactory = MigrationFactory.getInstance();
        long version = oldVersion;
        // Example: oldVersion 3 and newVersion 5 apply the steps for 3 and 4 and log 5. When
        // oldVersion is not below newVersion, no step runs.
        for (; version < newVersion; version++) {
            MigrationStep migrationStep = migrationFactory.getMigrationStep(version);
            if (migrationStep == null) {
                migrationStep = migrationFactory.createMigrationStep(version, realm);
            }
            migrationStep.applyToSchema(schema);
        }
        Log.d(TAG, "Realm migration is finished. Final version is:" + version);
    }
}
