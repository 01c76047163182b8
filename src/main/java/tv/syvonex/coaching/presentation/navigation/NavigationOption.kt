/*
 * Contract for one navigation source: start it, poll its status, read its intent, release it.
 */
package tv.syvonex.coaching.presentation.navigation

import android.content.Intent

interface NavigationOption {
    fun getStatus(): Status
    fun start(listener: Callback2?)
    fun getIntent(): Intent?
    fun destroy()
}
