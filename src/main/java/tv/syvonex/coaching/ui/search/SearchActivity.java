/*
 * Hosts the search screen: it binds the toolbar and layout views, puts a GeneralSearchFragment
 * into R.id.content unless one was restored, and forwards activity results to that fragment. While
 * the activity is resumed, a local broadcast receiver listens for the registrationCompleted action
 * and shows a message when the intent marks the token as replaced. On every resume with a
 * connection, a token save is scheduled through TokenPrefs.
 */
package tv.syvonex.coaching.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.ui.DownloadingActivity;
import tv.syvonex.coaching.ui.ToolbarProvider;

public class SearchActivity extends DownloadingActivity implements ToolbarProvider {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinatorLayoutRoot)
    CoordinatorLayout coordinatorLayout;

    /**
     * Holds either the fragment the fragment manager restored or the one created in onCreate;
     * onActivityResult reads it.
     */
    private Fragment currentFragment;
    private BroadcastReceiver replaceTokenReceiver;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The content fragment sees each result before the superclass does.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // After a configuration change or a restore, the fragment manager already holds the
        // fragment, so reusing it keeps its state instead of replacing it with a new instance.
        if ((currentFragment = getSupportFragmentManager().findFragmentById(R.id.content)) == null) {
            currentFragment = GeneralSearchFragment.newInstance(5);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the commit go ahead even if state was already saved;
            // the cost is that this transaction is lost if the activity is later restored from
            // that state.
            transaction.replace(R.id.content, currentFragment, GeneralSearchFragment.TAG).commitAllowingStateLoss();
        }
        replaceTokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the isReplaceToken extra counts as false and shows nothing.
                boolean isReplace = intent.getBooleanExtra("isReplaceToken", false);

                if (isReplace) {
                    String message = intent.getStringExtra("replaceMessage");

                    notifier.showTextWithMargin(message, 0, 1, 0.18f);
                }
            }
        };

        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired, so messages
        // arrive only while the screen is in front.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(replaceTokenReceiver, new IntentFilter("registrationCompleted"));

        if (isConnected()) {
            new TokenPrefs(component.getAppPreferences()).scheduleTokenSave(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(replaceTokenReceiver);
    }
}
