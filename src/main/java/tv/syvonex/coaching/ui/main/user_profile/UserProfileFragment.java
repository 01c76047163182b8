/*
 * Shows the signed-in user's profile inside a NavigationActivity. It adds a profile toolbar with
 * avatar and name to the activity's root layout, fills a ViewPager of feed pages that is linked to
 * the activity's tab layout, and shows or hides the activity's FAB by user role. User data comes
 * from the host's UserModel through showUser, or from presenters as a PlaylistModel mapped by
 * UserInfoMapper, and is then bound to the toolbar views and passed to weakly held UserView
 * listeners. Avatar changes go through the gallery or camera presenters and are uploaded as a
 * base64 data URI. onCreateView must capture the realm before onStart can build the repository and
 * presenters, and onDestroyView removes the added toolbar again.
 */
package tv.syvonex.coaching.ui.main.user_profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.auth.EventView;
import tv.syvonex.coaching.core.auth.MePresenter;
import tv.syvonex.coaching.core.auth.MeView;
import tv.syvonex.coaching.core.auth.UpdatePicturePresenter;
import tv.syvonex.coaching.core.auth.UserEventPresenter;
import tv.syvonex.coaching.core.auth.UserModel;
import tv.syvonex.coaching.core.auth.UserPresenter;
import tv.syvonex.coaching.core.auth.UserView;
import tv.syvonex.coaching.core.presentation.model.User;
import tv.syvonex.coaching.core.presentation.model.UserRole;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.BitmapUtils;
import tv.syvonex.coaching.core.util.TabPagerBinder;
import tv.syvonex.coaching.gcm.ClubPushEvent;
import tv.syvonex.coaching.presentation.photo.CameraPresenter;
import tv.syvonex.coaching.presentation.photo.GalleryPresenter;
import tv.syvonex.coaching.presentation.photo.PhotoView;
import tv.syvonex.coaching.ui.PageChangeController;
import tv.syvonex.coaching.ui.PresenterFragment;
import tv.syvonex.coaching.ui.RealmDownloadActivity;
import tv.syvonex.coaching.ui.ReadyCheck;
import tv.syvonex.coaching.ui.ToolbarUpdater;
import tv.syvonex.coaching.ui.feed.FeedPagerAdapter;
import tv.syvonex.coaching.ui.feed.fab_behavior.ScrollVisibilityEvent;
import tv.syvonex.coaching.ui.helpers.ViewUpdater;
import tv.syvonex.coaching.ui.main.NavigationActivity;
import tv.syvonex.coaching.ui.search.SearchActivity;
import tv.syvonex.coaching.ui.splash.AboutActivity;
import tv.syvonex.coaching.util.ViewUtils;
import tv.syvonex.coaching.view.CustomTabLayout;

/**
 * User Profile Fragment.
 */

