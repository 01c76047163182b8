/*
 * Shows the camera-type choice for the event being created: a header plus one card for each camera
 * type offered for the selected sport. The tapped choice is written back into the shared
 * EventData. After binding to the activity, updateRegions asks it for the sport's camera types.
 * bindCameraTypes then either refreshes the existing region or rebuilds it when the sport has
 * changed. Region objects in the regions map hold the selected index, and RegionInfo tags on the
 * views tie each card to its region and item index. Once every required region has a selection,
 * the activity is told to move to the details step.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.content.Context
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.BindView
import butterknife.ButterKnife

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus
import tv.syvonex.coaching.core.presentation.model.CameraType
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.TimeFormatter
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity
import tv.syvonex.coaching.ui.createEvent.custom.CustomStepperHandler
import tv.syvonex.coaching.ui.createEvent.custom.single_selector.SelectorItem
import tv.syvonex.coaching.ui.createEvent.custom.single_selector.StringSelectorItem

class CreateEventTypeFragment : CreateEventBaseFragment() {

    /**
     * Saved in onCreateView so that addRegion can inflate headers and cards later; it is null
     * before then.
     */
    private var inflater: LayoutInflater? = null

    /**
     * Step index read from the arguments in onCreate. It stays 0 when no arguments were set.
     */
    private var currentStep: Int = 0

    @BindView(R.id.holder)
    lateinit var holderLayout: ViewGroup

    /**
     * Region state keyed by region name. The only key this code uses is the camera-type label.
     */
    private val regions = hashMapOf<String, Region<*>>()
    /**
     * Names that must each have a selection before the activity is moved to the details step.
     */
    private val requiredRegionNames = arrayListOf<String>()
    private lateinit var cameraTypeString: String

    /**
     * Each card carries the RegionInfo tag set in addRegion, so a click resolves to a region name
     * and an item index.
     */
    private val regionClickListener = View.OnClickListener { view: View ->
        val regionInfo = view.tag as RegionInfo
        selectOption(regionInfo.regionName, regionInfo.index)
    }

    /**
     * Returns false as soon as a required name has no region or its selectedIndex is still
     * NO_SELECTED. With no required names it returns true.
     */
    private fun allRegionsSelected(): Boolean {
        requiredRegionNames.forEach { name ->
            val region = regions[name]

            if (region == null || region.selectedIndex == StepFragment.NO_SELECTED) {
                return false
            }
        }
        return true
    }

    /**
     * Searches only the direct children of holderLayout, which are the region roots added by
     * addRegion, and returns the first whose RegionInfo name matches.
     */
    private fun findRegionView(regionName: String): ViewGroup? {
        val childCount = holderLayout.childCount

        for (i in 0 until childCount) {
            val child = holderLayout.getChildAt(i)
            try {
                val regionInfo = child.tag as RegionInfo

                if (regionName == regionInfo.regionName) {
                    return child as ViewGroup
                }
            } catch (e: ClassCastException) {
                Log.e(TAG, "invalidateRegion: ", e)
            }
        }
        return null
    }

    /**
     * To update on region change
     *
     * @param context Context must have CameraType map in Activity
     * @param eventData data
     */
    protected fun updateRegions(context: Context, eventData: EventData) {
        AndroidUtils.checkNotNullWithMessage(eventData, "Failed update UI; EventData == null")

        // The cast requires the context to be a CreateEventActivity; any other context makes it
        // throw ClassCastException.
        val createEventActivity = context as CreateEventActivity
        val cameraTypes = createEventActivity.getCameraTypes(eventData.sportType)

        // When the activity has no camera types for this sport, the existing views are left
        // unchanged.
        if (cameraTypes != null) {
            bindCameraTypes(eventData, cameraTypes)
        }
    }

    override fun isStepActive(step: Int): Boolean {
        return currentStep == step
    }

    override fun resolveFragmentTag(): String {
        return TAG
    }

    protected fun updateUi(context: Context, eventData: EventData) {
        updateRegions(context, eventData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            currentStep = arguments.getInt(StepFragment.ARG_CURRENT_STEP)
        }
    }

    /**
     * Re-runs the region binding, so a sport changed on an earlier step replaces the camera-type
     * cards.
     */
    override fun updateStep(context: Context) {
        updateRegions(context, eventData)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        this.inflater = inflater

        // This must run first, because it assigns eventData, which updateUi reads below.
        bindToActivity(activity!!)
        val contentView = inflater.inflate(R.layout.fragment_create_event_type, container, false)
        // Binding assigns holderLayout, which addRegion and findRegionView use later.
        unbinder = ButterKnife.bind(this, contentView)

        cameraTypeString = context!!.getString(R.string.camera_type_label)

        // The camera-type label is both the region name and the required name, so selectOption and
        // allRegionsSelected match on the same string.
        requiredRegionNames.add(cameraTypeString)

        updateUi(context!!, eventData)

        return contentView
    }

    /**
     * Use method if there is need to update all views
     *
     * @param newRegion data to render
     * @param sportType current selected sport
     */
    private fun addRegion(newRegion: Region<*>, sportType: SportType?) {
        // An empty item list adds no view at all. createRegion produces one when the stored camera
        // type is not among those offered.
        if (newRegion.items.isEmpty()) {
            Log.d(TAG, "addRegion: Nothing to add. List is empty." + sportType!!)
            return
        }

        val regionRoot = LinearLayout(context)
        regionRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        regionRoot.orientation = LinearLayout.VERTICAL

        // The root's tag records the sport the region was built for. bindCameraTypes compares it
        // with the current sport to choose between refreshing and rebuilding.
        regionRoot.tag = RegionInfo(newRegion.name, StepFragment.NO_SELECTED, sportType)

        // create header
        val headerView = inflater!!.inflate(R.layout.layout_region_header, holderLayout, false)

        val headerTextView = headerView as TextView
        headerTextView.text = newRegion.name

        // Animates the bounds change of holderLayout while the new region is added.
        TransitionManager.beginDelayedTransition(holderLayout, ChangeBounds())

        regionRoot.addView(headerTextView)


        val childCount = newRegion.items.size
        for (i in 0 until childCount) {
            val currentItem = newRegion.items[i]

            // create buttons
            val cardView = inflater!!.inflate(R.layout.layout_create_event_sport_type_button, holderLayout, false) as CardView
            // Index i is the card's position among the items. That is one less than its child
            // index in regionRoot, because the header is child 0.
            cardView.tag = RegionInfo(newRegion.name, i, sportType)
            cardView.isSelected = i == newRegion.selectedIndex

            // Converts 24dp to pixels for the current display density.
            cardView.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)

            // Find views
            val name = cardView.findViewById<TextView>(R.id.custom_button_name)!!
            val icon = cardView.findViewById<ImageView>(R.id.custom_button_icon)!!

            name.text = currentItem.label

            icon.visibility = View.GONE

            // This also sets elevation (8 when enabled, 2 when disabled), which is replaced by the
            // value set just below.
            setCardEnabled(cardView, currentItem.isEnabled)

            // The selected card sits lower (4) than the unselected ones (8).
            cardView.cardElevation = if (newRegion.selectedIndex == i) 4f else 8f

            cardView.setOnClickListener(regionClickListener)

            regionRoot.addView(cardView)
        }

        holderLayout.addView(regionRoot)
    }

    @Suppress("SameParameterValue")
    private fun createRegion(regionName: String?, items: List<CameraType>, selectedCameraType: String?, isEnabled: Boolean): Region<*> {
        val stringItems = ArrayList<SelectorItem<String>>()
        var selectedItem: SelectorItem<String>? = null

        for (cameraType in items) {
            val value = cameraType.value
            val localizedName = cameraType.localizedName
            val selectorItem = StringSelectorItem(value, localizedName)
            selectorItem.isEnabled = isEnabled
            // The selection is matched on the raw value, not on the localized name.
            if (selectedCameraType != null && selectedCameraType == cameraType.value) {
                selectedItem = selectorItem
            }
            stringItems.add(selectorItem)
        }

        // If a camera type was stored but no offered type has that value, the list is emptied. For
        // example, a stored value "X" against offered values "A" and "B" gives a region with no
        // items, which addRegion then skips.
        if (selectedCameraType != null && selectedItem == null) {
            stringItems.clear()
        }

        // Passing the matched item lets the Region constructor compute selectedIndex; with no
        // match it stays NO_SELECTED.
        return Region(regionName!!, stringItems, selectedItem)
    }

    private fun updateRegionSelection(region: Region<*>) {
        val regionView = findRegionView(region.name)

        if (regionView != null) {
            val childCount = regionView.childCount

            for (i in 0 until childCount) {
                val child = regionView.getChildAt(i)
                if (child is CardView) {
                    // the first child of a region is its header
                    val buttonIndex = i - 1
                    val regionInfo = child.tag as RegionInfo
                    // The tag is rebuilt with the current sport, keeping the same region name and
                    // index.
                    child.tag = RegionInfo(regionInfo.regionName, regionInfo.index, eventData.sportType)
                    // For example, the second child (i = 1) is button 0, so it is selected when
                    // selectedIndex is 0.
                    child.isSelected = region.selectedIndex == buttonIndex

                    setCardEnabled(child, region.items[buttonIndex].isEnabled)

                    // This is set after setCardEnabled so that the selection elevation replaces
                    // its enabled or disabled value.
                    child.cardElevation = if (region.selectedIndex == buttonIndex) 4f else 8f
                }
            }
        }
    }

    private fun selectOption(regionName: String, index: Int) {
        val region = regions[regionName]
        if (region != null) {
            // The index is stored before the refresh so that updateRegionSelection highlights the
            // new card.
            region.selectedIndex = index
            updateRegionSelection(region)

            // Only the camera-type region writes into EventData: the item's value becomes
            // cameraType and its label becomes cameraTypeLocalized.
            if (cameraTypeString == regionName) {
                val item = region.items[index]
                eventData.cameraType = item.value as String
                eventData.cameraTypeLocalized = item.label
            }

            // notify activity about changes
            if (allRegionsSelected()) {
                // The activity must implement CustomStepperHandler.StepSelectListener, or the cast
                // below throws.
                val activity = activity

                if (activity != null) {
                    (activity as CustomStepperHandler.StepSelectListener).onStepSelected(CustomStepperHandler.StepperStep.STEP_DETAILS)
                } else {
                    Log.e(TAG, "Can't change step; Activity == null ")
                }
            }
        } else {
            Log.i(TAG, "view selected: no region found with name:$regionName")
        }
    }

    private fun bindCameraTypes(eventData: EventData, cameraTypes: List<CameraType>) {
        // check region
        if (regions.containsKey(cameraTypeString)) {
            // A region already registered under this label may still have its view on screen.
            val regionView = findRegionView(cameraTypeString)

            if (regionView != null) { // need to remove region and create new items
                val regionInfo = regionView.tag as RegionInfo

                // The same sport means the camera-type list is unchanged, so the existing cards
                // are kept and only their selection is refreshed.
                if (regionInfo.sportType == eventData.sportType) {
                    val cameraTypeRegion = regions[cameraTypeString]!!
                    updateRegionSelection(cameraTypeRegion)

                    return
                } else {
                    // For a different sport the old view is removed, and the region built below
                    // replaces the map entry.
                    TransitionManager.beginDelayedTransition(holderLayout, ChangeBounds())
                    holderLayout.removeView(regionView)
                }
            }
        }

        // Cards are enabled only when the event has no status or is UPCOMING, and only when there
        // is a real choice. A sport with a single camera type gets disabled cards.
        val isEnabled = (eventData.status == null || eventData.status == EventsLabelStatus.UPCOMING) && (cameraTypes.size > 1)
        val cameraTypeRegion = createRegion(cameraTypeString, cameraTypes, eventData.cameraType, isEnabled)

        regions[cameraTypeString] = cameraTypeRegion

        addRegion(cameraTypeRegion, eventData.sportType)

        // With nothing stored yet, the first offered type is chosen automatically. That writes it
        // into EventData and may advance the step.
        if (TimeFormatter.isEmpty(eventData.cameraType) && cameraTypeRegion.items.isNotEmpty()) {
            selectOption(cameraTypeRegion.name, 0)
        }
    }

    @Suppress("SameParameterValue")
    private fun setCardEnabled(cardView: CardView, isEnabled: Boolean) {
        cardView.isEnabled = isEnabled
        cardView.findViewById<View>(R.id.custom_button_name)!!.isEnabled = isEnabled
        cardView.findViewById<View>(R.id.custom_button_icon)!!.isEnabled = isEnabled
        // Enabled cards get elevation 8 and disabled cards 2; callers then set the final value
        // according to the selection.
        cardView.cardElevation = if (isEnabled) 8f else 2f
    }

    /**
     * Holds a region's items and the index of the selected one. selectedIndex is the only mutable
     * state, and selectOption changes it.
     */
    inner class Region<K : SelectorItem<*>> @JvmOverloads constructor(val name: String, val items: List<K>, selected: K? = null) {

        @Volatile
        var selectedIndex: Int = StepFragment.NO_SELECTED

        init {
            // A selected item whose value is null counts as no selection.
            if (selected != null && selected.value != null) {
                val size = items.size
                for (i in 0 until size) {
                    // Items are compared with equals; if several match, the last index wins.
                    if (items[i] == selected) {
                        selectedIndex = i
                    }
                }
            }
        }


    }

    /**
     * View tag that links a region root or card to its region name, its item index (NO_SELECTED
     * for roots) and the sport it was built for.
     */
    inner class RegionInfo(val regionName: String, val index: Int, val sportType: SportType?)

    companion object {
        val TAG = CreateEventTypeFragment::class.java.simpleName

        /**
         * The step index is stored in the arguments Bundle and read back in onCreate, so it
         * survives fragment recreation.
         */
        fun newInstance(currentStep: Int): CreateEventTypeFragment {

            val fragment = CreateEventTypeFragment()
            val args = Bundle()
            args.putInt(StepFragment.ARG_CURRENT_STEP, currentStep)
            fragment.arguments = args

            return fragment
        }
    }
}
