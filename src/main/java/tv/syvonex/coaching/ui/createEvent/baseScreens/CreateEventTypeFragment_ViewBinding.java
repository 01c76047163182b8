/*
 * Binds the holder ViewGroup of CreateEventTypeFragment from the source view into the fragment's
 * field, and clears it on unbind. Only one unbind is allowed; the nulled target makes a repeat
 * throw.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class CreateEventTypeFragment_ViewBinding implements Unbinder {
  private CreateEventTypeFragment target;

  @UiThread
  public CreateEventTypeFragment_ViewBinding(CreateEventTypeFragment target, View source) {
    this.target = target;

    // Any ViewGroup subclass with this id satisfies the type check.
    target.holderLayout = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holderLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CreateEventTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holderLayout = null;
  }
}
