/*
 * Fetches the camera presets of one venue as a use case run with the given main and IO
 * dispatchers. executeSuspend picks either the active-preset request or the full preset request,
 * passes it to safeCallMapped, and maps the payload to a CameraPresetList through VenueMapper with
 * the same venueId.
 */
package app.camera.preset.task

import app.camera.preset.VenuePresetApi
import app.venue.VenueMapper
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.venue.model.CameraPresetList
import kotlinx.coroutines.CoroutineDispatcher

class PresetFetchTask(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val service: VenuePresetApi,
    private val venueId: String,
    private val isActivePresetCall: Boolean = false,
): UseCase<CameraPresetList>(mainDispatcher, ioDispatcher) {

    /**
     * isActivePresetCall picks the endpoint: getActivePresets when true, getPresets otherwise; both
     * results go through the same mapper with venueId.
     */
    override suspend fun executeSuspend(): Result<CameraPresetList, Failure>
        = if (isActivePresetCall)
            /**
             * The flag is also passed as the call argument, so this branch always sends true.
             */
            safeCallMapped(service.getActivePresets(venueId, isActivePresetCall)) {
                VenueMapper.INSTANCE.toCameraPresets(it, venueId) }
        else
            safeCallMapped(service.getPresets(venueId)) {
                VenueMapper.INSTANCE.toCameraPresets(it, venueId) }
}
