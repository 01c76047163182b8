package tv.syvonex.coaching.core.util

import android.util.Log
import com.syvonex.core.auth.Auth
import com.syvonex.core.environment.BackendEnvironment
import com.syvonex.core.environment.EnvironmentHolder
import tv.syvonex.coaching.core.enums.EnvironmentType

class EnvironmentUtils {
    companion object {
        @JvmStatic
        fun setEnvironment(type: EnvironmentType, token: String?, signature: String?) {
            // Both values must be non-empty. Otherwise neither the environment nor the tokens
            // change.
            if (token.isNullOrEmpty() || signature.isNullOrEmpty()) {
                Log.e("EnvironmentUtils", "Incorrect token or signature. Can't set environment.")
            } else {
                EnvironmentHolder.getInstance().environment = toBackendEnvironment(type)
                Auth.getInstance().updateTokens(token, signature)
            }
        }

        private fun toBackendEnvironment(type: EnvironmentType): BackendEnvironment {
            // This when is exhaustive, so a new EnvironmentType will not compile until it is
            // mapped here.
            return when (type) {
                EnvironmentType.PRODUCTION -> BackendEnvironment.PRODUCTION
                EnvironmentType.DEVELOPMENT -> BackendEnvironment.DEVELOPMENT
                EnvironmentType.STAGING -> BackendEnvironment.STAGING
                // CUSTOM and DEFAULT have no backend counterpart. They are logged and mapped to
                // DEVELOPMENT.
                EnvironmentType.CUSTOM, EnvironmentType.DEFAULT -> {
                    Log.e("EnvironmentUtils", "Environment type is: $type. Setting BackendEnvironment.DEVELOPMENT instead.")
                    BackendEnvironment.DEVELOPMENT
                }
            }
        }
    }
}
