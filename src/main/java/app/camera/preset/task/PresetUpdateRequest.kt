/*
 * Sends the venue's new active preset name through VenuePresetApi as one UseCase call; a null
 * presetName is passed into ActivateCameraPresetData as it is.
 */
package app.camera.preset.task

import app.camera.preset.ActivateCameraPresetData
import app.camera.preset.VenuePresetApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Makes presetName the venue's active camera preset (PATCH v1/venues/{venueId}/presets).
 */
class PresetUpdateRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val service: VenuePresetApi,
    private val venueId: String,
    private val presetName: String?,
): UseCase<Unit>(mainDispatcher, ioDispatcher) {

    /**
     * The empty mapper drops the response body, so success carries only Unit.
     */
    override suspend fun executeSuspend(): Result<Unit, Failure>
        = safeCallMapped(service.updatePresets(venueId, ActivateCameraPresetData(presetName))) { }
}
