package tv.syvonex.coaching.presentation.support

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.enums.EnvironmentType

/**
 * Receives one result per environment that SupportApiPresenter.refresh checks.
 */
interface SupportApiView : ErrorView {
    /**
     * Handle server response about whether this app version is supported
     * @param environmentType - type of environment
     * @param isSupported - support this app version or force to update
     */
    fun onSupportLoaded(environmentType: EnvironmentType, isSupported: Boolean)
}
