/*
 * Connects the four view fields of BaseFeedListFragment to views found by id in a source view, and
 * clears them on unbind. The target is kept until unbind so that a second unbind can be detected.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.view.DefaultEmptyView;

public class BaseFeedListFragment_ViewBinding implements Unbinder {
    private BaseFeedListFragment target;

    public BaseFeedListFragment_ViewBinding(BaseFeedListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has a
        // different type.
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.main_empty_layout, "field 'emptyLayout'", DefaultEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.poweredBy = Utils.findRequiredViewAsType(source, R.id.powered_by, "field 'poweredBy'", ImageView.class);
    }

    @Override
    public void unbind() {
        BaseFeedListFragment target = this.target;
        // A second unbind throws, because target is nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyLayout = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.poweredBy = null;
    }
}
