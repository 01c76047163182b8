/*
 * Drives the email/password login form: it checks the two inputs, shows error toasts, and hands a
 * LoginData to the host activity's AuthManager. That LoginData holds the entered text, the stored
 * push token and the device model. The hosting LoginView supplies connectivity and executor state
 * and the AuthManager, and it registers the fragment as a listener; onRetry resends the login.
 * Checking first runs when the login button is pressed, which switches on interactiveHighlight,
 * and from then on every edit re-runs it so the fields' activated state follows the input. That
 * flag is saved across recreation, and the other buttons open a support mail chooser, start
 * ResetPasswordActivity or swap in the sign-up form.
 */
package tv.syvonex.coaching.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.api.model.user.DeviceToken;
import tv.syvonex.coaching.core.api.model.user.LoginData;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.presentation.auth.AuthManager;
import tv.syvonex.coaching.presentation.auth.ExecutorType;
import tv.syvonex.coaching.ui.AppConfig;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

/**
 * Email/password login screen. It must be hosted by an activity implementing LoginView, and it
 * stays registered as that activity's LoginListener from onCreateView until onDestroyView.
 */
public class LoginEmailFragment extends BaseFragment implements LoginListener {

    /**
     * Used both as the log tag and as the tag that resolveFragmentTag returns.
     */
    public final static String logTag = LoginEmailFragment.class.getSimpleName();

    @BindView(R.id.email_input)
    CustomEditText emailInput;

    @BindView(R.id.password_input)
    CustomEditText passwordInput;

    @BindView(R.id.login_button)
    Button loginButton;

    @BindView(R.id.root_scroll_view)
    ScrollView rootScrollView;

    @BindView(R.id.powered_by_logo)
    View poweredBy;

    @BindView(R.id.email_contact_support)
    TextView contactSupport;

    /**
     * Only its isDebug flag is read here, to decide whether the powered-by logo is shown.
     */
    private final AppConfig config = new CoachAuthConfig();


    private TextWatcher textWatcher;
    private LoginView authProvider;
    private ToastPresenter notifier;
    private AuthManager loginPresenter;
    /**
     * String resource id of the first check that failed in the last validateInput run, or null
     * when every check passed; attemptLogin picks its toast from it.
     */
    private Integer errorMessageId;
    /**
     * Turned on by the first login attempt; while false, typing marks nothing, so an untouched
     * form shows no errors.
     */
    private boolean interactiveHighlight = false;

    /**
     * A field is flagged by setting its activated state; a view that is not a CustomEditText is
     * left unchanged.
     */
    private void markInvalid(View inputField) {
        if (inputField instanceof CustomEditText) {
            ((CustomEditText) inputField).setActivated(true);
        }
    }

    private void markValid(View inputField) {
        if (inputField instanceof CustomEditText) {
            ((CustomEditText) inputField).setActivated(false);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure sets errorMessageId, so the toast
     * names the earliest problem while every field is still marked. Example: with both fields
     * empty the message is error_input_fill_form, and the later email and password failures do not
     * overwrite it. A valid email with a blank password gives error_input_password_too_short.
     * Returns true only when no check set a message.
     */
    private boolean validateInput() {
        // Cleared first so a message from an earlier run cannot carry into this one.
        errorMessageId = null;
        boolean isLoginFormValid = false;
        if ((TextUtils.isEmpty(emailInput.getText().toString()) &&
                TextUtils.isEmpty(passwordInput.getText().toString()))) {
            markInvalid(emailInput);
            markInvalid(passwordInput);
            errorMessageId = R.string.error_input_fill_form;
        }

        // Also settles the email field's final state, clearing its highlight once the address is
        // valid.
        if (!ValidationUtils.isValidEmail(emailInput.getText().toString())) {
            markInvalid(emailInput);
            if (errorMessageId == null) {
                errorMessageId = R.string.error_input_email_not_valid;
            }
        } else {
            markValid(emailInput);
        }

        if (!ValidationUtils.hasVisibleText(passwordInput.getText().toString())) {
            markInvalid(passwordInput);
            if (errorMessageId == null) {
                errorMessageId =  R.string.error_input_password_too_short;
            }
        }  else {
            markValid(passwordInput);
        }

        if (errorMessageId == null) {
            isLoginFormValid = true;
        }

        return isLoginFormValid;
    }

    /**
     * Opens a chooser for apps that handle a mailto: URI built from the support address in
     * resources. If no app resolves, a long toast and an error log are shown instead; with no
     * context, nothing happens.
     */
    private void sendContactEmail() {
        String uriText =
                "mailto:" + getResources().getString(R.string.login_email_for_contact_support);
        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        if(getContext() != null) {
            if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(Intent.createChooser(sendIntent, "Send email"));
            } else {
                notifier.showToast(R.string.error_application_can_not_find, Toast.LENGTH_LONG, 1);
                Log.e(logTag, "Intent can't resolve activity");
            }
        }
    }

    /**
     * Enables live checking, then tests connectivity before the form. An offline device gets the
     * network toast with no field marked. An invalid form gets the first error message, or
     * error_wrong_input_message when none was set.
     */
    private void attemptLogin() {
        interactiveHighlight = true;
        if (authProvider.hasConnection()) {
            boolean loginFormValidated = validateInput();
            if (loginFormValidated) {
                authProvider.showMessage(null);
                if (authProvider.isInProgress() ) {
                    if (!authProvider.isExecutorRunning(getExecutorType())) {
                        performLogin();
                    }

                } else {
                    authProvider.cancelExecutor(ExecutorType.LOGIN_EXECUTOR);
                }

            } else {
                Integer msgResId = errorMessageId != null ? errorMessageId : R.string.error_wrong_input_message;
                notifier.showToastWithMargin(msgResId,
                        Toast.LENGTH_LONG, 0, 0.08F);
            }
        } else {
            notifier.showToastWithMargin(R.string.error_network_not_available_message,
                    Toast.LENGTH_LONG, 1, 0.08F);
        }
    }

    /**
     * Builds the request from the current field text, the active push token read through
     * TokenPrefs on the app preferences, and Build.MODEL, then passes it to the AuthManager. It
     * does no checking itself, so onRetry sends whatever the fields hold at that moment.
     */
    private void performLogin() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        TokenPrefs tokenPrefs = new TokenPrefs(getCommonFactory().getAppPreferences());
        String pushToken =  tokenPrefs.getActiveToken();
        DeviceToken deviceToken = new DeviceToken(pushToken, Build.MODEL);
        final LoginData halfBakedCredentials = new LoginData(email, password, deviceToken);
        loginPresenter.loginWithEmail(halfBakedCredentials);
    }

