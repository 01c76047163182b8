/*
 * Filters Throwables handed to it as an RxJava Consumer. I/O, socket and interruption errors, bare
 * or wrapped in UndeliverableException, are dropped. Null-pointer, illegal-state and
 * illegal-argument errors go through the nested UncaughtHandler, and anything else goes straight
 * to the application error reporter. An UndeliverableException with any other cause is only
 * logged.
 */
package tv.syvonex.coaching.ui.helpers

import android.util.Log
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import java.io.IOException
import java.net.SocketException
import tv.syvonex.coaching.SyvonexApplication

internal object RxErrorHandler : Consumer<Throwable> {
    internal object UncaughtHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            val errorReporter = SyvonexApplication.getInstance()
                .activityTracker
                .errorReporter
            errorReporter.onFatalError(e)
        }
    }

    override fun accept(error: Throwable) {
        if (error is UndeliverableException) {
            val cause = error.cause
            if (cause is IOException || cause is SocketException || cause is InterruptedException) {
                // wrapped I/O, socket and interruption errors are ignored
                return
            }
        } else if (error is IOException || error is SocketException) {
            // I/O and socket errors are ignored
            return
        } else if (error is InterruptedException) {
            // interruptions are ignored
            return
        } else if (error is NullPointerException || error is IllegalStateException || error is IllegalArgumentException) {
            // The handler is installed on the current thread and then invoked directly, so this
            // path also ends in onFatalError on the reporter from SyvonexApplication's
            // activityTracker.
            Thread.currentThread().uncaughtExceptionHandler = UncaughtHandler
            UncaughtHandler.uncaughtException(Thread.currentThread(), error)
        } else {
            val errorReporter = SyvonexApplication.getInstance()
                .activityTracker
                .errorReporter
            errorReporter.onFatalError(error)
        }
        // Reached by every branch that does not return, including the two reported ones.
        Log.e("RxErrorHandler", "UndeliveredException")
    }
}
