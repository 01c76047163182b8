/*
 * Variant of the default error subscriber whose onError also hands an ErrorReporter to the
 * ErrorHandler.
 */
package tv.syvonex.coaching.core.task

import android.util.Log
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.util.ErrorReporter

open class SdkErrorSubscriber<T> @JvmOverloads constructor(
    ev: ErrorView? = null,
    tag: String,
    private val exceptionProcessor2: ErrorHandler,
    private val errorReporter: ErrorReporter,
    private val reportErrors2: Boolean = false
) : DefaultErrorSubscriber<T>(ev, tag, exceptionProcessor2, reportErrors2) {
    /**
     * Keeps its own copies of the handler and the flag because the parent's are private; the
     * parent's onError is not called.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        Log.e("DefaultSDKErrorSubs", e.toString())
        exceptionProcessor2.handleError(e, view, tag, reportErrors2, errorReporter)
    }
}
