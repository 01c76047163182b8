/*
 * Switches the fragment in the R.id.content container by navigation id: 0 controller host, 1 feed,
 * 2 feed events, 3 user profile, and any other id falls back to the feed. Before each switch it
 * saves the outgoing fragment's instance state in savedStates under the current selectedItem. It
 * then moves selectedItem to the new id and seeds the incoming fragment with the state stored
 * under that id. selectedItem and currentFragment track the visible tab, and protected accessors
 * expose the state map and selection to subclasses.
 */
package tv.syvonex.coaching.ui.main

import android.util.Log
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.ui.feed.FeedEventsFragment
import tv.syvonex.coaching.ui.feed.FeedFragment
import tv.syvonex.coaching.ui.controller.ControllerHostFragment
import tv.syvonex.coaching.ui.main.user_profile.UserProfileFragment

open class NavigationAdapter(private val fragmentManager: FragmentManager,
                             private val errorReporter: ErrorReporter) {

    /**
     * Cached profile fragment that getUserProfileFragment reuses on later visits, so its page
     * survives switching away.
     */
    private var userProfileFragment: UserProfileFragment? = null
    private var currentFragment: Fragment? = null
    private val containerId: Int = R.id.content
    /**
     * Keyed by navigation id; an id never visited has no entry, so its fragment starts with no
     * restored state.
     */
    private var savedStates = SparseArray<Fragment.SavedState>()
    /**
     * -1 until the first switch, so a fragment already in the container at that point has its
     * state stored under -1.
     */
    private var selectedItem = -1

    companion object {
        const val LOG_TAG = "NavigationAdapter"
    }

    @JvmOverloads
    open fun showFragmentForNavigation(navigationId: Int, pageId: Int? = null, event: Event? = null) {
        // Each show method does nothing when a fragment with its tag is already attached, so
        // reselecting the current tab is a no-op.
        when (navigationId) {
            0 -> showControllerHost(navigationId, event)
            1 -> {
                showFeedFragment(navigationId, pageId)
            }
            2 -> {
                showFeedEventsList(navigationId)
            }
            3 -> {
                showUserProfile(pageId)
            }
            else -> {
                // The unknown id is reported and then used as-is for the feed, so the feed's tag
                // and state slot become, for example, FeedFragment.TAG + 5 and slot 5.
                errorReporter.onException(IllegalStateException("Not defined fragment executor for this navigation = $navigationId"))
                showFeedFragment(navigationId, pageId)
            }
        }
    }

    protected fun setSavedStates(states: SparseArray<Fragment.SavedState>) {
        savedStates = states
    }

    protected fun getSavedStates(): SparseArray<Fragment.SavedState> {
        return savedStates
    }

    protected fun getSelectedItem(): Int {
        return selectedItem
    }

    protected fun setSelectedItem(item: Int) {
        this.selectedItem = item
    }

    protected fun showFeedEventsList(navigationId: Int) {
        val fragmentTag = "FeedEventsListFragment$navigationId"
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            val oldFragment = fragmentManager.findFragmentById(containerId)
            if (oldFragment != null) {
                // This must happen before selectedItem changes, so the outgoing state lands in the
                // old tab's slot and not the new one.
                savedStates.put(selectedItem, fragmentManager.saveFragmentInstanceState(oldFragment))
            }
            selectedItem = navigationId

            val eventsListFragment: FeedEventsFragment = getEventsListFragment(navigationId, fragmentTag)
            // Applied before the transaction adds the fragment, which is when an initial saved
            // state can still be set.
            eventsListFragment.setInitialSavedState(savedStates[selectedItem])

            val fragTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragTransaction.replace(containerId, eventsListFragment, fragmentTag)
            // commit, unlike the commitAllowingStateLoss used for the feed and the profile, throws
            // if the host's state has already been saved.
            fragTransaction.commit()
            Log.d(LOG_TAG, "onNavigationItemSelected action_feed_my_club")
            currentFragment = eventsListFragment
        }
    }

    protected fun showFeedFragment(navigationId: Int, pageId: Int?) {
        val fragmentTag = FeedFragment.TAG + navigationId
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            val oldFragment = fragmentManager.findFragmentById(containerId)
            if (oldFragment != null) {
                savedStates.put(selectedItem, fragmentManager.saveFragmentInstanceState(oldFragment))
            }
            selectedItem = navigationId

            val feedFragment = getFeedFragment(navigationId, fragmentTag, pageId)
            feedFragment.setInitialSavedState(savedStates[selectedItem])

            val fragTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragTransaction.replace(containerId, feedFragment, fragmentTag)
            // Allows committing after the host's state is saved; the swap is then lost if the
            // activity is restored from that saved state.
            fragTransaction.commitAllowingStateLoss()

            Log.d(LOG_TAG, "onNavigationItemSelected action_feed_my_club")
            currentFragment = feedFragment
        }
    }

    protected fun showUserProfile(pageId: Int?) {
        val fragmentTag = UserProfileFragment.TAG
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            val oldFragment: Fragment? = fragmentManager.findFragmentById(containerId)
            if (oldFragment != null) {
                savedStates.put(selectedItem, fragmentManager.saveFragmentInstanceState(oldFragment))
            }
            // Fixed at 3, matching the only when-branch that leads here, since this method takes
            // no navigation id.
            selectedItem = 3

            val userProfileFragment: UserProfileFragment = getUserProfileFragment(pageId)
            userProfileFragment.setInitialSavedState(savedStates[selectedItem])

            this.userProfileFragment = userProfileFragment

            val fragTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            // Fade in and fade out for enter and exit, and the same pair again for pop enter and
            // pop exit.
            fragTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            fragTransaction.replace(containerId, userProfileFragment, fragmentTag)
            fragTransaction.commitAllowingStateLoss()
            currentFragment = userProfileFragment
        }
    }

    protected fun showControllerHost(navigationId: Int, event: Event?) {
        val fragmentTag = "ControllerHostFragment"
        // An event always gets a new host, which opens that event's controller.
        if (event != null || fragmentManager.findFragmentByTag(fragmentTag) == null) {

            val oldFragment: Fragment? = fragmentManager.findFragmentById(containerId)
            if (oldFragment != null) {
                savedStates.put(selectedItem, fragmentManager.saveFragmentInstanceState(oldFragment))
            }
            selectedItem = navigationId

            // With an event, a fresh host is always created and given no saved state, so state
            // from an earlier controller visit is not applied to it.
            val controllerFragment = if (event != null) ControllerHostFragment.newInstance(navigationId, event)
                    else getControllerHostFragment(navigationId, fragmentTag, event)
            controllerFragment.setInitialSavedState(if (event != null) null else savedStates[selectedItem])
            val trans = fragmentManager.beginTransaction()
            trans.replace(containerId, controllerFragment, fragmentTag)
            trans.commit()
            currentFragment = controllerFragment
        }
    }

    /**
     * From showControllerHost this runs only when no fragment carries the tag, so on that path it
     * always creates a new instance.
     */
    protected fun getControllerHostFragment(navigationId: Int, fragmentTag: String, event: Event? = null): ControllerHostFragment {
        return fragmentManager.findFragmentByTag(fragmentTag) as ControllerHostFragment?
                ?: ControllerHostFragment.newInstance(navigationId, event)
    }

    protected fun getEventsListFragment(navigationId: Int, fragmentTag: String): FeedEventsFragment {
        return fragmentManager.findFragmentByTag(fragmentTag) as FeedEventsFragment?
                ?: FeedEventsFragment.newInstance(navigationId)
    }

    protected fun getFeedFragment(navigationId: Int, fragmentTag: String, requestPageId: Int?): FeedFragment {
        // Picks the page in order: the requested page, else the page of the visible FeedFragment,
        // else 0. For example, leaving a feed on page 2 for another feed id with no pageId keeps
        // page 2, while coming from the profile gives 0.
        val pageId: Int = requestPageId ?: ((currentFragment as? FeedFragment)?.currentPage ?: 0)
        val feedFragment = (fragmentManager.findFragmentByTag(fragmentTag)
                ?: FeedFragment.newInstance(navigationId)) as FeedFragment
        // The page is selected before the caller seeds the saved state and adds the fragment.
        feedFragment.selectPage(pageId)
        return feedFragment
    }

    protected fun getUserProfileFragment(pageId: Int?): UserProfileFragment {
        // Reuses the cached instance; without a pageId it keeps whatever page it last showed.
        val userProfileFragment: UserProfileFragment = userProfileFragment ?: UserProfileFragment.newInstance()
        if (pageId != null) {
            userProfileFragment.setCurrentPage(pageId)
        }
        return userProfileFragment
    }
}
