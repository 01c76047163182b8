/*
 * Defines one change that is applied to a Realm schema during migration.
 */
package tv.syvonex.coaching.core.download.migration.steps;

import io.realm.RealmSchema;

public interface MigrationStep {
    void applyToSchema(RealmSchema schema);
}
