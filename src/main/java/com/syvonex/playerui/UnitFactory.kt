/*
 * Function object producing a new CrashingLogger on each call.
 */
package com.syvonex.playerui

internal object UnitFactory : () -> CrashingLogger {
    override fun invoke(): CrashingLogger = CrashingLogger()
}
