/*
 * Screen where a user types the reset code sent to an email address passed in through the intent.
 * Pressing enter checks connectivity and code format, then posts the code through a UserApi call.
 * Success replaces the task with the start activity carrying the mapped response; a failed
 * response shows a toast chosen by HTTP status. The send-again link hands the email to a
 * ResetPasswordPresenter, which reports back through onEmailSent or onError. One progress dialog
 * is shared by both flows, and cancelling it cancels whichever request is pending.
 */
package tv.syvonex.coaching.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeData;
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntity;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.enums.CheckResetCodeMapper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.util.SingleClickTracker;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.presentation.auth.ResetPasswordPresenter;
import tv.syvonex.coaching.presentation.auth.ResetPasswordView;
import tv.syvonex.coaching.ui.BaseNetworkActivity;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class EnterCodeActivity extends BaseNetworkActivity implements ResetPasswordView {

    private static final String TAG = "EnterCodeActivity";
    /**
     * Extra key shared by createIntent and onCreate; both must use the same value for the email to
     * arrive.
     */
    private static final String EMAIL_DATA_KEY = "email_data_key";

    @BindView(R.id.text_label)
    TextView textLabel;

    @BindView(R.id.enter_code)
    CustomEditText enterCode;

    @BindView(R.id.enter_button)
    Button enterButton;

    @BindView(R.id.send_again)
    TextView sendAgain;

    /**
     * Read from the intent in onCreate; a null here is reported and ends the activity both in
     * onCreate and in sendAgain.
     */
    private String email;

    private ProgressDialog progressDialog;
    /**
     * Most recent code check, kept so a newer check, the progress dialog's cancel or onDestroy can
     * cancel it.
     */
    private Call<CheckResetCodeEntity> enterCodeCall;

    /**
     * Created on the first send-again tap and then reused, with only its email data replaced on
     * later taps.
     */
    private ResetPasswordPresenter resetPresenter;

    /**
     * Consulted before each resend; a tap it rejects does nothing at all.
     */
    private SingleClickTracker requestThrottle = new SingleClickTracker(500);

    private boolean isCodeValid() {
        return ValidationUtils.isValidCode(enterCode.getText().toString());
    }

    /**
     * Starts a fresh check-code request; a still-active earlier call is cancelled first, so its
     * callback takes the cancelled path instead of racing the new one.
     */
    private void verifyCode() {

        if (enterCodeCall != null && !enterCodeCall.isCanceled()) {
            enterCodeCall.cancel();
        }

        showProgress(true, null);

        final ApiHelper apiHelper = component.getApiHelper();
        final UserApi userApi =
                component.getApiClientFactory().createCachedSecureService(apiHelper, UserApi.class, null, GsonHolder.INSTANCE.getGson(), true);

        String inputCredentials = enterCode.getText().toString();

        enterCodeCall = userApi.checkResetCode(new CheckResetCodeData(inputCredentials));

        enterCodeCall.enqueue(new Callback<CheckResetCodeEntity>() {

            // Captures the call this callback belongs to, because enterCodeCall may be replaced by
            // a later verifyCode before this callback runs.
            final Call<CheckResetCodeEntity> enqueuedCall = enterCodeCall;

            @Override
            public void onFailure(Call<CheckResetCodeEntity> call, Throwable t) {
                showProgress(false, null);

                // Cancelled calls from the dialog, a newer check or onDestroy also land in
                // onFailure, so only real failures show the error toast.
                if (!enqueuedCall.isCanceled()) {
                    notifier.showToastWithMargin(R.string.server_error_message, 1, 0, 0.08f);
                    t.printStackTrace();
                } else {
                    Log.e(TAG, " Requesting reset password was canceled ");
                }
            }

            @Override
            public void onResponse(Call<CheckResetCodeEntity> call, Response<CheckResetCodeEntity> response) {
                showProgress(false, null);

                if (response.isSuccessful()) {
                    CheckResetCodeEntity data = response.body();

                    Intent intent = BaseStartActivity.Companion.createIntent(EnterCodeActivity.this);

                    // These extras tell the start activity to continue the reset flow with the
                    // verified code data, which the mapper turns into a parcelable form.
                    intent.putExtra("reset_password", true);
                    intent.putExtra("reset_password_response_data",
                            CheckResetCodeMapper.INSTANCE.toParcelable(data));

                    // Clears the task so back from the start screen cannot return to this code
                    // entry screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    handleErrorResponse(response);
                }

            }
        });


    }

    /**
     * Code validation runs only when online; the log line is written on every tap whatever the
     * outcome.
     */
    @OnClick(R.id.enter_button)
    void enterButton() {
        if(isConnected()) {
            if (isCodeValid()) {
                verifyCode();
            } else {
                notifier.showToastWithMargin(R.string.error_wrong_input_message, 1, 0, 0.08f);
            }
        } else {
            notifier.showToastWithMargin(R.string.error_network_not_available_message,1, 1, 0.08f);
        }
        Log.d(TAG, " Code entered");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code_login);

        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();

        if (intent != null) {
            email = intent.getStringExtra(EMAIL_DATA_KEY);

            // The label is the header, a space, then the email line; only the header part is made
            // bold below.
            String label = getString(R.string.login_entercode_page_header_label);

            StringBuilder labelBuilder = new StringBuilder(label);
            labelBuilder.append(" ");

            if (email != null) {
                labelBuilder.append(getString(R.string.login_entercode_email_label, email));
            } else {
                // Without an email the resend path cannot work, so the problem is reported and the
                // activity finishes; the label is still set below, holding only the header and a
                // space.
                component.getErrorReporter().onException(
                        new IllegalStateException(
                                " Missing email in EnterCodeActivity"
                        )
                );

                Log.e(TAG, " Missing email in EnterCodeActivity");
                finish();
            }

            SpannableString spannableString = new SpannableString(labelBuilder);
            // Bold covers indices 0 to label.length(); for a 12-character header that is 0..12,
            // while the appended email text stays normal.
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    label.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            textLabel.setText(spannableString);
        } else {
            component.getErrorReporter().onException(
                    new IllegalStateException(
                            " Missing intent in EnterCodeActivity"
                    )
            );

            Log.e(TAG, " Missing intent in EnterCodeActivity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Cancelling makes any late callback take the cancelled branch of onFailure.
        if (enterCodeCall != null) {
            enterCodeCall.cancel();
        }

        if (resetPresenter != null) {
            resetPresenter.destroy();
        }
    }

    @Override
    public void onError(String errorMessage) {
        showProgress(false, null);
        notifier.showText(errorMessage, 1, 1);
    }

    @OnClick(R.id.send_again)
    void sendAgain() {

        if (email == null) {
            component.getErrorReporter().onException(
                    new IllegalStateException(
                            " Missing email in EnterCodeActivity"
                    )
            );
            Log.e(TAG, "Can't send code to email. Email lost. ");
            finish();
        } else {
            // Rejected taps fall through silently, without showing progress.
            if (requestThrottle.isClickAllowed()) {
                showProgress(true, null);

                SendEmailForResetData emailData = new SendEmailForResetData(email);
                // Reusing the presenter keeps it reachable from the dialog's cancel listener; only
                // its email data is refreshed.
                if (resetPresenter != null) {
                    resetPresenter.setEmailData(emailData);
                } else {
                    resetPresenter = new ResetPasswordPresenter(component, this, emailData);
                }

                resetPresenter.start();
            }
        }
    }

    /**
     * Callers go through this factory so the email lands under the key onCreate reads.
     */
    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, EnterCodeActivity.class);
        intent.putExtra(EMAIL_DATA_KEY, email);
        return intent;
    }

    @Override
    public void onEmailSent(SendEmailForResetData data) {
        showProgress(false, null);
        notifier.showToastWithMargin(R.string.login_entercode_page_header_label, 0, 1, 0.08f);
    }


    /**
     * Maps the HTTP status to a message: 400 and 422 get their own strings, and any other code
     * falls to the invalid-code text, so a 404 shows the confirmation-code message.
     */
    private void handleErrorResponse(Response<CheckResetCodeEntity> response) {

        int resId;

        switch (response.code()) {
            case 400: {
                resId = R.string.error_unsuccessful_login_message;
                break;
            }
            case 422: {
                resId = R.string.error_wrong_input_message;
                break;
            }
            default: {
                resId = R.string.error_please_enter_valid_confirmation_code;
                break;
            }
        }

        notifier.showToastWithMargin(resId, 1, 0, 0.08f);
        Log.w(TAG, response.raw().toString());
    }


    /**
     * Builds a new dialog on each show instead of reusing it, dismissing a visible one first so
     * two never stack; a null message falls back to the connecting text.
     */
    private void showProgress(boolean show, String message) {

        if (show) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(this);
            // Back can cancel the dialog but outside taps cannot; cancelling aborts both the code
            // check and any resend in flight.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (enterCodeCall != null) {
                        enterCodeCall.cancel();
                    }

                    if (resetPresenter != null) {
                        resetPresenter.cancelRequest();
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
            // Hiding does nothing when no dialog was ever shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
