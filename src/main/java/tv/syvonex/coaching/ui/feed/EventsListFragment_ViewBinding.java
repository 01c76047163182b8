/*
 * Extends the base feed list binding with the events list's recycler view, swipe refresh
 * container, empty view and powered-by image. The base class binds its views first in the
 * constructor and unbinds them last.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.view.DefaultEmptyView;

public class EventsListFragment_ViewBinding extends BaseFeedListFragment_ViewBinding {
  private EventsListFragment target;

  public EventsListFragment_ViewBinding(EventsListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.main_empty_layout, "field 'emptyLayout'", DefaultEmptyView.class);
    target.poweredBy = Utils.findRequiredViewAsType(source, R.id.powered_by, "field 'poweredBy'", ImageView.class);
  }

  /**
   * Clears this class's four fields before calling super.unbind. A repeated call throws here,
   * before reaching the base class.
   */
  @Override
  public void unbind() {
    EventsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyLayout = null;
    target.poweredBy = null;

    super.unbind();
  }
}
