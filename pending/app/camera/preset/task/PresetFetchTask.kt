package app.camera.preset.task

import app.camera.preset.VenuePresetApi
import app.venue.VenueMapper
import com.syvonex.core.usecase.UseCase
import com.syvonex.venue.model.CameraPresetList
import kotlinx.coroutines.CoroutineDispatcher

class PresetFetchTask(
    workDispatcher: CoroutineDispatcher,
    callbackDispatcher: CoroutineDispatcher,
    private val api: VenuePresetApi,
    private val presetName: String,
    private val includeDetails: Boolean = false,
): UseCase(workDispatcher, callbackDispatcher) {

    /**
     * includeDetails picks the endpoint: getActivePresets when true, getPresets otherwise; both
     * results go through the same mapper with presetName.
     */
    override suspend fun executeSuspend(): CameraPresetList
        = if (includeDetails)
            safeCall(api.getActivePresets(presetName, includeDetails)) {
                VenueMapper.toCameraPresets(it, presetName) }
        else
            safeCall(api.getPresets(presetName)) {
                VenueMapper.toCameraPresets(it, presetName) }
}
