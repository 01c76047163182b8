/*
 * Runs the email sign-up form. validateForm checks the name, country, email, both password fields
 * and the terms checkbox, marks bad fields through their activated state, and builds a SignUpData
 * only when every rule passes. signUp first needs the host LoginView to report a connection, then
 * sendSignUpRequest hands the data to the AuthManager; onRetry also reaches sendSignUpRequest. The
 * country is picked from a dialog fed by the host activity's country list. The chosen code, and
 * whether live re-validation is on, survive recreation through the saved state. The host activity
 * must implement LoginView.
 */
package tv.syvonex.coaching.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.api.model.user.DeviceToken;
import tv.syvonex.coaching.core.api.model.user.SignUpData;
import tv.syvonex.coaching.core.util.SingleClickTracker;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.presentation.auth.AuthManager;
import tv.syvonex.coaching.presentation.auth.ExecutorType;
import tv.syvonex.coaching.ui.AppConfig;
import tv.syvonex.coaching.ui.BaseFragment;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;
import tv.syvonex.coaching.ui.login.country_picker.Country;
import tv.syvonex.coaching.ui.login.country_picker.CountryPickerDialogFragment;
import tv.syvonex.coaching.ui.login.country_picker.CountrySelectedListener;

public class SignUpFragment extends BaseFragment implements LoginListener, CountrySelectedListener {

    public static final String TAG = SignUpFragment.class.getSimpleName();

    @BindView(R.id.confirm_password_input)
    CustomEditText confirmPasswordInput;
    @BindView(R.id.country_input)
    CustomEditText countryInput;
    private ToastPresenter messagePresenter;
    @BindView(R.id.email_input)
    CustomEditText emailInput;
    /**
     * Country code sent in SignUpData. Validation checks only the visible country text, not this
     * value. It is set by onCountrySelected or restored from saved state in onCreateView.
     */
    private String selectedCountryCode;
    /**
     * Host activity seen as LoginView. It is set in onCreateView and cleared in onDestroyView, and
     * the code here checks it for null before using it.
     */
    private LoginView authProvider;
    private CountryPickerDialogFragment countryPickerDialog;
    /**
     * Message of the first failing rule from the last validateForm run, or null when the form
     * passed.
     */
    private Integer errorMessageRes;
    /**
     * Built by validateForm only when every rule passes and left unchanged otherwise.
     * sendSignUpRequest adds the device token just before sending.
     */
    private SignUpData signUpData;
    private AuthManager signUpPresenter;
    @BindView(R.id.label_or)
    TextView labelOr;
    private TextWatcher textWatcher;
    @BindView(R.id.name_input)
    CustomEditText nameInput;
    @BindView(R.id.password_input)
    CustomEditText passwordInput;
    @BindView(R.id.sign_up_button)
    Button signUpButton;
    @BindView(R.id.sign_up_with_facebook)
    Button signUpWithFacebook;
    @BindView(R.id.term_accepted)
    CheckBox termAccepted;
    @BindView(R.id.terms_info)
    TextView termsInfo;
    /**
     * Turns on at the first sign-up attempt. From then on each text or checkbox change re-runs
     * validateForm through updateHighlight.
     */
    private boolean interactiveHighlight = false;
    /**
     * Supplies the terms URL (getBaseUrl2) and the privacy URL (getBaseUrl) that setupTermsText
     * links to.
     */
    private AppConfig legalUrlProvider = new CoachAuthConfig();
    /**
     * Shared by onViewClicked and both legal-link spans, so button taps and link taps pass through
     * the same tracker.
     */
    private SingleClickTracker clickThrottle = new SingleClickTracker(500);

