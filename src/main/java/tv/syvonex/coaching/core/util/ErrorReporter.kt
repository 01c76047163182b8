/*
 * Callback contract for reporting named events, caught exceptions and fatal errors.
 */
package tv.syvonex.coaching.core.util

interface ErrorReporter {
    fun onEvent(key: String, value: String?)
    fun onException(error: Throwable)
    fun onFatalError(fatalError: Throwable)
}
