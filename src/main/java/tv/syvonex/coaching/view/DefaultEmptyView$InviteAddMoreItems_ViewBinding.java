/*
 * Binds the label, image and root of the invite layout into an InviteAddMoreItems holder, failing
 * through findRequiredViewAsType if any id is missing or of another type. unbind nulls the three
 * fields and throws if called again after clearing.
 */
package tv.syvonex.coaching.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.view.DefaultEmptyView.InviteAddMoreItems;

public final class DefaultEmptyView$InviteAddMoreItems_ViewBinding implements Unbinder {
  private InviteAddMoreItems target;

  @UiThread
  public DefaultEmptyView$InviteAddMoreItems_ViewBinding(InviteAddMoreItems target, View source) {
    this.target = target;

    target.emptyViewLabel = Utils.findRequiredViewAsType(source, R.id.empty_view_label, "field 'emptyViewLabel'", TextView.class);
    target.emptyViewImage = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field 'emptyViewImage'", ImageView.class);
    // The same empty_view_root id is read as a LinearLayout here but as a FrameLayout for
    // EmptyLayoutHolder, so each layout must use the matching container type.
    target.emptyViewRoot = Utils.findRequiredViewAsType(source, R.id.empty_view_root, "field 'emptyViewRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteAddMoreItems target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyViewLabel = null;
    target.emptyViewImage = null;
    target.emptyViewRoot = null;
  }
}
