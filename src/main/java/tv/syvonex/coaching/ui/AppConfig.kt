/*
 * Declares what an app build must supply: an API base URL, labels per environment type, flags for
 * debug, login, persistence and caching, session token lookup, an auth path and a splash presenter
 * built from a context and optional token.
 */
package tv.syvonex.coaching.ui

import android.content.Context
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.ui.splash.SplashAnimationFactory2

interface AppConfig {
    val baseUrl: String
    val labels: Map<EnvironmentType, String>
    fun isDebug(): Boolean

    fun isLoggedIn(): Boolean
    fun getSessionToken(context: Context): String?
    fun getBaseUrl2(): String?
    fun getAuthPath(): String
    fun isPersistent(): Boolean
    fun isCacheable(): Boolean
    fun createSplashPresenter(activity: Context, token: String?): SplashAnimationFactory2
}
