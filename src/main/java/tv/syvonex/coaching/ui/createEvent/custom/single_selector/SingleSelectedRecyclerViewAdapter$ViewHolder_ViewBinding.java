/*
 * Looks up the three views of one adapter row by resource id and assigns them to the row holder's
 * fields. Unbind later sets those fields back to null. The constructor fails through
 * Utils.findRequiredViewAsType when a view is missing or has the wrong type, and each binding may
 * be unbound only once.
 */
package tv.syvonex.coaching.ui.createEvent.custom.single_selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class SingleSelectedRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SingleSelectedRecyclerViewAdapter.ViewHolder target;

  public SingleSelectedRecyclerViewAdapter$ViewHolder_ViewBinding(
      SingleSelectedRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.sportTypeName = Utils.findRequiredViewAsType(source, R.id.custom_button_name, "field 'sportTypeName'", TextView.class);
    target.sportTypeImage = Utils.findRequiredViewAsType(source, R.id.custom_button_icon, "field 'sportTypeImage'", ImageView.class);
    target.sportTypeRoot = Utils.findRequiredViewAsType(source, R.id.sport_type_root, "field 'sportTypeRoot'", CardView.class);
  }

  @Override
  public void unbind() {
    SingleSelectedRecyclerViewAdapter.ViewHolder target = this.target;
    // The first unbind nulls the target, so a second call throws instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sportTypeName = null;
    target.sportTypeImage = null;
    target.sportTypeRoot = null;
  }
}
