/*
 * Shows the welcome layout and forwards the continue tap to the host LoginView. newInstance puts a
 * next-screen Intent in the fragment arguments, and onCreate reads it back. onCreateView captures
 * the host activity, which must implement LoginView, and keeps the inflated root. That root is
 * used between onCreateView and onDestroyView, and ViewUtils.setUp receives it on each resume.
 */
package tv.syvonex.coaching.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.util.ViewUtils;
import tv.syvonex.coaching.ui.BaseFragment;

public class WelcomeScreenFragment extends BaseFragment {
    public static final String TAG = WelcomeScreenFragment.class.getSimpleName();
    private LoginView authProvider;
    private Intent nextScreenIntent;
    private View rootView;

    /**
     * Passing the Intent through arguments lets onCreate read it again after the fragment is
     * recreated.
     */
    public static WelcomeScreenFragment newInstance(Intent nextScreenIntent) {
        WelcomeScreenFragment fragment = new WelcomeScreenFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("start_next_screen_intent", nextScreenIntent);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the inflated layout that onResume passes to ViewUtils.setUp.
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume against the layout kept from onCreateView.
        ViewUtils.setUp(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.welcome_page, container, false);
        FragmentActivity activity = getActivity();
        // Throws before any binding when the host does not implement LoginView.
        if (!(activity instanceof LoginView)) {
            throw new IllegalStateException("Activity should implement AuthenticationProvider interface");
        }
        authProvider = (LoginView) activity;
        setUnbinder(ButterKnife.bind(this, rootView));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            nextScreenIntent = (Intent) arguments.getParcelable("start_next_screen_intent");
        }
    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    @OnClick(R.id.continueButton)
    public void onViewClicked() {
        LoginView authProvider = this.authProvider;
        if (authProvider != null) {
            // navigate is called with null.
            authProvider.navigate(null);
        }
    }
}
