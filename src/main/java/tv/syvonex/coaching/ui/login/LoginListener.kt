/*
 * Callbacks for retry and failed-authentication events, plus an executor-type check.
 */
package tv.syvonex.coaching.ui.login

import tv.syvonex.coaching.presentation.auth.ExecutorType

interface LoginListener {
    fun isLoginExecutor(exeType: ExecutorType?): Boolean
    fun onRetry()
    fun onAuthFailed()
}
