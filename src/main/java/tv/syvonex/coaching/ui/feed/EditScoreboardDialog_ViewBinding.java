/*
 * Connects an EditScoreboardDialog to its inflated layout. The constructor finds each view by id
 * and stores it in the dialog field of the same name. It routes taps on edit, add score, OK and
 * later to the dialog's onViewClicked, passing the tapped View. unbind nulls those fields and
 * detaches the four listeners, and may run only once per binding.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText;

public class EditScoreboardDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeat call is caught.
   */
  private EditScoreboardDialog target;

  /**
   * References to the four clickable views, kept here because unbind clears the dialog's fields
   * before it removes the listeners.
   */
  private View editView;

  private View addScoreView;

  private View okView;

  private View laterView;

  /**
   * A missing id or a view of the wrong type makes the Utils call throw with the field named in
   * its message, leaving the fields assigned before it already set. The ids wired here match the
   * cases in the dialog's onViewClicked switch, which has no default branch.
   */
  public EditScoreboardDialog_ViewBinding(final EditScoreboardDialog target, View source) {
    this.target = target;

    View view;
    target.headerDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'headerDivider'");
    target.sportTypeIcon = Utils.findRequiredViewAsType(source, R.id.sport_type_icon, "field 'sportTypeIcon'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", ImageView.class);
    editView = view;
    // The debouncing listener forwards a rapid double tap only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.footerDivider = Utils.findRequiredView(source, R.id.footer_divider, "field 'footerDivider'");
    target.firstTeamLogo = Utils.findRequiredViewAsType(source, R.id.first_team_logo, "field 'firstTeamLogo'", ImageView.class);
    target.firstTeamName = Utils.findRequiredViewAsType(source, R.id.first_team_name, "field 'firstTeamName'", TextView.class);
    target.secondTeamLogo = Utils.findRequiredViewAsType(source, R.id.second_team_logo, "field 'secondTeamLogo'", ImageView.class);
    target.secondTeamName = Utils.findRequiredViewAsType(source, R.id.second_team_name, "field 'secondTeamName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_score, "field 'addScore' and method 'onViewClicked'");
    target.addScore = Utils.castView(view, R.id.add_score, "field 'addScore'", AppCompatButton.class);
    addScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", AppCompatButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.later, "field 'later' and method 'onViewClicked'");
    target.later = Utils.castView(view, R.id.later, "field 'later'", AppCompatButton.class);
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    // Both score inputs are looked up as CustomEditText, the type the dialog's activate and
    // deactivate check for.
    target.firstTeamScore = Utils.findRequiredViewAsType(source, R.id.first_team_score, "field 'firstTeamScore'", CustomEditText.class);
    target.secondTeamScore = Utils.findRequiredViewAsType(source, R.id.second_team_score, "field 'secondTeamScore'", CustomEditText.class);
  }

  /**
   * Reached from the dialog's onDestroyView through its stored Unbinder. A second call throws
   * IllegalStateException before anything is changed.
   */
  @Override
  public void unbind() {
    EditScoreboardDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerDivider = null;
    target.sportTypeIcon = null;
    target.eventName = null;
    target.edit = null;
    target.footerDivider = null;
    target.firstTeamLogo = null;
    target.firstTeamName = null;
    target.secondTeamLogo = null;
    target.secondTeamName = null;
    target.addScore = null;
    target.ok = null;
    target.later = null;
    target.textView4 = null;
    target.firstTeamScore = null;
    target.secondTeamScore = null;

    // With the listeners removed, a tap after the view is destroyed can no longer reach
    // onViewClicked, whose fields are now null.
    editView.setOnClickListener(null);
    editView = null;
    addScoreView.setOnClickListener(null);
    addScoreView = null;
    okView.setOnClickListener(null);
    okView = null;
    laterView.setOnClickListener(null);
    laterView = null;
  }
}
