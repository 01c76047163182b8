/*
 * Shows a full-screen dialog for choosing a drill for one sport and event. onCreate reads the
 * drill name, the sport type name and the event from arguments and fetches the app component.
 * onViewCreated then builds a DrillSelectViewImpl over the layout's container and passes it to a
 * SelectDrillPresenter. The presenter also gets a lazily created Realm-backed provider and the
 * sport type, and starts at once. All three arguments are required. A missing key throws in
 * onCreate, and missing arguments leave the lateinit fields unset, so onViewCreated fails when it
 * reads them.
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
import tv.syvonex.coaching.R
import tv.syvonex.coaching.RealmProvider
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.ui.controller.presenter.SelectDrillPresenter
import tv.syvonex.coaching.ui.controller.views.DrillSelectViewImpl
import tv.syvonex.coaching.ui.controller.views.ParentFragmentProvider

class SelectDrillFragment : DialogFragment(), ParentFragmentProvider {

    private var presenter: SelectDrillPresenter? = null
    private lateinit var commonFactory: AppComponent
    private lateinit var sportType: String
    private lateinit var activeDrill: String
    private lateinit var currentEvent: Event
    /**
     * The provider is created on the first drillSource read in onViewCreated. After that the same
     * instance serves any later view of this fragment.
     */
    private val drillSourceLazy = lazy { RealmProvider(RealmDbHelper.config, "SelectDrillFragment") }
    private val drillSource get() = drillSourceLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_drill, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonFactory = SyvonexApplicationCore.getInstance().activityTracker

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Controller_FullScreenDialogFragment)

        // If arguments is null, this block is skipped entirely and nothing is set.
        arguments?.let {
            // The factory accepts a null drill name or event, but each one must be non-null here
            // or the assertion throws.
            activeDrill = it.getString("extra_drill_name")!!
            // The sport type arrives as the enum constant's name, for example SportType.X becomes
            // "X", and it is passed on to the presenter as a String.
            sportType = it.getString("extra_sport_type")!!
            currentEvent = it.getParcelable<Event>("extra_event")!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cts = activity as AppCompatActivity?
        cts?.run {
            // The activity must contain a Toolbar with this id, since the cast throws otherwise.
            setSupportActionBar(findViewById<View>(ResourceIds.toolbar) as Toolbar)
        }

        val container = requireView().findViewById<LinearLayout>(ResourceIds.container)!!
        // The view is built before the presenter, because the presenter takes it as a constructor
        // argument.
        val drillView = DrillSelectViewImpl(container, activeDrill, this, commonFactory, currentEvent)
        presenter = SelectDrillPresenter(drillView, drillSource, commonFactory, sportType)
        // start runs right after construction, so the presenter begins working as soon as the view
        // exists.
        presenter!!.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getHostFragment(): Fragment = this

    override fun onStart() {
        super.onStart()

        // Full-size layout and the slide animation are applied once the dialog window exists.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.AppTheme_SlideAnimation)
        }
    }

    companion object FACTORY {
        /**
         * The sport type is stored by its name and read back as a String in onCreate.
         */
        fun newInstance(drillName: String?, sportType: SportType, event: Event?): SelectDrillFragment {
            val fragment = SelectDrillFragment()
            fragment.arguments = Bundle().apply {
                putString("extra_drill_name", drillName)
                putString("extra_sport_type", sportType.name)
                putParcelable("extra_event", event)
            }
            return fragment
        }
    }
}
