/*
 * Wraps a possibly null Failure so handleError can receive it as a Throwable.
 */
package tv.syvonex.coaching.core.error

import com.syvonex.core.model.Failure

class FailureException(private val failure: Failure?) : Throwable() {
    fun getFailure() = failure
}
