/*
 * Connects a clip card's views to the fields of a CutClipViewHolder. The constructor finds each
 * view by id in the card's root view and assigns it to its field, and unbind sets every one of
 * those fields back to null. The binding holds the holder in target from construction until
 * unbind. Construction is marked for the UI thread, where view trees may be read. Lookups marked
 * with a type also check that the found view is of that class, so a matching id on a view of
 * another class still fails. Every id is required, so a card layout can drop or rename none of
 * them without breaking this binding.
 */
package tv.syvonex.coaching.ui.feed.clip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

/**
 * Binds the clip card's views. Each id must exist in feed_layout_clips_event_card, or the lookup
 * throws.
 */
public class ClipsAdapter$CutClipViewHolder_ViewBinding implements Unbinder {
  private ClipsAdapter.CutClipViewHolder target;

  @UiThread
  public ClipsAdapter$CutClipViewHolder_ViewBinding(ClipsAdapter.CutClipViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when a lookup fails, which shows the
    // failing field.
    target.topConstraintLayout = Utils.findRequiredViewAsType(source, R.id.top_constraint, "field 'topConstraintLayout'", ConstraintLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.emptyThumbnail = Utils.findRequiredViewAsType(source, R.id.empty_thumbnail, "field 'emptyThumbnail'", ImageView.class);
    target.moreOptionIcon = Utils.findRequiredViewAsType(source, R.id.more_option_icon, "field 'moreOptionIcon'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.eventInfoLabel = Utils.findRequiredViewAsType(source, R.id.event_info_label, "field 'eventInfoLabel'", TextView.class);
    target.eventType = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'eventType'", TextView.class);
    target.rootCardView = Utils.findRequiredViewAsType(source, R.id.root_card_view, "field 'rootCardView'", CardView.class);
    // progress, progressLayout and play are looked up without a type, so any View with these ids
    // satisfies them.
    target.progress = Utils.findRequiredView(source, R.id.progress_clip_wrapper, "field 'progress'");
    target.progressLayout = Utils.findRequiredView(source, R.id.clip_progress_layout, "field 'progressLayout'");
    target.progressLabel = Utils.findRequiredViewAsType(source, R.id.progress_label, "field 'progressLabel'", TextView.class);
    target.play = Utils.findRequiredView(source, R.id.play_icon, "field 'play'");
    target.downloadIndicator = Utils.findRequiredViewAsType(source, R.id.vod_downloaded_event, "field 'downloadIndicator'", ImageView.class);
    target.downloadingIcon = Utils.findRequiredViewAsType(source, R.id.vod_downloading_event, "field 'downloadingIcon'", ImageView.class);
    target.downloadedSize = Utils.findRequiredViewAsType(source, R.id.downloaded_size, "field 'downloadedSize'", TextView.class);
    target.publishHighlightIndicator = Utils.findRequiredViewAsType(source, R.id.published_highlight_indicator, "field 'publishHighlightIndicator'", ImageView.class);
  }

  /**
   * Clears the bound fields. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Because of @CallSuper, a subclass that overrides unbind must call this version so these
    // fields are also cleared.
    ClipsAdapter.CutClipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled on the holder itself, so any code that reads them after unbind sees null
    // instead of the old views.
    target.topConstraintLayout = null;
    target.thumbnail = null;
    target.emptyThumbnail = null;
    target.moreOptionIcon = null;
    target.eventName = null;
    target.eventInfoLabel = null;
    target.eventType = null;
    target.rootCardView = null;
    target.progress = null;
    target.progressLayout = null;
    target.progressLabel = null;
    target.play = null;
    target.downloadIndicator = null;
    target.downloadingIcon = null;
    target.downloadedSize = null;
    target.publishHighlightIndicator = null;
  }
}
