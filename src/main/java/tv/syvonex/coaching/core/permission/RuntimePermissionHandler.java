/*
 * Handles one runtime permission and one request code on top of AndroidX ActivityCompat and
 * ContextCompat. requestPermission stores the callback and asks the PermissionLauncher to request
 * the permission. The host then passes each system result to onRequestPermissionsResult, which
 * calls onGranted or onDenied for the matching code.
 */
package tv.syvonex.coaching.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class RuntimePermissionHandler implements PermissionHandler {
    private final PermissionLauncher requester;
    private final int requestCode;
    private final String permission;
    private final Context context;
    /**
     * Set by requestPermission and never cleared, so a later result with the same code calls it
     * again.
     */
    private PermissionCallback callback;

    public RuntimePermissionHandler(Context context, PermissionLauncher requester, String permission, int requestCode) {
        this.requester = requester;
        this.context = context;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning false tells the caller the result belongs to a different request, so it can
        // try another handler.
        if (requestCode != this.requestCode) {
            return false;
        }
        // The code matched, so the result counts as handled even when no callback is waiting.
        if (callback == null) {
            return true;
        }
        // Looks up this permission's position so the matching grant is read. With permissions {A,
        // P} and grantResults {0, -1}, P is at index 1 and is denied. If P is absent, neither
        // callback fires.
        int index = Arrays.asList(permissions).indexOf(permission);
        if (index != -1) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
        return true;
    }

    @Override
    public boolean shouldShowRationale() {
        // The cast throws ClassCastException unless the context is an Activity.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    @Override
    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermission(PermissionCallback callback) {
        // The callback is stored before the launch so the result can find it.
        this.callback = callback;
        requester.request(new String[]{permission}, requestCode);
    }
}
