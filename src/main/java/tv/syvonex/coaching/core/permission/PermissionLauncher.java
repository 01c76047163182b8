/*
 * Issues a permission request for the given permissions and request code.
 */
package tv.syvonex.coaching.core.permission;

public interface PermissionLauncher {
    void request(String[] permissions, int code);
}
