/*
 * Wires SignUpFragment to its inflated layout. The constructor looks up each required view, casts
 * it into the fragment's fields, and routes the Facebook button, the country field and the sign-up
 * button through debouncing listeners to onViewClicked. It keeps its own references to those three
 * views so unbind can detach their listeners and clear the fragment's fields. unbind may run only
 * once.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class SignUpFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses it to detect a second call.
     */
    private SignUpFragment target;
    /**
     * The three clickable views are held here so unbind can still reach them after the fragment's
     * fields are nulled.
     */
    private View signUpWithFacebookView;
    private View countryInputView;
    private View signUpButtonView;

    public SignUpFragment_ViewBinding(SignUpFragment target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent from the layout, using the quoted
        // description in its message.
        View view = Utils.findRequiredView(source, R.id.sign_up_with_facebook,
                "field 'signUpWithFacebook' and method 'onViewClicked'");
        target.signUpWithFacebook = Utils.castView(view, R.id.sign_up_with_facebook, "field 'signUpWithFacebook'",
                Button.class);
        signUpWithFacebookView = view;
        // DebouncingOnClickListener drops a click that comes too soon after another, then forwards
        // the tapped view; its id picks the branch in onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.labelOr = Utils.findRequiredViewAsType(source, R.id.label_or, "field 'labelOr'", TextView.class);
        target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", CustomEditText.class);
        target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", CustomEditText.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'",
                CustomEditText.class);
        target.confirmPasswordInput = Utils.findRequiredViewAsType(source, R.id.confirm_password_input,
                "field 'confirmPasswordInput'", CustomEditText.class);
        // The country field is both a bound field and a click target, so it is looked up as a
        // plain view first and then cast.
        View countryView = Utils.findRequiredView(source, R.id.country_input, "field 'countryInput' and method 'onViewClicked'");
        target.countryInput = Utils.castView(countryView, R.id.country_input, "field 'countryInput'", CustomEditText.class);
        countryInputView = countryView;
        countryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.termAccepted = Utils.findRequiredViewAsType(source, R.id.term_accepted, "field 'termAccepted'", CheckBox.class);
        View buttonView = Utils.findRequiredView(source, R.id.sign_up_button,
                "field 'signUpButton' and method 'onViewClicked'");
        target.signUpButton = Utils.castView(buttonView, R.id.sign_up_button, "field 'signUpButton'", Button.class);
        signUpButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.termsInfo = Utils.findRequiredViewAsType(source, R.id.terms_info, "field 'termsInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        SignUpFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.signUpWithFacebook = null;
        target.labelOr = null;
        target.nameInput = null;
        target.emailInput = null;
        target.passwordInput = null;
        target.confirmPasswordInput = null;
        target.countryInput = null;
        target.termAccepted = null;
        target.signUpButton = null;
        target.termsInfo = null;
        // Listeners are detached through the stored view references, since the fragment's fields
        // were already set to null above.
        signUpWithFacebookView.setOnClickListener(null);
        signUpWithFacebookView = null;
        countryInputView.setOnClickListener(null);
        countryInputView = null;
        signUpButtonView.setOnClickListener(null);
        signUpButtonView = null;
    }
}
