/*
 * Feeds the three create-event step fragments to a ViewPager by position. It also keeps weak
 * references to the page fragments that are currently instantiated, keyed by position.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.lang.ref.WeakReference

class CreateEventPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val fragments = SparseArray<WeakReference<Fragment>>()

    /**
     * The map entry is dropped before the state adapter destroys the page. The map therefore holds
     * only positions that are instantiated and not yet destroyed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Each fragment gets its page position as its step index. For example, position 1 builds a
     * CreateEventTypeFragment whose isStepActive(1) returns true.
     */
    override fun getItem(position: Int): Fragment {
        val fragment: CreateEventBaseFragment

        when (position) {
            0 -> fragment = CreateEventSportFragment.createInstance(position)
            1 -> fragment = CreateEventTypeFragment.newInstance(position)
            2 -> fragment = CreateEventDetailsFragment.newInstance(position)
            else -> throw IllegalStateException("Navigation page not implemented; navigationPage = $position")
        }

        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment

        // Weak references let the fragment manager release a page without this map keeping it
        // alive.
        fragments.put(position, WeakReference(fragment))

        return fragment
    }

    /**
     * This count must match the positions handled in getItem, because any position above 2 reaches
     * the throwing branch.
     */
    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "DEMO_TEST"
    }
}
