/*
 * Dialog that asks for a player number. The tag button is enabled only while the field has text. A
 * tap parses the text to an Int, passes it to listener and dismisses the dialog. The back button
 * dismisses without notifying anyone.
 */
package com.syvonex.playerui

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton

class EnterPlayerNumberFragment : DialogFragment() {

  interface OnPlayerNumberListener {
    fun onPlayerNumberEntered(number: Int)
  }

  companion object

  /**
   * Set by the caller. It is cleared when the view is destroyed, so it has to be set again if the
   * view is rebuilt.
   */
  var listener: OnPlayerNumberListener? = null

  override fun onDestroyView() {
    super.onDestroyView()
    listener = null
  }

  /**
   * activity!! throws if the fragment is not attached when the dialog is created.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(activity!!, R.style.SyvonexPlayer_EnterPlayerNumberDialog) {

  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.syvonex_player_fragment_enter_player_number, container, false)
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar is looked up in the host activity's layout, not in this fragment's view, and
    // becomes its support action bar.
    val activity = this.activity as AppCompatActivity?
    if (activity != null) {
      val toolbar = activity.findViewById<View>(R.id.toolbar) as Toolbar
      activity.setSupportActionBar(toolbar)
    }

    requireView().findViewById<MaterialButton>(R.id.tag_player_button)!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        val playerNumberEditText = requireView().findViewById<EditText>(R.id.field_enter_player_number)!!
        val playerNumber = playerNumberEditText.text
        // An empty field does nothing, so the dialog stays open.
        if (playerNumber != null && !playerNumber.isEmpty()) {
          listener?.onPlayerNumberEntered(playerNumber.toString().toInt())
          dismiss()
        }
      }

    })

    requireView().findViewById<EditText>(R.id.field_enter_player_number)!!.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val tagButton = requireView().findViewById<MaterialButton>(R.id.tag_player_button)!!

        // Keeps the button state in step with the field: it is enabled only while the text is
        // non-empty.
        tagButton.isEnabled = s != null && !s.isEmpty()

      }
    })

    requireView().findViewById<ImageView>(R.id.back_button)!!.setOnClickListener(object : View.OnClickListener {

      override fun onClick(view: View) {
        dismiss()
      }

    })

  }
}
