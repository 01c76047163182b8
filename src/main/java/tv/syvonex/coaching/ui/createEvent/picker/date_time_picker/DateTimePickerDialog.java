/*
 * Shows a dialog fragment with a date picker and a time picker in a ViewSwitcher, one visible at a
 * time, both editing a single Calendar that starts from saved state or the caller's selected time.
 * Callers go through show, which packs the request id, time and date bounds into the arguments and
 * adds the fragment. onCreateView reads these back, wires the pickers and buttons, and labels the
 * value text. Picker change listeners, an AM/PM click hook and a touch-end runnable all write into
 * the shared calendar, and accept or cancel hands its time back to the listener with the request
 * id.
 */
package tv.syvonex.coaching.ui.createEvent.picker.date_time_picker;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.R;

public class DateTimePickerDialog extends DialogFragment {

    /*
    * Dialog which  uses two separeted inputs: TimePicker for time input, and DatePicker for date input
    *
    * Shows one of this input in one time, but only for one field
    * Both input has their request ID and returns on callback.
    *
    * Also updates display value - selected Time/Date on TextView
    *
    *
     */

    private static final String TAG = "ContentValues";

    // Interface for communication between Dialog and parents
    public interface DateTimeListener {
        /**
         * Called with the request id from show and the calendar's current time when accept is
         * pressed outside continue mode.
         */
        void onDateTimeSet(int requestId, Date selectedDateTime);
        /**
         * Called when cancel is pressed, and it still receives the edited time, not the initial
         * one.
         */
        void onDateTimeCancel(int requestId, Date selectedDateTime);
    }

    /**
     * Initial picker values, taken from the saved value or else the selected time; they are not
     * updated as the user edits.
     */
    private int year, month, day, hour, minute;
    /**
     * Epoch millis from the arguments, or 0 when absent; they are applied to the date picker only
     * on API 21 and up.
     */
    private long minTime, maxTime;

    /**
     * Set directly on the instance by show rather than through the arguments bundle;
     * updateAcceptLabel overwrites it, so the first accept or switch press makes it false.
     */
    private boolean continueMode = false; //if true  Accept button changes its label to Continue - use for paired fields
    private DateTimeListener listener;
    private ViewSwitcher dateSwitcher;  // Switcher for left(Date) and right(Time) panel
    private TextView cancelButton, acceptButton; // Cancel button and Accept(Continue) button
    private ImageButton switchButton; // Manual switcher for left/right panel
    private ViewGroup sectionContainer;

    private int requestId; // Request id of current time/date field

    private static SimpleDateFormat fullFormat = new SimpleDateFormat("hh:mm a");
    public static DateFormat dateFormat = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

    /**
     * Initial time in epoch millis from the arguments, used when there is no saved state.
     */
    private long selectedTime;
    /**
     * Shared working value: picker listeners, the AM/PM hook and UpdateTimeRunnable write into it,
     * and it is what the listener receives and what is saved on recreation.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Package-private so UpdateTimeRunnable can refresh it after a touch ends.
     */
    TextView valueText; //TextView with current time/date

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomView_CreateEvent_DateTimeDialogPicker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_switch_datetime_picker, container, false);
        setStyle(STYLE_NO_TITLE, R.style.CustomView_CreateEvent_DateTimeDialogPicker);

        // The title feature is dropped here, before the dialog receives this view as its content,
        // because requestFeature is not allowed after content is set.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
//Find static views
        cancelButton = (TextView) view.findViewById(R.id.button_cancel);
        acceptButton = (TextView) view.findViewById(R.id.button_accept);

//Get params from bundle;
        Bundle args = getArguments();
        // Without arguments, the bounds and selectedTime stay 0, and requestId stays 0, which
        // matches neither time field below.
        if (args != null) {
            requestId = args.getInt("extra_data");
            minTime = args.getLong("min_time");
            maxTime = args.getLong("max_time");
            selectedTime = args.getLong("selected_time");
        }
//Restore time/date from state OR calendar value or predefined value
        calendar.setTimeInMillis(savedInstanceState != null
                ? savedInstanceState.getLong("STATE_DATETIME") : selectedTime);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);


        if (savedInstanceState != null) {
            calendar.setTime(new Date(savedInstanceState.getLong("STATE_DATETIME")));
        } else {
            //Set default time if necessary
            calendar.setTimeInMillis(selectedTime);
        }

// Find input views
        View dateTimePicker = view.findViewById(R.id.datetime_picker);
        sectionContainer = (ViewGroup) dateTimePicker.findViewById(R.id.section_add);
        final TimePicker timePicker = (TimePicker) dateTimePicker.findViewById(R.id.timePicker);
        valueText = (TextView) dateTimePicker.findViewById(R.id.value);
        // Shows both date and time in the short locale format, whichever panel is visible.
        valueText.setText(formatTime(calendar));

