/*
 * Binds the two password inputs and the change-password button into EnterNewPasswordFragment, and
 * forwards button taps, debounced, to onViewClicked. Lookups run once in the constructor and fail
 * if a required view is missing or of the wrong type. unbind nulls the three fields and the
 * listener and throws on a second call.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class EnterNewPasswordFragment_ViewBinding implements Unbinder {
  private EnterNewPasswordFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's button field is nulled.
   */
  private View changePasswordView;

  public EnterNewPasswordFragment_ViewBinding(EnterNewPasswordFragment target, View view) {
    this.target = target;

    target.passwordInput = Utils.findRequiredViewAsType(view, R.id.password_input, "field 'passwordInput'", CustomEditText.class);
    target.confirmPasswordInput = Utils.findRequiredViewAsType(view, R.id.confirm_password_input, "field 'confirmPasswordInput'", CustomEditText.class);
    changePasswordView = Utils.findRequiredView(view, R.id.change_password, "field 'changePassword' and method 'onViewClicked'");
    // Same view as the click target, cast to Button for the field.
    target.changePassword = Utils.castView(changePasswordView, R.id.change_password, "field 'changePassword'", Button.class);
    changePasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EnterNewPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInput = null;
    target.confirmPasswordInput = null;
    target.changePassword = null;

    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
