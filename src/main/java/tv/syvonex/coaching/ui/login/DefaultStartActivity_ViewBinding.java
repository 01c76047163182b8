/*
 * Extends the base start-screen binding with one more field, loginPlaceholder. It binds that field
 * after the base views and clears it before handing the rest of the teardown to the base unbind.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class DefaultStartActivity_ViewBinding extends BaseStartActivity_ViewBinding {
  private DefaultStartActivity activity;

  public DefaultStartActivity_ViewBinding(DefaultStartActivity activity, View view) {
    super(activity, view);

    // Kept separately from the base class's field, which is private and typed as
    // BaseStartActivity.
    this.activity = activity;

    activity.loginPlaceholder = Utils.findRequiredViewAsType(view, R.id.login_placeholder, "field 'loginPlaceholder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DefaultStartActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.loginPlaceholder = null;

    super.unbind();
  }
}
