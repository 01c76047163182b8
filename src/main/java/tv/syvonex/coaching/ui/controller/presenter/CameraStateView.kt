/*
 * Display operations the camera preset presenter calls: visibility, messages, the current preset,
 * and a picker whose callbacks report choices back.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.view.View

interface CameraStateView {
    fun setVisibility(visibility: Int)
    fun showMessage(errorMessage: Int)
    fun showUnavailable()
    fun hideLoading()
    fun showRetry()
    fun showPresetPicker(states: Array<String>, activeState: String, onSelected: (String) -> Unit,
                         onConfirmed: () -> Unit, onCustomPresetSelected: (String) -> Unit, onSet: (String) -> Unit)

    fun setActionListener(listener: View.OnClickListener)
    fun showPreset(preset: String)
}
