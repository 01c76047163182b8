/*
 * Implemented by ToolbarVisibilityController, whose update recomputes toolbar scroll flags.
 */
package tv.syvonex.coaching.ui;

public interface ToolbarUpdater {
    void update();
}
