/*
 * Binds the code-entry screen's label, input, enter button and send-again text into
 * EnterCodeActivity, and routes taps on the button and text to enterButton and sendAgain through
 * debouncing listeners. Lookups happen once in the constructor and fail fast on a missing or
 * mistyped view. unbind clears every field and listener and throws if called twice.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class EnterCodeActivity_ViewBinding implements Unbinder {
  private EnterCodeActivity target;

  /**
   * The clickable views are kept here as well as on the target, so unbind can detach their
   * listeners after the target's fields are nulled.
   */
  private View enterButtonView;

  private View sendAgainView;

  public EnterCodeActivity_ViewBinding(EnterCodeActivity target, View view) {
    this.target = target;

    target.textLabel = Utils.findRequiredViewAsType(view, R.id.text_label, "field 'textLabel'", TextView.class);
    target.enterCode = Utils.findRequiredViewAsType(view, R.id.enter_code, "field 'enterCode'", CustomEditText.class);
    enterButtonView = Utils.findRequiredView(view, R.id.enter_button, "field 'enterButton' and method 'enterButton'");
    // One lookup serves both the field and the click handler; castView checks that the view really
    // is a Button.
    target.enterButton = Utils.castView(enterButtonView, R.id.enter_button, "field 'enterButton'", Button.class);
    enterButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterButton();
      }
    });
    sendAgainView = Utils.findRequiredView(view, R.id.send_again, "field 'sendAgain' and method 'sendAgain'");
    target.sendAgain = Utils.castView(sendAgainView, R.id.send_again, "field 'sendAgain'", TextView.class);
    sendAgainView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAgain();
      }
    });
  }

  @Override
  public void unbind() {
    EnterCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLabel = null;
    target.enterCode = null;
    target.enterButton = null;
    target.sendAgain = null;

    enterButtonView.setOnClickListener(null);
    enterButtonView = null;
    sendAgainView.setOnClickListener(null);
    sendAgainView = null;
  }
}
