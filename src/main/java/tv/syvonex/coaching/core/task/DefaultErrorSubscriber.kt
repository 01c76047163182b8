/*
 * Observer base that handles stream errors by printing and logging them, then passing them,
 * together with the view, tag and report flag, to an ErrorHandler. The view is held weakly, so the
 * subscriber does not keep it alive.
 */
package tv.syvonex.coaching.core.task

import android.util.Log
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.error.ErrorHandler
import java.lang.ref.WeakReference

open class DefaultErrorSubscriber<T> : EmptySubscriber<T> {

    private val viewRef: WeakReference<ErrorView?>
    private val exceptionProcessor: ErrorHandler
    protected val view: ErrorView?
        get() = viewRef.get()
    private val reportErrors: Boolean

    protected val tag: String

    /**
     * Takes the ErrorHandler from the application singleton's activity tracker at construction
     * time.
     */
    @Deprecated("use {@link #DefaultErrorSubscriber(ErrorView, String, ExceptionProcessor, boolean)}\n" +
            "      or {@link #DefaultErrorSubscriber(ErrorView, String, ExceptionProcessor)} instead")
    @JvmOverloads
    constructor(ev: ErrorView?, tag: String = "DefaultErrorSubscriber", reportErrors: Boolean = false) :
            this(ev, tag, SyvonexApplicationCore.getInstance().activityTracker.getErrorHandler(), reportErrors)

    @JvmOverloads
    constructor(
        ev: ErrorView?,
        tag: String,
        exceptionProcessor: ErrorHandler,
        reportErrors: Boolean = false
    ) {
        viewRef = WeakReference(ev)
        this.tag = tag
        this.exceptionProcessor = exceptionProcessor
        this.reportErrors = reportErrors
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Log.e("DefaultErrorSubscriber", e.toString())
        // view may be null here, either because the ErrorView was garbage collected or because
        // none was given; it is passed on as is.
        exceptionProcessor.handleError(e, view, tag, reportErrors)
    }
}
