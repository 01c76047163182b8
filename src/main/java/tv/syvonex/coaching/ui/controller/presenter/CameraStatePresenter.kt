/*
 * Drives a camera preset selector for one event: construction reads the event's connected system
 * id, sets a click listener or an unavailable state on the view, and requests that system's
 * presets. The loaded preset names and the active preset are stored in presenter state. A click
 * reads that state to open the picker. A chosen preset is sent as an update, and a successful
 * update overwrites the stored active preset. Each user action and each outcome is also sent to
 * Mixpanel.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.util.Log
import android.view.View
import app.venue.VenueService
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.venue.model.CameraPresetList
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.preset.CameraStateSelected
import tv.syvonex.coaching.core.analytics.preset.PresetGetFailure
import tv.syvonex.coaching.core.analytics.preset.PresetSelected
import tv.syvonex.coaching.core.analytics.preset.PresetSelectorPresented
import tv.syvonex.coaching.core.analytics.preset.PresetSetButtonClicked
import tv.syvonex.coaching.core.analytics.preset.PresetSetFailure
import tv.syvonex.coaching.core.analytics.preset.PresetSetSuccess
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * The service and view are nullable vars because destroy clears them, and every use goes through a
 * safe call.
 */
class CameraStatePresenter(
    private var cameraStateLoader: VenueService?,
    private var view: CameraStateView?,
    event: Event,
    private val sessionStore: ErrorReporter,
    private val executor: MixpanelAPI
) {
    private val systemId: String?
    private val coaching: Boolean
    private val sportType: SportType
    private val label: String
    private val eventName: String
    /**
     * Filled in list order from the loaded presets; the picker appears only when this is
     * non-empty.
     */
    private val presetNames = arrayListOf<String>()
    /**
     * Empty until a loaded preset is flagged active or an update succeeds; the picker receives it
     * as the current choice.
     */
    private var selectedPreset = ""

    init {
        systemId = event.connectedSystemData.id
        coaching = event.isCoaching
        sportType = event.sportType
        // Shared label for every analytics event below; it becomes empty when the helper returns
        // null.
        label = MixpanelHelper.getContentIdOrBackendId(sessionStore, event).orEmpty()
        eventName = event.name
        // Without a connected system id, nothing else happens: no listener, no unavailable state
        // and no preset request.
        systemId?.let {
            if (coaching)
                view?.let { view -> view.setActionListener(createClickListener(view, it)) }
            else
                view?.showUnavailable()

            loadCameraStates(it)
        }
    }

    private fun createClickListener(view: CameraStateView, systemId: String): View.OnClickListener =
            PresetClickListener(view, systemId)

    private fun loadCameraStates(systemId: String) {
        // The view is visible while the request runs and set invisible again on either outcome.
        view?.setVisibility(View.VISIBLE)
        cameraStateLoader?.loadPresets(systemId) { result ->
            val onCameraStatesLoaded: (CameraPresetList?) -> Unit = {
                Log.d(TAG, "onSuccess: available camera states - " + it?.position)
                it?.presets?.forEach { cameraState ->
                    presetNames.add(cameraState.name)
                    // If several presets are active, the last one in list order becomes
                    // selectedPreset.
                    if (cameraState.isActive) {
                        selectedPreset = cameraState.name
                        view?.showPreset(selectedPreset)
                    }
                }
                view?.setVisibility(View.INVISIBLE)
            }
            val onCameraStatesError: (Failure?) -> Unit = {
                view?.showMessage(R.string.controller_section_camera_state_error_downloading_failed)
                view?.setVisibility(View.INVISIBLE)
                if (it is Failure.HttpFailure) {
                    // Only HTTP failures carry an apiError, so the error count and code are logged
                    // just for them.
                    Log.e(TAG, "size = " + it.apiError.errors?.size + " code = " + it.apiError.code)
                }
                Log.e(TAG, " onError: " + it?.rawException + " ")
                PresetGetFailure(coaching, sportType, eventName, label, systemId).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
            }
            result.fold(onCameraStatesLoaded, onCameraStatesError)
        }
    }

    private fun sendCameraPreset(presetName: String, systemId: String) {
        // The handler captures this system id and preset name, so the result is reported and
        // applied for the right preset.
        cameraStateLoader?.updatePreset(systemId, presetName, SetPresetResultHandler(systemId, presetName))
    }

    fun destroy() {
        // After this, a load or update callback that still arrives skips its UI calls but still
        // sends its analytics event.
        view = null
        cameraStateLoader?.destroy()
        cameraStateLoader = null
    }

    private inner class PresetClickListener(private val stateView: CameraStateView,
                                            private val systemId: String) : View.OnClickListener {
        override fun onClick(view: View) {
            // Uses this listener's non-null copy of the presenter's systemId.
            CameraStateSelected(coaching, sportType, eventName, label, systemId).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
            // Before presets have loaded, or if none came back, a click only records the analytics
            // event.
            if (presetNames.isNotEmpty()) {
                // The picker receives an array copy of the names plus four callbacks: one applies
                // a preset and three only send analytics.
                stateView.showPresetPicker(presetNames.toTypedArray(), selectedPreset, OnPresetSelected(), OnPresetConfirmed(), OnCustomPresetSelected(), OnPresetChanged())
            }
        }

        private inner class OnPresetSelected : (String) -> Unit {
            override fun invoke(presetName: String) {
                // The view changes only once SetPresetResultHandler receives the update result.
                sendCameraPreset(presetName, systemId)
            }
        }

        private inner class OnPresetConfirmed : () -> Unit {
            override fun invoke() {
                // Reports selectedPreset as it stands when the callback fires, not a name picked
                // in the picker.
                PresetSelectorPresented(coaching, sportType, eventName, label, systemId, selectedPreset).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
            }
        }

        private inner class OnCustomPresetSelected : (String) -> Unit {
            override fun invoke(presetName: String) {
                PresetSelected(coaching, sportType, eventName, label, systemId, presetName).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
            }
        }

        private inner class OnPresetChanged : (String) -> Unit {
            override fun invoke(presetName: String) {
                PresetSetButtonClicked(coaching, sportType, eventName, label, systemId, presetName).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
            }
        }
    }

    private inner class SetPresetResultHandler(private val systemId: String, private val presetName: String) : (Result<Unit, Failure>) -> Unit {
        override fun invoke(result: Result<Unit, Failure>) {
            result.fold(OnPresetSetSuccess(), OnPresetSetFailure())
        }

        private inner class OnPresetSetSuccess : (Unit) -> Unit {
            override fun invoke(p1: Unit) {
                PresetSetSuccess(coaching, sportType, eventName, label, systemId, presetName).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
                // Storing the applied name makes the next picker open with it as the active state.
                selectedPreset = presetName
                view?.showPreset(presetName)
                view?.hideLoading()
            }
        }

        private inner class OnPresetSetFailure : (Failure) -> Unit {
            override fun invoke(error: Failure) {
                PresetSetFailure(coaching, sportType, eventName, label, systemId, presetName).sendToMixpanel(executor, MixpanelPropertyBuilder(sessionStore))
                Log.e(TAG, "onError: " + error.rawException)
                // On failure, selectedPreset and the shown preset stay unchanged; the view is only
                // asked to offer a retry.
                view?.showRetry()
            }
        }
    }

    companion object {
        private const val TAG = "CameraStateController"
    }
}
