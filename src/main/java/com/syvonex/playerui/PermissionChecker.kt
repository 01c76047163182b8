/*
 * Checks and requests one runtime permission, handing the request to a PermissionRequester and
 * routing the matching result to a single callback. setCallback must come first: it stores the
 * callback and fires the request. Results passed to onRequestPermissionsResult then reach that
 * callback only when the request code matches.
 */
package com.syvonex.playerui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionChecker(
    private val context: Context,
    private val permissionRequester: PermissionRequester,
    private val permission: String
) : PermissionHelper {
    private val requestCode = 102
    private var resultListener: PermissionHelper.PermissionCallback? = null

    override val hasPermissions: Boolean get() =
        ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PERMISSION_GRANTED

    /**
     * Requires context to be an Activity, because any other Context type makes this cast throw.
     */
    override val isPermanentlyDenied: Boolean get() =
        ActivityCompat.shouldShowRequestPermissionRationale((context as Activity), permission)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // Other request codes return false so the caller can route them elsewhere. A matching code
        // with no callback set still counts as handled.
        if (requestCode != this.requestCode) return false
        if (resultListener == null) return true

        val index = permissions.indexOf(permission)
        if (index != -1) {
            if (grantResults[index] != PERMISSION_GRANTED) {
                resultListener!!.onDenied()
            } else {
                resultListener!!.onGranted()
            }
        }
        return true
    }

    override fun setCallback(callback: PermissionHelper.PermissionCallback) {
        resultListener = callback
        permissionRequester.requestPermissions(arrayOf(permission), requestCode)
    }
}
