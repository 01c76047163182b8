/*
 * Chooses a scroll-flag value for a toolbar from how much of a RecyclerView list is visible and
 * passes it to ViewUtils.setScrollFlags. update derives 0 or 5 from the layout manager, while
 * updateElevation takes the caller's value; both go through applyToolbarElevation, which remembers
 * the last item count and value.
 */
package tv.syvonex.coaching.ui;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.util.ViewUtils;

public class ToolbarVisibilityController implements ToolbarUpdater {

    private final RecyclerView.Adapter adapter;
    private final LinearLayoutManager layoutManager;
    private final ToolbarProvider toolbarProvider;

    /**
     * Starts at -1, which no item count equals, so the first apply always goes through.
     */
    private int lastMode = -1;
    private int elevation;

    public ToolbarVisibilityController(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager, ToolbarProvider toolbarProvider, String tag) {
        AndroidUtils.checkNotNullWithMessage(adapter, "Adapter can not be null");
        AndroidUtils.checkNotNullWithMessage(layoutManager, "Adapter can not be null");
        AndroidUtils.checkNotNullWithMessage(toolbarProvider, "Adapter can not be null");
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.toolbarProvider = toolbarProvider;
    }


    @Override
    public void update() {
        int elevation = computeElevation();
        applyToolbarElevation(toolbarProvider.getToolbar(), elevation, adapter.getItemCount());
    }

    public void updateElevation(int elevation) {
        applyToolbarElevation(toolbarProvider.getToolbar(), elevation, adapter.getItemCount());
    }

    private void applyToolbarElevation(Toolbar toolbar, int elevation, int mode) {
        if (lastMode != mode) {
            ViewUtils.setScrollFlags(toolbar, elevation);
            lastMode = mode;
            this.elevation = elevation;
        } else if (elevation != 0) {
            ViewUtils.setScrollFlags(toolbar, elevation);
            this.elevation = elevation;
        } else {
            if (this.elevation == 0) {
                ViewUtils.setScrollFlags(toolbar, elevation);
            }
        }
    }

    private int computeElevation() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // One less than the number of visible rows, compared with itemCount - 1: rows 0 to 9 of 10
        // items give 9 >= 9, so 0; of 20 items, 9 < 19, so 5.
        int visibleCount = lastVisible - firstVisible;
        return (visibleCount >= adapter.getItemCount() - 1) ? 0 : 5;
    }
}