//Setup listeners and accept-cancel buttons

        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In continue mode the first press only switches panel and relabels the button
                    // to OK; the listener is notified on the next press.
                    if (!continueMode) {
                        if (listener != null) {
                            listener.onDateTimeSet(requestId, calendar.getTime());
                        } else {
                            Log.e(TAG, "Error occures; okButton clicked; Listener == null");
                        }
                        dismiss();
                    } else {
                        updateAcceptLabel(false);
                        toggleView();
                    }
                }
            });
        } else {
            Log.e(TAG, "okButton == null; Cant set listener");
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDateTimeCancel(requestId, calendar.getTime());
                    } else {
                        Log.e(TAG, "Error occures; cancelButton clicked; Listener == null");
                    }
                    dismiss();
                }
            });
        } else {
            Log.e(TAG, "cancelButton == null; Cant set listener");
        }
// Setup switch between panels
        dateSwitcher = (ViewSwitcher) dateTimePicker.findViewById(R.id.dateSwitcher);
        switchButton = (ImageButton) dateTimePicker.findViewById(R.id.button_switch);
        switchButton.setBackgroundColor(Color.TRANSPARENT);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAcceptLabel(false);
                toggleView();
            }
        });
//Set start panel.
        if (requestId == R.id.field_start_time || requestId == R.id.field_end_time) {
            //If user want change time, set RHS
            dateSwitcher.setDisplayedChild(1);
            // Only the two time fields open on the time panel (child 1) with the clock icon; any
            // other id is logged and the switcher keeps the child it starts with.
            dateSwitcher.invalidate();
            switchButton.setImageResource(R.drawable.ic_clock_32dp);
        } else {
            Log.e(TAG, " Undefined time/date field selected; id = " + requestId);
        }
        // Applies the label for the mode passed to show, and also re-assigns continueMode.
        updateAcceptLabel(continueMode);
        setupAmPmToggle(timePicker);

//Format TimePicker (24H/12H)

        if (android.text.format.DateFormat.is24HourFormat(timePicker.getContext())) {
            timePicker.setIs24HourView(true);
        } else {
            timePicker.setIs24HourView(false);
        }

        // setHour and setMinute exist from API 23; older versions use the deprecated setCurrent
        // calls, which take the same 0–23 hour.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hour);
        } else {
            timePicker.setCurrentHour(hour);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentMinute(minute);
        }
        // Keeps the calendar and text in step with each time edit, and leaves the date part as it
        // is.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY,
                        hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                valueText.setText(formatTime(calendar));
            }
        });

        final DatePicker datePicker = (DatePicker) dateTimePicker.findViewById(R.id.datePicker);

        if (datePicker != null) {
            // Max and min dates are applied only from API 21; below that the bounds are not set
            // and the spinners are hidden instead.
            if (Build.VERSION.SDK_INT >= 21) {
                applyMaxDate(datePicker, maxTime);
                applyMinDate(datePicker, minTime);
            } else {
                datePicker.setSpinnersShown(false); // Hide spinners
            }

            // init seeds the picker with the initial values and registers the listener; month is
            // 0-based, as it comes from Calendar.
            datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int yy, int mm, int dd) {
                    calendar.set(Calendar.YEAR, yy);
                    calendar.set(Calendar.MONTH, mm);
                    calendar.set(Calendar.DATE, dd);
                    valueText.setText(formatTime(calendar));
                }
            });
        } else {
            Log.e(TAG, "Initialisation failed; datePicker == null");
        }

//Use "OnUpdateListener" for correction time field
        attachUpdateListener(view, timePicker, datePicker);
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key onCreateView reads, so recreation restores the edited value rather
        // than the argument.
        outState.putLong("STATE_DATETIME", calendar.getTimeInMillis());
        super.onSaveInstanceState(outState);
    }

// Manually set datePicker min/max value
    private void applyMinDate(DatePicker datePicker, long min) {
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeZone(TimeZone.getDefault());
        minDate.setTimeInMillis(min);
        // Truncates min to local midnight of its day so the whole first day stays selectable; for
        // example, min at 15:30 gives 00:00 of that day.
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        datePicker.setMinDate(minDate.getTimeInMillis());
    }

// Format time from calendar
    public static String formatTime(Calendar calendar) {
        // Uses the shared SHORT date-time format in the default locale, fixed when the class
        // loads; appending the empty string only converts the result to a String.
        return dateFormat.format(calendar.getTimeInMillis()) + "";

    }


//Format date from calendar
    public static String formatDate(Date date) {
        // Same format as formatTime, but taken from a Date.
        return dateFormat.format(date.getTime()) + "";

    }


