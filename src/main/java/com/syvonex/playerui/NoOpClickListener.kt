/*
 * Dialog button listener that ignores the click, for buttons needing no action.
 */
package com.syvonex.playerui

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        /* No op */
    }
}
