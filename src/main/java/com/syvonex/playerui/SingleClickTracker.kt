/*
 * Debounces clicks by remembering the time of the last accepted click and refusing any click
 * within 300 ms of it.
 */
package com.syvonex.playerui

import android.util.Log

class SingleClickTracker private constructor() {
    private val timeoutMillis = 300
    @Volatile
    private var lastClickTime: Long = -1

    fun isClickAllowed(currentTimeMillis: Long): Boolean {
        // For example, after a click accepted at 1000, a click at 1299 is refused and one at 1300
        // passes. Refused clicks don't move the window.
        if (lastClickTime + timeoutMillis > currentTimeMillis) {
            Log.i(
                "SingleClickTracker",
                " MultiTouch skipped by SingleClickTracker; TimeOut don't pass currentTimeMillis=$currentTimeMillis"
            )
            return false
        } else {
            Log.i(
                "SingleClickTracker",
                " MultiTouch allowed currentTimeMillis=$currentTimeMillis"
            )
        }
        lastClickTime = currentTimeMillis
        return true
    }

    companion object
}
