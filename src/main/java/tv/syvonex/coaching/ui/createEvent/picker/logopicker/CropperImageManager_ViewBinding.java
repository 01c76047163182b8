/*
 * Wires three clickable views in a layout to a CropperImageManager: the OK button calls
 * onCropImageClicked, while both the back button and the cancel-cropping button call
 * onCancelClicked. The constructor looks up each view and attaches a debouncing listener, keeping
 * the view in a field so unbind can later remove the listener. unbind works once only.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class CropperImageManager_ViewBinding implements Unbinder {
  private CropperImageManager target;

  private View viewButtonOk;

  private View viewBackButtonCropping;

  private View viewButtonCancelCropping;

  public CropperImageManager_ViewBinding(final CropperImageManager target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the method in that error message.
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'onCropImageClicked'");
    viewButtonOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCropImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button_cropping, "method 'onCancelClicked'");
    viewBackButtonCropping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel_cropping, "method 'onCancelClicked'");
    viewButtonCancelCropping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewButtonOk.setOnClickListener(null);
    viewButtonOk = null;
    viewBackButtonCropping.setOnClickListener(null);
    viewBackButtonCropping = null;
    viewButtonCancelCropping.setOnClickListener(null);
    viewButtonCancelCropping = null;
  }
}
