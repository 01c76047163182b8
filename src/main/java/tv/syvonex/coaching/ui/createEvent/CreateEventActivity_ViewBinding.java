/*
 * Connects CreateEventActivity to its layout for ButterKnife. The constructor looks up the root
 * layout, toolbar and pager into the activity's fields, and attaches click listeners to the three
 * step buttons that call onStepClick with the view cast to ImageView. The buttons are kept so
 * unbind can detach their listeners and clear every field it set, and unbind may run only once.
 */
package tv.syvonex.coaching.ui.createEvent;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.NonSwipeAbleViewPager;

public class CreateEventActivity_ViewBinding implements Unbinder {

  private CreateEventActivity target;

  private View stepTypeButton;
  private View stepSportButton;
  private View stepDetailsButton;

  @UiThread
  public CreateEventActivity_ViewBinding(CreateEventActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the view is missing or is of
    // another type.
    target.rootConstraintLayout = Utils.findRequiredViewAsType(source, R.id.activity_create_event, "field 'rootConstraintLayout'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeAbleViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.step_button_type, "method 'onStepClick'");
    stepTypeButton = view;
    // ButterKnife's debouncing listener ignores a click that comes in right after one it has just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStepClick(Utils.castParam(p0, "doClick", 0, "onStepClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.step_button_sport, "method 'onStepClick'");
    stepSportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStepClick(Utils.castParam(p0, "doClick", 0, "onStepClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.step_button_details, "method 'onStepClick'");
    stepDetailsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStepClick(Utils.castParam(p0, "doClick", 0, "onStepClick", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootConstraintLayout = null;
    target.toolbar = null;
    target.viewPager = null;

    // Listeners are removed so the buttons no longer reference this binding or the activity.
    stepTypeButton.setOnClickListener(null);
    stepTypeButton = null;
    stepSportButton.setOnClickListener(null);
    stepSportButton = null;
    stepDetailsButton.setOnClickListener(null);
    stepDetailsButton = null;
  }
}
