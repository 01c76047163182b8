/*
 * Binds the fragment's RecyclerView field to R.id.user_clubs under the given root and fails at
 * once if that id is missing. unbind nulls the field and refuses a second call.
 */
package tv.syvonex.coaching.ui.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class AdminAndUserClubsFragment_ViewBinding implements Unbinder {
  private AdminAndUserClubsFragment target;

  public AdminAndUserClubsFragment_ViewBinding(AdminAndUserClubsFragment target, View source) {
    this.target = target;

    target.userClubsView = Utils.findRequiredViewAsType(source, R.id.user_clubs, "field 'userClubsView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AdminAndUserClubsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userClubsView = null;
  }
}
