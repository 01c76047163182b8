/*
 * Base for the create-event step screens. It registers with the hosting CreateEventActivity to get
 * the shared EventData and the mode flags, and unregisters when its view is destroyed.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.app.Activity

import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.ui.BaseFragment
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity

abstract class CreateEventBaseFragment : BaseFragment(), StepFragment {

    protected lateinit var eventData: EventData
    protected var isEditMode = false
    protected var isPreview = false

    override fun onDestroyView() {
        super.onDestroyView()

        // This undoes registerScreen from bindToActivity. The nullable cast lets a detached
        // fragment, whose activity is null, skip the removal.
        val activity = activity as CreateEventActivity?
        activity?.removeScreen(this)

    }

    /**
     * Subclasses must call this before reading eventData. If the activity is not a
     * CreateEventActivity, eventData stays unassigned and reading it throws.
     */
    protected open fun bindToActivity(activity: Activity) {
        if (activity is CreateEventActivity) {
            eventData = activity.registerScreen(this)
            isEditMode = activity.isEditMode
            isPreview = activity.isOnlyFewFields
        }
    }

    companion object {
        val TAG = CreateEventBaseFragment::class.java.simpleName
    }
}
