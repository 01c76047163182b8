/*
 * Shows one event's two teams in a bottom sheet and collects a final score for each. onCreateView
 * inflates and binds the views and builds the Glide setup that team logos need. It then reads the
 * event from the arguments, fills in the header and teams, and hides the score inputs with OK
 * disabled. Tapping Add score reveals both inputs and enables OK. OK checks that both inputs are
 * filled in, parses them, writes them onto the held event and hands it to the listener. The event
 * is changed in place, so the listener receives the same instance the dialog read from its
 * arguments.
 */
package tv.syvonex.coaching.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.team.Team;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;
import tv.syvonex.coaching.ui.helpers.SportTypeIconMapper;
import tv.syvonex.coaching.util.ViewUtils;

/**
 * Bottom sheet that shows an event's two teams and lets the user enter both scores. Results go out
 * through Listener, and each exit path then calls dismissAllowingStateLoss().
 */
public class EditScoreboardDialog extends BottomSheetDialogFragment {

    /**
     * Log tag used by bindEvent's warnings.
     */
    public static final String TAG = EditScoreboardDialog.class.getSimpleName();
    @BindView(R.id.header_divider)
    View headerDivider;

    @BindView(R.id.sport_type_icon)
    ImageView sportTypeIcon;

    @BindView(R.id.event_name)
    TextView eventName;

    @BindView(R.id.edit)
    ImageView edit;

    @BindView(R.id.footer_divider)
    View footerDivider;

    @BindView(R.id.first_team_logo)
    ImageView firstTeamLogo;

    @BindView(R.id.first_team_name)
    TextView firstTeamName;

    @BindView(R.id.second_team_logo)
    ImageView secondTeamLogo;

    @BindView(R.id.second_team_name)
    TextView secondTeamName;

    @BindView(R.id.add_score)
    AppCompatButton addScore;

    @BindView(R.id.ok)
    AppCompatButton ok;

