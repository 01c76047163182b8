/*
 * Function object that returns the shared FirebaseCrashlytics instance, used to initialise
 * SplashActivity's lazy crashlytics property.
 */
package tv.syvonex.coaching.ui.splash

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class CrashlyticsLoader: () -> FirebaseCrashlytics {
    override fun invoke(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    companion object {
        val instance: CrashlyticsLoader = CrashlyticsLoader()
    }
}
