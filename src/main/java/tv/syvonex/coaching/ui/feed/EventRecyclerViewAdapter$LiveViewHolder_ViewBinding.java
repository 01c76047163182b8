/*
 * Extends the general card binder with the two labels used only on live and upcoming cards. The
 * superclass constructor first fills the shared fields, then this one fills its own.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class EventRecyclerViewAdapter$LiveViewHolder_ViewBinding extends EventRecyclerViewAdapter$GeneralViewHolder_ViewBinding {
  private EventRecyclerViewAdapter.LiveViewHolder target;

  @UiThread
  public EventRecyclerViewAdapter$LiveViewHolder_ViewBinding(EventRecyclerViewAdapter.LiveViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.liveEventStartingLabel = Utils.findRequiredViewAsType(source, R.id.event_starting_label, "field 'liveEventStartingLabel'", TextView.class);
    target.liveEventWatchLive = Utils.findRequiredViewAsType(source, R.id.event_watch_live, "field 'liveEventWatchLive'", TextView.class);
  }

  /**
   * Clears its own two fields and then calls super.unbind. A second call throws here, before the
   * superclass is reached.
   */
  @Override
  @CallSuper
  public void unbind() {
    EventRecyclerViewAdapter.LiveViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveEventStartingLabel = null;
    target.liveEventWatchLive = null;

    super.unbind();
  }
}
