/*
 * Lets the user request a password reset e-mail. Pressing the button turns on live checking, tests
 * connectivity and the address, then shows a cancellable spinner and starts a
 * ResetPasswordPresenter with the address. The presenter answers through onEmailSent, which opens
 * EnterCodeActivity for that address, or through onError, which shows its message; both close the
 * spinner. One presenter is created by the first request and reused with new data later.
 * Cancelling the dialog cancels its request, and onDestroy destroys it.
 */
package tv.syvonex.coaching.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.util.SingleClickTracker;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.presentation.auth.ResetPasswordPresenter;
import tv.syvonex.coaching.presentation.auth.ResetPasswordView;
import tv.syvonex.coaching.ui.BaseNetworkActivity;

/**
 * Screen that requests a password reset e-mail for the entered address.
 */
public class ResetPasswordActivity extends BaseNetworkActivity implements ResetPasswordView {
    @BindView(R.id.email_input)
    EditText emailInput;

    @BindView(R.id.reset_password)
    Button resetPassword;

    @BindView(R.id.activity_start)
    ConstraintLayout activityStart;

    private boolean interactiveHighlight = false;

    /**
     * Built with 500; requestPasswordReset does nothing when it reports a click as not allowed,
     * which holds back rapid repeat requests.
     */
    private  SingleClickTracker clickThrottle = new SingleClickTracker(500);

    /**
     * Created by the first request and kept for later ones.
     */
    private ResetPasswordPresenter resetTask;
    private ProgressDialog progressDialog;
    private TextWatcher textWatcher;

    /**
     * Showing always builds a new dialog after dismissing one still on screen, so only one spinner
     * is visible at a time. A null message falls back to login_start_connecting. Back cancels the
     * dialog and the running request, but a touch outside does not.
     */
    private void showProgress(boolean isVisible, String message) {
        if (isVisible) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (resetTask != null) {
                        resetTask.cancelRequest();
                    }
                }
            });

            if (message != null) {
                progressDialog.setMessage(message);
            } else {
                progressDialog.setMessage(getString(R.string.login_start_connecting));
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void markInvalid(EditText emailInput) {
        emailInput.setActivated(true);
    }

    private void markValid(EditText emailInput) {
        emailInput.setActivated(false);
    }
    /**
     * Returns false and sets the activated state when ValidationUtils rejects the address;
     * otherwise it clears that state.
     */
    private boolean validateEmail() {
        boolean isLoginFormValid = true;
        if ( !ValidationUtils.isValidEmail(emailInput.getText().toString()) ) {
            isLoginFormValid = false;
            markInvalid(emailInput);
        } else {
            markValid(emailInput);
        }
        return isLoginFormValid;
    }
    /**
     * A later request replaces the existing presenter's data instead of making a new presenter;
     * start runs in both cases.
     */
    private void requestPasswordReset() {
        if (clickThrottle.isClickAllowed()) {
            showProgress(true, null);
            String email = emailInput.getText().toString();
            SendEmailForResetData data = new SendEmailForResetData(email);
            if (resetTask != null) {
                resetTask.setEmailData(data);
            } else {
                resetTask = new ResetPasswordPresenter(component, this, data);
            }

            resetTask.start();
        }
    }

    private void revalidateIfHighlighted() {
        if (interactiveHighlight) {
            validateEmail();
        }
    }

    /**
     * Connectivity is tested before the address, so an offline user gets only the network toast
     * and the field keeps its earlier state.
     */
    @OnClick(R.id.reset_password)
    void resetPassword() {
        interactiveHighlight = true;
        if (isConnected()) {
            boolean validated = validateEmail();
            if (validated) {
                requestPasswordReset();
            } else {
                notifier.showToastWithMargin(R.string.error_input_email_not_valid, Toast.LENGTH_LONG,
                        0, 0.08F);
            }

        } else {
            notifier.showToastWithMargin(R.string.error_network_not_available_message,
                    Toast.LENGTH_LONG, 1, 0.08F);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_login);
        unbinder = ButterKnife.bind(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // unused;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // unused;
            }

            @Override
            public void afterTextChanged(Editable s) {
                revalidateIfHighlighted();
            }

        };

        emailInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // The watcher is removed and any spinner dismissed, and the presenter, if one was created,
        // is destroyed before the base class finishes.
        emailInput.removeTextChangedListener(textWatcher);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (resetTask != null) {
            resetTask.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onEmailSent(SendEmailForResetData emailData) {
        showProgress(false, null);
        Context context = getApplicationContext();
        // The next screen gets the address the presenter reports, not the field's current text.
        Intent intentEnterCode = EnterCodeActivity.createIntent(context, emailData.getEmail());
        startActivity(intentEnterCode);
    }

    @Override
    public void onError(String message) {
        showProgress(false, null);
        notifier.showText(message, Toast.LENGTH_LONG, 1);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The super call restores the field's saved text first, so the revalidation below checks
        // the restored address.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            interactiveHighlight = savedInstanceState.getBoolean("use_interactive_highlight");
        }
        revalidateIfHighlighted();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save interactive mode;
        outState.putBoolean("use_interactive_highlight", interactiveHighlight);

    }
}
