/*
 * Fetches a venue's camera presets and switches the active one through a VenuePresetApi built by
 * the injected ServiceFactory. loadPresets starts two PresetFetchTask requests at the same time,
 * one for all presets and one for the active preset, and awaitBothPresets merges their answers
 * into a single list once both have arrived. updatePreset runs a PresetUpdateRequest on its own.
 * The shared service field is rebuilt on each configuration change and set to null by destroy,
 * after which each method that would start a task falls back to objectDestroyed instead.
 */
package app.venue

import android.content.Context
import android.util.Log
import app.camera.preset.VenuePresetApi
import app.camera.preset.task.PresetFetchTask
import app.camera.preset.task.PresetUpdateRequest
import com.syvonex.core.BasePresenter
import com.syvonex.core.model.Failure
import com.syvonex.core.networking.RetrofitServiceFactory
import com.syvonex.core.networking.ServiceFactory
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.ConfigurationListener
import com.syvonex.core.usecase.ConfigurationManager
import com.syvonex.core.usecase.DefaultDispatcherProvider
import com.syvonex.core.usecase.Result
import com.syvonex.venue.model.CameraPresetList

/**
 * The factory defaults to a RetrofitServiceFactory for the given context, so another
 * ServiceFactory can be passed in to supply a different VenuePresetApi.
 */
