/*
 * Dialog button listener whose callback does nothing with the dialog.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.content.DialogInterface

internal object IgnoreDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {}
}