    @BindView(R.id.later)
    AppCompatButton later;

    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.first_team_score)
    CustomEditText firstTeamScore;

    @BindView(R.id.second_team_score)
    CustomEditText secondTeamScore;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are usable only
     * between the two.
     */
    private Unbinder unbinder;

    /**
     * Optional. Every callback is guarded by a null check, so the sheet still dismisses when no
     * listener is set.
     */
    private Listener listener;

    /**
     * Shown while a logo loads, and in place of a team that has no logo text.
     */
    private VectorDrawableCompat placeholderDrawable;

    /**
     * requestManager and requestOptions are created in onCreateView before bindEvent runs, because
     * loadTeamLogo uses both.
     */
    private com.bumptech.glide.RequestManager requestManager;

    private RequestOptions requestOptions;

    /**
     * Stays null when the fragment has no arguments. The Later and OK branches then skip updating
     * it.
     */
    private Event event;

    private ToastPresenter toaster;

    /**
     * Sets the activated state only on a CustomEditText, which is how validateField marks an empty
     * score. Any other view is left alone.
     */
    private void activate(View view) {
        if (view instanceof CustomEditText) {
            view.setActivated(true);
        }
    }

    private void deactivate(View view) {
        if (view instanceof CustomEditText) {
            view.setActivated(false);
        }
    }

    /**
     * Starting state for each new view: the Add score button is visible, and OK cannot be tapped
     * until that button reveals the inputs.
     */
    private void showInitialState() {
        addScore.setVisibility(View.VISIBLE);
        firstTeamScore.setVisibility(View.GONE);
        secondTeamScore.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        ok.setEnabled(false);
    }

    /**
     * The event travels in the arguments under the "event" key. onCreateView reads it back under
     * the same key.
     */
    public static EditScoreboardDialog newInstance(Event event) {
        EditScoreboardDialog instance = new EditScoreboardDialog();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Both fields are checked even after the first fails, so every empty one gets marked. Example:
     * first empty and second "3" gives false from the first call; the second call clears its own
     * mark and passes that false on.
     */
    private boolean validateScores() {
        boolean isValid = true;
        isValid = validateField(firstTeamScore, isValid);
        isValid = validateField(secondTeamScore, isValid);

        return isValid;
    }


    /**
     * Either team may be null here; loadTeamLogo then shows the placeholder.
     */
    private void bindTeamLogos(Event event) {
        loadTeamLogo(firstTeamLogo, event.getFirstTeam());
        loadTeamLogo(secondTeamLogo, event.getSecondTeam());
    }

    /**
     * Nothing is bound when event is null or isAdded() returns false. The team names require both
     * teams to be non-null.
     */
    private void bindEvent(Event event) {
        if (event == null) {
            Log.w(TAG, "event is null.. ");
            return;
        }
        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added yet..");
            return;
        }
        // The sport icon is tinted with the general dark color before display.
        sportTypeIcon.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.color.general_dark_color, SportTypeIconMapper.INSTANCE.getSportTypeIcon(event.getSportType())));
        bindTeamLogos(event);
        eventName.setText(event.getName());
        firstTeamName.setText(event.getFirstTeam().getName());
        secondTeamName.setText(event.getSecondTeam().getName());
    }

    @Override
    public void onDestroyView() {
        // The null check lets this run when binding never happened or was already undone.
        // Unbinding comes before super.onDestroyView.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container, because the fragment returns the view itself.
        View rootView = inflater.inflate(R.layout.layout_edit_scoreboard_view, container, false);
        // Must run before anything below touches a bound field.
        unbinder = ButterKnife.bind(this, rootView);

        Context context = rootView.getContext();
        placeholderDrawable = ViewUtils.getCachedDrawable(context, R.drawable.icv_team_name_placeholder);
        toaster = SyvonexApplication.getInstance().getActivityTracker().getToastPresenter();
        requestManager = com.bumptech.glide.Glide.with(context);
        // Logos are resized to a square of the dimension's size and kept whole with centerInside,
        // and their source data is cached on disk.
        requestOptions = new RequestOptions().placeholder(placeholderDrawable)
                .override(context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_scoreboard_team_logo_size), context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_scoreboard_team_logo_size))
                .priority(com.bumptech.glide.Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerInside();

        Bundle arguments = getArguments();
        // When arguments are present, a missing event throws. When there are no arguments at all,
        // nothing is bound and the event stays null.
        if (arguments != null) {
            Event event = arguments.getParcelable("event");

            if (event == null) {
                throw new IllegalArgumentException("Don't forget to ");
            }

            this.event = event;
            bindEvent(event);
        }
        // Runs on every path, with or without an event.
        showInitialState();
        return rootView;
    }

    /**
     * All four taps arrive here and are told apart by view id.
     */
    @OnClick({R.id.add_score, R.id.ok, R.id.later, R.id.edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit:
                if (listener != null) {
                    listener.onEditClicked();
                }
                // Edit and Later close the sheet right after notifying, whether or not a listener
                // is set.
                dismissAllowingStateLoss();
                break;
            case R.id.add_score:
                // Reveals both score inputs and textView4, enables OK, and puts the cursor in the
                // first score.
                addScore.setVisibility(View.GONE);
                firstTeamScore.setVisibility(View.VISIBLE);
                secondTeamScore.setVisibility(View.VISIBLE);
                firstTeamScore.setVisibility(View.VISIBLE);
                textView4.setVisibility(View.VISIBLE);
                ok.setEnabled(true);
                firstTeamScore.requestFocus();
                break;
            case R.id.later:
                // The event is marked as seen before it is handed on. With no event, the listener
                // receives null.
                if (event != null) {
                    event.setHasAlreadySeenEditDialog(true);
                }
                if (listener != null) {
                    listener.onLaterClicked(event);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.ok:
                // Moves focus off the score inputs before they are read.
                ok.requestFocus();
                // Scores are parsed only when neither field is empty. Text that is not an integer,
                // such as "1a" or "99999999999", keeps the dialog open and nothing is saved.
                if (validateScores()) {
                    // Integer.valueOf accepts a sign and leading zeros, so "07" becomes 7 and "-2"
                    // becomes -2, and both are saved as they are.
                    Integer firstTeamScore = null, secondTeamScore = null;
                    try {
                        firstTeamScore = Integer.valueOf(this.firstTeamScore.getText().toString());
                        secondTeamScore = Integer.valueOf(this.secondTeamScore.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        toaster.showToastWithMargin(R.string.create_event_validation_please_fill_in, 1, 1, 0.2f);
                        return;
                    }
                    // Without an event, nothing is saved and no callback runs, but the sheet still
                    // closes.
                    if (event != null) {
                        event.setFirstTeamScore(firstTeamScore);
                        event.setSecondTeamScore(secondTeamScore);
                        this.event.setHasAlreadySeenEditDialog(true);
                        if (listener != null) {
                            listener.onScoresSaved(event);
                        }
                    }
                    dismissAllowingStateLoss();
                } else {
                    // Empty input keeps the sheet open; validateScores has already marked the
                    // empty fields.
                    toaster.showToastWithMargin(R.string.create_event_validation_please_fill_in, 1, 1, 0.2f);
                }
                break;
        }
    }

    private void loadTeamLogo(ImageView imageView, Team team) {
        // Clearing first cancels any earlier request for this view, so an older logo cannot land
        // after the new one or the placeholder.
        requestManager.clear(imageView);
        // A logo is requested only when the team's smallest logo value has visible text.
        if (team != null && ValidationUtils.hasVisibleText(team.getSmallestLogo())) {
            requestManager.load(team.getSmallestLogo())
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

    /**
     * Passing null stops callbacks; each callback site checks for it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Marks an empty field; otherwise clears the mark and keeps the previous result.
    private boolean validateField(EditText field, boolean currentState) {
        if (!ValidationUtils.hasVisibleText(field.getText().toString())) {
            activate(field);
            return false;
        }
        deactivate(field);

        return currentState;
    }


    /**
     * Each method is called just before the sheet dismisses itself. onLaterClicked may receive
     * null when the dialog had no event. onScoresSaved gets only an event that now holds both
     * parsed scores.
     */
    interface Listener {
        void onEditClicked();

        void onLaterClicked(Event event);

        void onScoresSaved(Event event);

    }



}