    /**
     * Checks run in a fixed order: name, country, email, password pair, terms. Every field gets
     * marked, but errorMessageRes keeps only the first failure. With a blank name and a bad email,
     * both fields are highlighted and the message is error_input_fill_form. Returns true only when
     * no rule failed.
     */
    private boolean validateForm() {

        // Reset so a message from an earlier run cannot carry into this one.
        errorMessageRes = null;

        if (!ValidationUtils.isNotBlank(nameInput.getText().toString())) {
            markInvalid(nameInput);
            errorMessageRes = R.string.error_input_fill_form;
        } else markValid(nameInput);

        if (!ValidationUtils.hasText(countryInput.getText().toString())) {
            markInvalid(countryInput);
            if (errorMessageRes == null)
                errorMessageRes = R.string.error_input_fill_form;
        } else markValid(countryInput);

        if (!ValidationUtils.isValidEmail(emailInput.getText().toString())) {
            markInvalid(emailInput);
            if (errorMessageRes == null)
                errorMessageRes = R.string.error_input_email_not_valid;
        } else markValid(emailInput);


        // Length is tested before equality, so a short password reports too-short even if the two
        // entries also differ. Both password fields are highlighted in either failure case.
        if (!ValidationUtils.isValidPasswordLength(passwordInput.getText().toString())) {
            markInvalid(passwordInput);
            markInvalid(confirmPasswordInput);
            if (errorMessageRes == null)
                errorMessageRes = R.string.error_input_password_too_short;
        } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            markInvalid(passwordInput);
            markInvalid(confirmPasswordInput);
            if (errorMessageRes == null)
                errorMessageRes = R.string.error_input_password_mismatch;
        } else {
            markValid(passwordInput);
            markValid(confirmPasswordInput);
        }

        if(!termAccepted.isChecked())
        {
            if (errorMessageRes == null)
                errorMessageRes = R.string.error_terms_of_service_missing;
            // The checkbox is highlighted by setting its activated state directly, because
            // markInvalid only acts on CustomEditText.
            termAccepted.setActivated(true);
        } else termAccepted.setActivated(false);


        // On failure signUpData is not reassigned and still holds whatever an earlier passing run
        // built.
        if (errorMessageRes == null)

            signUpData = new SignUpData(
                    nameInput.getText().toString(),
                    selectedCountryCode,
                    emailInput.getText().toString(),
                    passwordInput.getText().toString(),
                    confirmPasswordInput.getText().toString(), null, null, null);


