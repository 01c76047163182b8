/*
 * Reacts to the end of a touch gesture on the picker layout by scheduling an UpdateTimeRunnable,
 * and holds the dialog, its view and both pickers so the runnable can reach them.
 */
package tv.syvonex.coaching.ui.createEvent.picker.date_time_picker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

class TouchUpdateListener implements CustomLinearLayout.OnInterceptTouchListener {
    final View view;
    final DateTimePickerDialog dialog;
    final DatePicker datePicker;
    final  TimePicker timePicker;

    TouchUpdateListener(DateTimePickerDialog dialog, View view, DatePicker datePicker, TimePicker timePicker) {

        this.dialog = dialog;
        this.view = view;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
    }


    @Override
    public void onInterceptEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Posted 50 ms later on the dialog view instead of running now, since intercept sees
            // the event before the pickers handle it.
            view.postDelayed(new UpdateTimeRunnable(this), 50);
        }

    }

}
