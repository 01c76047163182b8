/*
 * Named compile-time int constants inlined into readers at compile time; only the last differs
 * from the matching values in ClippingResources and TaggingResources.
 */
package app.venue;

public final class VenueResources {
    public static final int app_name = 2131886115;

    public static final int syvonex_sdk_project_id_prod = 2131886871;

    public static final int syvonex_sdk_project_id_stage = 2131886872;

    public static final int syvonex_sdk_project_id_dev = 2131886870;

    public static final int error_message_error_occurs = 2131886454;

    public static final int error_message_venue_service_destroyed = 2131886457;
}