// This call set new Fragment in fragment manager. You may use this method or create Dialog manually and assigning listener using setListener method.
    private static void addToManager(Fragment frag, FragmentManager manager) {
        // Added under the tag picker_dialog with no container, so the fragment shows only as a
        // dialog; commitAllowingStateLoss lets the add go through after the host saved its state,
        // at the cost of losing the add if that state is restored.
        FragmentTransaction transaction =  manager.beginTransaction();
        transaction.add(frag, "picker_dialog");
        transaction.commitAllowingStateLoss();
    }



     /**
      * The listener and continueMode exist only on this object, not in the bundle; min and max are
      * epoch millis, and only a max of 0 or more is applied.
      */
     public static void show(int requestId, long currentTime, long minTime, long maxTime, DateTimeListener listener, boolean continueMode, FragmentManager manager) {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data", requestId);
        bundle.putLong("selected_time", currentTime);
        bundle.putLong("min_time", minTime);
        bundle.putLong("max_time", maxTime);
        dialog.continueMode = continueMode;
        dialog.setArguments(bundle);
        dialog.setListener(listener);

        addToManager(dialog, manager);
    }

    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }


//Syncs the calendar and the displayed value with the pickers after a touch ends
    public void attachUpdateListener(View dialogView, TimePicker timePicker, DatePicker datePicker) {
        // The cast expects the datetime_picker view to be a CustomLinearLayout; if it is missing
        // or of another type, the exception is logged and no touch sync is set up.
        try {
            View dateTimePicker = dialogView.findViewById(R.id.datetime_picker);
            CustomLinearLayout customLinearLayout = (CustomLinearLayout) dateTimePicker;
            customLinearLayout.setOnUpdateListener(new TouchUpdateListener(this,dialogView, datePicker, timePicker));
        } catch (Exception e) {
            Log.e(TAG, "Error occures in TimePicker; Time may be corrupted");
            e.printStackTrace();

        }

    }

//Makes the AM/PM entries of the TimePicker shift the hour by 12
    public void setupAmPmToggle(final TimePicker timePicker) {
        try {
            // Walks the TimePicker's internal child views by index, with one extra level below API
            // 23; any missing or differently typed child throws, and the catch only logs it.
            ViewGroup np = (ViewGroup) timePicker.getChildAt(0); // numberPickers
            ViewGroup ntv = (ViewGroup) np.getChildAt(0); // NumberTextView
            ViewGroup cl;
            if (Build.VERSION.SDK_INT < 23) {
                ViewGroup ll = (ViewGroup) ntv.getChildAt(0);
                cl = (ViewGroup) ll.getChildAt(3); // customList
            } else {
                cl = (ViewGroup) ntv.getChildAt(3); // customList
            }
            //PM/AM toggles

//top and bottom bottons in list
            View.OnClickListener amPmListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds 12 hours mod 24 to flip AM and PM, so 9 becomes 21 and 15 becomes 3;
                    // minutes are unchanged.
                    timePicker.setCurrentHour((timePicker.getCurrentHour() + 12) % 24);

                }
            };

            // The first two children of that list get the same handler, so either entry flips the
            // half of the day.
            View amer = cl.getChildAt(0);
            View hed = cl.getChildAt(1);
            amer.setOnClickListener(amPmListener);
            hed.setOnClickListener(amPmListener);

        } catch (Exception e) {
            Log.e(TAG, "Error occures in TimePicker; Time may be corrupted");
            e.printStackTrace();

        }

    }

    /**
     * Sets continueMode as well as the label, so calling it with false ends continue mode.
     */
    private void updateAcceptLabel(boolean mode) {
        continueMode = mode;
        if (acceptButton != null) {
            if (mode) {
                acceptButton.setText(getString(R.string.create_event_continue_button));
            } else {
                acceptButton.setText(getString(android.R.string.ok));
            }
        }
    }


// Toggle picker panels
    private void toggleView(){
        // Child 1 is the time panel: from any other child it moves forward and shows the clock
        // icon, otherwise it goes back and shows the calendar icon.
        if (dateSwitcher.getDisplayedChild() != 1) {//Hide datePicker; Show timePicker
            dateSwitcher.showNext();
            switchButton.setImageResource(R.drawable.ic_clock_32dp);
        }else  if (dateSwitcher.getDisplayedChild() != 0){
            dateSwitcher.showPrevious();
            switchButton.setImageResource(R.drawable.ic_calendar_32dp);
        }
    }

    private void applyMaxDate(DatePicker datePicker, long max) {
        // A negative max leaves the picker's maximum unchanged.
        if (max >= 0) {
            Calendar maxCal = Calendar.getInstance();
            maxCal.setTimeZone(TimeZone.getDefault());
            maxCal.setTimeInMillis(max);
            // Local midnight of max's day, plus one day, minus one millisecond: max at 15:30 gives
            // 23:59:59.999 the same day, so that whole day stays selectable.
            maxCal.set(Calendar.HOUR_OF_DAY, 0);
            maxCal.set(Calendar.MINUTE, 0);
            maxCal.set(Calendar.SECOND, 0);
            maxCal.set(Calendar.MILLISECOND, 0);
// We got 12:00 AM of current day
            maxCal.setTimeInMillis(maxCal.getTimeInMillis() + TimeUnit.DAYS.toMillis(1) - 1);
// Last millisecond of the same day
            datePicker.setMaxDate(maxCal.getTimeInMillis());
            maxCal.setTimeInMillis(max); //return value back

        }
    }

}
