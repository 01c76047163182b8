package tv.syvonex.coaching.core.download.migration.steps;

import io.realm.i0;

/**
 * One schema change, applied when moving up one version.
 */
public interface MigrationStep {
    void applyToSchema(i0 schema);
}
