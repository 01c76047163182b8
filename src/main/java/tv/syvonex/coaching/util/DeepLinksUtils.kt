/*
 * Picks the Branch key string resource for the API environment. Development and staging get the
 * test key, and production gets the live key.
 */
package tv.syvonex.coaching.util

import android.util.Log
import androidx.annotation.StringRes
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.enums.EnvironmentType

object DeepLinksUtils {

    @StringRes
    @Suppress("WeakerAccess")
    fun getBranchKeyRes(apiHelper: ApiHelper): Int {
        return when (apiHelper.getEnvironmentType()) {
            EnvironmentType.DEVELOPMENT,
            EnvironmentType.STAGING -> R.string.branch_key_test
            EnvironmentType.PRODUCTION -> R.string.branch_key_live
            else -> {
                Log.e(
                    "DeepLinksUtils",
                    "Unsupported server type. EnvironmentType = " + apiHelper.getEnvironmentType()
                )
                R.string.branch_key_test
            }
        }
    }
}
