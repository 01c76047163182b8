/*
 * Connects a LoginEmailFragment to its inflated layout. The constructor looks up each view by id,
 * assigns the fragment's fields, and gives the four clickable views debouncing click listeners
 * that call onViewClicked. It keeps its own references to those four views so unbind can detach
 * their listeners, and unbind clears every field and may run only once.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

/**
 * Binds the fragment's fields to the inflated layout. Each lookup throws if the id is missing or
 * the view has the wrong type. Clicks on the login button, the contact-support text and the
 * forgot-password and sign-up links all go to onViewClicked.
 */
public class LoginEmailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private LoginEmailFragment target;
  private View viewLoginButton;
  private View viewContactSupport;
  private View viewForgotPassword;
  private View viewSignUp;

  /**
   * Source is the root view searched for every id; the messages passed in name the field or method
   * in the exception thrown on failure.
   */
  public LoginEmailFragment_ViewBinding(LoginEmailFragment target, View source) {
    this.target = target;

    View view;
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", CustomEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", CustomEditText.class);
    // The same view becomes the button field and is also kept here, because its listener has to be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onViewClicked'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.root_scroll_view, "field 'rootScrollView'", ScrollView.class);
    target.poweredBy = Utils.findRequiredView(source, R.id.powered_by_logo, "field 'poweredBy'");
    view = Utils.findRequiredView(source, R.id.email_contact_support, "field 'contactSupport' and method 'onViewClicked'");
    target.contactSupport = Utils.castView(view, R.id.email_contact_support, "field 'contactSupport'", TextView.class);
    viewContactSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Forgot-password and sign-up have no field in the fragment; they are looked up only to
    // receive clicks.
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onViewClicked'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up, "method 'onViewClicked'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LoginEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.passwordInput = null;
    target.loginButton = null;
    target.rootScrollView = null;
    target.poweredBy = null;
    target.contactSupport = null;

    // Each listener is removed so the views no longer reach the fragment after the bindings are
    // dropped.
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewContactSupport.setOnClickListener(null);
    viewContactSupport = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
  }
}
