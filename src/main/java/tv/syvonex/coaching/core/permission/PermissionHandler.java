/*
 * Abstraction over a runtime permission: check the grant, ask for it with a callback, route the
 * system result back, and query whether a rationale should be shown.
 */
package tv.syvonex.coaching.core.permission;

public interface PermissionHandler {
    void requestPermission(PermissionCallback callback);

    boolean isGranted();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean shouldShowRationale();

    interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