    private void revalidateIfHighlighted() {
        if (interactiveHighlight) {
            validateInput();
        }
    }

    /**
     * The flag is stored in the arguments Bundle under facebook_enabled, which stays with the
     * fragment when it is recreated.
     */
    public static LoginEmailFragment newInstance(boolean isFacebookEnabled) {
        LoginEmailFragment fragment = new LoginEmailFragment();
        Bundle argumets = new Bundle();
        argumets.putBoolean("facebook_enabled", isFacebookEnabled);
        fragment.setArguments(argumets);
        return fragment;
    }

    @Override
    public String resolveFragmentTag() {
        return logTag;
    }

    @Override
    public void onDestroyView() {
        // The shared watcher is taken off both fields and the host stops sending login events
        // here, before the base class releases the views.
        emailInput.removeTextChangedListener(textWatcher);
        passwordInput.removeTextChangedListener(textWatcher);
        authProvider.removeLoginListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before any view exists, so the toasts in attemptLogin and
        // sendContactEmail can use it.
        notifier = getCommonFactory().getToastPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save interactive mode;
        outState.putBoolean("use_interactive_highlight", interactiveHighlight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_login_email, container, false);
        // Fills the @BindView fields and click handlers from the inflated layout; the unbinder is
        // passed on to BaseFragment through setUnbinder.
        Unbinder unbinder = ButterKnife.bind(this, rootView);
        setUnbinder(unbinder);

        Bundle args = getArguments();
        if(args != null) {
            args.getBoolean("facebook_enabled");
        }

        // Only the email field gets the surrogate filter; the password field accepts any
        // characters.
        emailInput.setFilters(new InputFilter[] { ValidationUtils.surrogateFilter });

        poweredBy.setVisibility(config.isDebug() ? View.VISIBLE : View.GONE);

        // keep the bottom of the scroll area clear of the powered-by logo
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) rootScrollView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin,
                poweredBy.getHeight()
        );
        // The host must be a LoginView; any other activity makes view creation fail with
        // IllegalStateException.
        FragmentActivity hostingActivity = getActivity();
        if (hostingActivity instanceof LoginView) {
            authProvider = (LoginView) hostingActivity;
            authProvider.addLoginListener(this);
            loginPresenter = authProvider.getAuthManager();
        } else {
            throw new IllegalStateException(
                    "Activity should implement AuthenticationProvider interface");
        }
        // On recreation the saved flag is read back and, when it was set, the fields are checked
        // and marked again right away.
        if (savedInstanceState != null) {
            interactiveHighlight = savedInstanceState.getBoolean("use_interactive_highlight");
            revalidateIfHighlighted();
        }
        // Checking on edit happens only in afterTextChanged, and it does nothing until
        // interactiveHighlight is on.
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



        // One watcher serves both fields, and onDestroyView removes it from both.
        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        return rootView;
    }

    /**
     * Called through LoginListener; it resends the login with the fields' current text without
     * testing connectivity or the form again.
     */
    @Override
    public void onRetry() {
        performLogin();
    }

    /**
     * Single handler for four clickable views; when the fragment is not added to an activity it
     * only logs an error.
     */
    @OnClick({R.id.login_button, R.id.email_contact_support, R.id.forgot_password, R.id.sign_up})
    public void onViewClicked(View view) {
        if (isAdded()) {
            switch (view.getId()) {
                case R.id.login_button:
                    attemptLogin();
                    break;
                case R.id.email_contact_support:
                    sendContactEmail();
                    break;
                case R.id.forgot_password:
                    startActivity(new Intent(getContext(), ResetPasswordActivity.class));
                    break;
                case R.id.sign_up:
                    // The sign-up form takes this form's place; Back returns to it.
                    getParentFragmentManager().beginTransaction()
                            .replace(R.id.login_placeholder, new SignUpFragment(), SignUpFragment.TAG)
                            .addToBackStack(null)
                            .commit();
                    break;
                default:
                    Log.e(logTag, "Undefined view; id = " + view.getId());
            }
        } else {
            Log.e(logTag, " Current fragment not isn't initialized");
        }
    }

    @Override
    public void onAuthFailed() {
        Log.d(logTag, "onAuthFailed");
    }

    @Override
    public boolean isLoginExecutor(ExecutorType id) {
        // Lets the host tell whether an executor id belongs to this fragment; only LOGIN_EXECUTOR
        // does.
        return ExecutorType.LOGIN_EXECUTOR.equals(id);
    }

    public ExecutorType getExecutorType() {
        return ExecutorType.LOGIN_EXECUTOR;
    }
}
