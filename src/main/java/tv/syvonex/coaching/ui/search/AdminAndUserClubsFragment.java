/*
 * Shows a list of clubs supplied by the parent fragment and reports a tapped club back to it. In
 * onCreateView, the fragment checks that its parent implements OnClubSelectedListener, registers
 * itself with the parent as a ScreenPresenter, and asks the parent for the club list that feeds a
 * UserClubsAdapter. A tap travels from the adapter to onClubClick and on to the parent's
 * onClubSelected. Errors the parent reports come back through showError and appear as a toast.
 */
package tv.syvonex.coaching.ui.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.auth.ScreenPresenter;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.ui.BaseFragment;

public class AdminAndUserClubsFragment extends BaseFragment implements
        UserClubsAdapter.OnClubClickListener, ScreenPresenter {

    /**
     * The parent fragment fulfils this contract: it supplies the club list, receives the
     * selection, and is given this fragment as a ScreenPresenter so it can send errors back.
     */
    public interface OnClubSelectedListener {

        void onClubSelected(Club club);

        List<Club> getClubs();

        void setClubsListener(ScreenPresenter listener);
    }

    public static final String TAG = AdminAndUserClubsFragment.class.getSimpleName();

    @BindView(R.id.user_clubs)
    RecyclerView userClubsView;

    private OnClubSelectedListener clubsListener;

    private UserClubsAdapter clubsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_search_user_clubs, container, false);
        // Binding must happen before setAdapter below, because userClubsView stays null until
        // then.
        setUnbinder(ButterKnife.bind(this, rootView));

        // The fragment from getParentFragment() must implement OnClubSelectedListener. Any other
        // parent fails here instead of at the first click.
        Fragment parent = getParentFragment();
        if (!(parent instanceof OnClubSelectedListener)) {
            Log.e(TAG, "Parent should implement OnClubSelectedListener");
            throw new IllegalStateException("Parent should implement OnClubSelectedListener");
        }
        clubsListener = (OnClubSelectedListener) parent;
        clubsListener.setClubsListener(this);

        // The adapter keeps this same list object and calls size() on it, so a null list fails on
        // the first layout pass, and later changes to the list show up in the adapter's item
        // count.
        List<Club> clubs = clubsListener.getClubs();

        clubsAdapter = new UserClubsAdapter(this, clubs);
        userClubsView.setAdapter(clubsAdapter);

        return rootView;
    }

    @Override
    public void onClubClick(Club club) {
        clubsListener.onClubSelected(club);
    }

    @Override
    public void showError(String error) {
        getCommonFactory().getToastPresenter().showText(error, 1, 1);
    }

    @Override
    public void onComplete2() {

    }
}