public class UserProfileFragment extends PresenterFragment implements ReadyCheck, ErrorView, UpdatePicturePresenter.UpdatePictureCallback,
    MeView, EventView, PopupMenu.OnMenuItemClickListener, PageChangeController, UserView, UserModel {

    /**
     * Used as the log tag, as the value of resolveFragmentTag, and as the source name for
     * page-selection events.
     */
    public static final String TAG = UserProfileFragment.class.getSimpleName();
    /**
     * Bound by ButterKnife in onCreateView. It is hidden once user data is bound or when either
     * showError variant runs.
     */
    @BindView(R.id.progress)
    ProgressBar progressBar;
    /**
     * Set from the provider in onCreateView, then by showUser and bindUserModel. While it is null,
     * changeFabState ignores events.
     */
    private User currentUser;
    private MePresenter profilePresenter;

    /**
     * These two belong to the added toolbar layout, not to this fragment's own layout.
     * onDestroyView sets them to null, so the async callbacks check them before use.
     */
    private CircleImageView avatarView;
    private TextView nameView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Read in onCreate, with 3 as the default, and passed to FeedPagerAdapter.create as the
     * starting navigation page.
     */
    private int initialNavigationPage;

    private AlertDialog logoutDialog;
    private AlertDialog avatarDialog;

    /**
     * The tab layout and FAB are the activity's views, fetched in bindActivityViews. They outlive
     * this fragment's view.
     */
    private CustomTabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    /**
     * Holds the host activity only when it implements UserModel. This fragment registers itself as
     * a listener there and unregisters in onDestroyView.
     */
    private UserModel userProvider;
    /**
     * Created lazily on the first popup opening and cancelled in onDestroyView.
     */
    private ViewUpdater appBarHelper;

    /**
     * Taken from the host in onCreateView. onStart builds the repository and presenters only when
     * it is non-null.
     */
    private Realm realm;

    private UserPresenter userInfoPresenter;
    private MenuPopupHelper popupMenu;
    private FeedPagerAdapter pagerAdapter;


    /**
     * Set on the adapter when onPageSelected finds no fragment at that position yet. When the
     * adapter reports the fragment created, it is updated as a ToolbarUpdater; any other type
     * throws IllegalStateException.
     */
    private final FeedPagerAdapter.FragmentListener fragmentListener = new FeedPagerAdapter.FragmentListener() {
        @Override
        public void onFragmentCreated(Fragment fragment) {
            if (fragment instanceof ToolbarUpdater) {
                ((ToolbarUpdater) fragment).update();
            } else {
                throw new IllegalStateException("Implement ScrollBehaviorHandler in your child fragment");
            }
        }
    };

    /**
     * Camera output file. It is kept across recreation under "bundle_avatar_image_path" and handed
     * to the new CameraPresenter, so a photo taken while the fragment was recreated can still be
     * read.
     */
    private File avatarFile;
    private UserRepository userRepository;

    /**
     * Holds only the current page. The field is final and is refilled through copyFrom rather than
     * replaced.
     */
    private final UserProfileState savedState = new UserProfileState();
    /**
     * Created in onStart and destroyed in onStop. onPictureUpdated starts it after the new avatar
     * is saved.
     */
    private UserEventPresenter avatarPresenter;
    /**
     * Shared callback for both photo presenters. A chosen image goes to uploadAvatar, and intents
     * and permission requests are issued from this fragment so their results reach
     * onActivityResult and onRequestPermissionsResult.
     */
    final PhotoView photoCallbacks = new PhotoView() {
        @Override
        public void onPhotoReady(Bitmap selectedImage) {
            uploadAvatar(selectedImage);
        }

        @Override
        public void onPermissionGranted() {
            // nothing
        }

        @Override
        public void showError(Integer messageId) {
            messageHelper.showToast(messageId, Toast.LENGTH_SHORT, 1);
        }

        @Override
        public void launchIntent(Intent data, int requestCode) {
            startActivityForResult(data, requestCode);
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
            // The qualified call reaches the Fragment method. An unqualified call would resolve to
            // this interface method itself and recurse.
            UserProfileFragment.this.requestPermissions(permissions, requestCode);
        }
    };
    /**
     * Both are rebuilt in each onCreateView. One of them is attached through attachPresenter when
     * the user picks an item in the avatar chooser.
     */
    private CameraPresenter makePhotoPresenter;
    private GalleryPresenter selectPhotoPresenter;
    /**
     * Stays -1 until a page is selected or scrolled. onViewCreated passes this value to
     * setCurrentItem once it has been set.
     */
    private int currentPosition = -1;
    private TabPagerBinder tabLayoutBinder;
    private ToastPresenter messageHelper;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Counts popup openings. The sixth opening also starts AboutActivity and resets the count to
     * 0, which the increment then makes 1, so each later launch needs five more openings.
     */
    private int aboutClickCount = 0;

    /**
     * Posted to the FAB rather than run at once. Each Runnable checks the field for null again
     * when it runs.
     */
    private Runnable showFabRunnable = new Runnable() {
        @Override
        public void run() {
            if (fab != null) {
                fab.show();
            }
        }
    };
    private Runnable hideFabRunnable = new Runnable() {
        @Override
        public void run() {
            if (fab != null) {
                fab.hide();
            }
        }
    };

    /**
     * Weak references let registered UserViews be collected. Cleared entries are dropped by
     * notifyUserListeners and removeListener, and the copy-on-write list tolerates removal during
     * those index loops.
     */
    private CopyOnWriteArrayList<WeakReference<UserView>> listeners;

    /**
     * Built in the constructor so that addListener and tab binding work before any lifecycle
     * callback.
     */
    public UserProfileFragment() {
        this.tabLayoutBinder = new TabPagerBinder();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Undoes setupToolbar: removes the added profile layout and resets the root height to the
     * normal toolbar height. If the layout is not found, the height is left unchanged.
     */
    private void removeProfileToolbar() {
        ViewGroup rootLayout = ((NavigationActivity) getActivity()).getRootLayout();
        View view = rootLayout.findViewById(R.id.user_profile_layout);
        if (view != null) {
            rootLayout.removeView(view);
            rootLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        }
    }

    /**
     * The page value 3 stored here is read back in onCreate as initialNavigationPage.
     */
    public static UserProfileFragment newInstance() {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("navigation_menu_page", 3);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * shows or hides the FAB button
     */
    private void setFabVisible(boolean visible) {
        // Posts only when the requested state differs from isShown(), so repeated events with the
        // same visibility do nothing.
        if (fab != null) {
            if (visible && !fab.isShown()) {
                fab.post(showFabRunnable);
            } else if (!visible && fab.isShown()) {
                fab.post(hideFabRunnable);
            }
        } else {
            Log.w(TAG, "FloatingButton visibility change failed; Fab == null");
        }

    }

    /**
     * Expects onStart to have created userInfoPresenter, which happens only when a realm was
     * captured.
     */
    @Override
    public void refresh() {
        if (userProvider != null) {
            userProvider.refresh();
        }
        userInfoPresenter.start();
    }

    /**
     * Releases shared activity views and helpers before super, while the pager and views are still
     * valid.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        viewPager.clearOnPageChangeListeners();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (appBarHelper != null) {
            appBarHelper.cancelUpdates();
            appBarHelper = null;
        }
        if (userProvider != null) {
            userProvider.removeListener(this);
            userProvider = null;
        }
        // The tab layout belongs to the activity, so it must be unbound from this pager or it
        // keeps a reference to a destroyed view.
        tabLayoutBinder.unbind(tabLayout);

        userRepository = null;

        // The activity's root layout outlives this fragment. Without this step the profile toolbar
        // and its taller height would stay on the next screen.
        removeProfileToolbar();

        avatarView = null;
        nameView = null;

        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        if (userInfoPresenter != null) {
            userInfoPresenter.destroy();
        }


        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        logoutDialog = null;

        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
        avatarDialog = null;

        // Detaches the adapter callback so a late fragment creation cannot reach this fragment
        // after its view is gone.
        pagerAdapter.setListener(null);
        pagerAdapter = null;


        super.onDestroyView();
    }

    @Override
    public void showError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregister in onStop, so the subscriber methods receive events only while
        // the fragment is started.
        EventBus.getDefault().register(this);

        // Repository and presenters are created only when onCreateView captured a realm and
        // isAdded() holds. Otherwise they keep their previous values or stay null, and the
        // callbacks that use them depend on that.
        if (realm != null && isAdded()) {
            userRepository = new UserRepository(realm);
            avatarPresenter = new UserEventPresenter(this, userRepository);

            // onStop does not destroy this presenter, so the previous instance is destroyed here
            // before it is replaced.
            if (userInfoPresenter != null) {
                userInfoPresenter.destroy();
            }
            userInfoPresenter = new UserPresenter(this);
            userInfoPresenter.start();

            // Created here but first started in onEvent, after the first PlaylistModel is bound.
            profilePresenter = new MePresenter(getCommonFactory(), this, this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only these two presenters are stopped here. userInfoPresenter lives until the next
        // onStart or onDestroyView.
        if (profilePresenter != null) {
            profilePresenter.destroy();
        }
        if (avatarPresenter != null) {
            avatarPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isReady() {
        // Pops the activity's back stack and always returns true. The home option uses it to leave
        // the profile.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * Update the FAB visibility per fragment/adapter scroll behavior
     *
     * @param event ScrollVisibilityEvent
     */
    @Subscribe
    public void changeFabState(ScrollVisibilityEvent event) {
        // Events that arrive before a user is known are ignored. Only admins get
        // FAB changes; read-only and demo users leave it as it is.
        if (currentUser == null) {
            return;
        }
        // Besides bus events, bindUserModel and showUser call this with visible=true, so an
        // admin's FAB appears once the user is known.
        switch (currentUser.getUserRole()) {
            case ADMIN:
                if (event.getVisible()) {
                    setFabVisible(true);
                } else {
                    setFabVisible(false);
                }
                break;
            case READONLY:
            case DEMO_USER:
                break;
            // Any other role is only logged, and the FAB keeps its current state.
            default:
                Log.e(TAG, "Unknown UserRole. userRole = " + currentUser.getUserRole());
                break;
        }

    }

    @Override
    public String resolveFragmentTag() {
        return TAG;
    }

    /**
     * On click action for avatar
     */
    void showAvatarChooser() {
        // Dismisses an open chooser first so that at most one is shown.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }

        Context context = getContext();
        if (context != null) {
            avatarDialog = new MaterialAlertDialogBuilder(context, R.style.AlertDialog)
                .setTitle(R.string.change_avatar)
                .setItems(new CharSequence[]{
                    getString(R.string.select_photo),
                    getString(R.string.make_photo)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is "select photo" and goes to the gallery presenter; item 1 goes
                        // to the camera presenter. Either one reports back through photoCallbacks.
                        if (which == 0) {
                            attachPresenter(selectPhotoPresenter);
                        } else {
                            attachPresenter(makePhotoPresenter);
                        }
                    }
                })
                .show();
        }
    }

    void showLogoutDialog() {
        // The dialog is kept in a field so onDestroyView can dismiss it if it is still showing.
        logoutDialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialog)
            .setTitle(R.string.label_log_out)
            .setMessage(R.string.user_profile_confirmation_message)
            .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logging out is handled by the application singleton; null is passed as its
                    // argument.
                    SyvonexApplication.getInstance().logOut(null);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create();
        logoutDialog.show();
    }

    public void setCurrentPage(int currentPage) {
        // Before the pager exists, the page is stored in savedState and applied by restoreState in
        // onCreateView. A saved instance bundle overwrites it there first.
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage, true);
        } else {
            savedState.currentPage = currentPage;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the logout item is handled. The method returns false for every item.
        switch (menuItem.getItemId()) {
            case R.id.logout_menu:
                showLogoutDialog();
                break;
        }
        return false;
    }

    @Subscribe
    public void userClubsChanged(ClubPushEvent event) {
        Log.d(TAG, "userClubsChanged: " + event);
    }

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    private void updateUserInfo(PlaylistModel playlist) {
        bindUserModel(playlist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            initialNavigationPage = args.getInt("navigation_menu_page", 3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");
        // Reads the pager directly, so this expects the view to exist when state is saved.
        savedState.currentPage = viewPager.getCurrentItem();
        outState.putParcelable("state", savedState);

        if (makePhotoPresenter != null) {
            // Asks the camera presenter for its current file so an in-progress capture survives
            // recreation.
            avatarFile = makePhotoPresenter.getFile();
            if (avatarFile != null) {
                outState.putSerializable("bundle_avatar_image_path", avatarFile);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isPageEnabled(int position) {
        return viewPager != null && viewPager.getCurrentItem() == position;
    }

    public void showPopupMenu(View anchorView) {
        // The popup is themed through a ContextThemeWrapper, and the same style is passed to both
        // popup objects.
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme_PopUpMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchorView, Gravity.NO_GRAVITY,
            R.attr.popupMenuStyle, R.style.AppTheme_PopUpMenu);
        popupMenu.inflate(R.menu.user_profile_label_menu);
        popupMenu.setOnMenuItemClickListener(this);

        // The PopupMenu inflates the menu and holds the click listener, but its menu is shown
        // through MenuPopupHelper so that setForceShowIcon can display the item icons.
        this.popupMenu = new MenuPopupHelper(wrapper, (MenuBuilder) popupMenu.getMenu(), anchorView, false,
            R.attr.popupMenuStyle, R.style.AppTheme_PopUpMenu);
        this.popupMenu.setForceShowIcon(true);
        this.popupMenu.show();

        // Example: openings 1 to 5 raise the count from 0 to 5. The sixth sees 5, starts About,
        // resets to 0 and then increments to 1. Without a context there is no reset, so every
        // later opening retries.
        if (aboutClickCount >= 5) {
            Context context = getContext();
            if (context != null) {
                context.startActivity(new Intent(context, AboutActivity.class));
                aboutClickCount = 0;
            } else {
                Log.e(TAG, " Cant start AboutScreen; Context == null");
            }
        }
        aboutClickCount++;
        if (appBarHelper == null) {
            // Created with the activity's AppBarLayout, which setupToolbar assigned.
            appBarHelper = new ViewUpdater(appBarLayout);
        }
        appBarHelper.scheduleUpdates();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The pager page is applied here again after the view hierarchy is restored, in addition
        // to the restoreState call at the end of onCreateView.
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: " + savedInstanceState);
        if (savedInstanceState != null) {
            UserProfileState traceState = savedInstanceState.getParcelable("state");
            savedState.copyFrom(traceState);

            restoreState(savedState);
        }
    }

    private void notifyUserListeners(final User user) {
        // Example: with [A, cleared, B], index 1 is removed and i drops to 0, so the next pass
        // reads B at index 1 and no entry is skipped.
        for (int i = 0; i < listeners.size(); i++) {
            UserView userView = listeners.get(i).get();
            if (userView != null) {
                userView.showUser(user);
            } else {
                listeners.remove(i);
                // the next entry moved into this index
                i--;
            }
        }
    }

    @Override
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
        } else if (AndroidUtils.isNotReleaseBuild("release")) {
            throw new IllegalStateException("Can't add OnPageChangeListener; ViewPager == null ");
        } else {
            Log.e(TAG, "Can't add OnPageChangeListener; ViewPager == null ");
        }

    }

    private void bindUserModel(PlaylistModel playlist) {
        // Used for PlaylistModel input from presenters. It mirrors showUser but does not notify
        // the UserView listeners.
        currentUser = UserInfoMapper.fromModel(playlist);

        changeFabState(new ScrollVisibilityEvent(true));
        if (nameView != null) {
            nameView.setText(currentUser.getFullName());
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Without a photo URL the border is removed and nothing is loaded.
        if (currentUser.getPhotoUrl() == null) {
            if (avatarView != null) {
                avatarView.setBorderWidth(0);
            }
        } else {
            loadAvatar(currentUser);
        }
    }

    @Override
    public void onEvent(PlaylistModel playlist) {
        Log.d(TAG, "displayInfo: ");
        bindUserModel(playlist);

        profilePresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        // All four objects are needed because the presenters decode into the avatar view's flow.
        // If any is missing, the result is logged and dropped.
        if (context != null && selectPhotoPresenter != null
            && makePhotoPresenter != null
            && avatarView != null) {

            // The gallery presenter is asked first. It returns true when it owned the request
            // code, and then the camera presenter is skipped.
            if (selectPhotoPresenter.handleActivityResult(context, requestCode, resultCode, data)) {
                return;
            }
            makePhotoPresenter.handleActivityResult(context, requestCode, resultCode, data);
        } else {
            Log.e(TAG, " Can't handle photo selection. Objects destroyed; context = " + context
                + " selectPhotoPresenter = " + selectPhotoPresenter + " makePhotoPresenter = " + makePhotoPresenter
                + " userImage = " + avatarView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home leaves the profile through isReady's back-stack pop.
            case android.R.id.home:
                isReady();
                return true;
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the activity or earlier fragments added before inflating this fragment's
        // menu.
        menu.clear();
        inflater.inflate(R.menu.user_profile_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        messageHelper = getCommonFactory().getToastPresenter();
        setUnbinder(ButterKnife.bind(this, view));

        if (savedInstanceState != null) {
            // Read before CameraPresenter is built below, which receives this file.
            avatarFile = (File) savedInstanceState.getSerializable("bundle_avatar_image_path");
            UserProfileState traceState = savedInstanceState.getParcelable("state");
            savedState.copyFrom(traceState);
        }


        // The host must be a RealmDownloadActivity, and the later casts also require it to be a
        // NavigationActivity.
        RealmDownloadActivity activity = (RealmDownloadActivity) getActivity();
        if (activity instanceof UserModel) {
            userProvider = (UserModel) activity;
            userProvider.addListener(this);
            currentUser = userProvider.getCurrentUser();
        }

        bindActivityViews(activity);
        setupToolbar(activity);

        // TabLayoutOnPageChangeListener keeps the tab indicator in step with the pager. The
        // overrides also record currentPosition.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                getExceptionLogger().onEvent(TAG, "onPageSelected -> Position:" + position);

                currentPosition = position;

                // Selecting a page re-shows the FAB for admins, which undoes any hide from the
                // previous page's scroll events.
                if (currentUser != null && UserRole.ADMIN.equals(currentUser.getUserRole())) {
                    setFabVisible(true);
                }
                // The child fragment may not exist yet. In that case fragmentListener updates it
                // once the adapter creates it.
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null) {
                    if (fragment instanceof ToolbarUpdater) {
                        ((ToolbarUpdater) fragment).update();
                    } else {
                        throw new IllegalStateException("Implement ScrollBehaviorHandler in your child fragment");
                    }
                } else {
                    pagerAdapter.setListener(fragmentListener);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // During a drag this is the left page of the two being scrolled, so
                // currentPosition follows scrolling as well as selection.
                currentPosition = position;
            }
        };
        this.pagerAdapter = FeedPagerAdapter.create(getContext(), getChildFragmentManager(), initialNavigationPage);
        viewPager.setAdapter(pagerAdapter);
        // Clearing first leaves this fragment's listener as the only one registered at this point.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(pageChangeListener);

        // setupWithViewPager builds tabs from the adapter. The binder then applies its own
        // linking, which onDestroyView undoes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutBinder.bindViewPager(tabLayout, viewPager);

        // Captured here so onStart can build the repository and presenters on it.
        realm = activity.getRealm();
        makePhotoPresenter = new CameraPresenter(getContext(), getCommonFactory(), photoCallbacks, avatarFile);
        selectPhotoPresenter = new GalleryPresenter(getContext(), photoCallbacks);

        restoreState(savedState);
        return view;
    }

    @Override
    public void showProfile(PlaylistModel playlist) {
        updateUserInfo(playlist);
    }

    @Override
    public void removePageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listener);
        } else {
            Log.e(TAG, "Can't add OnPageChangeListener; ViewPager == null ");
        }
    }

    @Override
    public void showError(String message) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        messageHelper.showText(message, Toast.LENGTH_LONG, 0);
    }

    @Override
    public void removeListener(UserView userView) {
        for (int i = 0; i < listeners.size(); i++) {
            UserView curView = listeners.get(i).get();
            if (curView != null) {
                if (curView.equals(userView)) {
                    listeners.remove(i);
                    // the next entry moved into this index
                    i--;
                }
            } else {
                listeners.remove(i);
                i--;
            }
        }
    }

    private void bindActivityViews(Activity activity) {
        // Makes the activity's shared tab layout visible for the profile pages.
        NavigationActivity navigationActivity = (NavigationActivity) activity;
        tabLayout = navigationActivity.getTabLayout();
        tabLayout.setVisibility(View.VISIBLE);
        fab = navigationActivity.getFloatingActionButton();
    }

    private void loadAvatar(User user) {
        // Nothing is loaded once the view is released. The placeholder shows until Picasso
        // finishes.
        if (avatarView != null) {
            RequestCreator request = Picasso.with(getContext()).load(user.getPhotoUrl());
            request.placeholder(R.drawable.default_avatar);
            request.into(avatarView, new Callback() {
                @Override
                public void onError() {
                    if (avatarView != null) {
                        avatarView.setBorderWidth(0);
                    }
                }

                @Override
                public void onSuccess() {
                    // isAdded guards getResources, which needs an attached fragment. The border is
                    // drawn only around a loaded photo.
                    if (isAdded() && avatarView != null) {
                        avatarView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.user_photo_border_size));
                    }
                }
            });
        }
    }

    /**
     * Avatar update callback.
     */
    @Override
    public void onPictureUpdated(UserInfoEntity user) {
        // The new avatar is shown only after it is saved to the repository, then avatarPresenter
        // is started.
        messageHelper.showToast(R.string.message_avatar_changed, Toast.LENGTH_SHORT, 1);

        // Sends an identify call with an "AvatarChanged" label through the analytics wrapper.
        MixpanelSdkWrapper.identify(getCommonFactory().getMixpanel(), "AvatarChanged");

        PlaylistModel model = UserInfoMapper.fromServerApi(user);
        // Relies on userRepository from onStart, so this callback expects the fragment to be
        // started.
        userRepository.saveUser(model);

        avatarPresenter.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same order as onActivityResult: the gallery presenter gets the result first, and the
        // camera presenter only if the gallery did not handle it.
        if (selectPhotoPresenter != null) {
            if (!selectPhotoPresenter.handlePermissionResult(requestCode, permissions, grantResults)) {
                if (makePhotoPresenter != null) {
                    makePhotoPresenter.handlePermissionResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onComplete2() {
    }

    @Override
    public void showUser(User user) {
        currentUser = user;
        notifyUserListeners(user);

        changeFabState(new ScrollVisibilityEvent(true));
        if (nameView != null) {
            nameView.setText(currentUser.getFullName());
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (currentUser.getPhotoUrl() == null) {
            if (avatarView != null) {
                avatarView.setBorderWidth(0);
            }
        } else {
            loadAvatar(currentUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // currentPosition is a plain field and is not saved in the bundle, so this covers view
        // recreation within the same instance only.
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated: " + currentPosition);
        // Moves to the last tracked position, unless it is still -1 because no page event came.
        if (viewPager != null && currentPosition >= 0) {
            viewPager.setCurrentItem(currentPosition, true);
        }
    }

    @Override
    public void addListener(UserView userView) {
        listeners.add(new WeakReference<>(userView));
    }

    // region PRIVATE

    /*
                    AppBar stuff
            _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ */

    private void setupToolbar(final AppCompatActivity activity) {
        // The whole setup is skipped when the activity has no support action bar.
        final NavigationActivity navigationActivity = (NavigationActivity) activity;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            ViewGroup rootLayout;
            View userProfileLayout;
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);

            rootLayout = navigationActivity.getRootLayout();

            appBarLayout = navigationActivity.getAppBarLayout();

            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.user_profile_toolbar_height);
            // Expands the app bar without animation so the taller profile toolbar is fully
            // visible.
            appBarLayout.setExpanded(true, false);

            // Grows the root to the profile toolbar height; removeProfileToolbar shrinks it back.
            rootLayout.getLayoutParams().height = dimensionPixelSize;

            userProfileLayout = LayoutInflater.from(activity)
                .inflate(R.layout.layout_user_profile_toolbar, rootLayout, false);
            // Adds the layout only when the root has no user_profile_layout yet, which avoids a
            // second copy.
            if (rootLayout.findViewById(R.id.user_profile_layout) == null) {
                rootLayout.addView(userProfileLayout);
            }

            avatarView = (CircleImageView) userProfileLayout.findViewById(R.id.user_avatar);
            nameView = (TextView) userProfileLayout.findViewById(R.id.user_name);

            // Adds a tinted dropdown arrow at the end of the name to show that tapping it opens
            // the menu.
            VectorDrawableCompat drawable = ViewUtils.getCachedTintedDrawable(getContext(),
                R.color.action_bar_item_selector, R.drawable.icv_create_event_dropdown_arrow);

            if (nameView != null) {
                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

            // Both views are required. A layout without them throws rather than leaving the
            // toolbar without click targets.
            if (nameView != null && avatarView != null) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(view);
                    }
                });

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAvatarChooser();
                    }
                });

            } else {
                throw new IllegalStateException("Please update your layout.. Views are null where they shouldn't be..");
            }

        }

    }
    /*_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _
                    END AppBar stuff
    **************************************/

    private void restoreState(UserProfileState traceState) {
        // Sets the pager item without animation and selects the matching tab. getTabAt returns
        // null for an out-of-range index, and then no tab is selected.
        Log.d(TAG, "restoreState: " + traceState);
        viewPager.setCurrentItem(traceState.currentPage);

        TabLayout.Tab tab = tabLayout.getTabAt(traceState.currentPage);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Uploading avatar logic.
     */
    private void uploadAvatar(Bitmap bitmap) {
        // Shows the new bitmap at once with a border, before the upload finishes.
        Context context = getContext();
        if (avatarView != null && context != null) {
            avatarView.setImageBitmap(bitmap);
            avatarView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.user_photo_border_size));
        }
        // The image is sent as a base64 data URI. The fragment is both the view and the callback,
        // so onPictureUpdated runs on success.
        String dataUri = BitmapUtils.toBase64DataUri(bitmap);
        UpdatePicturePresenter updater = new UpdatePicturePresenter(getCommonFactory(), UserProfileFragment.this, dataUri, UserProfileFragment.this);
        attachPresenter(updater);
    }

    // endregion PRIVATE

    // region NESTED CLASS
    private static class UserProfileState implements Parcelable {


        public static final Creator<UserProfileState> CREATOR = new Creator<UserProfileState>() {
            @Override
            public UserProfileState createFromParcel(final Parcel in) {
                return new UserProfileState(in);
            }

            @Override
            public UserProfileState[] newArray(final int size) {
                return new UserProfileState[size];
            }
        };
        int currentPage;

        UserProfileState() {
        }

        /**
         * Copies the value in so the final savedState field keeps its identity.
         */
        void copyFrom(UserProfileState traceState) {
            currentPage = traceState.currentPage;
        }

        @Override
        public String toString() {
            return "UserProfileState{" +
                "currentSelectedPage=" + currentPage +
                '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the single int that the Parcel constructor reads back; the two must stay in
            // step.
            dest.writeInt(currentPage);
        }

        UserProfileState(Parcel in) {
            currentPage = in.readInt();
        }
    }

    // endregion

}