        return errorMessageRes == null;
    }

    /**
     * Turns the terms line into tappable parts: the terms and privacy parts open their URLs with
     * ACTION_VIEW, and a tap before the privacy part toggles the checkbox. Both URLs must be
     * non-empty, otherwise the checkbox and the text are hidden.
     */
    private void setupTermsText() {
        String termsUrl = legalUrlProvider.getBaseUrl2();
        String privacyPolicyUrl = legalUrlProvider.getBaseUrl();

        if (ValidationUtils.isNonEmpty(privacyPolicyUrl) && ValidationUtils.isNonEmpty(termsUrl)) {
            SpannableString termsSpannableString = new SpannableString(getString(R.string.login_sign_up_terms_of_service));
            String termsString = getString(R.string.login_sign_up_terms_of_service_clickable);
            String privacyPolicyString = getString(R.string.login_sign_up_privacy_policy_clickable);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The same tracker as the buttons gates this, so a quick repeat tap starts
                    // only one activity.
                    if (!clickThrottle.isClickAllowed()) {
                        return;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl)));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline; the bold and color come from the spans set
                    // below.
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!clickThrottle.isClickAllowed()) {
                        return;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Tapping the plain part of the text toggles the checkbox
            ClickableSpan toggleSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    termAccepted.setChecked(!termAccepted.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Matching ignores case, and each clickable string must occur in the full text, since
            // a miss gives -1 as a start offset. Example: in "Accept Terms and Privacy" with
            // "Terms" and "Privacy", termsStart is 7, termsEnd 12, privacyStart 17 and privacyEnd
            // 24.
            int termsStart = termsSpannableString.toString().toLowerCase().indexOf(termsString.toLowerCase());
            int termsEnd = termsString.length() + termsStart;
            int privacyStart = termsSpannableString.toString().toLowerCase().indexOf(privacyPolicyString.toLowerCase());
            int privacyEnd = privacyPolicyString.length() + privacyStart;
            // The toggle span runs from the start up to the privacy part, so it also covers the
            // terms part when that comes first.
            termsSpannableString.setSpan(toggleSpan, 0, privacyStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            termsSpannableString.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            termsSpannableString.setSpan(new StyleSpan(Typeface.BOLD), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsSpannableString.setSpan(termsSpan, termsStart, termsEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            termsSpannableString.setSpan(new StyleSpan(Typeface.BOLD), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // One color spans the whole text, on top of the bold spans on the two links.
            termsSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary)), 0,
                    termsSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsInfo.setText(termsSpannableString);
            // LinkMovementMethod is what lets the ClickableSpans receive taps on this TextView.
            termsInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without legal links the terms are treated as accepted
            termAccepted.setVisibility(View.GONE);
            // Checked so validateForm's terms rule passes while the box is hidden.
            termAccepted.setChecked(true);
            termsInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Order is network check, validation, then progress. If auth is not ready, it is requested and
     * sending continues in onRetry. If isExecutorRunning returns false, the request is sent from here.
     */
    private void signUp() {
        // Set before any check, so live highlighting starts even when this attempt stops on
        // network or validation.
        interactiveHighlight = true;
        LoginView authProvider = this.authProvider;
        if (authProvider != null && authProvider.hasConnection()) {
            if (validateForm()) {
                this.authProvider.showMessage(getString(R.string.login_sign_up_creating_new_user));
                if (this.authProvider.isInProgress()) {
                    if (!this.authProvider.isExecutorRunning(getExecutorType())) {
                        sendSignUpRequest();
                    }
                } else {
                    this.authProvider.cancelExecutor(ExecutorType.SIGN_UP_EXECUTOR);
                }
            } else {
                Integer errorMessageRes = this.errorMessageRes;
                // Shows the first failing rule's message that validateForm left in
                // errorMessageRes.
                messagePresenter.showToastWithMargin(errorMessageRes != null ? errorMessageRes.intValue() : R.string.error_wrong_input_message, 1, 1, 0.08F);
            }
        } else {
            messagePresenter.showToastWithMargin(R.string.error_network_not_available_message, 1, 1, 0.08F);
        }
    }

    /**
     * Needs both a validated signUpData and the common factory. It stamps a DeviceToken, built
     * from TokenPrefs' active token and Build.MODEL, just before handing the data to the
     * AuthManager.
     */
    private void sendSignUpRequest() {
        if (signUpData != null && getCommonFactory() != null) {
            signUpData.deviceToken = new DeviceToken(new TokenPrefs(getCommonFactory().getAppPreferences()).getActiveToken(), Build.MODEL);
            signUpPresenter.signUp(signUpData);
            return;
        }
        // On this path the host's progress dialog is hidden so the screen is not left waiting.
        Log.e(TAG, " Critical info is missing. Cant login. SignUpData = " + signUpData + " commonFactory = " + getCommonFactory());
        if (authProvider != null) {
            authProvider.hideProgressDialog();
        }
    }

    /**
     * Uses the host's cached country list when it is non-empty. Otherwise it asks the host to load
     * the list and opens the dialog only if at least one country comes back; a failed load does
     * nothing. The host must be a StartActivity for the cast to succeed.
     */
    private void showCountryPicker() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            Log.e(TAG, "Can't get country list; Activity == null ");
            return;
        }
        BaseStartActivity activity = (StartActivity) fragmentActivity;
        ArrayList<Country> countries = activity.getCountries();
        if (!countries.isEmpty()) {
            showCountryPickerDialog(countries);
        } else {
            activity.loadCountries(new BaseStartActivity.CountriesCallback() {
                @Override
                public void onCountriesLoaded(ArrayList<Country> countries) {
                    if (countries.size() != 0) {
                        showCountryPickerDialog(countries);
                    }
                }

                @Override
                public void onCountriesLoadFailed() {}
            });
        }
    }

    // Re-validates on every change once the user has tried to sign up
    private void updateHighlight() {
        if (interactiveHighlight) {
            validateForm();
        }
    }

    /**
     * Removes the shared watcher from all five fields and unregisters from the LoginView before
     * super runs. Once authProvider is null, a later sign-up tap shows the no-network toast and
     * the Facebook button only logs.
     */
    @Override
    public void onDestroyView() {
        nameInput.removeTextChangedListener(textWatcher);
        emailInput.removeTextChangedListener(textWatcher);
        passwordInput.removeTextChangedListener(textWatcher);
        confirmPasswordInput.removeTextChangedListener(textWatcher);
        countryInput.removeTextChangedListener(textWatcher);
        if (authProvider != null) {
            authProvider.removeLoginListener(this);
            authProvider = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the spans and visibility follow the URLs the config returns
        // at that time.
        setupTermsText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The common factory must be available here; every error toast in signUp goes through this
        // presenter.
        messagePresenter = getCommonFactory().getToastPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the reads in onCreateView. When the code was never stored, getString
        // there yields null.
        if (selectedCountryCode != null) {
            outState.putString("selected_country_code", selectedCountryCode);
        }
        outState.putBoolean("use_interactive_highlight", interactiveHighlight);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebinds this instance as the listener of a picker dialog the fragment manager brought
        // back under this tag. It also keeps the dialog in countryPickerDialog so
        // onCountrySelected can dismiss it.
        Fragment fragment = getFragmentManager().findFragmentByTag("country_code_picker");
        if (fragment != null) {
            countryPickerDialog = (CountryPickerDialogFragment) fragment;
            countryPickerDialog.setCountrySelectedListener(this);
        }
    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    /**
     * The same value is passed to cancelExecutor and matched in isLoginExecutor; keep the three in
     * step.
     */
    public ExecutorType getExecutorType() {
        return ExecutorType.SIGN_UP_EXECUTOR;
    }

    @Override
    public void onRetry() {
        // Resends the data from the last passing validateForm run without validating again.
        sendSignUpRequest();
    }

    @OnClick({R.id.sign_up_with_facebook, R.id.sign_up_button, R.id.country_input})
    public void onViewClicked(View view) {
        // Applies to all three views, on top of the debouncing the binding class already adds.
        if (!clickThrottle.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.country_input:
                showCountryPicker();
                break;
            case R.id.sign_up_button:
                signUp();
                break;
            case R.id.sign_up_with_facebook:
                if (authProvider != null) {
                    authProvider.resetLoginForm();
                    break;
                }
                Log.e(TAG, " Cant login using facebook; authenticationProvider == null");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthFailed() {
        Log.d(TAG, "onAuthFailed");
    }

    /**
     * Highlighting uses the activated state; views that are not CustomEditText are left as they
     * are.
     */
    private void markInvalid(View field) {
        if (field instanceof CustomEditText) {
            field.setActivated(true);
        }
    }

    private void markValid(View field) {
        if (field instanceof CustomEditText) {
            field.setActivated(false);
        }
    }

    @Override
    public boolean isLoginExecutor(ExecutorType executorType) {
        // Any other executor type, or null, gives false.
        return ExecutorType.SIGN_UP_EXECUTOR.equals(executorType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        FragmentActivity activity = getActivity();
        // The host must implement LoginView, otherwise creating the view throws.
        if (!(activity instanceof LoginView)) {
            throw new IllegalStateException("Activity should implement AuthenticationProvider interface");
        }
        authProvider = (LoginView) activity;
        authProvider.addLoginListener(this);
        signUpPresenter = authProvider.getAuthManager();
        // The same filter array is set on the name and email fields only.
        InputFilter[] filters = {ValidationUtils.surrogateFilter};
        nameInput.setFilters(filters);
        emailInput.setFilters(filters);
        if (savedInstanceState != null) {
            selectedCountryCode = savedInstanceState.getString("selected_country_code");
            interactiveHighlight = savedInstanceState.getBoolean("use_interactive_highlight");
            // Re-applies highlighting at once when the saved state had it on.
            updateHighlight();
        }
        // A single instance is kept so the teardown in onDestroyView can remove it from each field.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateHighlight();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
        };
        nameInput.addTextChangedListener(textWatcher);
        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);
        countryInput.addTextChangedListener(textWatcher);
        // Toggling the checkbox re-validates like a text change, setting or clearing its
        // highlight.
        termAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                updateHighlight();
            }
        });

        return view;
    }

    @Override
    public void onCountrySelected(String countryName, String countryCode) {
        // If no picker dialog is held, dismiss throws and the catch skips storing the code,
        // leaving only the name in the field.
        try {
            countryInput.setText(countryName);
            countryPickerDialog.dismiss();
            selectedCountryCode = countryCode;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Logs the currency looked up for the code even when the try block failed.
        Log.d(TAG, countryName + " countryCode= " + countryCode + " currency " + CountryPickerDialogFragment.getCurrency(countryCode));
    }

    private void showCountryPickerDialog(ArrayList<Country> countries) {
        // Skipped when the fragment is not attached. The listener is set right after show so a
        // selection reaches this instance.
        if (isAdded()) {
            countryPickerDialog = CountryPickerDialogFragment.newInstance(getString(R.string.login_singupemail_select_country), countries);
            // This tag must match the one looked up in onViewStateRestored to rebind the listener.
            countryPickerDialog.show(getFragmentManager(), "country_code_picker");
            countryPickerDialog.setCountrySelectedListener(this);
        }
    }
}
