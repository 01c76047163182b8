/*
 * Chooses the API base URL from the urls map by the environment fixed at construction, and builds
 * versioned paths on top of it. CUSTOM and DEFAULT have no own entry, so they log an error and use
 * the production URL. Each lookup uses !!, so a map missing the needed entry throws
 * NullPointerException when a URL is requested, not at construction.
 */
package tv.syvonex.coaching.core.api

import android.util.Log
import tv.syvonex.coaching.core.enums.ApiHelperImpl
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.util.AppPreferences

class ApiUrlProvider(
    preferences : AppPreferences,
    private val environment: EnvironmentType,
    urls: Map<EnvironmentType, String>
) : ApiHelperImpl(preferences, urls) {

    companion object {
        private val TAG = ApiUrlProvider::class.java.simpleName
    }

    /**
     * Resolved on every call rather than cached, so changes made to the map returned by getUrls
     * are picked up.
     */
    private fun resolveBaseUrl() : String = when (getEnvironmentType()) {
        EnvironmentType.PRODUCTION -> getUrls()[EnvironmentType.PRODUCTION]!!
        EnvironmentType.STAGING -> getUrls()[EnvironmentType.STAGING]!!
        EnvironmentType.DEVELOPMENT -> getUrls()[EnvironmentType.DEVELOPMENT]!!
        EnvironmentType.CUSTOM,
        EnvironmentType.DEFAULT -> {
            // Falls back to the production URL
            Log.e(TAG, " Undefined environment Type")
            getUrls()[EnvironmentType.PRODUCTION]!!
        }
    }

    /**
     * Reports the constructor environment, which is the value resolveBaseUrl switches on.
     */
    override fun getEnvironmentType(): EnvironmentType = environment

    override fun getCurrentUrl(): String {
       return resolveBaseUrl()
    }

    override fun  buildUrl(versioned : Boolean) : String {
        val baseUrl = resolveBaseUrl()
        // Plain concatenation with no separator, so the base URL must end with a slash; versioned
        // true adds api/v plus getVersionString() and a slash, false adds only v plus it and a
        // slash.
        return baseUrl + if (versioned) "api/v${getVersionString()}/"
        else "v${getVersionString()}/"
    }
}
