/*
 * Supplies AppConfig values shared by its subclasses. It holds a per-environment map that is
 * filled once in init, a fixed baseUrl, and a factory that builds the main-screen
 * NavigationAdapter from a FragmentManager and an ErrorReporter.
 */
package tv.syvonex.coaching.config

import androidx.fragment.app.FragmentManager
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.ui.AppConfig
import tv.syvonex.coaching.ui.main.NavigationAdapter

abstract class BaseConfig : AppConfig {
    /**
     * Only init writes to this map. labels returns this same map as a read-only view rather than a
     * copy, so it maps each environment to that environment's root URL.
     */
    private val urls: MutableMap<EnvironmentType, String> = HashMap()
    override val labels: Map<EnvironmentType, String>
        get() = urls
    override val baseUrl: String
        get() = "https://www.backend.example/privacy-policy.html"

    fun createMainScreen(
        fm: FragmentManager,
        errorReporter: ErrorReporter
    ): NavigationAdapter {
        return NavigationAdapter(fm, errorReporter)
    }

    companion object {
    }

    /**
     * Runs while a subclass instance is being built and before the subclass's own initializers, so
     * labels is already filled when subclass code first reads it.
     */
    init {
        urls[EnvironmentType.PRODUCTION] = "https://prod.backend.example/"
        urls[EnvironmentType.STAGING] = "https://stage.backend.example/"
        urls[EnvironmentType.DEVELOPMENT] = "https://dev.backend.example/"
    }
}
