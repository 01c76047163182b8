/*
 * Binds a TeamLogoGeneratorManager to its layout by writing four view references straight into the
 * target's fields: a recycler view, a label and two buttons. The positive and negative buttons are
 * stored as fields and are also wired to onPositiveClick and onNegativeClick. unbind clears those
 * target fields as well as the listeners, so the manager must not touch them after unbinding.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class TeamLogoGeneratorManager_ViewBinding implements Unbinder {
  private TeamLogoGeneratorManager target;

  private View viewPositiveButton;

  private View viewNegativeButton;

  public TeamLogoGeneratorManager_ViewBinding(final TeamLogoGeneratorManager target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing or if the
    // view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.icons_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.logoGeneratorLabel = Utils.findRequiredViewAsType(source, R.id.team_logo_generator_label, "field 'logoGeneratorLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logo_generator_positive_button, "field 'positiveButton' and method 'onPositiveClick'");
    // One view serves as both field and click source, so it is looked up once, and castView checks
    // that it is a Button.
    target.positiveButton = Utils.castView(view, R.id.logo_generator_positive_button, "field 'positiveButton'", Button.class);
    viewPositiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_generator_negative_button, "field 'negativeButton' and method 'onNegativeClick'");
    target.negativeButton = Utils.castView(view, R.id.logo_generator_negative_button, "field 'negativeButton'", Button.class);
    viewNegativeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local so its fields can still be nulled after this.target has been
    // cleared.
    TeamLogoGeneratorManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.logoGeneratorLabel = null;
    target.positiveButton = null;
    target.negativeButton = null;

    viewPositiveButton.setOnClickListener(null);
    viewPositiveButton = null;
    viewNegativeButton.setOnClickListener(null);
    viewNegativeButton = null;
  }
}
