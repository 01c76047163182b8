/*
 * Fills the five view fields of a UserClubsAdapter.ClubItemViewHolder from an item view: the logo,
 * the name, the status, the leave button and the clickable row layout. unbind clears them again.
 * Every lookup is required, so an item layout missing any of these ids fails as soon as the
 * holder's constructor calls ButterKnife.bind.
 */
package tv.syvonex.coaching.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class UserClubsAdapter$ClubItemViewHolder_ViewBinding implements Unbinder {
  private UserClubsAdapter.ClubItemViewHolder target;

  public UserClubsAdapter$ClubItemViewHolder_ViewBinding(UserClubsAdapter.ClubItemViewHolder target, View source) {
    this.target = target;

    target.clubLogo = Utils.findRequiredViewAsType(source, R.id.club_logo, "field 'clubLogo'", ImageView.class);
    target.clubName = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'clubName'", TextView.class);
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.user_status, "field 'userStatus'", TextView.class);
    target.leaveAction = Utils.findRequiredViewAsType(source, R.id.leave_action, "field 'leaveAction'", Button.class);
    target.moveLayout = Utils.findRequiredViewAsType(source, R.id.move_layout, "field 'moveLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserClubsAdapter.ClubItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is cleared, a second unbind throws instead of writing to a holder this binding
    // no longer tracks.
    this.target = null;

    target.clubLogo = null;
    target.clubName = null;
    target.userStatus = null;
    target.leaveAction = null;
    target.moveLayout = null;
  }
}
