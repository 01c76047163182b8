/*
 * Looks up the three step buttons and three step labels by id in the source view and stores them
 * in CustomStepperHandler's fields, then nulls them on unbind. ButterKnife.bind in the handler's
 * constructor creates this object, and the handler's own unbind calls unbind here. The class is
 * not final and unbind is marked CallSuper, so a subclass overriding unbind must call this
 * version.
 */
package tv.syvonex.coaching.ui.createEvent.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class CustomStepperHandler_ViewBinding implements Unbinder {
  private CustomStepperHandler target;

  @UiThread
  public CustomStepperHandler_ViewBinding(CustomStepperHandler target, View source) {
    this.target = target;

    target.stepButtonSport = Utils.findRequiredViewAsType(source, R.id.step_button_sport, "field 'stepButtonSport'", ImageView.class);
    target.stepButtonType = Utils.findRequiredViewAsType(source, R.id.step_button_type, "field 'stepButtonType'", ImageView.class);
    // Requires AppCompatImageView, stricter than the other two buttons, so a plain ImageView with
    // this id fails at bind time.
    target.stepButtonDetails = Utils.findRequiredViewAsType(source, R.id.step_button_details, "field 'stepButtonDetails'", AppCompatImageView.class);
    target.stepLabelSport = Utils.findRequiredViewAsType(source, R.id.step_label_sport, "field 'stepLabelSport'", TextView.class);
    target.stepLabelType = Utils.findRequiredViewAsType(source, R.id.step_label_type, "field 'stepLabelType'", TextView.class);
    target.stepLabelDetails = Utils.findRequiredViewAsType(source, R.id.step_label_details, "field 'stepLabelDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomStepperHandler target = this.target;
    // A second call throws. The handler avoids this by nulling its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepButtonSport = null;
    target.stepButtonType = null;
    target.stepButtonDetails = null;
    target.stepLabelSport = null;
    target.stepLabelType = null;
    target.stepLabelDetails = null;
  }
}
