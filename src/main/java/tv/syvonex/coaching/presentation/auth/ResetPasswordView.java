/*
 * Callbacks the reset presenter uses: a localized error message, or the email data once the
 * request succeeds.
 */
package tv.syvonex.coaching.presentation.auth;

import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;

public interface ResetPasswordView {
    void onError(String errorMessage);

    void onEmailSent(SendEmailForResetData email);
}
