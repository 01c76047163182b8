/*
 * Combines steps into one by applying each held step, in list order, to the same schema. An empty
 * list changes nothing.
 */
package tv.syvonex.coaching.core.download.migration.steps;

import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;

public class MigrationStepList implements MigrationStep {
    private List<MigrationStep> steps = new ArrayList<>();

    @Override
    public void applyToSchema(RealmSchema schema) {
        for (MigrationStep step : steps) {
            step.applyToSchema(schema);
        }
    }
}
