/*
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
