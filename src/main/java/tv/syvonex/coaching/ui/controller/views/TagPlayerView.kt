/*
 * Drives a player-number entry screen hosted in a dialog fragment. The init block wires the back
 * button to close the dialog. It wires the tag button to parse the entered number, hand it to the
 * listener and close. An empty field instead shows a toast and keeps the dialog open.
 */
package tv.syvonex.coaching.ui.controller.views

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.ui.view.HasView
import com.google.android.material.button.MaterialButton
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.ui.controller.EnterPlayerNumberFragment
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText

class TagPlayerView(
    private val rootView: View,
    private var controller: ParentFragmentProvider?,
    private val presenter: EnterPlayerNumberFragment.Listener,
    val messageHost: ToastPresenter?
) : HasView {

    override val view: View
        get() = rootView

    /**
     * Casts whatever the controller returns as host to DialogFragment, so the host must be one.
     */
    fun dismissDialog(){
        (controller?.getHostFragment() as DialogFragment).dismiss()
    }

    init {
        rootView.findViewById<ImageView>(ResourceIds.back_button)?.setOnClickListener {
            dismissDialog()
        }
        rootView.findViewById<MaterialButton>(ResourceIds.tag_player_button)!!.setOnClickListener {
            val enterNumbers = rootView.findViewById<CustomEditText>(ResourceIds.field_enter_player_number)!!
            if (enterNumbers.text != null && enterNumbers.length() != 0) {
                // The text is parsed with toInt, so the input "12" reaches onNumberSelected as 12
                // before the dialog is dismissed.
                presenter.onNumberSelected(enterNumbers.text.toString().toInt())
                dismissDialog()
            } else {
                messageHost?.showToast(R.string.controller_section_tags_enter_player_number, 0, 1)
            }
        }
    }

    fun clearController() {
        controller = null
    }

}
