/*
 * Holds int string resource ids as constants, to be passed wherever Android expects a string
 * resource id, such as getString. The app_name field and the three project id fields carry the
 * same numbers as the CoreResources fields of the same names, so a change in one class must be
 * mirrored in the other.
 */
package com.syvonex.player.sdk;

public final class StringIds {
    /**
     * A plain int, so the compiler accepts it anywhere an int is expected; passing a string id
     * where a layout or view id is wanted compiles but finds nothing, or the wrong resource, at
     * runtime.
     */
    public static final int app_name = 2131886115;
    public static final int com_mixpanel_android_close = 2131886190;
    public static final int com_mixpanel_android_done = 2131886191;
    public static final int com_mixpanel_android_notification_image = 2131886192;
    public static final int common_google_play_services_enable_button = 2131886193;
    public static final int common_google_play_services_enable_text = 2131886194;
    public static final int common_google_play_services_enable_title = 2131886195;
    public static final int common_google_play_services_install_button = 2131886196;
    public static final int common_google_play_services_install_text = 2131886197;
    public static final int common_google_play_services_install_title = 2131886198;
    public static final int common_google_play_services_notification_channel_name = 2131886199;
    public static final int common_google_play_services_notification_ticker = 2131886200;
    public static final int common_google_play_services_unknown_issue = 2131886201;
    public static final int common_google_play_services_unsupported_text = 2131886202;
    public static final int common_google_play_services_update_button = 2131886203;
    public static final int common_google_play_services_update_text = 2131886204;
    public static final int common_google_play_services_update_title = 2131886205;
    public static final int common_google_play_services_updating_text = 2131886206;
    public static final int common_google_play_services_wear_update_text = 2131886207;
    public static final int common_open_on_phone = 2131886208;
    public static final int common_signin_button_text = 2131886209;
    public static final int common_signin_button_text_long = 2131886210;
    public static final int error_drm_not_supported = 2131886429;
    public static final int error_drm_unknown = 2131886430;
    public static final int error_drm_unsupported_scheme = 2131886431;
    public static final int error_instantiating_decoder = 2131886449;
    public static final int error_message_timestamp_service_destroyed = 2131886456;
    public static final int error_no_decoder = 2131886459;
    public static final int error_no_media = 2131886460;
    public static final int error_no_secure_decoder = 2131886461;
    public static final int error_querying_decoders = 2131886467;
    public static final int fcm_fallback_notification_channel_label = 2131886497;
    /**
     * These three fields equal the CoreResources fields of the same names; keep the two sets in
     * step.
     */
    public static final int syvonex_sdk_project_id_dev = 2131886870;
    public static final int syvonex_sdk_project_id_prod = 2131886871;
    public static final int syvonex_sdk_project_id_stage = 2131886872;
    public static final int status_bar_notification_info_overflow = 2131886958;
    /**
     * The values are inlined into callers at compile time, so after resources are regenerated,
     * every class that reads these ids needs recompiling.
     */
    public static final int storage_permission_denied = 2131886959;
}
