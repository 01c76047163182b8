package com.syvonex.playerui

/**
 * Asks the user for permissions; the player fragment does it for PermissionChecker.
 */
interface PermissionRequester {
    fun requestPermissions(permissions: Array<String>, requestCode: Int)
}
