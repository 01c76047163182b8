/*
 * Switches the backend SDK's environment and credentials based on the app's EnvironmentType.
 * setEnvironment rejects a missing token or signature before it changes any shared state. It then
 * sets the holder's custom URL, its environment and the Auth tokens, in that order.
 * toBackendEnvironment supplies the SDK environment value.
 */
package tv.syvonex.coaching.core.util

import android.util.Log
import com.syvonex.core.auth.Auth
import com.syvonex.core.environment.Environment2
import com.syvonex.core.environment.EnvironmentHolder
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.enums.EnvironmentType

class EnvironmentUtils {
    companion object {
        @JvmStatic
        fun setEnvironment(type: EnvironmentType, token: String?, signature: String?) {
            // Both null and empty values count as missing. In that case nothing is changed and
            // only an error is logged.
            if (token.isNullOrEmpty() || signature.isNullOrEmpty()) {
                Log.e("EnvironmentUtils", "Incorrect token or signature. Can't set environment.")
            } else {
                // A CUSTOM environment points the SDK at the app's custom URL as well; any other
                // type uses the SDK's own URL for it.
                EnvironmentHolder.instance.customUrl = if (type == EnvironmentType.CUSTOM)
                    SyvonexApplicationCore.getInstance().activityTracker.getApiHelper().getCurrentUrl() else null
                EnvironmentHolder.instance.environment = toBackendEnvironment(type)
                // The tokens are updated last, after the environment they belong to has been set.
                Auth.instance.updateTokens(token, signature)
            }
        }

        private fun toBackendEnvironment(type: EnvironmentType): Environment2 {
            return when (type) {
                EnvironmentType.PRODUCTION -> Environment2.PRODUCTION
                EnvironmentType.DEVELOPMENT -> Environment2.DEVELOPMENT
                EnvironmentType.STAGING -> Environment2.STAGING
                // A CUSTOM type reaches the SDK as DEVELOPMENT together with the custom URL set in
                // setEnvironment. DEFAULT becomes DEVELOPMENT with a null custom URL.
                EnvironmentType.CUSTOM, EnvironmentType.DEFAULT -> {
                    Log.e("EnvironmentUtils", "Environment type is: $type. Setting BackendEnvironment.DEVELOPMENT instead.")
                    Environment2.DEVELOPMENT
                }
            }
        }
    }
}
