/*
 * Binds the five views of the recycler-style empty layout into an EmptyLayoutHolder, and clears
 * them again. The constructor looks up each view by id inside source. findRequiredViewAsType
 * throws if a view is missing or of another type, so the layout must contain all five ids. unbind
 * nulls every field and the stored target.
 */
package tv.syvonex.coaching.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.view.DefaultEmptyView.EmptyLayoutHolder;

public final class DefaultEmptyView$EmptyLayoutHolder_ViewBinding implements Unbinder {
  private EmptyLayoutHolder target;

  @UiThread
  public DefaultEmptyView$EmptyLayoutHolder_ViewBinding(EmptyLayoutHolder target, View source) {
    // The target is kept only so that unbind can null its fields later.
    this.target = target;

    target.emptyViewLabel = Utils.findRequiredViewAsType(source, R.id.empty_view_label, "field 'emptyViewLabel'", TextView.class);
    target.emptyViewImage = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field 'emptyViewImage'", ImageView.class);
    target.emptyViewAction = Utils.findRequiredViewAsType(source, R.id.empty_view_action, "field 'emptyViewAction'", TextView.class);
    target.emptyViewRoot = Utils.findRequiredViewAsType(source, R.id.empty_view_root, "field 'emptyViewRoot'", FrameLayout.class);
    target.rootCardView = Utils.findRequiredViewAsType(source, R.id.root_card_view, "field 'rootCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyLayoutHolder target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyViewLabel = null;
    target.emptyViewImage = null;
    target.emptyViewAction = null;
    target.emptyViewRoot = null;
    target.rootCardView = null;
  }
}
