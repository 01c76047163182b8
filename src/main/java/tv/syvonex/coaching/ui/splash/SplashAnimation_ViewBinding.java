/*
 * Attaches the splash animation's views to SplashAnimation and clears them on unbind. Each lookup
 * is optional: an id missing from the source hierarchy leaves that field null instead of throwing,
 * though a present view of the wrong type still fails the cast. SplashAnimation therefore has to
 * check these fields for null before use.
 */
package tv.syvonex.coaching.ui.splash;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class SplashAnimation_ViewBinding implements Unbinder {
  private SplashAnimation target;

  public SplashAnimation_ViewBinding(SplashAnimation target, View source) {
    this.target = target;

    target.start = Utils.findOptionalViewAsType(source, R.id.start, "field 'start'", Button.class);
    target.startVector = Utils.findOptionalViewAsType(source, R.id.startVector, "field 'startVector'", Button.class);
    target.logo = Utils.findOptionalViewAsType(source, R.id.splash_logo, "field 'logo'", ImageView.class);
    target.rectangle = Utils.findOptionalViewAsType(source, R.id.rectangle, "field 'rectangle'", ImageView.class);
    target.firstBackground = Utils.findOptionalViewAsType(source, R.id.first_background, "field 'firstBackground'", ImageView.class);
    target.secondBackground = Utils.findOptionalViewAsType(source, R.id.second_background, "field 'secondBackground'", ImageView.class);
    target.circle = Utils.findOptionalViewAsType(source, R.id.circle, "field 'circle'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a repeated unbind throw IllegalStateException.
    SplashAnimation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start = null;
    target.startVector = null;
    target.logo = null;
    target.rectangle = null;
    target.firstBackground = null;
    target.secondBackground = null;
    target.circle = null;
  }
}
