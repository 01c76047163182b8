/*
 * Lets a view container reach its host fragment, which may be null.
 */
package tv.syvonex.coaching.ui.controller.views

import androidx.fragment.app.Fragment

interface ParentFragmentProvider {

    fun getHostFragment(): Fragment?
}
