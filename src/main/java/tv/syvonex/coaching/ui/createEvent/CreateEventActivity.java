/*
 * Runs a three-step form for creating or editing an event. A non-swipeable ViewPager holds the
 * sport, type and details pages, and a CustomStepperHandler over the root layout shows the step
 * buttons and drives them. One EventData object is shared by all steps: step fragments get it
 * through registerScreen, are held by weak reference, and are told to refresh through
 * notifyScreens whenever a step changes or camera types arrive. Camera types load asynchronously
 * and are cached per sport, while MePresenter loads the user's profile and warns users who are not
 * admins. The stepper is rebuilt from EventData in onStart and onRestoreInstanceState, so the
 * stepper handler exists only after onStart has run, and the click handlers and onDestroy depend
 * on that.
 */
package tv.syvonex.coaching.ui.createEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.events.list.CameraTypesPresenter;
import tv.syvonex.coaching.core.events.list.CameraTypesView;
import tv.syvonex.coaching.core.auth.MePresenter;
import tv.syvonex.coaching.core.auth.MeView;
import tv.syvonex.coaching.core.presentation.model.CameraType;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventData;
import tv.syvonex.coaching.core.presentation.model.Permission;
import tv.syvonex.coaching.core.presentation.model.SportType;
import tv.syvonex.coaching.core.presentation.model.UserRole;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.CacheFileHelper;
import tv.syvonex.coaching.ui.RealmDownloadActivity;
import tv.syvonex.coaching.ui.createEvent.baseScreens.CreateEventPagerAdapter;
import tv.syvonex.coaching.ui.createEvent.baseScreens.StepFragment;
import tv.syvonex.coaching.ui.createEvent.custom.CustomStepperHandler;
import tv.syvonex.coaching.ui.createEvent.custom.NonSwipeAbleViewPager;

public class CreateEventActivity extends RealmDownloadActivity implements CustomStepperHandler.StepSelectListener, MeView, ErrorView {

    public static final String TAG = CreateEventActivity.class.getSimpleName();

