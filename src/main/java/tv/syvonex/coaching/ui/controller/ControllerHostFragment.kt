/*
 * Shows a feed events list inside a container and, when the fragment is launched with a shared
 * event, places a controller screen over that list. The factory stores the feed id and the
 * optional event in arguments, and onViewCreated reads them back before adding any child fragment.
 * The list is always added first. The controller then replaces it in the same container and goes
 * on the back stack, so Back returns to the list. Tag lookups in the child fragment manager stop a
 * second copy of either fragment being added when the view is rebuilt.
 */
package tv.syvonex.coaching.ui.controller

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.ui.BaseFragment
import tv.syvonex.coaching.ui.feed.FeedEventsFragment

class ControllerHostFragment : BaseFragment() {

    private val TAG = "ControllerHostFragment"
    /**
     * Stays 0 when the argument is absent, because getInt returns 0 for a missing key.
     */
    private var feedNavigation = 0
    /**
     * Stays null when the factory got no event, since the key is then never written.
     */
    private var sharedEvent: Event? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        Log.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_controller_host, container, false)
    }

    override fun resolveFragmentTag(): String = TAG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            feedNavigation = args.getInt("extra_feed_navigation")
            sharedEvent = args.getParcelable<Event>("extra_shared_event")
        }

        // The list has to be committed before the controller, so that popping the controller's
        // back stack entry shows the list again.
        showFeedEventsList()
        sharedEvent?.let { showControllerFragment(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showFeedEventsList() {
        // The feed id is part of the tag, for example 2 gives "FeedEventsListFragment2", so each
        // feed's list has its own tag and is looked up by it.
        val tag = "FeedEventsListFragment$feedNavigation"
        // After recreation the child fragment manager restores its fragments, and this check keeps
        // a duplicate list out of the container.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            childFragmentManager.commit {
                add(
                    R.id.controller_host_container,
                    FeedEventsFragment.newInstance(feedNavigation),
                    tag
                )
                setReorderingAllowed(true)
            }
        }
    }

    private fun showControllerFragment(event: Event) {
        // The same guard applies here, so a restored controller is not replaced by a new one.
        if (childFragmentManager.findFragmentByTag("ControllerFragment") == null) {
            val controllerFragment = ControllerFragment.newInstance(event)
            childFragmentManager.commit {
                replace(R.id.controller_host_container, controllerFragment, "ControllerFragment")
                // Back pops this entry, which reverses the replace and brings the list back.
                addToBackStack("ControllerFragment")
                setReorderingAllowed(true)
            }
        }
    }

    companion object FACTORY {

        fun newInstance(feedNavigationId: Int, sharedEvent: Event?): ControllerHostFragment {
            return ControllerHostFragment().apply {
                arguments = Bundle().apply {
                    putInt("extra_feed_navigation", feedNavigationId)
                    sharedEvent?.let { putParcelable("extra_shared_event", it) }
                }
            }
        }
    }
}
