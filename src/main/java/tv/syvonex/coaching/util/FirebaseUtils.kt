/*
 * Reports whether no FirebaseApp is initialized for the application.
 */
package tv.syvonex.coaching.util

import com.google.firebase.FirebaseApp
import tv.syvonex.coaching.SyvonexApplication

object FirebaseUtils {

    fun hasNoFirebaseApps() = FirebaseApp.getApps(SyvonexApplication.getInstance()).isEmpty()
}
