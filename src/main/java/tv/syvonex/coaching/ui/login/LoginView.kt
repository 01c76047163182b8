/*
 * Contract the login screen exposes: messages, progress, navigation, listener registration,
 * executor control and access to the AuthManager.
 */
package tv.syvonex.coaching.ui.login

import tv.syvonex.coaching.presentation.auth.AuthManager
import tv.syvonex.coaching.presentation.auth.ExecutorType
import tv.syvonex.coaching.presentation.navigation.BaseNavigationOption

internal interface LoginView {
    fun showMessage(message: String?)
    fun hideProgressDialog()
    fun navigate(navigationState: BaseNavigationOption?)
    fun addLoginListener(loginListener: LoginListener?)
    /**
     * Takes the same ExecutorType used by cancelExecutor and LoginListener.isLoginExecutor.
     */
    fun isExecutorRunning(exeType: ExecutorType?): Boolean
    fun removeLoginListener(loginListener: LoginListener?)
    fun cancelExecutor(exeType: ExecutorType?)
    val authManager: AuthManager?
    val isInProgress: Boolean
    fun resetLoginForm()
    fun hasConnection(): Boolean
}
