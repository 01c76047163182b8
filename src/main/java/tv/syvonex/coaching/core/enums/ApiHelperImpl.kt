/*
 * Keeps the chosen backend environment and its base URL in AppPreferences and builds request URLs
 * from them. setEnvironment and setCustomUrl write the current type and URL. Reads fall back to
 * DEFAULT or the PRODUCTION URL when nothing is stored. getEnvironmentVersion and
 * resolveEnvironment may run resolveDefault, so reading can write preferences. A custom URL saves
 * the prior non-custom type under a separate key, which restorePrevious and the version lookup
 * read back.
 */
package tv.syvonex.coaching.core.enums

import android.util.Log

import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.api.Version
import tv.syvonex.coaching.core.util.AppPreferences

open class ApiHelperImpl(private val preferences: AppPreferences, private val urls: Map<EnvironmentType, String>) : ApiHelper {
    companion object {
        private const val TAG = "ApiHelperImpl"
        private const val PREF_CURRENT_ENV_TYPE = "preference_current_environment_type"
        private const val PREF_CURRENT_URL = "preference_current_url"
        private const val PREF_PREVIOUS_ENV_TYPE = "pref_prev_env_type"

        /**
         * All three versions are 2.0.13, so getVersionFor returns the same numbers for every
         * environment.
         */
        private val PRODUCTION_VERSION = Version(major = 2, minor = 0, patch = 13)
        private val DEVELOPMENT_VERSION = Version(major = 2, minor = 0, patch = 13)
        private val STAGING_VERSION = Version(major = 2, minor = 0, patch = 13)
    }

    override fun getEnvironmentType(): EnvironmentType {
        // Stored values are prefsKey strings; an absent entry becomes DEFAULT via fromString.
        val resStr = preferences.getString(PREF_CURRENT_ENV_TYPE, EnvironmentType.DEFAULT.toString())
        return EnvironmentType.fromString(resStr)
    }

    override fun getCurrentUrl(): String {
        return preferences.getString(PREF_CURRENT_URL, urls[EnvironmentType.PRODUCTION])
    }

    override fun restorePrevious() {
        // If the saved value matches no key, fromString yields DEFAULT, which setEnvironment only
        // logs without changing preferences.
        val prevType = preferences.getStringByKey(PREF_PREVIOUS_ENV_TYPE)
        setEnvironment(EnvironmentType.fromString(prevType))
    }

    override fun getVersionName(): String {
        return getEnvironmentVersion().toString()
    }

    override fun getApiUrl(): String {
        return buildUrl(true)
    }

    // Picks the environment from the application's configured name while none is chosen yet
    override fun resolveDefault() {
        if (EnvironmentType.DEFAULT == getEnvironmentType()) {
            val app = SyvonexApplicationCore.getInstance()
            when (app.storageDirectory) {
                "DEV" -> setEnvironment(EnvironmentType.DEVELOPMENT)
                "PROD" -> setEnvironment(EnvironmentType.PRODUCTION)
                "STAGE" -> setEnvironment(EnvironmentType.STAGING)
                else -> setEnvironment(EnvironmentType.PRODUCTION)
            }
        }
    }

    protected fun getVersionString(): String {
        val version = getEnvironmentVersion()
        // With version 2.0.13 this yields "2": minor is added only when non-zero and patch is
        // never used, so URLs end in "v2/".
        var versionStr = "${version.major}"
        if (version.minor != 0) versionStr += ".${version.minor}"
        return versionStr
    }

    protected fun getUrls(): Map<EnvironmentType, String> {
        return urls
    }

    open fun getEnvironmentVersion(): Version {
        // May write preferences, since resolveDefault replaces a stored DEFAULT before the type is
        // read.
        resolveDefault()
        val environmentType = getEnvironmentType()
        // A custom URL has no version of its own, so the environment saved before it decides; with
        // none saved this becomes DEFAULT and yields PRODUCTION_VERSION.
        val type = if (environmentType == EnvironmentType.CUSTOM) {
            EnvironmentType.fromString(preferences.getStringByKey(PREF_PREVIOUS_ENV_TYPE))
        } else environmentType
        return getVersionFor(type)
    }

