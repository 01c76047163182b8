/*
 * Navigation option that completes at once: start() marks it FINISHED and notifies the listener
 * synchronously. getIntent returns the intent given at construction, which may be null, and
 * destroy has nothing to release.
 */
package tv.syvonex.coaching.presentation.navigation.option

import android.content.Intent
import tv.syvonex.coaching.presentation.navigation.BaseNavigationOption
import tv.syvonex.coaching.presentation.navigation.Callback2
import tv.syvonex.coaching.presentation.navigation.OptionType
import tv.syvonex.coaching.presentation.navigation.Status

class DefaultNavigationOption(private val intent: Intent?) : BaseNavigationOption() {
    private var status: Status = Status.IDLE

    override fun getType(): OptionType = OptionType.DEFAULT_OPTION

    override fun getStatus(): Status = status


    /**
     * Status is set before the callback, so a listener that checks status already sees FINISHED.
     */
    override fun start(listener: Callback2?) {
        status = Status.FINISHED
        listener?.onFinished()
    }

    override fun getIntent(): Intent? = intent

    override fun destroy() {

    }
}
