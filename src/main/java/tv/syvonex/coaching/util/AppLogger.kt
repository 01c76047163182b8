/*
 * Sends events and errors to Firebase Crashlytics, and only does so when a FirebaseApp exists.
 * Breadcrumbs are logged in any build, but exceptions are recorded only when the build type counts
 * as release. onException also rethrows in non-release builds. collectLogs copies recent logcat
 * output into the Crashlytics log unless the app is a debug build.
 */
package tv.syvonex.coaching.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class AppLogger(val buildType: String) : ErrorReporter {

    override fun onEvent(tag: String, message: String?) {
        if (!FirebaseUtils.hasNoFirebaseApps()) {
            getCrashlytics().log("DEBUG: $tag: $message")
        }
    }

    override fun onFatalError(error: Throwable) {
        // `and` evaluates both sides; the lazy flag is computed once, on first use.
        if (!FirebaseUtils.hasNoFirebaseApps() and isLogEnabled) {
            getCrashlytics().recordException(error)
        }
    }

    override fun onException(exception: Throwable) {
        onFatalError(exception)

        // In non-release builds the caller gets an IllegalStateException wrapping the original,
        // after the recording step.
        if (shouldThrow) {
            throw IllegalStateException("NonFatal Crash", exception)
        }
    }

    private val isLogEnabled: Boolean by lazy { AndroidUtils.isReleaseBuild(buildType) }

    private val shouldThrow: Boolean by lazy { AndroidUtils.isNotReleaseBuild(buildType) }

    companion object {
        /**
         * Number of most recent logcat lines requested.
         */
        private var logLineCount = 400

        /**
         * The Crashlytics instance is fetched only on first use.
         */
        private val crashlyticsLazy: Lazy<FirebaseCrashlytics> = lazy {
            FirebaseCrashlytics.getInstance()
        }

        fun collectLogs() {
            if (!SyvonexApplication.getInstance().isDebugBuild) {
                dumpLogcat()
            }
        }

        private fun dumpLogcat() {
            try {
                // Dumps the last 400 lines at Info level and above for all tags, with thread and
                // time columns, then exits.
                val recentLog =
                    Runtime.getRuntime().exec("logcat -t $logLineCount -d *:I -v threadtime")
                val bufferedReader =
                    BufferedReader(InputStreamReader(recentLog.inputStream))
                try {
                    var line: String? = bufferedReader.readLine()
                    while (line != null) {
                        getCrashlytics().log(line)
                        line = bufferedReader.readLine()
                    }
                } finally {
                    // Kills the process and closes the reader even if a log call throws.
                    recentLog.destroy()
                    bufferedReader.close()
                }
            } catch (e: IOException) {
                getCrashlytics().log("Error occurred during generating logs")
            }
        }

        private fun getCrashlytics(): FirebaseCrashlytics = crashlyticsLazy.value
    }
}
