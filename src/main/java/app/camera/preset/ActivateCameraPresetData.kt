/*
 * Carries an optional preset name that Gson maps to the JSON key active.
 */
package app.camera.preset

import com.google.gson.annotations.SerializedName

data class ActivateCameraPresetData(
    @SerializedName("active") val presetName: String?
)
