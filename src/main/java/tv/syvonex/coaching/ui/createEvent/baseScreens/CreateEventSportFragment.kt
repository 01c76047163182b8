/*
 * Shows the sport-type step as a two-column grid of selectable sport buttons and writes the choice
 * into the shared eventData. Picking a sport clears the camera type when the sport changes, sets
 * the event type (OTHER for SportType.OTHER, TRAINING otherwise), fills in the activity's first
 * camera type if none is set, and moves to the details step. onPause copies the adapter's
 * selection into eventData again, and updateUi reselects the stored sport when the step returns.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.EventType
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity
import tv.syvonex.coaching.ui.createEvent.custom.CustomStepperHandler
import tv.syvonex.coaching.ui.createEvent.custom.single_selector.SingleSelectedRecyclerViewAdapter
import tv.syvonex.coaching.ui.createEvent.custom.single_selector.SportTypeSelectorItem

class CreateEventSportFragment : CreateEventBaseFragment() {
  override fun resolveFragmentTag() = TAG
  @BindView(R.id.sport_type_buttons_list) lateinit var sportTypeButtonsRecyclerView: RecyclerView
  private var sportTypeAdapter: SingleSelectedRecyclerViewAdapter<SportTypeSelectorItem>? = null
  private var currentStep: Int = 0
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      // This key must match the literal that createInstance writes.
      currentStep = arguments!!.getInt("argument_current_step")
    }
  }

  override fun updateStep(context: Context) {
    updateUi(context, eventData)
  }

  /**
   * Copies the selection into eventData when there is one; with no selection eventData keeps its
   * previous sport.
   */
  private fun applySelectedSportType() {
    val sportTypeSelectorItem = sportTypeAdapter!!.getSelectedItem()
    if (sportTypeSelectorItem != null) {
      eventData.sportType = sportTypeSelectorItem?.value as SportType
    } else {
      Log.d(TAG, " sportTypeResource == null")
    }
  }

  override fun isStepActive(step: Int) = currentStep == step

  override fun onPause() {
    super.onPause()
    applySelectedSportType()
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // Binds to the activity before inflating, so eventData and isEditMode are ready for
    // setupSportButtons.
    bindToActivity(activity!!)
    val rootView = inflater.inflate(R.layout.fragment_create_event_sport, container, false)
    unbinder = ButterKnife.bind(this, rootView)
    setupSportButtons(context!!, eventData)
    return rootView
  }

  protected fun setupSportButtons(context: Context, eventData: EventData) {
    val layoutManager = GridLayoutManager(context, 2)
    sportTypeButtonsRecyclerView.setHasFixedSize(true)
    sportTypeButtonsRecyclerView.setLayoutManager(layoutManager)
    // In edit mode some sport options may come back disabled, depending on isEditMode.
    val items = SportTypeSelectorItem.createSportTypesOptionallyDisabled(commonFactory.stringResolver, isEditMode)
    sportTypeAdapter = SingleSelectedRecyclerViewAdapter<SportTypeSelectorItem>(context, items, R.layout.layout_create_event_sport_type_button)
    sportTypeAdapter!!.setOnItemSelectedListener(object : SingleSelectedRecyclerViewAdapter.OnItemSelectedListener<SportTypeSelectorItem> {
      override fun onItemSelected(item: SportTypeSelectorItem) {
        // A different sport clears the camera type, so the default below picks a camera valid for
        // the new sport.
        if (eventData.sportType != item.value) {
          eventData.cameraType = null
        }
        eventData.sportType = item.value
        if (eventData.sportType === SportType.OTHER) {
          eventData.eventType = EventType.OTHER
        } else {
          eventData.eventType = EventType.TRAINING
        }
        val activity = activity as CreateEventActivity?
        if (activity != null) {
          val cameraTypes = activity.getCameraTypes(eventData.sportType)
          // if no camera is selected yet, select the first available one by default
          if (eventData.cameraType == null && cameraTypes != null) {
            eventData.cameraType = cameraTypes.get(0).value
            eventData.cameraTypeLocalized = cameraTypes.get(0).localizedName
          }
          activity.onStepSelected(CustomStepperHandler.StepperStep.STEP_DETAILS)
        } else {
          Log.e(TAG, "Can't change step; Activity == null ")
        }
      }
    })
    sportTypeButtonsRecyclerView.setAdapter(sportTypeAdapter)
    updateUi(context, eventData)
  }

  protected fun updateUi(context: Context, eventData: EventData) {
    AndroidUtils.checkNotNullWithMessage(eventData, "Failed update UI; EventData == null")
    if (eventData!!.sportType != null) {
      // Selects through a probe item that carries only the stored sport type, with an empty label
      // and -1 as the icon.
      sportTypeAdapter!!.selectItem(SportTypeSelectorItem(eventData!!.sportType!!, "", -1))
    }
  }

  companion object {
    private val TAG = CreateEventSportFragment::class.java.simpleName
    fun createInstance(currentStep: Int): CreateEventSportFragment {
      val instance = CreateEventSportFragment()
      val arguments = Bundle()
      arguments.putInt("argument_current_step", currentStep)
      instance.arguments = arguments
      return instance
    }
  }
}
