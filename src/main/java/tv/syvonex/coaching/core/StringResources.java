/*
 * Re-exports a few ids from the app's generated R.string class as constants of the same names, so
 * core code reaches these error and status messages through one class in its own package.
 */
package tv.syvonex.coaching.core;

import tv.syvonex.coaching.R;

/**
 * String resource ids that the core classes show as messages.
 */
public final class StringResources {
    public static final int application_error = R.string.application_error;
    public static final int error_network_not_available_message = R.string.error_network_not_available_message;
    public static final int error_unsuccessful_login_bad_token = R.string.error_unsuccessful_login_bad_token;
    public static final int error_user_data_update_failed = R.string.error_user_data_update_failed;
    public static final int message_event_downloading_started = R.string.message_event_downloading_started;
}
