/*
 * Presenter that begins location work from start or on each ON_RESUME, and stops it on ON_PAUSE
 * through lifecycle callbacks. Both entry paths go through startLocation. It needs the started
 * flag, a view marker, a fragment and an activity, then either starts updates or asks the fragment
 * for ACCESS_FINE_LOCATION. The isRequestingLocation flag keeps repeated start and resume calls
 * from issuing duplicate requests. destroy unregisters the observer and drops the UI references.
 */
package tv.syvonex.coaching.presentation;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.location.LocationCallback;

import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.core.async.Presenter;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class LocationPresenter implements Presenter, LifecycleObserver {

    private final static long LOCATION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    private final static String TAG = LocationPresenter.class.getSimpleName();

    private boolean started;

    private Fragment fragment;
    private Activity activity;
    private com.google.android.gms.location.FusedLocationProviderClient  locationClient;
    private LocationCallback locationCallback;
    private PresenterMarker  locationProviderView;
    private volatile boolean isRequestingLocation;


    private Lifecycle lifecycle;

    private boolean hasLocationPermission(Activity activity) {
        return androidx.core.content.ContextCompat.checkSelfPermission(
                activity,
                ACCESS_FINE_LOCATION
        ) == PERMISSION_GRANTED;
    }

    private void startLocationUpdates(Activity activity) {
        locationClient.getLastLocation();
        throw null;
    }

    /**
     * The view marker, the fragment and the callback are checked in turn, and each missing one is
     * logged with its own message; in those cases no callback is removed.
     */
    private void stopLocationUpdates() {
        if (locationProviderView != null) {
            if (fragment != null) {
                if (locationCallback != null) {
                    locationClient.removeLocationUpdates(locationCallback);
                    throw null;
                } else {
                    Log.e(TAG, "Can't remove location callback; locationCallback == null");
                }
            } else {
                Log.e(TAG, "Can't handle fragment state onPause; fragment == null");
            }
        } else {
            Log.e(TAG, "Can't handle fragment state onPause; locationProviderView == null");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onLifecycleResume() {
        if (activity != null && hasLocationPermission(activity)) {
            // Clears the in-flight flag only once permission is held, so a resume after the user
            // grants access can start updates. A resume after a denial leaves the flag set and
            // asks no further.
            isRequestingLocation = false;
        }
        startLocation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onLifesycleStop() {
        stopLocationUpdates();
    }

    @Override
    public void destroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        // Only the observer registration and the UI references are released; started keeps its
        // value.
        locationProviderView = null;
        fragment = null;
        activity = null;
    }

    @Override
    public void start() {
        started = true;
        startLocation();
    }

    /**
     * Both branches issue the same request; the rationale check only changes which message is
     * logged.
     */
    private void requestLocationPermissionWithRationale(Fragment fragment) {
        boolean shouldProvideRationale =
                fragment.shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            // Request permission
            requestLocationPermission(fragment);
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            requestLocationPermission(fragment);
        }
    }

    private void startLocation() {
        if (started) {
            if (!isRequestingLocation) {
                if (locationProviderView != null) {
                    if (fragment != null && activity != null) {
                        // Set before the permission branch, so a pending permission dialog counts
                        // as an active request and later start or resume calls skip this block.
                        isRequestingLocation = true;
                        if (hasLocationPermission(activity)) {
                            startLocationUpdates(activity);
                        } else {
                            requestLocationPermissionWithRationale(fragment);
                        }
                    } else {
                        Log.e(TAG, " Can't start LocationPresenter; Activity == null ");
                    }
                } else {
                    Log.e(TAG, " Can't start LocationProvider; locationProviderView == null ");
                }
            }
        }
    }

    /**
     * The grant or denial comes back through the fragment's onRequestPermissionsResult with this
     * same code.
     */
    private void requestLocationPermission(Fragment fragment) {
        // 34 is the request code of the location permission request
        fragment.requestPermissions(
                new String[]{ACCESS_FINE_LOCATION},
                34);
    }
}
