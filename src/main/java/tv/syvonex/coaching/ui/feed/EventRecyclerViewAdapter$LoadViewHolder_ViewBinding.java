/*
 * Finds the load-more row's text, progress bar and root frame inside the given view, stores them
 * in the holder, and clears them again on unbind.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class EventRecyclerViewAdapter$LoadViewHolder_ViewBinding implements Unbinder {
  private EventRecyclerViewAdapter.LoadViewHolder target;

  /**
   * If any of the three ids is missing from the layout, or its view has another class, the lookup
   * throws IllegalStateException naming the field.
   */
  @UiThread
  public EventRecyclerViewAdapter$LoadViewHolder_ViewBinding(EventRecyclerViewAdapter.LoadViewHolder target, View source) {
    this.target = target;

    target.loadMore = Utils.findRequiredViewAsType(source, R.id.loadMore, "field 'loadMore'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before clearing the fields makes a repeated unbind throw rather than run
    // twice.
    EventRecyclerViewAdapter.LoadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadMore = null;
    target.progress = null;
    target.frameLayout = null;
  }
}
