/*
 * Copies the date and time shown by the two pickers into the dialog's shared calendar and
 * refreshes its value text; it runs on the view's thread after a touch ends.
 */
package tv.syvonex.coaching.ui.createEvent.picker.date_time_picker;

import android.os.Build;
import android.util.Log;

import java.util.Calendar;

class UpdateTimeRunnable implements Runnable {
        private static final String TAG = "ContentValues";

        final TouchUpdateListener listener;
        UpdateTimeRunnable(TouchUpdateListener updateListener) {
            listener=updateListener;
        }
        @Override
        public void run() {
            // Both pickers must exist; if the date picker failed to load, nothing is copied and
            // only an error is logged.
            if (listener.datePicker != null && listener.timePicker != null && listener.dialog.calendar!=null) {
                // getHour and getMinute exist from API 23, with the deprecated getCurrent calls
                // before that; the hour is 0–23 either way.
                if (Build.VERSION.SDK_INT >= 23) {
                    listener.dialog.calendar.set(Calendar.HOUR_OF_DAY, listener.timePicker.getHour());
                    listener.dialog.calendar.set(Calendar.MINUTE, listener.timePicker.getMinute());
                } else {
                    listener.dialog.calendar.set(Calendar.HOUR_OF_DAY, listener.timePicker.getCurrentHour());
                    listener.dialog.calendar.set(Calendar.MINUTE, listener.timePicker.getCurrentMinute());
                }
                listener.dialog.calendar.set(Calendar.YEAR, listener.datePicker.getYear());
                // DatePicker's month is 0-based, matching Calendar.MONTH, so it is copied without
                // adjustment.
                listener.dialog.calendar.set(Calendar.MONTH, listener.datePicker.getMonth());
                listener.dialog.calendar.set(Calendar.DAY_OF_MONTH, listener.datePicker.getDayOfMonth());
                listener.dialog.valueText.setText(DateTimePickerDialog.formatTime(listener.dialog.calendar));
            } else {
                Log.e(TAG, "Cant update selected time; datePicker or timePicker == null ");

            }
        }
    }
