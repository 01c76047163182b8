package tv.syvonex.coaching.core.download.migration.steps;

import io.realm.i0;

import java.util.ArrayList;
import java.util.List;

public class MigrationStepList implements MigrationStep {
    private List<MigrationStep> steps = new ArrayList<>();

    @Override
    public void applyToSchema(i0 schema) {
        // Steps run in list order; an empty list leaves the schema unchanged.
        for (MigrationStep step : steps) {
            step.applyToSchema(schema);
        }
    }
}
