/*
 * Shows a full-screen dialog in which the user picks a player number, and hands the choice to a
 * Listener. The event id travels in arguments. The listener is held only in a field set through
 * the factory or setListener, so an instance recreated by the system has none and dismisses
 * itself. When a listener is present, onViewCreated builds a TagPlayerView from the layout's
 * container, this fragment as host, the listener and the app component's toast presenter.
 * onDestroyView clears the view's controller and drops the listener.
 */
package tv.syvonex.coaching.ui.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.tagging.TaggingService
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.ui.controller.views.ParentFragmentProvider
import tv.syvonex.coaching.ui.controller.views.TagPlayerView

class EnterPlayerNumberFragment : DialogFragment(), ParentFragmentProvider {

    /**
     * This is only set when a listener existed at view creation, so it stays null if the dialog
     * dismissed itself.
     */
    private var presenter: TagPlayerView? = null
    private var listener: Listener? = null
    private lateinit var commonFactory: AppComponent

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call covers the case where no view was built because the listener was missing.
        presenter?.clearController()
        listener = null
    }

    override fun onStart() {
        super.onStart()

        // The window exists by onStart, and MATCH_PARENT in both directions makes the dialog fill
        // the screen.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.AppTheme_SlideAnimation)
        }
    }

    /**
     * This must be called before onViewCreated runs, or the dialog dismisses itself.
     */
    fun setListener(listener: EnterPlayerNumberFragment.Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The component is fetched in onCreate so its toast presenter is ready when onViewCreated
        // builds the view.
        commonFactory = SyvonexApplicationCore.getInstance().activityTracker
        // DialogFragment applies its style when the dialog is created, so setStyle belongs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Controller_FullScreenDialogFragment)

        arguments?.let { it.getString("eventId")!! }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_enter_player_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cts = activity as AppCompatActivity?
        cts?.run {
            // The activity must have a view with this id that is a Toolbar, because the cast
            // throws otherwise.
            setSupportActionBar(findViewById<View>(ResourceIds.toolbar) as Toolbar)
        }

        context?.let { context ->
            TaggingService(context)
        }

        if (listener != null) {
            // The layout must contain this container, or the non-null assertion throws.
            val container = requireView().findViewById<LinearLayout>(ResourceIds.container)!!
            presenter = TagPlayerView(container, this, listener!!, commonFactory.toastPresenter)
        } else {
            dismiss()
        }
    }

    /**
     * TagPlayerView gets this dialog as its host fragment through ParentFragmentProvider.
     */
    override fun getHostFragment(): Fragment = this

    companion object FACTORY {
        fun newInstance(eventId: String?, listener: Listener?): EnterPlayerNumberFragment {
            val fragment = EnterPlayerNumberFragment()
            fragment.arguments = Bundle().apply {
                putString("eventId", eventId)
            }
            fragment.setListener(listener)
            return fragment
        }
    }

    interface Listener {
        /**
         * This receives the number chosen in TagPlayerView.
         */
        fun onNumberSelected(number: Int)
    }
}
