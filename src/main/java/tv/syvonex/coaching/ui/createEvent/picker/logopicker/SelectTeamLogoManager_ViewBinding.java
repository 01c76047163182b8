/*
 * Connects four buttons of a layout to a SelectTeamLogoManager, so that gallery, photo,
 * create-logo and cancel taps each call the matching method on the target. Each view is found,
 * stored in a field and given a DebouncingOnClickListener, which in ButterKnife guards against
 * rapid repeated taps. unbind detaches all four listeners and drops the references, and it throws
 * if it is called again.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class SelectTeamLogoManager_ViewBinding implements Unbinder {
  private SelectTeamLogoManager target;

  private View viewButtonFromGallery;

  private View viewButtonTakePhoto;

  private View viewButtonCreateLogo;

  private View viewButtonCancel;

  /**
   * The target must offer these four methods, and the binding holds it until unbind, so taps reach
   * it only while it is bound.
   */
  public SelectTeamLogoManager_ViewBinding(final SelectTeamLogoManager target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_from_gallery, "method 'selectFromGallery'");
    viewButtonFromGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFromGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_take_photo, "method 'takePhoto'");
    viewButtonTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_create_logo, "method 'createLogo'");
    viewButtonCreateLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createLogo();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'cancel'");
    viewButtonCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above, before it reaches
    // the nulled views.
    target = null;

    viewButtonFromGallery.setOnClickListener(null);
    viewButtonFromGallery = null;
    viewButtonTakePhoto.setOnClickListener(null);
    viewButtonTakePhoto = null;
    viewButtonCreateLogo.setOnClickListener(null);
    viewButtonCreateLogo = null;
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
  }
}
