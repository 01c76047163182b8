/*
 * Wires views from the start screen layout into BaseStartActivity fields and routes taps on the
 * logo view to its logoClicked method through a debouncing listener. The constructor does all
 * lookups at once and fails if any required id is missing or of the wrong type. unbind reverses
 * every assignment and may run only once, since a second call throws.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import tv.syvonex.coaching.R;

public class BaseStartActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared, which is what the
   * one-shot check in unbind tests.
   */
  private BaseStartActivity activity;

  private View logoView;

  public BaseStartActivity_ViewBinding(BaseStartActivity activity, View view) {
    this.activity = activity;

    activity.fragmentPlaceholder = Utils.findRequiredViewAsType(view, R.id.fragment_placeholder, "field 'fragmentPlaceholder'", FrameLayout.class);
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    activity.activityStart = Utils.findRequiredViewAsType(view, R.id.activity_start, "field 'activityStart'", ConstraintLayout.class);
    // The logo view is kept in this binding's own field rather than on the activity, so unbind can
    // still detach its listener.
    logoView = Utils.findRequiredView(view, R.id.logo_image, "method 'logoClicked'");
    logoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.logoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseStartActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.fragmentPlaceholder = null;
    activity.toolbar = null;
    activity.appBarLayout = null;
    activity.activityStart = null;

    logoView.setOnClickListener(null);
    logoView = null;
  }
}
