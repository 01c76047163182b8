/*
 * Base class for analytics events that supply their own name and properties before being sent to
 * Mixpanel. A subclass implements getEventName and addProperties. sendToMixpanel lets the subclass
 * fill the shared builder, optionally logs the result, then tracks the event through the
 * file-level wrapper.
 */
package tv.syvonex.coaching.core.analytics

import android.util.Log

import com.mixpanel.android.mpmetrics.MixpanelAPI

import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.util.AndroidUtils

/**
 * Logging defaults to the result of AndroidUtils.isNotReleaseBuild for the application's clientId,
 * evaluated when each instance is constructed.
 */
abstract class TrackedEvent(private val logEnabled: Boolean = AndroidUtils.isNotReleaseBuild(SyvonexApplicationCore.getInstance().clientId)) {

    abstract fun getEventName(): String

    abstract fun addProperties(propBuilder: MixpanelPropertyBuilder): MixpanelPropertyBuilder

    @JvmOverloads
    fun sendToMixpanel(mixpanel: MixpanelAPI, propBuilder: MixpanelPropertyBuilder, mixpanelHooks: Boolean = true) {

        // Additions must be made to propBuilder itself, because the value returned by
        // addProperties is ignored and properties are read from propBuilder. Passing false sends
        // the builder's properties without this event's additions.
        if (mixpanelHooks) {
            addProperties(propBuilder)
        }

        val properties = propBuilder.getProperties()

        if (logEnabled) {
            Log.i("Mixpanel", "Event:" + this.getEventName() + ". Values: " + properties)
        }

        // getEventName is called again here, so the name sent is the one returned at send time.
        track(mixpanel, getEventName(), properties)
    }

    companion object

}