    @BindView(R.id.activity_create_event)
    ConstraintLayout rootConstraintLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.view_pager)
    NonSwipeAbleViewPager viewPager;

    /**
     * Event passed in the intent; when it is non-null, onCreate switches the screen to edit mode.
     */
    private Event event;
    private boolean editMode;
    /**
     * Read from the intent and only exposed through isOnlyFewFields; it is false when the extra is
     * absent.
     */
    private boolean onlyFewFields;

    private MePresenter eventLoader;
    private CameraTypesPresenter cameraTypeLoader;

    private CustomStepperHandler stepperHandler;
    /**
     * Form state shared by every registered step fragment. In create mode the saved copy replaces
     * it after recreation; in edit mode it is filled through init.
     */
    private EventData eventData = new EventData();

    /**
     * Filled by cameraTypeListener as results arrive, so a sport has no entry until its load
     * finishes.
     */
    private final Map<SportType, List<? extends CameraType>> cameraTypesBySport = new HashMap<>();

    private CreateEventPagerAdapter pagerAdapter;
    /**
     * Weak references, so this list never keeps a destroyed fragment alive; fragments are expected
     * to call removeScreen before they go.
     */
    private final List<WeakReference<StepFragment>> screens = new LinkedList<>();

    @Override
    public void showProfile(PlaylistModel brand) {
        UserRole role = UserRole.fromString(brand.getRole());
        // Any role other than ADMIN gets a long warning toast. The activity is not closed, so the
        // form stays usable.
        if (!UserRole.ADMIN.equals(role) ) {
            Toast toast = notifier.makeToast(
                    R.string.error_you_dont_have_permission_for_action,
                    Toast.LENGTH_LONG,
                    1, 0.18f);

            // The null check covers makeToast returning no toast; in that case nothing is shown.
            if (toast != null) {
                toast.show();
            }
        }
    }

    @Override
    public void showError() {
        Log.e(TAG, "User profile update failed");
    }

    @Override
    public void onComplete2() {
    }


    // region Actions

    public static void startCreateEvent(@NonNull Activity context, @Nullable Event event, boolean onlyFewFields) {
        // A null event starts create mode, and a non-null one opens the form for editing. The
        // extra keys must match the ones readDataFromIntent reads.
        Intent intent = new Intent(context, CreateEventActivity.class);
        intent.putExtra("bundle_only_few_fields", onlyFewFields);
        intent.putExtra("bundle_event_origin", event);
        context.startActivity(intent);
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // unbinder keeps the ButterKnife binding so the views and the step button clicks can be
        // released later.
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Must run before the branch below, because it sets event, which decides between edit mode
        // and create mode.
        readDataFromIntent(getIntent());

        // Loads the current user's profile; the result comes back through showProfile or
        // showError.
        eventLoader = new MePresenter(component, this, this);
        eventLoader.start();

        if (this.event != null) {
            // On first launch the data is mapped from the event. After recreation, the saved copy
            // is loaded into the existing object with init instead.
            if (savedInstanceState == null) {
                eventData.init(EventMapper.INSTANCE.fromEventToData(this.event));
            } else {
                eventData.init(savedInstanceState.getParcelable("bundle_event_data"));
            }
            setTitle(R.string.edit_event);
            editMode = true;
        } else {
            // In create mode the saved object replaces the field outright, and a missing one
            // throws instead of starting a blank form.
            if (savedInstanceState != null) {
                eventData = savedInstanceState.getParcelable("bundle_event_data");
                if (eventData == null) {
                    throw new IllegalStateException("Event data is null after ");
                }
            } else {
                // A new event defaults to club permission.
                eventData.setPermission(Permission.CLUB);
            }

            editMode = false;
            setTitle(R.string.create_event_screen_title_for_create);
        }

        // The event API is built with the current access token. The loader starts with an empty
        // list and reports through cameraTypeListener.
        EventApi eventApi = component.getApiClientFactory().createService(component.getApiHelper(), EventApi.class, component.getTokenStore().getAccessToken());
        cameraTypeLoader = new CameraTypesPresenter(eventApi, component, new ArrayList<>(), cameraTypeListener);
        cameraTypeLoader.start();

        pagerAdapter = new CreateEventPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of two keeps every page alive from any position, so all step
        // fragments stay registered while the user moves between steps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes are only reported to the error reporter, as a trace.
                component.getErrorReporter().onEvent(TAG, "onPageSelected -> Position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_event_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stepperHandler is created in setupStepper, which first runs from onStart. Each presenter
        // is destroyed only if it was created.
        stepperHandler.unbind();

        if (eventLoader != null) {
            eventLoader.destroy();
        }
        if (cameraTypeLoader != null) {
            cameraTypeLoader.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Cached files are cleared on every exit through back, and the toolbar close action comes
        // through here as well.
        CacheFileHelper.INSTANCE.clearCache(this, router);
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create_event_close) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The stepper is rebuilt from the restored data so the step buttons and the current page
        // match it.
        restoreState(eventData);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the key that onCreate reads back; in create mode, onCreate throws if it is
        // missing.
        savedInstanceState.putParcelable("bundle_event_data", eventData);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding on every start puts the pager back on the page that the current data points
        // to.
        restoreState(eventData);
    }

    // endregion

    // region Callbacks

    @OnClick({R.id.step_button_type, R.id.step_button_sport, R.id.step_button_details})
    void onStepClick(ImageView v) {
        Log.d(TAG, " active= " + v.isActivated() + " selected = " + v.isSelected() + " enabled = " + v.isEnabled());
        // The tapped button becomes the only active one before the page switch.
        stepperHandler.activateOnlyView(v);
        AndroidUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.step_button_sport:
                // The sport button leads to page 0, and tapping it while already there does
                // nothing. Going back unselects the details step, and the type step too when no
                // event type has been picked yet.
                if (viewPager.getCurrentItem() == 0) return;

                if (eventData.getEventType() == null) {
                    stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_TYPE, false);
                }
                stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_DETAILS, false);

                // Screens active for the target page refresh before the pager moves to it.
                notifyScreens(this, 0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.step_button_type:
                // Going back to page 1 unselects only the details step.
                if (viewPager.getCurrentItem() == 1) return;

                stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_DETAILS, false);

                notifyScreens(this, 1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.step_button_details:
                if (viewPager.getCurrentItem() == 2) return;

                notifyScreens(this, 2);
                viewPager.setCurrentItem(2);
                break;
            default:
                Log.e(TAG, " Undefined button id = " + v.getId());
                // An unknown id only logs in release builds and throws in any other build.
                if (AndroidUtils.isNotReleaseBuild("release")) {
                    throw new IllegalStateException(" Undefined button selected id = " + v.getId());
                }
        }
    }

    private final CameraTypesView cameraTypeListener = new CameraTypesView() {
        @Override
        public void showCameraTypes(SportType sportType, List<? extends CameraType> result) {

            // The result is cached even when its sport is no longer selected, so a later switch
            // back finds it through getCameraTypes.
            cameraTypesBySport.put(sportType, result);
            // Only a result for the currently selected sport, compared by reference, refreshes the
            // type page.
            if (sportType == eventData.getSportType()) {
                notifyScreens(CreateEventActivity.this, 1);

                // When a camera type is already chosen, its localized name is looked up by value
                // in the new list. The first match wins, and the details page refreshes only if a
                // match is found.
                if (eventData.getCameraType() != null) {
                    for (CameraType cameraType : result) {
                        if (eventData.getCameraType().equals(cameraType.value)) {
                            eventData.setCameraTypeLocalized(cameraType.localizedName);
                            notifyScreens(CreateEventActivity.this, 2);
                            break;
                        }
                    }
                }

            }
        }

        @Override
        public void showError(String errorMessage) {
        }

        @Override
        public void onComplete2() {

        }
    };

    @Override
    public void onStepSelected(CustomStepperHandler.StepperStep step) {
        // All three steps are deactivated first so that exactly one is active afterwards; the
        // chosen step is then activated, selected and enabled.
        stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_DETAILS, false);
        stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_TYPE, false);
        stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_SPORT, false);

        stepperHandler.setStepActivated(step, true);
        stepperHandler.setStepSelected(step, true);
        stepperHandler.setStepEnabled(step, true);
        AndroidUtils.hideKeyboard(this);
        switch (step) {
            case STEP_SPORT:
                notifyScreens(this, 0);
                viewPager.setCurrentItem(0);
                break;
            case STEP_TYPE:
                notifyScreens(this, 1);
                viewPager.setCurrentItem(1);
                break;
            case STEP_DETAILS:
                // Reaching details also marks the type step as selected and enabled, so the user
                // can go back to it.
                stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_TYPE, true);
                stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_TYPE, true);

                notifyScreens(this, 2);
                viewPager.setCurrentItem(2);
                break;
            default:
                Log.e(TAG, " Undefined button id = " + step);
                if (AndroidUtils.isNotReleaseBuild("release")) {
                    throw new IllegalStateException(" Undefined button selected id = " + step);
                }
        }
    }

    @Override
    public void showError(String message) {
        Log.e(TAG, message);
    }

    // endregion

    // region Helpers
    private void restoreState(EventData eventData) {
        setupStepper(eventData);
    }

    private void readDataFromIntent(Intent intent) {
        if (intent != null) {
            event = intent.getParcelableExtra("bundle_event_origin");
            onlyFewFields = intent.getBooleanExtra("bundle_only_few_fields", false);
        }
    }

    // activeOnly == -1 notifies every registered screen
    private void notifyScreens(Context context, int activeOnly) {
        // Screens are matched with isStepActive. Matching ones get updateStep with the given
        // context.
        Iterator<WeakReference<StepFragment>> iterator = screens.iterator();
        while (iterator.hasNext()) {
            // A cleared reference means a fragment was collected without calling removeScreen. It
            // is dropped from the list, and builds other than release throw.
            StepFragment stepFragment = iterator.next().get();
            if (stepFragment != null) {
                if (activeOnly != -1) {
                    if (!stepFragment.isStepActive(activeOnly)) {
                        continue;
                    }
                }
                stepFragment.updateStep(context);
            } else {
                iterator.remove();
                if (AndroidUtils.isNotReleaseBuild("release")) {
                    throw new IllegalStateException("Don't unregister fragment before deletion");
                }
            }
        }
    }

    private void setupStepper(EventData eventData) {
        // A new handler is created on each call over the root layout's views, and all steps are
        // reset before one of three states is applied.
        stepperHandler = new CustomStepperHandler(rootConstraintLayout);
        stepperHandler.resetSteps();
        // No sport yet: only the sport step is enabled and the pager shows page 0.
        if (eventData.getSportType() == null) {
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            viewPager.setCurrentItem(0);

            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_TYPE, false);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_DETAILS, false);

        } else if (eventData.getEventType() != null && eventData.getCameraType() != null) {
            // Event type and camera type both set, as when editing a complete event: every step is
            // selected and enabled, and the pager opens on details, page 2.
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_TYPE, true);
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_DETAILS, true);
            stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_DETAILS, true);
            viewPager.setCurrentItem(2);

            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_TYPE, true);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_DETAILS, true);
        } else {
            // Sport set but event type or camera type missing: the pager shows page 1, and details
            // stays disabled until both are chosen.
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepSelected(CustomStepperHandler.StepperStep.STEP_TYPE, true);
            stepperHandler.setStepActivated(CustomStepperHandler.StepperStep.STEP_TYPE, true);
            viewPager.setCurrentItem(1);

            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_SPORT, true);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_TYPE, true);
            stepperHandler.setStepEnabled(CustomStepperHandler.StepperStep.STEP_DETAILS, false);
        }
    }
    // endregion

    // region public Api
    public Event getEvent() {
        return event;
    }

    public boolean isEditMode() {
        // True when the intent carried an event.
        return editMode;
    }

    public boolean isOnlyFewFields() {
        return onlyFewFields;
    }

    /**
     * Removes every reference equal to the fragment and also prunes cleared references. For a
     * fragment that was never registered, it only prunes.
     */
    public void removeScreen(StepFragment fragment) {
        Iterator<WeakReference<StepFragment>> iterator = screens.iterator();
        while (iterator.hasNext()) {
            StepFragment value = iterator.next().get();
            if (value == null) {
                iterator.remove();
                continue;
            }
            if (value.equals(fragment)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the activity's own EventData object, not a copy, so a change one step makes is seen
     * by every other step and is saved in onSaveInstanceState. Registering a fragment twice adds
     * two entries.
     */
    public EventData registerScreen(StepFragment fragment) {
        screens.add(new WeakReference<>(fragment));
        return eventData;
    }

    /**
     * Returns null until the camera types for that sport have arrived.
     */
    public List<? extends CameraType> getCameraTypes(SportType sportType) {
        return cameraTypesBySport.get(sportType);
    }
    // endregion

}
