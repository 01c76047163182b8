/*
 * Connects a ResetPasswordActivity to its layout. It assigns the e-mail field, the button and the
 * root layout, and sends debounced button clicks to resetPassword. The button view is kept
 * separately so unbind can remove its listener; unbind nulls the fields and throws if it is run a
 * second time.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;
  private View viewResetPassword;

  /**
   * Each lookup throws when the id is missing or the view has another type.
   */
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reset_password, "field 'resetPassword' and method 'resetPassword'");
    target.resetPassword = Utils.castView(view, R.id.reset_password, "field 'resetPassword'", Button.class);
    viewResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.resetPassword();
      }
    });
    target.activityStart = Utils.findRequiredViewAsType(source, R.id.activity_start, "field 'activityStart'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.resetPassword = null;
    target.activityStart = null;

    // The listener is removed so the button no longer reaches the activity once the bindings are
    // cleared.
    viewResetPassword.setOnClickListener(null);
    viewResetPassword = null;
  }
}
