/*
 * Ties a fragment's presenters to its lifecycle: attachPresenter records and starts each one,
 * pause and resume reach only PausablePresenter instances, and onDestroy destroys them all and
 * empties the set.
 */
package tv.syvonex.coaching.ui;

import java.util.HashSet;
import java.util.Set;

import tv.syvonex.coaching.core.async.PausablePresenter;
import tv.syvonex.coaching.core.async.Presenter;

public abstract class PresenterFragment extends BaseFragment {
    private final Set<Presenter> presenters = new HashSet<>();

    public PresenterFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Presenter presenter : presenters) {
            presenter.destroy();
        }
        presenters.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Presenter presenter : presenters) {
            if (presenter instanceof PausablePresenter) {
                ((PausablePresenter) presenter).pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Presenter presenter : presenters) {
            if (presenter instanceof PausablePresenter) {
                ((PausablePresenter) presenter).resume();
            }
        }
    }

    protected void attachPresenter(Presenter presenter) {
        if (presenter != null) {
            // The HashSet keeps one entry per presenter, yet start runs on every call, so
            // attaching the same presenter twice starts it twice.
            if (!presenters.contains(presenter)) {
                presenters.add(presenter);
            }
            presenter.start();
        } else {
            // A null presenter prints a stack trace without throwing, and nothing is tracked.
            new IllegalArgumentException("Presenter is null").printStackTrace();
        }
    }

}
