/*
 * Clears the error on a TextInputLayout once an edit leaves non-empty text; the other two
 * callbacks do nothing, and a null layout or editable is a no-op.
 */
package com.syvonex.playerui

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class ErrorClearingTextWatcher(private val layout: TextInputLayout?) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(text: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        editable?.let { text ->
            if (text.isNotEmpty()) {
                layout?.error = null
            }
        }
    }
}
