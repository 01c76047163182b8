/*
 * Finds the logo view in the item view and assigns it to the holder's teamLogo field; the lookup
 * throws if that view is not an ImageMergerView. unbind sets the field back to null and drops the
 * binding's reference to the holder, and calling it a second time throws IllegalStateException.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

/**
 * Fills the ImageHolder's logo view; the item layout must provide team_logo_image.
 */
public class LogoGeneratorRecyclerViewAdapter$ImageHolder_ViewBinding implements Unbinder {
  private LogoGeneratorRecyclerViewAdapter.ImageHolder target;

  public LogoGeneratorRecyclerViewAdapter$ImageHolder_ViewBinding(
      LogoGeneratorRecyclerViewAdapter.ImageHolder target, View source) {
    this.target = target;

    target.teamLogo = Utils.findRequiredViewAsType(source, R.id.team_logo_image, "field 'teamLogo'", ImageMergerView.class);
  }

  @Override
  public void unbind() {
    LogoGeneratorRecyclerViewAdapter.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamLogo = null;
  }
}
