/*
 * Builds the controller screen for one event passed in through newInstance. Three view and
 * presenter pairs handle camera state, the drill section and the tag section, each made from the
 * same inflated layout. The drill and tag presenters share one TaggingService. The drill state
 * survives both view recreation and process recreation: it is copied out in onDestroyView and
 * onSaveInstanceState and passed back to a new DrillSectionPresenter in onViewCreated.
 * onDestroyView releases every presenter and view and then the tagging service, clearing each
 * reference.
 */
package tv.syvonex.coaching.ui.controller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.tagging.TaggingService
import app.venue.VenueService
import tv.syvonex.coaching.R
import tv.syvonex.coaching.RealmProvider
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.ui.BaseFragment
import tv.syvonex.coaching.ui.controller.presenter.CameraStatePresenter
import tv.syvonex.coaching.ui.controller.presenter.DrillSectionPresenter
import tv.syvonex.coaching.ui.controller.presenter.DrillSectionState
import tv.syvonex.coaching.ui.controller.presenter.TagsSectionPresenter
import tv.syvonex.coaching.ui.controller.views.CameraStateView
import tv.syvonex.coaching.ui.controller.views.DrillSectionView
import tv.syvonex.coaching.ui.controller.views.ParentFragmentProvider
import tv.syvonex.coaching.ui.controller.views.TagsSectionViewContainer
import tv.syvonex.coaching.util.PlayerUiMapper

/**
 * Controller for a shared event: the venue's camera presets, a drill section recorded live, and
 * real-time and player-number tags. The views share the fragment's layout; the dialogs they open
 * (drill picker, player number) use this fragment as their target.
 */
class ControllerFragment : BaseFragment(), ParentFragmentProvider {

    /**
     * Set in onCreate from the arguments that newInstance stores, before any view exists.
     */
    private lateinit var event: Event
    /**
     * A restored or last-known drill state. It is used in place of a fresh state when the view is
     * created again.
     */
    private var drillState: DrillSectionState? = null

    private var taggingService: TaggingService? = null
    private var cameraStateView: CameraStateView? = null
    private var cameraStatePresenter: CameraStatePresenter? = null
    private var drillSectionView: DrillSectionView? = null
    private var drillSectionPresenter: DrillSectionPresenter? = null
    private var tagsSectionView: TagsSectionViewContainer? = null
    private var tagsSectionPresenter: TagsSectionPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, and !! throws when the event
        // extra is missing. newInstance is the shown way to supply both.
        event = requireArguments().getParcelable(EXTRA_EVENT)!!
        // A restored drill keeps its name, status and start time across recreation.
        drillState = savedInstanceState?.getParcelable(BUNDLE_DRILL_STATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_controller, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val toastPresenter = commonFactory.getToastPresenter()
        // One instance shared by the drill and tag presenters. It is destroyed in onDestroyView
        // only after both presenters are released.
        val tagging = TaggingService(context)
        taggingService = tagging

        val cameraView = CameraStateView(view, toastPresenter)
        cameraStateView = cameraView
        cameraStatePresenter = CameraStatePresenter(VenueService(context), cameraView, event,
                commonFactory.getErrorReporter(), commonFactory.getMixpanel())

        val drillView = DrillSectionView(view, this, toastPresenter)
        drillSectionView = drillView
        // A saved drillState is resumed if there is one. Otherwise a new state starts from the
        // event's back-end id and sport type.
        drillSectionPresenter = DrillSectionPresenter(drillView, tagging,
                drillState ?: DrillSectionState(event.mainBackEndId, event.sportType),
                RealmProvider(RealmDbHelper.config, TAG), event, commonFactory)

        val tagsView = TagsSectionViewContainer(view, this, event.mainBackEndId, toastPresenter)
        tagsSectionView = tagsView
        val tagsPresenter = TagsSectionPresenter(tagsView, tagging, event.mainBackEndId)
        tagsSectionPresenter = tagsPresenter
        // The view is bound to its presenter and the mapped sport type before the presenter loads
        // the game tag state.
        tagsView.bind(PlayerUiMapper.toSportType(event.sportType), tagsPresenter)
        tagsPresenter.loadGameTagState()
    }

    /**
     * SelectDrillFragment reports the chosen drill here under request code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent or a missing name leaves the drill unchanged. resultCode is not read, so
        // any result carrying a name under this request code sets the name.
        val drillName = data?.getStringExtra("extra_drill_name")
        if (requestCode == REQUEST_SELECT_DRILL && drillName != null) {
            drillSectionPresenter?.setDrillName(drillName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (drillSectionPresenter?.copyState() ?: drillState)?.let { outState.putParcelable(BUNDLE_DRILL_STATE, it) }
    }

    override fun onDestroyView() {
        // The state is copied before the presenter is released, so a newly created view resumes
        // the same drill.
        drillState = drillSectionPresenter?.copyState() ?: drillState
        cameraStatePresenter?.destroy()
        cameraStatePresenter = null
        cameraStateView?.clearHost()
        cameraStateView = null
        drillSectionPresenter?.release()
        drillSectionPresenter = null
        drillSectionView?.destroy()
        drillSectionView = null
        tagsSectionPresenter?.destroy()
        tagsSectionPresenter = null
        tagsSectionView?.release()
        tagsSectionView = null
        // Released last, after the presenters that use it. Every reference is set to null so that
        // the old views and presenters are not held after the view is gone.
        taggingService?.destroy()
        taggingService = null
        super.onDestroyView()
    }

    /**
     * Views reach this fragment and its tag through ParentFragmentProvider to open their dialogs.
     */
    override fun getHostFragment(): Fragment = this

    override fun resolveFragmentTag(): String = TAG

    companion object {
        private const val TAG = "ControllerFragment"
        private const val EXTRA_EVENT = "extra_event"
        private const val BUNDLE_DRILL_STATE = "bundle_drill_state"
        /**
         * Matched in onActivityResult to pick out the drill picker's result.
         */
        private const val REQUEST_SELECT_DRILL = 1

        /**
         * Parcels the event into the fragment arguments, where onCreate reads it back, including
         * after the fragment is recreated.
         */
        fun newInstance(event: Event): ControllerFragment {
            return ControllerFragment().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_EVENT, event) }
            }
        }
    }
}
