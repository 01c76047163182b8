/*
 * Lists the auth operation kinds, from LOGIN_EXECUTOR to RESET_PASSWORD, as plain constants.
 */
package tv.syvonex.coaching.presentation.auth;

public enum ExecutorType {
    LOGIN_EXECUTOR,
    SIGN_UP_EXECUTOR,
    FACEBOOK_LOGIN_EXECUTOR,
    RESET_PASSWORD
}
