/*
 * Declares how the app picks a backend environment or custom URL, builds versioned API URLs from
 * the stored base and restores the environment used before a custom one.
 */
package tv.syvonex.coaching.core.enums

import tv.syvonex.coaching.core.api.Version

interface ApiHelper {
    fun setEnvironment(environmentType: EnvironmentType)
    fun setCustomUrl(url: String)
    fun resolveEnvironment(allowDefault: Boolean): EnvironmentType
    fun resolveDefault()
    fun buildUrl(withApiInfo: Boolean): String
    fun getVersionName(): String
    fun getApiUrl(): String
    fun getEnvironmentType(): EnvironmentType
    fun getCurrentUrl(): String
    fun getVersionFor(environmentType: EnvironmentType): Version
    fun restorePrevious()
}
