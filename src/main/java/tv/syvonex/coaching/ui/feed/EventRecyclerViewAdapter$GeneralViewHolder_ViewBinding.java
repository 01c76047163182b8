/*
 * Looks up each view the general event card's holder needs inside the given root view, stores it
 * in the holder's fields, and clears those fields again on unbind. The constructor does every
 * lookup at once and unbind undoes them. The Live and VOD binders extend this class and run these
 * lookups before their own. The target field doubles as a state flag: it is set while bound and
 * null after unbind.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;

import tv.syvonex.coaching.R;

public class EventRecyclerViewAdapter$GeneralViewHolder_ViewBinding implements Unbinder {
  private EventRecyclerViewAdapter.GeneralViewHolder target;

  /**
   * Each lookup throws IllegalStateException, naming the field from the quoted description, if
   * source has no view with that id or the view is not of the stated class. A layout missing any
   * of these twelve ids therefore fails here, when the holder is created.
   */
  @UiThread
  public EventRecyclerViewAdapter$GeneralViewHolder_ViewBinding(EventRecyclerViewAdapter.GeneralViewHolder target, View source) {
    this.target = target;

    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.spotTypeIcon = Utils.findRequiredViewAsType(source, R.id.sport_type_icon, "field 'spotTypeIcon'", ImageView.class);
    target.moreOptionIcon = Utils.findRequiredViewAsType(source, R.id.more_option_icon, "field 'moreOptionIcon'", ImageView.class);
    target.firstTeamIcon = Utils.findRequiredViewAsType(source, R.id.first_team_icon, "field 'firstTeamIcon'", ImageView.class);
    target.firstTeamName = Utils.findRequiredViewAsType(source, R.id.first_team_name, "field 'firstTeamName'", TextView.class);
    target.secondTeamName = Utils.findRequiredViewAsType(source, R.id.second_team_name, "field 'secondTeamName'", TextView.class);
    target.secondTeamIcon = Utils.findRequiredViewAsType(source, R.id.second_team_icon, "field 'secondTeamIcon'", ImageView.class);
    target.eventInfoLabel = Utils.findRequiredViewAsType(source, R.id.event_info_label, "field 'eventInfoLabel'", TextView.class);
    target.eventPermission = Utils.findRequiredViewAsType(source, R.id.event_permission, "field 'eventPermission'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.rootCardView = Utils.findRequiredViewAsType(source, R.id.root_card_view, "field 'rootCardView'", MaterialCardView.class);
    target.highlightView = Utils.findRequiredViewAsType(source, R.id.highlight_view, "field 'highlightView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second unbind call throw
    // IllegalStateException instead of clearing again.
    EventRecyclerViewAdapter.GeneralViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder drop its references to the inflated views.
    target.eventName = null;
    target.spotTypeIcon = null;
    target.moreOptionIcon = null;
    target.firstTeamIcon = null;
    target.firstTeamName = null;
    target.secondTeamName = null;
    target.secondTeamIcon = null;
    target.eventInfoLabel = null;
    target.eventPermission = null;
    target.constraintLayout = null;
    target.rootCardView = null;
    target.highlightView = null;
  }
}
