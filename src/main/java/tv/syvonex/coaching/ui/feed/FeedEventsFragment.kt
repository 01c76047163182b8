/*
 * Shows the event feed from EventsListFragment inside a NavigationActivity, borrowing that
 * activity's floating action button and hiding its tab layout. onCreateView binds the fab and tab
 * layout, sets up the action bar, and registers a back-stack listener that reapplies the
 * action-bar setup whenever the back stack becomes empty. onDestroyView removes that listener and
 * drops the borrowed view references. Fab visibility is driven by showUser, onResume and
 * ScrollVisibilityEvent bus events, all routed through updateFabVisibility. A search menu item
 * opens SearchActivity.
 */
package tv.syvonex.coaching.ui.feed

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.Subscribe
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.presentation.model.User
import tv.syvonex.coaching.core.presentation.model.UserRole
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.ui.CoachAuthConfig
import tv.syvonex.coaching.ui.feed.fab_behavior.ScrollVisibilityEvent
import tv.syvonex.coaching.ui.main.NavigationActivity
import tv.syvonex.coaching.ui.search.SearchActivity
import tv.syvonex.coaching.util.ViewUtils
import tv.syvonex.coaching.view.CustomTabLayout

class FeedEventsFragment : EventsListFragment() {

	companion object Factory {
		/**
		 * Copies the arguments bundle built by EventsListFragment.newInstance with -1 as its first
		 * value, so this subclass reads the same argument keys as its parent.
		 */
		fun newInstance(generalNavigation: Int) = FeedEventsFragment().apply {
			arguments = EventsListFragment.newInstance(-1, generalNavigation).arguments
		}
	}

//------------------------------------------------------------------------------
// UI
//------------------------------------------------------------------------------

	private var tabLayout: CustomTabLayout? = null
	/**
	 * Taken from the hosting NavigationActivity in bindNavigationActivity; null before
	 * onCreateView, outside a NavigationActivity, and after onDestroyView.
	 */
	private var fab: FloatingActionButton? = null
	/**
	 * Kept so onDestroyView can remove the exact instance added in onCreateView; the listener
	 * holds the activity and this fragment.
	 */
	private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

	/**
	 * Drops the fab and tab layout references taken from the activity; later updateFabVisibility
	 * calls then only log a warning.
	 */
	private fun notifyFeedListener() {
		fab = null
		tabLayout = null
	}

	/**
	 * Posted to the fab's UI queue rather than run inline, so the show happens on a later turn of
	 * the main loop.
	 */
	private val showFabRunnable = object: Runnable {
		override fun run() {
			fab?.show()
		}
	}

	private val hideFabRunnable = object: Runnable {
		override fun run() {
			fab?.hide()
		}
	}

	private fun updateFabVisibility(show: Boolean) {
		// Only admins create events, so the fab stays hidden for everyone else.
		val visible = show && user?.userRole == UserRole.ADMIN
		// The isShown checks skip the post when the fab is already in the wanted state, e.g. a
		// second event with visible = true posts nothing.
		if (fab != null) {
			when {
                visible && !fab!!.isShown -> fab!!.post(showFabRunnable)
                !visible && fab!!.isShown -> fab!!.post(hideFabRunnable)
			}
		}
		else Log.w("FeedEventsListFragment", "FloatingButton visibility change failed; Fab == null")
	}

//------------------------------------------------------------------------------
// Lifecycle
//------------------------------------------------------------------------------

	override fun onDestroyView() {
		// Removes the listener registered in onCreateView so it no longer calls back into this
		// fragment and its activity.
		backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
		backStackListener = null
		super.onDestroyView()
		// Runs after super so the parent's teardown happens first, then the borrowed fab and tab
		// layout references are cleared.
		notifyFeedListener()
	}

	override fun showUser(user: User?) {
		super.showUser(user)
		// A new user can change the admin check, so the fab state is recomputed.
		updateFabVisibility(true)
	}

