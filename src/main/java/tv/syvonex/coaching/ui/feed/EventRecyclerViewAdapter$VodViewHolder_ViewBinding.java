/*
 * Adds the VOD card's score, downloaded, favorite, downloading-icon and size views to the general
 * card binder. Construction runs the superclass lookups first, and unbind clears these five fields
 * before calling the superclass unbind.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class EventRecyclerViewAdapter$VodViewHolder_ViewBinding extends EventRecyclerViewAdapter$GeneralViewHolder_ViewBinding {
  private EventRecyclerViewAdapter.VodViewHolder target;

  /**
   * These lookups throw IllegalStateException if the VOD layout lacks any of these ids or holds a
   * view of another class.
   */
  @UiThread
  public EventRecyclerViewAdapter$VodViewHolder_ViewBinding(EventRecyclerViewAdapter.VodViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.vodScoreBoard = Utils.findRequiredViewAsType(source, R.id.vod_score_board, "field 'vodScoreBoard'", TextView.class);
    target.vodDownloadEvent = Utils.findRequiredViewAsType(source, R.id.vod_downloaded_event, "field 'vodDownloadEvent'", ImageView.class);
    target.vodFavoriteEvent = Utils.findRequiredViewAsType(source, R.id.vod_favorite_event, "field 'vodFavoriteEvent'", ImageView.class);
    target.downloadingIcon = Utils.findRequiredViewAsType(source, R.id.vod_downloading_event, "field 'downloadingIcon'", ImageView.class);
    target.downloadedSize = Utils.findRequiredViewAsType(source, R.id.downloaded_size, "field 'downloadedSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here because target is already null, before any superclass field is
    // touched.
    EventRecyclerViewAdapter.VodViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vodScoreBoard = null;
    target.vodDownloadEvent = null;
    target.vodFavoriteEvent = null;
    target.downloadingIcon = null;
    target.downloadedSize = null;

    super.unbind();
  }
}
