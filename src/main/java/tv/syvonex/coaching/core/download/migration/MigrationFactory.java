/*
 * Supplies, through one shared instance, the MigrationStep to apply for an old schema version.
 * Both lookups narrow the long version with DimensionUtils.INSTANCE.longToInt and switch on it.
 * Each switch has only a default case, so every version gets a new MigrationStepList.
 */
package tv.syvonex.coaching.core.download.migration;

import android.util.Log;

import io.realm.DynamicRealm;

import tv.syvonex.coaching.core.download.migration.steps.MigrationStep;
import tv.syvonex.coaching.core.download.migration.steps.MigrationStepList;
import tv.syvonex.coaching.core.util.DimensionUtils;

public class MigrationFactory {
    public static final String TAG = "b";
    private static final MigrationFactory INSTANCE = new MigrationFactory();

    public static MigrationFactory getInstance() {
        return INSTANCE;
    }

    public MigrationStep getMigrationStep(long version) {
        Log.d(TAG, "Perform Realm migration from " + version);
        int intVersion = DimensionUtils.INSTANCE.longToInt(version);

        switch (intVersion) {
            default:
                return new MigrationStepList();
        }
    }

    /**
     * Gives the same result as getMigrationStep for any version.
     */
    public MigrationStep createMigrationStep(long version, DynamicRealm realm) {
        int intVersion = DimensionUtils.INSTANCE.longToInt(version);


        switch (intVersion) {
            default:
                return new MigrationStepList();
        }
    }
}
