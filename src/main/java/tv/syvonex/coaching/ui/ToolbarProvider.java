/*
 * Supplies the Toolbar that ToolbarVisibilityController passes to ViewUtils.setScrollFlags.
 */
package tv.syvonex.coaching.ui;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarProvider {
    Toolbar getToolbar();
}
