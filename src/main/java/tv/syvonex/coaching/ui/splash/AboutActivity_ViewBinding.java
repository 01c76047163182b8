/*
 * Connects the About screen's layout to AboutActivity. The constructor finds each view in the
 * source hierarchy, stores it in the matching activity field and attaches listeners that forward
 * check changes and clicks to activity methods. Views that carry a listener are also kept in this
 * object's own fields, so unbind can detach those listeners later. unbind is meant to run once,
 * after the constructor: it clears the activity's fields, removes every listener set here and
 * drops the activity reference, so the screen's views can be released.
 */
package tv.syvonex.coaching.ui.splash;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and callbacks; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private AboutActivity target;

  /**
   * Views that get a listener are held here as well as in the activity because three of them
   * (resetPano, reset_token, test_crash) have no activity field, and unbind still has to reach
   * them to remove their listeners.
   */
  private View wrongTokenView;

  private View disableAdView;

  private View enableHlsTestingView;

  private View fullMessageView;

  private View testPushView;

  private View confirmServerView;

  private View setDefaultServerView;

  private View gcmTokenView;

  private View updateDatabaseView;

  private View resetPanoView;

  private View resetTokenView;

  private View testCrashView;

  /**
   * A required lookup throws IllegalStateException, naming the field or method from its
   * description string, when the id is missing from source. The cast variant also throws when the
   * view has a different type. Listeners capture the final target parameter, so they call the
   * activity directly rather than through this.target.
   */
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener, so one lookup serves the cast,
    // the saved reference and the listener.
    View view;
    target.versionNum = Utils.findRequiredViewAsType(source, R.id.versionNum, "field 'versionNum'", TextView.class);
    target.buildVersion = Utils.findRequiredViewAsType(source, R.id.buildVersion, "field 'buildVersion'", TextView.class);
    target.gitTag = Utils.findRequiredViewAsType(source, R.id.gitTag, "field 'gitTag'", TextView.class);
    target.gitLog = Utils.findRequiredViewAsType(source, R.id.gitLog, "field 'gitLog'", TextView.class);
    target.gitSdkTag = Utils.findRequiredViewAsType(source, R.id.gitSdkTag, "field 'gitSdkTag'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.wrong_token, "field 'wrongToken' and method 'onWrongTokenChanged'");
    target.wrongToken = Utils.castView(view, R.id.wrong_token, "field 'wrongToken'", CheckBox.class);
    wrongTokenView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the fact of a change is forwarded, not the new state, so onWrongTokenChanged has to
        // read the check box itself.
        target.onWrongTokenChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.disableAd, "field 'disableAd' and method 'disableAd'");
    target.disableAd = Utils.castView(view, R.id.disableAd, "field 'disableAd'", CheckBox.class);
    disableAdView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Unlike the other three check boxes, this one passes the new checked state straight to
        // the activity.
        target.disableAd(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.enableHlsTesting, "field 'enableHlsTesting' and method 'onEnableHlsTesting'");
    target.enableHlsTesting = Utils.castView(view, R.id.enableHlsTesting, "field 'enableHlsTesting'", CheckBox.class);
    enableHlsTestingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEnableHlsTesting();
      }
    });
    view = Utils.findRequiredView(source, R.id.showFullMessage, "field 'fullMessage' and method 'onDisplayDetailedMessageChecked'");
    target.fullMessage = Utils.castView(view, R.id.showFullMessage, "field 'fullMessage'", CheckBox.class);
    fullMessageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDisplayDetailedMessageChecked();
      }
    });
    // The server radio group and its buttons get no listener in this class, only fields.
    target.environmentServer = Utils.findRequiredViewAsType(source, R.id.environmentServer, "field 'environmentServer'", RadioGroup.class);
    target.productionServer = Utils.findRequiredViewAsType(source, R.id.productionServer, "field 'productionServer'", RadioButton.class);
    target.developmentServer = Utils.findRequiredViewAsType(source, R.id.developmentServer, "field 'developmentServer'", RadioButton.class);
    target.stagingServer = Utils.findRequiredViewAsType(source, R.id.stagingServer, "field 'stagingServer'", RadioButton.class);
    target.customServer = Utils.findRequiredViewAsType(source, R.id.customServer, "field 'customServer'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.test_push, "field 'testPush' and method 'onPushClicked'");
    target.testPush = Utils.castView(view, R.id.test_push, "field 'testPush'", Button.class);
    testPushView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs
    // onPushClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPushClicked();
      }
    });
    target.customServerLayout = Utils.findRequiredViewAsType(source, R.id.customServerLayout, "field 'customServerLayout'", LinearLayout.class);
    target.serverUrl = Utils.findRequiredViewAsType(source, R.id.server_url, "field 'serverUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_server, "field 'confirmServer' and method 'onClick'");
    target.confirmServer = Utils.castView(view, R.id.confirm_server, "field 'confirmServer'", Button.class);
    confirmServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both server buttons share onClick and pass the clicked view, so the activity must tell
        // them apart from the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_default_server, "field 'setDefaultServer' and method 'onClick'");
    target.setDefaultServer = Utils.castView(view, R.id.set_default_server, "field 'setDefaultServer'", Button.class);
    setDefaultServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.productionServerProgress = Utils.findRequiredViewAsType(source, R.id.productionServerProgress, "field 'productionServerProgress'", ProgressBar.class);
    target.stagingServerProgress = Utils.findRequiredViewAsType(source, R.id.stagingServerProgress, "field 'stagingServerProgress'", ProgressBar.class);
    target.developmentServerProgress = Utils.findRequiredViewAsType(source, R.id.developmentServerProgress, "field 'developmentServerProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.gcm_token, "field 'gcmToken' and method 'onGcmTokenClicked'");
    target.gcmToken = Utils.castView(view, R.id.gcm_token, "field 'gcmToken'", TextView.class);
    gcmTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGcmTokenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateDatabase, "field 'updateDatabase' and method 'onDatabaseUpdate'");
    target.updateDatabase = Utils.castView(view, R.id.updateDatabase, "field 'updateDatabase'", Button.class);
    updateDatabaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDatabaseUpdate();
      }
    });
    // Bound only for its listener: the activity has no field for this view, and the description
    // string mentions only the method.
    view = Utils.findRequiredView(source, R.id.resetPano, "method 'resetPano'");
    resetPanoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPano();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_token, "method 'resetToken'");
    resetTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetToken();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_crash, "method 'onTestClicked'");
    testCrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target cleared before anything else, so a second
    // unbind throws IllegalStateException instead of clearing everything twice.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity code that touches any of these fields after unbind gets null.
    target.versionNum = null;
    target.buildVersion = null;
    target.gitTag = null;
    target.gitLog = null;
    target.gitSdkTag = null;
    target.toolbar = null;
    target.wrongToken = null;
    target.disableAd = null;
    target.enableHlsTesting = null;
    target.fullMessage = null;
    target.environmentServer = null;
    target.productionServer = null;
    target.developmentServer = null;
    target.stagingServer = null;
    target.customServer = null;
    target.testPush = null;
    target.customServerLayout = null;
    target.serverUrl = null;
    target.confirmServer = null;
    target.setDefaultServer = null;
    target.productionServerProgress = null;
    target.stagingServerProgress = null;
    target.developmentServerProgress = null;
    target.gcmToken = null;
    target.updateDatabase = null;

    ((CompoundButton) wrongTokenView).setOnCheckedChangeListener(null);
    // Each check-box view is cast back to CompoundButton to remove its listener, because only the
    // View type was stored.
    wrongTokenView = null;
    ((CompoundButton) disableAdView).setOnCheckedChangeListener(null);
    disableAdView = null;
    ((CompoundButton) enableHlsTestingView).setOnCheckedChangeListener(null);
    enableHlsTestingView = null;
    ((CompoundButton) fullMessageView).setOnCheckedChangeListener(null);
    fullMessageView = null;
    testPushView.setOnClickListener(null);
    testPushView = null;
    confirmServerView.setOnClickListener(null);
    confirmServerView = null;
    setDefaultServerView.setOnClickListener(null);
    setDefaultServerView = null;
    gcmTokenView.setOnClickListener(null);
    gcmTokenView = null;
    updateDatabaseView.setOnClickListener(null);
    updateDatabaseView = null;
    // Views bound only for a listener still lose their click listener here, which is why their
    // references were kept.
    resetPanoView.setOnClickListener(null);
    resetPanoView = null;
    resetTokenView.setOnClickListener(null);
    resetTokenView = null;
    testCrashView.setOnClickListener(null);
    testCrashView = null;
  }
}
