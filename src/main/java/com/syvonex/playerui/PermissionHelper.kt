/*
 * Declares a permission helper's state, a callback for grant or denial, and a hook for forwarding
 * permission request results.
 */
package com.syvonex.playerui

interface PermissionHelper {

    val isPermanentlyDenied: Boolean
    val hasPermissions: Boolean

    fun setCallback(callback: PermissionCallback)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }
}