    override fun setEnvironment(environmentType: EnvironmentType) {
        when (environmentType) {
            EnvironmentType.PRODUCTION -> {
                preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.PRODUCTION.toString())
                preferences.putString(PREF_CURRENT_URL, urls[EnvironmentType.PRODUCTION])
            }
            EnvironmentType.DEVELOPMENT -> {
                preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.DEVELOPMENT.toString())
                preferences.putString(PREF_CURRENT_URL, urls[EnvironmentType.DEVELOPMENT])
            }
            EnvironmentType.STAGING -> {
                preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.STAGING.toString())
                preferences.putString(PREF_CURRENT_URL, urls[EnvironmentType.STAGING])
            }
            // CUSTOM only records the type and keeps the stored URL, which comes from
            // setCustomUrl; DEFAULT reaches else and writes nothing.
            EnvironmentType.CUSTOM -> {
                preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.CUSTOM.toString())
                Log.e(TAG, " Not supported ApiHelper EnvironmentType. environmentType = ${environmentType.toString()}")
            }
            else -> Log.e(TAG, " Not supported ApiHelper EnvironmentType. environmentType = ${environmentType.toString()}")
        }
    }

    override fun buildUrl(withApiInfo: Boolean): String {
        // Example: withApiInfo true gives the stored base followed by "api/v2/", false gives the
        // base followed by "v2/"; the base is concatenated as stored, with no separator added.
        val baseUrl = preferences.getString(PREF_CURRENT_URL, urls[EnvironmentType.PRODUCTION])
        return baseUrl + (if (withApiInfo) "api/" else "") + "v" + getVersionString() + "/"
    }

    override fun getVersionFor(environmentType: EnvironmentType): Version {
        return when (environmentType) {
            EnvironmentType.PRODUCTION -> PRODUCTION_VERSION
            EnvironmentType.DEVELOPMENT -> DEVELOPMENT_VERSION
            EnvironmentType.STAGING -> STAGING_VERSION
            else -> {
                Log.e(TAG, "Undefined environment type; type = $environmentType")
                PRODUCTION_VERSION
            }
        }
    }

    // Remembers the last non-custom environment so it can be restored later
    override fun setCustomUrl(url: String) {
        val prevType = preferences.getString(PREF_CURRENT_ENV_TYPE, "")
        preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.CUSTOM.toString())
        // An empty value means no type was stored; skipping CUSTOM keeps a second custom URL from
        // overwriting the saved environment. Example: from staging_key, previous becomes
        // staging_key and current custom_key.
        if (prevType.length > 0 && prevType != EnvironmentType.CUSTOM.toString()) {
            preferences.putString(PREF_PREVIOUS_ENV_TYPE, prevType)
        }
        preferences.putString(PREF_CURRENT_URL, url)
    }

    override fun resolveEnvironment(allowDefault: Boolean): EnvironmentType {
        var environmentType = EnvironmentType.fromString(preferences.getString(PREF_CURRENT_ENV_TYPE, EnvironmentType.DEFAULT.toString()))
        // With allowDefault false this block is skipped and the stored type, CUSTOM included, is
        // returned unchanged.
        if (allowDefault) {
            if (environmentType == EnvironmentType.CUSTOM) {
                // CUSTOM resolves to the environment saved before the custom URL; none saved gives
                // DEFAULT.
                environmentType = EnvironmentType.fromString(preferences.getStringByKey(PREF_PREVIOUS_ENV_TYPE))
            }
            if (environmentType != EnvironmentType.DEFAULT) return environmentType
            // Writing DEFAULT matters when the stored type was CUSTOM with no saved previous type,
            // since resolveDefault acts only on DEFAULT and then replaces the custom URL.
            preferences.putString(PREF_CURRENT_ENV_TYPE, EnvironmentType.DEFAULT.toString())
            resolveDefault()
        }
        // Reads back what resolveDefault stored, so with allowDefault true the result is never
        // DEFAULT.
        return EnvironmentType.fromString(preferences.getString(PREF_CURRENT_ENV_TYPE, EnvironmentType.DEFAULT.toString()))
    }
}
