/*
 * Base fragment that takes the shared AppComponent and its ErrorReporter in onCreate, then logs
 * each lifecycle step under a tag from resolveFragmentTag. Because the reporter is lateinit,
 * onCreate must run before any logging hook. fragmentTag is set in onCreateView and again in
 * onStart, before either logs.
 */
package tv.syvonex.coaching.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.Unbinder
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.util.ErrorReporter

abstract class BaseFragment : Fragment() {


    protected lateinit var commonFactory: AppComponent

    /**
     * Subclasses keep their view binding here; onDestroyView unbinds it and nulls the field, so
     * the binding is released along with the view.
     */
    protected var unbinder: Unbinder? = null

    protected lateinit var fragmentTag: String
    protected lateinit var exceptionLogger: ErrorReporter

    abstract fun resolveFragmentTag(): String

    override fun onDestroyView() {
        super.onDestroyView()
        exceptionLogger.onEvent(fragmentTag, "onDestroyView")
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        unbinder = null
    }

    override fun onStart() {
        super.onStart()
        fragmentTag = resolveFragmentTag()

        exceptionLogger.onEvent(fragmentTag, "onStart")
    }

    override fun onStop() {
        super.onStop()
        exceptionLogger.onEvent(fragmentTag, "onStop")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning here, before onCreateView, onStart or onStop, is what lets those hooks read
        // exceptionLogger; reading it earlier throws UninitializedPropertyAccessException.
        commonFactory = SyvonexApplicationCore.getInstance().activityTracker
        exceptionLogger = commonFactory.errorReporter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentTag = resolveFragmentTag()
        exceptionLogger.onEvent(fragmentTag, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
