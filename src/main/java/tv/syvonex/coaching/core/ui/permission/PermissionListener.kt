package tv.syvonex.coaching.core.ui.permission

import tv.syvonex.coaching.core.permission.PermissionLauncher

/**
 * The screen that a RuntimePermissionHandler launches its request from; it also explains the
 * permission when the system asks for a rationale.
 */
interface PermissionListener : PermissionLauncher {
    fun onShowPermissionRationale()
}
