/*
 * Sends warnings and errors to Logcat at error level. logError can also rethrow the error wrapped
 * in an IllegalStateException.
 */
package com.syvonex.playerui

import android.util.Log

internal class CrashingLogger : LogSink {

  private val crashEnabled = false

  private val shouldCrash: Lazy<Boolean> = lazy {
    return@lazy crashEnabled
  }

  override fun logWarning(tag: String, message: String, exception: Throwable?) {
    Log.e(tag, message, exception)
  }

  override fun logError(tag: String, message: String, exception: Throwable?) {
    Log.e(tag, message, exception)
    // The throw happens only when shouldCrash evaluates to true.
    if (shouldCrash.value) {
      throw IllegalStateException("NonFatal Crash", exception)
    }
  }

}
