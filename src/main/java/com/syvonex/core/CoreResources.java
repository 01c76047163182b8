/*
 * Holds string resource ids for the app name and three per-environment project ids; the values
 * equal the matching StringIds fields.
 */
package com.syvonex.core;

public final class CoreResources {
    public static final int app_name = 2131886115;
    public static final int syvonex_sdk_project_id_dev = 2131886870;
    public static final int syvonex_sdk_project_id_prod = 2131886871;
    public static final int syvonex_sdk_project_id_stage = 2131886872;
}