@Suppress("LongMethod", "NestedBlockDepth", "SwallowedException")
class VenueService(
    context: Context,
    private val serviceLocator: ServiceFactory = RetrofitServiceFactory(context),
) : BasePresenter(TAG) {

    override var messageObjectDestroyed: String = context.getString(R.string.error_message_venue_service_destroyed)
    private val dispatcherProvider: DefaultDispatcherProvider = DefaultDispatcherProvider()
    // The venue's presets are read and switched with the SDK token pair, so the signature headers are
    // added (the default of createService).
    private var service: VenuePresetApi? = serviceLocator.createService(VenuePresetApi::class.java)

    companion object {
        private const val TAG = "VenueService"
    }

    /**
     * Registered in init and removed in destroy. A configuration change replaces the service so
     * later tasks use the new settings, while tasks already running keep the instance they were
     * built with.
     */
    private val configListener = object : ConfigurationListener {
        override fun onConfigurationChanged() {
            service = serviceLocator.createService(VenuePresetApi::class.java)
        }
    }

    init {
        ConfigurationManager.addListener(configListener)
    }

    fun loadPresets(
        venueId: String,
        resultListener: (Result<CameraPresetList, Failure>) -> Unit,
    ) {
        // Both callbacks below capture these locals and store their result before merging.
        // Whichever answer comes second therefore sees both values non-null and triggers the
        // merge, while the first returns from awaitBothPresets without doing anything.
        var availablePresets: Result<CameraPresetList, Failure>? = null
        var activePreset: Result<CameraPresetList, Failure>? = null

        fetchAvailablePresets(venueId) { result ->
            availablePresets = result
            // A failure is passed straight to resultListener here, so if both requests fail the
            // listener is called twice, once per error.
            result.fold(
                onSuccess = {
                    Log.e(TAG, " onSuccess: getAvailableCameraPresets")
                    awaitBothPresets(availablePresets, activePreset, resultListener)
                },
                onError = { error ->
                    when (error) {
                        is Failure.HttpFailure -> {
                            Log.e(
                                TAG,
                                "size = ${error.apiError.errors?.size} code = ${error.apiError.code}",
                            )
                        }
                        else -> {}
                    }
                    error?.rawException.toString()
                    Log.e(TAG, " onError: getAvailableCameraPresets")
                    resultListener(result)
                },
            )
        }

        fetchActivePreset(venueId) { result ->
            activePreset = result
            result.fold(
                onSuccess = {
                    Log.e(TAG, " onSuccess: getActiveCameraPreset")
                    awaitBothPresets(availablePresets, activePreset, resultListener)
                },
                onError = { error ->
                    when (error) {
                        is Failure.HttpFailure -> {
                            Log.e(
                                TAG,
                                "size = ${error.apiError.errors?.size} code = ${error.apiError.code}",
                            )
                        }
                        else -> {}
                    }
                    error?.rawException.toString()
                    Log.e(TAG, " onError: getActiveCameraPreset")
                    resultListener(result)
                },
            )
        }
    }

    /**
     * Returns the running task so the caller can cancel it. With no service, no task is built and
     * objectDestroyed receives the listener instead.
     */
    fun updatePreset(
        venueId: String,
        presetName: String?,
        resultListener: (Result<Unit, Failure>) -> Unit,
    ): Cancelable {
        return service?.let { service ->
            val task = PresetUpdateRequest(
                mainDispatcher = dispatcherProvider.mainDispatcher,
                ioDispatcher = dispatcherProvider.ioDispatcher,
                service = service,
                venueId = venueId,
                presetName = presetName,
            )
            task.execute(resultListener)
            task
        } ?: objectDestroyed(resultListener)
    }

    private fun fetchAvailablePresets(
        venueId: String,
        resultListener: (Result<CameraPresetList, Failure>) -> Unit,
    ): Cancelable {
        // The two fetch methods differ only in isActivePresetCall. Both hand their result to the
        // listener through the task's execute.
        return service?.let { service ->
            val task = PresetFetchTask(
                mainDispatcher = dispatcherProvider.mainDispatcher,
                ioDispatcher = dispatcherProvider.ioDispatcher,
                service = service,
                venueId = venueId,
            )
            task.execute(resultListener)
            task
        } ?: objectDestroyed(resultListener)
    }

    private fun fetchActivePreset(
        venueId: String,
        resultListener: (Result<CameraPresetList, Failure>) -> Unit,
    ): Cancelable {
        return service?.let { service ->
            val task = PresetFetchTask(
                mainDispatcher = dispatcherProvider.mainDispatcher,
                ioDispatcher = dispatcherProvider.ioDispatcher,
                service = service,
                venueId = venueId,
                isActivePresetCall = true,
            )
            task.execute(resultListener)
            task
        } ?: objectDestroyed(resultListener)
    }

    // Merges both results once both requests have answered; marks the active preset in the available list.
    private fun awaitBothPresets(
        availablePresets: Result<CameraPresetList, Failure>?,
        activePreset: Result<CameraPresetList, Failure>?,
        resultListener: (Result<CameraPresetList, Failure>) -> Unit,
    ) {
        // Runs only when both results are stored; otherwise the other request is still pending and
        // a later callback will call this again.
        if (availablePresets != null && activePreset != null) {
            var presetList: CameraPresetList? = null
            availablePresets.fold(
                onSuccess = { presets ->
                    presetList = presets
                },
                // The fetch callback has already delivered this error.
                onError = { },
            )

            activePreset.fold(
                onSuccess = { activePres ->
                    if (activePres != null) {
                        // presetList is null when the available list failed, and that error is
                        // already delivered by its fetch callback, so nothing more is sent.
                        presetList?.let { cameraPresetList ->
                            val preset = activePres.presets[0]

                            // Entries are matched by name and flagged in place. For example, with
                            // available presets A, B and C and an active response whose first
                            // entry is B, B gets isActive true and the same list object is
                            // delivered. Every entry carrying a matching name would be flagged.
                            cameraPresetList.presets.forEach { p ->
                                if (p.name == preset.name) {
                                    p.isActive = true
                                }
                            }
                            resultListener(Result.Success(cameraPresetList))
                        }
                    } else {
                        // A successful active response with no body becomes an UnknownFailure,
                        // even when the available list loaded.
                        resultListener(
                            Result.Error(
                                Failure.UnknownFailure(
                                    IllegalStateException(
                                        "Missing data in response entity",
                                    ),
                                ),
                            ),
                        )
                    }
                },
                // The fetch callback has already delivered this error.
                onError = { },
            )
        }
    }

    override fun destroy() {
        // The listener is removed before the service is cleared. Otherwise a later configuration
        // change would recreate the service, and the object would stop reporting itself destroyed.
        ConfigurationManager.removeListener(configListener)
        service = null
    }

    /**
     * Destroyed state is read from the service field, so it stays in step with the null checks in
     * each method that starts a task.
     */
    override val isDestroyed: Boolean
        get() = service == null
}
