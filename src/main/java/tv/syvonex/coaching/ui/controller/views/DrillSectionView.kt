/*
 * Implements the drill-section view contract. It wires the start/stop button and drill field to
 * presenter listeners, redraws the button, progress bar and info line for each drill status, shows
 * the time elapsed since a start timestamp, and reports section results and errors as toasts.
 * Picking a drill opens a dialog fragment through the host fragment supplied by the controller.
 * destroy clears the controller, after which that call does nothing. timeFormat is built once per
 * view and reused by each elapsed-time update.
 */
package tv.syvonex.coaching.ui.controller.views

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.view.HasView
import com.google.android.material.button.MaterialButton
import com.syvonex.core.model.Failure
import com.syvonex.tagging.model.Section
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.util.TimeFormatter
import tv.syvonex.coaching.ui.controller.SelectDrillFragment
import tv.syvonex.coaching.ui.controller.presenter.DrillSectionView as DrillSectionViewContract
import tv.syvonex.coaching.ui.controller.presenter.DrillStatus
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText

class DrillSectionView(
    private val rootView: View,
    private var controller: ParentFragmentProvider?,
    private val messageHost: ToastPresenter?
) : HasView, DrillSectionViewContract {

    override val view: View
        get() = rootView

    companion object {}

    private val timeFormat = DateFormat.getTimeInstance(
        DateFormat.SHORT, Locale.getDefault()
    )

    override fun setButtonListeners(
        startStopClick: View.OnClickListener,
        selectDrillClick: View.OnClickListener
    ) {

        // A missing start/stop button is only logged, while a missing drill field below throws on
        // the non-null assertion.
        val startStopButton = rootView.findViewById<MaterialButton>(ResourceIds.start_stop_button)
        if (startStopButton != null) {
            startStopButton.setOnClickListener(startStopClick)
        } else {
            Log.e("DrillSectionView"," Update failed -> start_stop_button = null ")
        }
        rootView.findViewById<CustomEditText>(ResourceIds.field_select_drill)!!.setOnClickListener(selectDrillClick)
    }

    override fun showDrillName(name: String) {
        rootView.findViewById<CustomEditText>(ResourceIds.field_select_drill)!!.setText(name)
    }

    override fun showStatus(status: DrillStatus) {
        val button = rootView.findViewById<MaterialButton>(ResourceIds.start_stop_button)!!
        val params = button.layoutParams
        val resources = rootView.context
        // At most one branch runs, checked in the order started, stopped, in progress. If none of
        // the flags is set, the button keeps its text, tint and width.
        if (status.isStarted) {
            params.width =
                resources.resources.getDimensionPixelSize(R.dimen.controller_start_stop_button_width)
            button.setText(R.string.controller_section_drills_stop)
            button.setBackgroundTintList(resources.resources.getColorStateList(R.color.error_highlight_red))
            rootView.findViewById<ProgressBar>(ResourceIds.drill_creation_progress)!!.visibility  = View.INVISIBLE
            rootView.findViewById<TextView>(ResourceIds.field_drill_info)!!.visibility  = View.VISIBLE
        } else if (status.isStopped) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a stopped button fills its parent,
            // while the other states use a fixed dimension width.
            params.width = -1
            button.setText(R.string.controller_section_drills_start_drill)
            button.setBackgroundTintList(
                resources.resources.getColorStateList(
                    R.color.controller_accent_button_colorselector
                )
            )
            rootView.findViewById<ProgressBar>(ResourceIds.drill_creation_progress)!!.visibility  = View.INVISIBLE
            rootView.findViewById<TextView>(ResourceIds.field_drill_info)!!.visibility  = View.INVISIBLE
        } else if (status.isInProgress) {
            params.width =
                resources.resources.getDimensionPixelSize(R.dimen.controller_start_stop_button_width)
            button.setText(R.string.controller_section_drills_stop)
            button.setBackgroundTintList(resources.resources.getColorStateList(R.color.error_highlight_red))
            rootView.findViewById<ProgressBar>(ResourceIds.drill_creation_progress)!!.visibility  = View.VISIBLE
            rootView.findViewById<TextView>(ResourceIds.field_drill_info)!!.visibility  = View.VISIBLE
        }
        // The width was changed on the existing params object, and setting them back makes the
        // button lay out again with the new width.
        button.setLayoutParams(params);
    }

    override fun showError(message: String) {
        messageHost?.showText(message, 1, 1)
    }

    override fun setActionEnabled(enabled: Boolean) {
        rootView.findViewById<MaterialButton>(ResourceIds.start_stop_button)!!.isEnabled = enabled
    }

    override fun showElapsed(startTimeMs: Long) {
        val startText = timeFormat.format(Date(startTimeMs))
        // A start 65,000 ms ago, for example, gives 65 seconds, which formatHhMmSs turns into the
        // elapsed text.
        val elapsedText =
            TimeFormatter.formatHhMmSs(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMs))
        val spanColored = SpannableStringBuilder()
        val context = rootView.context
        val fillColor = ContextCompat.getColor(context, R.color.general_light_color)
        // Kotlin evaluates the arguments left to right, so the start is the length before
        // appending (0) and the end is the length after. With an elapsed text of 8 characters, the
        // span covers 0 to 8.
        spanColored.setSpan(
            ForegroundColorSpan(fillColor),
            spanColored.length,
            spanColored.append(elapsedText).length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // separator and start time share one accent-colored span
        val separatorColor = ContextCompat.getColor(context, R.color.color_accent)
        spanColored.setSpan(
            ForegroundColorSpan(separatorColor),
            spanColored.length,
            spanColored.append(" | ").append(startText).length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The ?. call leaves the text unchanged when the info view is missing.
        rootView.findViewById<TextView>(ResourceIds.field_drill_info)?.text = spanColored
    }

    fun destroy() {
        controller = null
    }

    override fun setSportAndEvent(sport: SportType, event: Event) {
        val dialog = SelectDrillFragment.FACTORY.newInstance(
            rootView.findViewById<CustomEditText>(ResourceIds.field_select_drill)!!.text.toString(),
            sport,
            event
        )
        // The dialog is shown only when the controller, its host fragment and that fragment's
        // manager are all present. The host becomes the target fragment with request code 1, so it
        // is the fragment the dialog can report back to.
        controller?.getHostFragment()?.fragmentManager?.beginTransaction()?.let {
            dialog.setTargetFragment(controller?.getHostFragment(), 1)
            dialog.show(it, "SelectDrillFragment")
        }
    }

    /**
     * Section results only raise toasts, and onComplete2 has no effect.
     */
    override fun onSectionLoaded(section: Section) { messageHost?.showText("Section created", 0, 1) }
    override fun onFailure(failure: Failure) { messageHost?.showText("Section creation failed", 0, 1) }
    override fun onComplete2() { /* no-op */ }
}
