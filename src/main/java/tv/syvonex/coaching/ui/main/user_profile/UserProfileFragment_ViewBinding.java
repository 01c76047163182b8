/*
 * Fills a UserProfileFragment's progressBar and viewPager from a root view, then clears them in
 * unbind, which throws if it is called a second time.
 */
package tv.syvonex.coaching.ui.main.user_profile;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // This lookup is optional: a layout without R.id.progress leaves progressBar null instead of
    // failing, so fragment code must null-check it, while viewPager is required.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.viewPager = null;
  }
}
