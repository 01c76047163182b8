/*
 * Binds the camera-state part of the screen to the presenter contract it implements. The presenter
 * registers a click listener on the select field, then drives the view through calls that open a
 * single-choice preset dialog, show the chosen preset, toggle a loading spinner, disable the field
 * or set its hint, and raise toasts. The only state is the open dialog, which each picker call
 * replaces, and the nullable toast presenter, which clearHost drops so later toast calls do
 * nothing.
 */
package tv.syvonex.coaching.ui.controller.views

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.ui.view.HasView
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.ui.controller.presenter.CameraStatePresenter
import tv.syvonex.coaching.ui.controller.presenter.CameraStateView as CameraStateViewContract
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText

class CameraStateView(private val rootView: View, private var toastPresenter: ToastPresenter?) :
    HasView, CameraStateViewContract {

    override val view: View
        get() = rootView

    /**
     * Holds the last picker dialog so a new picker call can dismiss it first, keeping at most one
     * picker open.
     */
    private var dialog: AlertDialog? = null

    override fun setActionListener(listener: View.OnClickListener) {
        rootView.findViewById<CustomEditText>(ResourceIds.field_select_camera_state)!!.setOnClickListener(listener)
    }

    override fun showPresetPicker(
        options: Array<String>,
        selectedValue: String,
        onConfirm: (String) -> Unit,
        onDialogShown: () -> Unit,
        onItemSelected: (String) -> Unit,
        onOkChosen: (String) -> Unit
    ) {
        dialog?.dismiss()
        // Stays null until the user taps an item, so OK without a tap calls neither callback, even
        // though selectedValue is shown checked.
        var currentSelected: String? = null
        dialog = rootView.context?.let { ctx ->
            AlertDialog.Builder(ctx,
                R.style.AlertDialog
            ).apply {
                setTitle(R.string.controller_section_camera_state_dialog_title)
                // indexOf returns -1 when selectedValue is not among the options, which leaves no
                // item checked.
                setSingleChoiceItems(
                    options,
                    options.indexOf(selectedValue)
                ) { _, which ->
                    val selected = options[which]
                    currentSelected = selected
                    onItemSelected(selected)
                }
                setPositiveButton(R.string.ok_text) { dialog, _ ->
                    currentSelected?.takeIf { it.isNotEmpty() }
                        ?.let {
                            // onOkChosen runs before onConfirm, both with the same non-empty
                            // value.
                            onOkChosen(it)
                            onConfirm(it)
                        }
                    dialog.dismiss()
                }
                setNegativeButton(
                    R.string.dialog_cancel
                ) { dialog, _ -> dialog.dismiss() }
            }.create()
        }
        // If the root view has no context the dialog is null and nothing shows, but onDialogShown
        // below still runs.
        dialog?.show()
        onDialogShown()
    }

    override fun setVisibility(visibility: Int) {
        rootView.findViewById<ProgressBar>(ResourceIds.camera_state_loading_progress)!!
            .setVisibility(visibility)
    }

    override fun showUnavailable() {
        rootView.findViewById<EditText>(ResourceIds.field_select_camera_state)!!.setEnabled(false)
    }

    override fun showPreset(presetName: String) {
        rootView.findViewById<CustomEditText>(ResourceIds.field_select_camera_state)!!
            .setText(presetName)
    }

    override fun hideLoading() {
        toastPresenter?.showText("Camera activation succeeded", 0, 1)
    }

    override fun showRetry() {
        toastPresenter?.showText("Camera activation failed", 0, 1)
    }

    override fun showMessage(messageResId: Int) {
        rootView.findViewById<EditText>(ResourceIds.field_select_camera_state)!!
            .setHint(rootView.context?.getString(messageResId))
    }

    fun clearHost() { toastPresenter = null }

    fun bindPresenter(presenter: CameraStatePresenter) {
    }

}
