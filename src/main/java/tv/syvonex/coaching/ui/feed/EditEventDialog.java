/*
 * A bottom sheet that shows an event's sport icon, name and minutes remaining, and lets the user
 * move the end time in 10-minute steps, end the event now after a sliding confirmation, or save.
 * newInstance stores the event in arguments; onCreate creates the Handler, and onCreateView binds
 * views, reads the event and starts a ticker that refreshes the remaining time every 10 seconds.
 * The Add and Remove buttons change the event's end Date in place, and Listener callbacks receive
 * the result. onDestroyView stops the ticker, cancels any slide animation and unbinds the views.
 */
package tv.syvonex.coaching.ui.feed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.Durations;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.ui.helpers.SportTypeIconMapper;
import tv.syvonex.coaching.util.ViewUtils;

public class EditEventDialog extends BottomSheetDialogFragment {

    /**
     * The same step is used to change the end time, to enable Add, and for the 10-minute threshold
     * of Remove.
     */
    private static final long ADD_REMOVE_STEP_MS = TimeUnit.MINUTES.toMillis(10);//use this step to add/remove minutes
    public static final String TAG = EditEventDialog.class.getSimpleName();
    public static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);

    @BindView(R.id.sport_type_icon)
    ImageView sportTypeIcon;
    @BindView(R.id.event_name)
    TextView eventName;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.timeRemainingValue)
    TextView timeRemainingValue;
    @BindView(R.id.add)
    FloatingActionButton add;
    @BindView(R.id.remove)
    FloatingActionButton remove;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.end_now)
    AppCompatButton endNow;
    @BindView(R.id.ok)
    AppCompatButton ok;
    @BindView(R.id.add_label)
    TextView addLabel;
    @BindView(R.id.remove_label)
    TextView removeLabel;

    @BindView(R.id.main_edit_event_content)
    ConstraintLayout mainContent;
    @BindView(R.id.secondary_content)
    ConstraintLayout secondaryContent;
    @BindView(R.id.cancel_action)
    AppCompatButton cancelAction;
    @BindView(R.id.yes_action)
    AppCompatButton yesAction;

    @BindView(R.id.header_divider)
    View headerDivider;
    @BindView(R.id.footer_divider)
    View footerDivider;
    @BindView(R.id.secondary_footer_divider)
    View secondaryFooterDivider;

    private Event event;
    private Unbinder unbinder;
    private EditEventDialog.Listener listener;
    private Handler handler;

    /**
     * Replaced on each slide; a running set is cancelled first, and again in onDestroyView.
     */
    AnimatorSet contentAnimator;

    /**
     * The runnable reposts itself every 10 seconds while isAdded() is true.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field event, so end-time edits made by Add and Remove also appear at the
            // next tick.
            updateTimeRemaining(event);
            if (isAdded()) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    /**
     * The "event" key must match the one read in onCreateView.
     */
    public static EditEventDialog newInstance(Event event) {
        EditEventDialog fragment = new EditEventDialog();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the ticker posts to the thread running onCreate.
        handler = new Handler();
    }

    private void startTicker() {
        // The first tick comes after one interval, since bindEvent has already drawn the current
        // value.
        handler.postDelayed(refreshRunnable, UPDATE_INTERVAL_MS);
    }

    private void stopTicker() {
        handler.removeCallbacks(refreshRunnable);
    }

    private void updateTimeRemaining(Event event) {
        Calendar calendar = new GregorianCalendar(Locale.ENGLISH);
        // The remaining time is the end instant minus now; the locale does not affect the
        // millisecond value.
        long timeRemainingMs = event.getEndDate().getTime() - calendar.getTimeInMillis();

        // toMinutes truncates, so 9 min 59 s shows 9, and a past end time shows 0.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeRemainingMs);
        if (minutes > 0) {
            timeRemainingValue.setText(getString(R.string.format_min, minutes));
        } else {
            timeRemainingValue.setText(getString(R.string.format_min, 0));
        }

        // Add is enabled only while the end plus 10 minutes stays before start +
        // Durations.cacheLifetime, the longest event; both sides subtract the same current time.
        boolean addEnabled = timeRemainingMs + ADD_REMOVE_STEP_MS < (event.getStartDate().getTime() + Durations.cacheLifetime - calendar.getTimeInMillis());
        add.setEnabled(addEnabled);
        addLabel.setEnabled(addEnabled);

        // Example: 20 minutes left enables Remove; after one step 10 remain and it is disabled,
        // because 10 is not greater than 10.
        boolean removeEnabled = minutes > 10;
        remove.setEnabled(removeEnabled);
        removeLabel.setEnabled(removeEnabled);
    }

    private void bindEvent(Event event) {
        // Without an event, or before the fragment is added, the views keep their layout defaults.
        if (event == null) {
            Log.w(TAG, "event is null.. ");
            return;
        }

        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added yet..");
            return;
        }

        sportTypeIcon.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.color.general_dark_color,
                SportTypeIconMapper.INSTANCE.getSportTypeIcon(event.getSportType())));
        eventName.setText(event.getName());

        updateTimeRemaining(event);
    }

    private void animateSecondaryContent(boolean animateToVisible) {
        // A running set is cancelled so that two sets do not animate the same properties at once.
        if (contentAnimator != null && contentAnimator.isRunning()) {
            contentAnimator.cancel();
        }
        contentAnimator = new AnimatorSet();

        // Example with a width of 400 px: showing moves the main content to -400 and the secondary
        // content from 400 to 0 while it fades in; hiding reverses this, all over 300 ms.
        if (animateToVisible) {
            //start the secondary content off to the right of the main content
            secondaryContent.setTranslationX(mainContent.getWidth());
        }
        ObjectAnimator mainAnimation = ObjectAnimator.ofFloat(mainContent, View.TRANSLATION_X,
                animateToVisible ? -mainContent.getWidth() : 0);

        ObjectAnimator secondaryAnimation = ObjectAnimator.ofFloat(secondaryContent, View.TRANSLATION_X,
                animateToVisible ? 0 : mainContent.getWidth());

        ObjectAnimator secondaryAnimationAlpha = ObjectAnimator.ofFloat(secondaryContent, View.ALPHA,
                animateToVisible ? 1 : 0);

        contentAnimator.playTogether(mainAnimation, secondaryAnimation, secondaryAnimationAlpha);
        contentAnimator.setDuration(300);
        contentAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // Removes the pending tick before the views are unbound, so no refresh runs against
        // released views.
        stopTicker();

        if (contentAnimator != null && contentAnimator.isRunning()) {
            contentAnimator.cancel();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @OnClick({R.id.edit, R.id.end_now, R.id.ok, R.id.add,
            R.id.remove, R.id.cancel_action, R.id.yes_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit:
                if (listener != null) {
                    listener.onEditRequested();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.end_now:
                animateSecondaryContent(true);
                break;
            case R.id.cancel_action:
                animateSecondaryContent(false);
                break;
            // The end time is set to one minute from now on the device clock, only when a listener
            // exists; the dialog is dismissed either way.
            case R.id.yes_action:
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 1);
                    event.setEndDate(calendar.getTime());
                    listener.onEndedNow(event);
                }
                dismissAllowingStateLoss();
                break;
            // Passes the event with any end-time changes made by Add and Remove.
            case R.id.ok:
                if (listener != null) {
                    listener.onEventSaved(event);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.add:
                // No bound is checked here; the enabled state set in updateTimeRemaining is what
                // limits Add and Remove.
                event.getEndDate().setTime(event.getEndDate().getTime() + ADD_REMOVE_STEP_MS);
                updateTimeRemaining(event);
                break;
            case R.id.remove:
                event.getEndDate().setTime(event.getEndDate().getTime() - ADD_REMOVE_STEP_MS);
                updateTimeRemaining(event);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_edit_event_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without arguments, event stays null and bindEvent is skipped.
        Bundle args = getArguments();
        if (args != null) {
            event = args.getParcelable("event");
            bindEvent(event);
        }

        // Both labels show the fixed 10-minute step.
        addLabel.setText(getString(R.string.format_min, 10l));
        removeLabel.setText(getString(R.string.format_min, 10l));

        startTicker();

        return view;
    }

    /**
     * Kept only in a field, so every callback site checks it for null before use.
     */
    public void setListener(EditEventDialog.Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEditRequested();

        void onEndedNow(Event event);

        void onEventSaved(Event event);
    }
}
