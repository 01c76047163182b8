/*
 * Binds the event details form of CreateEventDetailsFragment: the constructor looks up every form
 * view by id in the source view and stores it in the fragment's fields, and it attaches click
 * handlers to four of those views. Four of the lookups fail at bind time if the id is missing or
 * the view has the wrong type. unbind reverses both steps. It can run only once, because it clears
 * the target and a second call then throws.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

@SuppressWarnings("deprecation") public final class CreateEventDetailsFragment_ViewBinding implements
    Unbinder {
  /**
   * Set to null by unbind. The null is the marker that bindings are cleared, so a second unbind
   * call throws.
   */
  private CreateEventDetailsFragment target;

  /**
   * The four clickable views are also kept here, not only in the fragment. unbind nulls the
   * fragment's fields first and still needs these references to detach the listeners.
   */
  private View startTimeView;
  private View endTimeView;
  private View createButtonView;
  private View deleteEventView;

  @UiThread
  public CreateEventDetailsFragment_ViewBinding(final CreateEventDetailsFragment target,
      View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a field and a click handler.
    View view;
    target.fieldEventName = Utils.findRequiredViewAsType(source, R.id.field_event_name, "field 'fieldEventName'", EditText.class);
    target.sportTypeName = Utils.findRequiredViewAsType(source, R.id.sport_type_name, "field 'sportTypeName'", TextView.class);
    target.sportTypeIcon = Utils.findRequiredViewAsType(source, R.id.sport_type_icon, "field 'sportTypeIcon'", ImageView.class);
    target.fieldSelectClub = Utils.findRequiredViewAsType(source, R.id.field_select_club, "field 'fieldSelectClub'", CustomEditText.class);
    target.fieldSelectSystem = Utils.findRequiredViewAsType(source, R.id.field_select_system, "field 'fieldSelectSystem'", CustomEditText.class);
    target.homeTeamImage = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'homeTeamImage'", ImageView.class);
    target.guestTeamImage = Utils.findRequiredViewAsType(source, R.id.guest_team_image, "field 'guestTeamImage'", ImageView.class);
    target.fieldHomeTeam = Utils.findRequiredViewAsType(source, R.id.field_home_team, "field 'fieldHomeTeam'", CustomEditText.class);
    target.labelVs = Utils.findRequiredViewAsType(source, R.id.label_vs, "field 'labelVs'", TextView.class);
    target.fieldGuestTeam = Utils.findRequiredViewAsType(source, R.id.field_guest_team, "field 'fieldGuestTeam'", CustomEditText.class);
    // The start and end fields share one handler. The clicked view is passed through, and it is
    // the only thing that tells the two fields apart inside showDateTimePickerDialog.
    view = Utils.findRequiredView(source, R.id.field_start_time, "field 'fieldStartTime' and method 'showDateTimePickerDialog'");
    target.fieldStartTime = Utils.castView(view, R.id.field_start_time, "field 'fieldStartTime'", CustomEditText.class);
    startTimeView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDateTimePickerDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.field_end_time, "field 'fieldEndTime' and method 'showDateTimePickerDialog'");
    target.fieldEndTime = Utils.castView(view, R.id.field_end_time, "field 'fieldEndTime'", CustomEditText.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDateTimePickerDialog(p0);
      }
    });
    target.firstTeamScore = Utils.findRequiredViewAsType(source, R.id.first_team_score, "field 'firstTeamScore'", CustomEditText.class);
    target.secondTeamScore = Utils.findRequiredViewAsType(source, R.id.second_team_score, "field 'secondTeamScore'", CustomEditText.class);
    target.addEditScore = Utils.findRequiredViewAsType(source, R.id.add_edit_score, "field 'addEditScore'", TextView.class);
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.scoreLayout = Utils.findRequiredView(source, R.id.score_layout, "field 'scoreLayout'");
    view = Utils.findRequiredView(source, R.id.create_button, "field 'createButton' and method 'onCreateEvent'");
    target.createButton = Utils.castView(view, R.id.create_button, "field 'createButton'", Button.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onCreateEvent takes no argument, so the clicked view is dropped here, unlike the other
        // three handlers.
        target.onCreateEvent();
      }
    });
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.root_scroll_view, "field 'rootScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.delete_event_button, "field 'deleteEventButton' and method 'deleteEvent'");
    target.deleteEventButton = Utils.castView(view, R.id.delete_event_button, "field 'deleteEventButton'", TextView.class);
    deleteEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Like the time fields, deleteEvent receives the clicked view.
        target.deleteEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateEventDetailsFragment target = this.target;
    // Guards against a second unbind: this.target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldEventName = null;
    target.sportTypeName = null;
    target.sportTypeIcon = null;
    target.fieldSelectClub = null;
    target.fieldSelectSystem = null;
    target.homeTeamImage = null;
    target.guestTeamImage = null;
    target.fieldHomeTeam = null;
    target.labelVs = null;
    target.fieldGuestTeam = null;
    target.fieldStartTime = null;
    target.fieldEndTime = null;
    target.firstTeamScore = null;
    target.secondTeamScore = null;
    target.addEditScore = null;
    target.scoreLayout = null;
    target.createButton = null;
    target.rootScrollView = null;
    target.deleteEventButton = null;

    // Removing each listener drops the anonymous class's reference to the fragment. That reference
    // would otherwise keep the fragment reachable from the views.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    createButtonView.setOnClickListener(null);
    createButtonView = null;
    deleteEventView.setOnClickListener(null);
    deleteEventView = null;
  }
}
