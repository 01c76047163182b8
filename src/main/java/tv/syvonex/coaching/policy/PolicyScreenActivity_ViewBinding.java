/*
 * Binds the decline and accept views of a PolicyScreenActivity layout and routes clicks on both to
 * the activity's single onViewClicked handler, which tells them apart by the clicked view. The
 * constructor needs the inflated source view. unbind detaches both listeners and drops every
 * reference, and it may be called only once.
 */
package tv.syvonex.coaching.policy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class PolicyScreenActivity_ViewBinding implements Unbinder {
  private PolicyScreenActivity target;

  private View declineView;

  private View acceptView;

  @UiThread
  public PolicyScreenActivity_ViewBinding(final PolicyScreenActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.decline, "method 'onViewClicked'");
    declineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "method 'onViewClicked'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    declineView.setOnClickListener(null);
    declineView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
