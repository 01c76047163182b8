/*
 * Contract for the login screen: error display plus a success callback.
 */
package tv.syvonex.coaching.core.auth

import tv.syvonex.coaching.core.async.ErrorView

interface AuthView : ErrorView {
    fun onAuthenticated()
}
