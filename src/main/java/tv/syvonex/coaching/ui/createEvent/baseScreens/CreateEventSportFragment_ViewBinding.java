/*
 * Binds the sport-type RecyclerView of CreateEventSportFragment from the source view into the
 * fragment's field, and clears it on unbind. A second unbind throws, because the target is nulled
 * by the first.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class CreateEventSportFragment_ViewBinding implements Unbinder {
  private CreateEventSportFragment target;

  @UiThread
  public CreateEventSportFragment_ViewBinding(CreateEventSportFragment target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a RecyclerView.
    target.sportTypeButtonsRecyclerView = Utils.findRequiredViewAsType(source, R.id.sport_type_buttons_list, "field 'sportTypeButtonsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreateEventSportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sportTypeButtonsRecyclerView = null;
  }
}
