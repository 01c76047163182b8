package tv.syvonex.coaching.core.download.migration;

import android.util.Log;

import io.realm.b0;
import io.realm.g_2;
import io.realm.i0;

import tv.syvonex.coaching.core.download.migration.steps.MigrationStep;

public class RealmMigrationRunner implements b0 {
    public static final String TAG = "a";
    public RealmMigrationRunner() {
    }

    @Override
    public void a(g_2 realm, long oldVersion, long newVersion) {
        i0 schema = realm.i();

        MigrationFactory migrationFactory = MigrationFactory.getInstance();
        long version = oldVersion;
        // One step per version. Step v takes the schema from v to v+1, so old 3 and new 5 apply
        // steps 3 and 4. Nothing runs when oldVersion >= newVersion.
        for (; version < newVersion; version++) {
            MigrationStep migrationStep = migrationFactory.getMigrationStep(version);
            // A null from getMigrationStep falls back to createMigrationStep; if that also returns
            // null, the next line throws.
            if (migrationStep == null) {
                migrationStep = migrationFactory.createMigrationStep(version, realm);
            }
            migrationStep.applyToSchema(schema);
        }
        Log.d(TAG, "Realm migration is finished. Final version is:" + version);
    }
}
