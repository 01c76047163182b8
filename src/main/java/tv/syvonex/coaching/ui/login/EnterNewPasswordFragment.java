/*
 * Fragment where the user picks a new password after a reset code was verified; the verified
 * entity arrives as a fragment argument. It needs a host activity implementing LoginView,
 * registers itself as that host's login listener and sends the reset through the host's
 * AuthManager. The confirm button validates both fields, then either submits now or leaves the
 * work to the host's reset executor, which can call onRetry later. After the first confirm tap
 * every edit re-runs validation so field highlighting follows the input, and that mode survives
 * recreation.
 */
package tv.syvonex.coaching.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntityParcelable;
import tv.syvonex.coaching.core.api.model.password.reset.ResetPasswordData;
import tv.syvonex.coaching.core.api.model.user.DeviceToken;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.presentation.auth.AuthManager;
import tv.syvonex.coaching.presentation.auth.ExecutorType;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class EnterNewPasswordFragment extends BaseFragment implements LoginListener {

    public static final String TAG = EnterNewPasswordFragment.class.getSimpleName();

    /**
     * The entity is stored under the key onCreate reads back; a fragment built any other way has a
     * null resetEntity, and submitting then only logs.
     */
    public static EnterNewPasswordFragment newInstance(CheckResetCodeEntityParcelable resetEntity) {
        EnterNewPasswordFragment fragment = new EnterNewPasswordFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("reset_password_entity", resetEntity);
        fragment.setArguments(arguments);
        return fragment;
    }

    @BindView(R.id.password_input)
    CustomEditText passwordInput;
    @BindView(R.id.confirm_password_input)
    CustomEditText confirmPasswordInput;
    @BindView(R.id.change_password)
    Button changePassword;

    /**
     * Host activity, cast in onCreateView; used for connection state, executor control and
     * listener registration.
     */
    private LoginView authProvider;
    private AuthManager resetPresenter;
    private ToastPresenter errorNotifier;

    /**
     * Set by validateInputs to the failing rule's message, or null when both fields pass.
     */
    private Integer errorMessageRes;

    private CheckResetCodeEntityParcelable resetEntity;

    private TextWatcher passwordWatcher;
    /**
     * Off until the confirm button is first pressed, so fields are not flagged during initial
     * typing; saved and restored across recreation.
     */
    private boolean interactiveHighlight = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_enter_new_password_login, container, false);

        setUnbinder(ButterKnife.bind(this, view));

        errorNotifier = getCommonFactory().getToastPresenter();
        FragmentActivity activity = getActivity();

        // Fails fast when hosted elsewhere, since later steps need the host's listener list and
        // AuthManager.
        if (activity instanceof LoginView) {
            authProvider = (LoginView)activity;
        } else {
            throw new IllegalStateException("Activity should implement AuthenticationProvider interface");
        }

        authProvider.addLoginListener(this);
        resetPresenter = authProvider.getAuthManager();

        // Restored before the watcher is attached, so validation is run once directly here.
        if (savedInstanceState != null) {
            interactiveHighlight = savedInstanceState.getBoolean("use_interactive_highlight");
            revalidateIfHighlighted();
        }

        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                revalidateIfHighlighted();
            }
        };

        // One watcher serves both fields because the match check depends on both texts.
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(passwordWatcher);

        return view;
    }

    private void setInputNormal(View view) {
        if (view instanceof CustomEditText) {
            view.setActivated(false);
        }
    }

    private void setInputActivated(View view) {
        if (view instanceof CustomEditText) {
            view.setActivated(true);
        }
    }

    /**
     * Length is checked before matching, so when the first field fails the length rule, differing
     * confirm text is never compared and the too-short message wins; both fields are flagged
     * together on either failure.
     */
    private boolean validateInputs() {

        errorMessageRes = null;

        if (!ValidationUtils.isValidPasswordLength(passwordInput.getText().toString())) {
            setInputActivated(passwordInput);
            setInputActivated(confirmPasswordInput);
            if (errorMessageRes == null) {
                errorMessageRes = R.string.error_input_password_too_short;
            }
        } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            setInputActivated(passwordInput);
            setInputActivated(confirmPasswordInput);
            if (errorMessageRes == null) {
                errorMessageRes = R.string.error_input_password_mismatch;
            }
        } else {
            setInputNormal(passwordInput);
            setInputNormal(confirmPasswordInput);
        }

        return errorMessageRes == null;
    }

    private void submitNewPassword() {

        if (resetEntity != null) {
            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();

            // The device token is read fresh on each submit and sent with the device model,
            // alongside the entity's email, the new password and its confirmation.
            TokenPrefs pref = new TokenPrefs(getCommonFactory().getAppPreferences());
            String deviceToken = pref.getActiveToken();

            ResetPasswordData data = new ResetPasswordData(resetEntity.getEmail(), password, confirmPassword, new DeviceToken(deviceToken, Build.MODEL));
            resetPresenter.resetPassword(data);
        } else {
            Log.e(TAG, "Can't reset password; CheckResetCodeEntityParcelable == null");
        }
    }

    private void revalidateIfHighlighted() {
        if (interactiveHighlight) {
            validateInputs();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the view goes, so neither the fields nor the host call into
        // this fragment after its view is gone.
        passwordInput.removeTextChangedListener(passwordWatcher);
        confirmPasswordInput.removeTextChangedListener(passwordWatcher);
        authProvider.removeLoginListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();

        if (data != null) {
            resetEntity = data.getParcelable("reset_password_entity");
        }
    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("use_interactive_highlight", interactiveHighlight);
    }

    /**
     * Identifies this fragment's executor to the host for the running and cancel calls in
     * onViewClicked.
     */
    public ExecutorType getAuthScenario() {
        return ExecutorType.RESET_PASSWORD;
    }

    /**
     * Called by the host to resend; it re-reads the current field text.
     */
    @Override
    public void onRetry() {
        submitNewPassword();
    }

    /**
     * Turns on interactive highlighting first, so failing fields stay flagged while the user edits
     * them.
     */
    @OnClick(R.id.change_password)
    public void onViewClicked() {
        interactiveHighlight = true;
        if (authProvider.hasConnection()) {
            if (validateInputs()) {
                // Clears any message the host is showing before a new attempt.
                authProvider.showMessage(null);
                // With the push token ready the reset is sent now; otherwise the reset executor
                // waits for the token, and onRetry sends it.
                if (authProvider.isInProgress()) {
                    // Reached only while the host reports progress: the reset is submitted only if
                    // its executor is not already running, so a pending one is not doubled.
                    boolean queued = authProvider.isExecutorRunning(getAuthScenario());
                    if (!queued) {
                        submitNewPassword();
                    }
                } else {
                    // When the host is not in progress, the reset executor is cancelled and this
                    // tap submits nothing.
                    authProvider.cancelExecutor(getAuthScenario());
                }
            } else {
                // Falls back to the generic wrong-input text if no rule set a message.
                errorNotifier.showToastWithMargin(
                        errorMessageRes != null ? errorMessageRes : R.string.error_wrong_input_message,
                        1,
                        0,
                        0.08f);
            }
        } else {
            errorNotifier.showToastWithMargin(R.string.error_network_not_available_message,1, 1, 0.08f);
        }
    }

    @Override
    public void onAuthFailed() {
        Log.e(TAG, " onAuthFailed ");
    }

    @Override
    public boolean isLoginExecutor(ExecutorType scenario) {
        // Tells the host that this listener handles only reset-password executors.
        return ExecutorType.RESET_PASSWORD.equals(scenario);
    }
}
