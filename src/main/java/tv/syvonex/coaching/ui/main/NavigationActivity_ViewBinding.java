/*
 * Wires a NavigationActivity's view fields to views found by id under a root view, and attaches a
 * click handler to the floating action button that calls the activity's onCreateEvent. The
 * constructor does every lookup at once, so a layout missing a required id fails while the binding
 * is created rather than when a field is first used. unbind reverses this: it nulls each field it
 * set, detaches the click listener through the saved view, and works only once per instance.
 */
package tv.syvonex.coaching.ui.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.view.CustomTabLayout;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  /**
   * Kept so unbind can still remove the click listener after the activity's own field has been
   * nulled.
   */
  private View rooFabView;

  public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
    this.target = target;

    View view;
    target.rootTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'rootTabLayout'", CustomTabLayout.class);
    view = Utils.findRequiredView(source, R.id.rootFab, "field 'rooFloatingActionButton' and method 'onCreateEvent'");
    target.rooFloatingActionButton = Utils.castView(view, R.id.rootFab, "field 'rooFloatingActionButton'", FloatingActionButton.class);
    rooFabView = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous click has been
    // handled, so a fast double tap does not start onCreateEvent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateEvent();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayoutRoot, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    NavigationActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootTabLayout = null;
    target.rooFloatingActionButton = null;
    target.toolbar = null;
    target.bottomNavigationView = null;
    target.appBarLayout = null;
    target.coordinatorLayout = null;

    rooFabView.setOnClickListener(null);
    rooFabView = null;
  }
}
