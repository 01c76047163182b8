/*
 * Binds the welcome fragment's continue button to onViewClicked through a debouncing listener and
 * detaches it in unbind, which throws if called twice.
 */
package tv.syvonex.coaching.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public class WelcomeScreenFragment_ViewBinding implements Unbinder {
    private WelcomeScreenFragment target;
    private View continueButtonView;

    /**
     * The button view is kept so unbind can remove its listener; no fragment field is assigned
     * here.
     */
    public WelcomeScreenFragment_ViewBinding(WelcomeScreenFragment target, View source) {
        this.target = target;
        (continueButtonView = Utils.findRequiredView(source, R.id.continueButton, "method 'onViewClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
