/*
 * Fixed configuration for the coach auth flow: auth path "auth/coach", debug off, persistence and
 * caching on, always reported as logged in, a blank session token and no second base URL.
 */
package tv.syvonex.coaching.ui

import android.content.Context
import tv.syvonex.coaching.config.BaseConfig
import tv.syvonex.coaching.ui.splash.SplashAnimationFactory
import tv.syvonex.coaching.ui.splash.SplashAnimationFactory2

class CoachAuthConfig : BaseConfig() {
    override fun getAuthPath(): String {
        return "auth/coach"
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun isPersistent(): Boolean {
        return true
    }

    override fun isCacheable(): Boolean {
        return true
    }

    /**
     * Each call builds a new SplashAnimationFactory from the given context and token, returned
     * through the SplashAnimationFactory2 type.
     */
    override fun createSplashPresenter(
        activity: Context,
        token: String?
    ): SplashAnimationFactory2 = SplashAnimationFactory(activity, token)

    override fun getSessionToken(context: Context): String {
        return ""
    }

    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun getBaseUrl2(): String? {
        return null
    }
}