	override fun onResume() {
		super.onResume()
		// The fab belongs to the activity, so its admin-only state is reapplied each time this
		// fragment resumes.
		updateFabVisibility(true)
	}

//------------------------------------------------------------------------------
// Options Menu
//------------------------------------------------------------------------------

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Clears items other menus may have added, so only feed_menu's items are shown.
		menu.clear()
		inflater.inflate(R.menu.feed_menu, menu)
	}

	/**
	 * Only the search item is handled here; any other id is logged as an error and passed to the
	 * default handling.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
		R.id.search -> {
			startActivity(Intent(activity, SearchActivity::class.java))
			true
		}
		else -> {
			Log.e("FeedEventsListFragment", "Undefined onOptionsItemSelected = $item")
			super.onOptionsItemSelected(item)
		}
	}

//------------------------------------------------------------------------------
// ScrollVisibilityEvent handler
//------------------------------------------------------------------------------

	// Subscribe to event
	@Subscribe
	fun changeFabState(event: ScrollVisibilityEvent) {
		// Scroll events only request show or hide; the admin check in updateFabVisibility still
		// applies, so non-admins never see the fab.
		updateFabVisibility(event.visible)
	}

//------------------------------------------------------------------------------
// View management
//------------------------------------------------------------------------------

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val parentView = super.onCreateView(inflater, container, savedInstanceState)

		// A null activity skips all setup, leaving the fab and tab layout null and no back-stack
		// listener registered.
		val activity = this.activity as AppCompatActivity?
		if (activity != null) {
			bindNavigationActivity(activity)
			setHasOptionsMenu(true)
			configureActionBar(activity)

			backStackListener = BackStackListener(activity, this).also {
				parentFragmentManager.addOnBackStackChangedListener(it)
			}
		}
		return parentView
	}

	private fun configureActionBar(activity: AppCompatActivity) {
		// Nothing is configured when the activity has no support action bar.
		activity.supportActionBar?.let { actionBar ->
			actionBar.setTitle(CoachAuthConfig().getSessionToken(activity))

			actionBar.setDisplayShowTitleEnabled(true)
			actionBar.setDisplayHomeAsUpEnabled(false)

			// Below Lollipop the logo is loaded as a drawable through ViewUtils from a different
			// resource; from Lollipop on the resource id is passed directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				actionBar.setLogo(ViewUtils.loadDrawable(context!!, R.drawable.icv_logo_login_option))
			else
				actionBar.setLogo(R.drawable.action_bar_logo)

			actionBar.setDisplayShowHomeEnabled(true)
			setHasOptionsMenu(true)
		}
	}

	private class BackStackListener(
		private val activity: AppCompatActivity,
		private val fragment: FeedEventsFragment): FragmentManager.OnBackStackChangedListener {

		override fun onBackStackChanged() {
			// fragmentManager is null once the fragment is detached, and then nothing is restored.
			fragment.fragmentManager?.let {
				// Back stack is empty again: restore the action bar.
				if (it.backStackEntryCount == 0)
					fragment.configureActionBar(activity)
			}
		}
	}

	private fun bindNavigationActivity(activity: Activity) {
		val navActivity = activity as? NavigationActivity
		// Misuse is reported when there is no NavigationActivity or it has no tab layout
		navActivity?.let { navigation ->
			fab = navigation.floatingActionButton
			tabLayout = navigation.tabLayout
			tabLayout?.let {
				it.visibility = View.GONE
			}
		} ?: run {
            // Non-release builds throw so the misuse shows up at once; release builds report it
            // through exceptionLogger and continue without a fab or tab layout.
            val t = IllegalStateException("Wrong usage of FeedEventsListFragment; Usage outside NAvigation Activity")
			if(AndroidUtils.isNotReleaseBuild(SyvonexApplicationCore.getInstance().clientId))
				throw t
			else {
				exceptionLogger.onException(t)
			}
		}
	}

}
