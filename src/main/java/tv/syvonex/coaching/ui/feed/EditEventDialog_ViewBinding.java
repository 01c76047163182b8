/*
 * Connects an EditEventDialog to its inflated layout. The constructor looks up each view by id in
 * source and stores it in the matching dialog field. It gives seven of those views debounced click
 * listeners, each forwarding the clicked View to the single target.onViewClicked. unbind reverses
 * this by nulling the dialog's fields and detaching those listeners. A binding is built once per
 * inflated view and can be unbound only once, because a second unbind call throws.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tv.syvonex.coaching.R;

public class EditEventDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private EditEventDialog target;

  /**
   * The seven clickable views are kept here as well as in the dialog's fields. unbind nulls the
   * dialog's fields first and still needs these references to remove the listeners.
   */
  private View editView;

  private View removeView;

  private View addView;

  private View okView;

  private View endNowView;

  private View yesActionView;

  private View cancelActionView;

  /**
   * Each lookup is required: if the layout lacks an id, or the view is not the type the cast
   * names, the Utils call throws with a message naming the field. The constructor then stops part
   * way, and the fields assigned before that point stay set.
   */
  public EditEventDialog_ViewBinding(final EditEventDialog target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same View is cast into the dialog field, saved for
    // unbind and given its listener.
    View view;
    target.headerDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'headerDivider'");
    target.sportTypeIcon = Utils.findRequiredViewAsType(source, R.id.sport_type_icon, "field 'sportTypeIcon'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", ImageView.class);
    editView = view;
    // DebouncingOnClickListener drops a tap that arrives before an earlier debounced tap has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.footerDivider = Utils.findRequiredView(source, R.id.footer_divider, "field 'footerDivider'");
    view = Utils.findRequiredView(source, R.id.remove, "field 'remove' and method 'onViewClicked'");
    target.remove = Utils.castView(view, R.id.remove, "field 'remove'", FloatingActionButton.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", FloatingActionButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.removeLabel = Utils.findRequiredViewAsType(source, R.id.remove_label, "field 'removeLabel'", TextView.class);
    target.addLabel = Utils.findRequiredViewAsType(source, R.id.add_label, "field 'addLabel'", TextView.class);
    target.timeRemainingValue = Utils.findRequiredViewAsType(source, R.id.timeRemainingValue, "field 'timeRemainingValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", AppCompatButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_now, "field 'endNow' and method 'onViewClicked'");
    target.endNow = Utils.castView(view, R.id.end_now, "field 'endNow'", AppCompatButton.class);
    endNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_edit_event_content, "field 'mainContent'", ConstraintLayout.class);
    target.secondaryFooterDivider = Utils.findRequiredView(source, R.id.secondary_footer_divider, "field 'secondaryFooterDivider'");
    view = Utils.findRequiredView(source, R.id.yes_action, "field 'yesAction' and method 'onViewClicked'");
    target.yesAction = Utils.castView(view, R.id.yes_action, "field 'yesAction'", AppCompatButton.class);
    yesActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_action, "field 'cancelAction' and method 'onViewClicked'");
    target.cancelAction = Utils.castView(view, R.id.cancel_action, "field 'cancelAction'", AppCompatButton.class);
    cancelActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.secondaryContent = Utils.findRequiredViewAsType(source, R.id.secondary_content, "field 'secondaryContent'", ConstraintLayout.class);
  }

  /**
   * Reads the dialog into a local before nulling this.target, then clears the dialog's fields
   * before the listeners. If called twice, the null check throws IllegalStateException before
   * anything else changes.
   */
  @Override
  public void unbind() {
    EditEventDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerDivider = null;
    target.sportTypeIcon = null;
    target.eventName = null;
    target.edit = null;
    target.footerDivider = null;
    target.remove = null;
    target.add = null;
    target.textView3 = null;
    target.removeLabel = null;
    target.addLabel = null;
    target.timeRemainingValue = null;
    target.ok = null;
    target.endNow = null;
    target.mainContent = null;
    target.secondaryFooterDivider = null;
    target.yesAction = null;
    target.cancelAction = null;
    target.secondaryContent = null;

    // Detaching each listener stops a late tap from reaching onViewClicked on a dialog whose view
    // fields are now null.
    editView.setOnClickListener(null);
    editView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    addView.setOnClickListener(null);
    addView = null;
    okView.setOnClickListener(null);
    okView = null;
    endNowView.setOnClickListener(null);
    endNowView = null;
    yesActionView.setOnClickListener(null);
    yesActionView = null;
    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
  }
}
