/*
 * Turns events, clips and stored playback counters into Mixpanel properties and sends watch-time
 * events. Properties are built with MixpanelPropertyBuilder, which adds the application name, or
 * with MixpanelTracker.EventPropertiesBuilder for watch time, and events go out through
 * MixpanelTracker.logEvent and the flush wrapper. Content is identified by a clip id, then a main
 * backend id, then the placeholder isNotAvailable for demo and downloaded labels; when none of
 * these applies, the gap is reported to ErrorReporter. Values can be parked in AppPreferences
 * under an id-derived key and read back once, and trackTimeWatchedEvent clears the stored watch
 * counters each time it runs.
 */
package tv.syvonex.coaching.core.analytics

import android.util.Log

import com.mixpanel.android.mpmetrics.MixpanelAPI

import com.syvonex.player.sdk.VideoMode

import org.json.JSONException
import org.json.JSONObject

import tv.syvonex.coaching.core.entity.EventModel
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.util.AppPreferences
import tv.syvonex.coaching.core.util.ErrorReporter

object MixpanelHelper {

    /*
    *       Mixpanel Property
    * */

    fun putParam(json: JSONObject, propertyName: String, param: String) {
        // putOpt skips the write when the key or the value is null. A JSON failure is only logged,
        // so the caller's object is simply left without the property.
        try {
            json.putOpt(propertyName, param)
        } catch (e: JSONException) {
            Log.e("MPHelper", "Can't add params to JSONObject; propertyName = $propertyName param = $param")
            e.printStackTrace()
        }
    }

    /**
     * Clip labels use the ClipName key and every other label uses EventName. trackTimeWatchedEvent
     * uses this key for the clip watch-time event.
     */
    fun getEventNameKey(eventLabel: EventLabel): String {
        return if (EventsHelper.isClipLabel(eventLabel)) {
            "ClipName"
        } else {
            "EventName"
        }
    }

    /**
     * Create fields, which should bew sent to Mixpanel for each event.
     * @param event for which need to create parameters.
     * @return JSONObject with all the common parameters.
     */
    fun buildEventProperties(errorReporter: ErrorReporter, event: Event): JSONObject {
        // The id is chosen by priority: a PersonalClip's clipId goes in as ContentId, otherwise
        // mainBackEndId goes in as MainBackendId, otherwise demo or downloaded labels get
        // isNotAvailable. If none applies, the result holds only ApplicationName and the gap is
        // reported.
        val propBuilder = MixpanelPropertyBuilder(errorReporter)

        // if it's clip put them to "ContentId"
        val isClip = event is PersonalClip
        if (event is PersonalClip && event.clipId != null) {
            propBuilder.putString("ContentId", event.clipId)
        } else if (event.mainBackEndId != null) {
            propBuilder.putString("MainBackendId", event.mainBackEndId)
        } else {
            if (isSpecialLabel(event.eventLabel)) {
                propBuilder.putString("MainBackendId", "isNotAvailable")
            } else {
                errorReporter.onException(IllegalStateException(
                        "Missing data: isPersonalCLip = $isClip mainBackEndId = ${event.mainBackEndId} "))
            }
        }
        return propBuilder.getProperties()
    }

    /**
     * Demo and downloaded events may lack a backend id, so they get the isNotAvailable placeholder
     * instead of an error report.
     */
    private fun isSpecialLabel(label: EventLabel): Boolean {
        return EventsHelper.isDemoLabel(label) || EventsHelper.isDownloadedLabel(label)
    }

    /*
    *       Store/Retrieve variables.
    * */

    /**
     * Stores a value under the id's key until it is read by consumeStoredValue.
     */
    fun storeString(prefs: AppPreferences, string: String, id: Long) {
        // The key is the id followed by mixpanel, so id 42 is stored under 42mixpanel. A later
        // store for the same id overwrites it.
        prefs.putString(id.toString() + "mixpanel", string)
    }

    /**
     * See @storeString
     */
    fun consumeStoredValue(prefs: AppPreferences, id: Long): String? {
        // The key is read and then removed, so a second call for the same id returns null.
        val res = prefs.getString(id.toString() + "mixpanel", null)
        prefs.removeKey(id.toString() + "mixpanel")
        return res
    }

    /**
     * Depending on downloadType, return specific PlayerMode.
     * Unknown types fall back to HD.
     */
    //TODO: add enum or sealed class for downloadType
    fun playerModeFromDownloadType(downloadType: Int): PlayerMode {
        // For example, downloadType 1 gives PANO, while 7 logs an error and falls back to HD.
        return when(downloadType) {
            // HD
            0 -> PlayerMode.HD
            // pano
            1 -> PlayerMode.PANO
            // highlight
            2 -> PlayerMode.HIGHLIGHT
            else -> {
                Log.e("MPHelper", "Unknown PlayerMode returned from SyvonexProcessor. downloadType = $downloadType")
                PlayerMode.HD
            }
        }
    }


    /**
     * Writes StreamType into the given builder and returns that builder's properties. An unmapped
     * mode is still written, with a descriptive string as its value.
     */
    fun buildStreamTypeProperties(streamType: VideoMode, propBuilder: MixpanelPropertyBuilder): JSONObject {
        val streamTypeString = when(streamType) {
            VideoMode.HD -> PlayerMode.HD.toString()
            VideoMode.PANORAMIC -> PlayerMode.PANO.toString()
            VideoMode.HIGHLIGHT -> PlayerMode.HIGHLIGHT.toString()
            else -> {
                Log.e("MPHelper", "Unknown PlayerMode returned from SyvonexProcessor. StreamType = ${streamType.name}")
                "Unknown StreamType. StreamType = ${streamType.name}"

            }
        }
        propBuilder.putString("StreamType", streamTypeString)
        return propBuilder.getProperties()
    }

    /*
    *       Tracking helpers. Prefixed "track*"
    * */

    fun trackTimeWatchedEvent(mixpanel: MixpanelAPI, timeWatchedHd: Long, timeWatchedPano: Long, timeWatchedHighlights: Long,
                              prefs: AppPreferences, eventName: String, mainBackEndId: String,
                              videoType: String, errorReporter: ErrorReporter, eventLabel: EventLabel) {
        Log.d("MPHelper", "trackTimeWatchedEvent:")
        // Non-clip content sends one event for each mode with positive time, plus a total.
        // Clip-only labels instead take the else branch, which sends a single clip event built
        // from the HD time.
        if (!EventsHelper.isClipLabelOnly(eventLabel)) {
            // Holds the name of the last event sent; it is only tested for emptiness, to decide
            // whether a total is due.
            var isEventNameSet = ""

            // A single builder is reused throughout. Each setDurationSeconds overwrites Seconds on
            // the same object, so the per-mode and total events share one JSONObject.
            val propBuilder = MixpanelTracker.EventPropertiesBuilder(errorReporter)
                    .setVideoType(videoType)
                    .setEventName(eventName)
                    .setMainBackendId(mainBackEndId)

            if (timeWatchedHd > 0) {
                isEventNameSet = "PlayerTimeWatchedHD"
                val onlyHdBuilder = propBuilder.setDurationSeconds(timeWatchedHd)
                MixpanelTracker.logEvent(mixpanel,
                        "PlayerTimeWatchedHD", onlyHdBuilder.properties)
            }

            if (timeWatchedPano > 0) {
                isEventNameSet = "PlayerTimeWatchedPano"
                val onlyPanoBuilder = propBuilder.setDurationSeconds(timeWatchedPano)
                MixpanelTracker.logEvent(mixpanel,
                        "PlayerTimeWatchedPano", onlyPanoBuilder.properties)
            }

            if (timeWatchedHighlights > 0) {
                isEventNameSet = "PlayerTimeWatchedHighlights"
                val onlyHighlightsBuilder = propBuilder.setDurationSeconds(timeWatchedHighlights)
                MixpanelTracker.logEvent(mixpanel,
                        "PlayerTimeWatchedHighlights", onlyHighlightsBuilder.properties)
            }

            // Send event which stores total time spent watching.
            if (isEventNameSet.isNotEmpty()) {
                // Example: HD 30, pano 0 and highlights 10 send PlayerTimeWatchedHD with 30,
                // PlayerTimeWatchedHighlights with 10, then PlayerTimeWatchedTotal with 40. If all
                // three times are zero, nothing is sent or flushed.
                val totalTimeWatchedBuilder = propBuilder.setDurationSeconds(
                        timeWatchedHd + timeWatchedPano + timeWatchedHighlights)
                MixpanelTracker.logEvent(mixpanel,
                        "PlayerTimeWatchedTotal", totalTimeWatchedBuilder.properties)
                flush(mixpanel)
            }

        } else {
            // For clips (clipId) there should be no event for each different type.
            // And also need to add "clipName" to properties
            if (timeWatchedHd > 0) {

                // Only the HD time counts for clips; pano and highlight times are ignored in this
                // branch.
                val builder = MixpanelTracker.EventPropertiesBuilder(errorReporter)
                builder.setDurationSeconds(timeWatchedHd)
                val keyName = getEventNameKey(eventLabel)
                builder.putString(keyName, eventName)

                // In this branch the label is clip-only, so mainBackEndId is added under
                // ContentId.
                val contentIdProps = buildContentIdProperties(errorReporter, eventLabel, mainBackEndId)
                builder.putAll(contentIdProps)

                val properties = builder.properties
                // The event is sent only if the label also passes isClipLabel, but the flush below
                // runs either way.
                if (EventsHelper.isClipLabel(eventLabel)) {
                    MixpanelTracker.logEvent(mixpanel, "PlayerTimeWatchedUserClips", properties)
                }
                flush(mixpanel)
            }
        }
        // The counters are reset on every call, whether or not anything was sent, so the same
        // watch time is not reported twice.
        resetTimeWatchedCounters(prefs)

    }

    /**
     * Zeroes all three durations and empties the stored name, id, video type and label, so the
     * next tracking period starts from nothing.
     */
    fun resetTimeWatchedCounters(prefs: AppPreferences) {
        prefs.setPanoDuration(0)
        prefs.setHdDuration(0)
        prefs.setHighlightDuration(0)
        prefs.setEventName("")
        prefs.setMainBackendId("")
        prefs.setVideoType("")
        prefs.setTrackedEventLabel(null)
    }

    /**
     * Unlike buildEventProperties, a missing id with a label that is not special adds nothing and
     * reports nothing. The label is parsed from labelName.
     */
    fun buildContentProperties(errorReporter: ErrorReporter, eventModel: EventModel): JSONObject {

        val propBuilder = MixpanelPropertyBuilder(errorReporter)

        if (eventModel.mainBackendId != null) {
            propBuilder.putString("MainBackendId", eventModel.mainBackendId)
        } else if (isSpecialLabel(EventLabel.fromString(eventModel.labelName))) {
            propBuilder.putString("MainBackendId", "isNotAvailable")
        }

        return propBuilder.getProperties()
    }

    /**
     * Uses the same priority as buildEventProperties but returns the bare value. It returns null
     * only when no id exists and the label is not special, after reporting the gap.
     */
    fun getContentIdOrBackendId(errorReporter: ErrorReporter, event: Event): String? {
        // if it's clip put them to "ContentId"
        val isClip = event is PersonalClip
        if (event is PersonalClip && event.clipId != null) {
            return event.clipId
        } else if (event.mainBackEndId != null) {
            return event.mainBackEndId
        } else {
            if (isSpecialLabel(event.eventLabel)) {
                return "isNotAvailable"
            } else {
                errorReporter.onException(IllegalStateException(
                        "Missing data: isPersonalCLip = $isClip mainBackEndId = ${event.mainBackEndId} "))
                return null
            }
        }
    }

    /**
     * Clip-only labels put the id under ContentId and every other label puts it under
     * MainBackendId, alongside ApplicationName.
     */
    fun buildContentIdProperties(errorReporter: ErrorReporter, eventLabel: EventLabel, id: String): JSONObject {

        val propBuilder = MixpanelPropertyBuilder(errorReporter)
        if (EventsHelper.isClipLabelOnly(eventLabel)) {
            propBuilder.putString("ContentId", id)
        } else {
            propBuilder.putString("MainBackendId", id)
        }

        return propBuilder.getProperties()
    }

    /**
     * Only MY_CLIPS and REMOTE_CLIPS are mapped; any other label throws, so callers must pass one
     * of these two clip labels.
     */
    fun clipTypeFor(eventLabel: EventLabel) = when(eventLabel) {
        EventLabel.MY_CLIPS -> ClipType.LOCAL_CLIP
        EventLabel.REMOTE_CLIPS -> ClipType.CLIP
        else -> throw IllegalStateException("Undefined MPPropertyValue.ClipType; eventLabel = $eventLabel")
    }

    /**
     * Returns null for a null event. UPCOMING, LIVE and UPCOMING_AND_INIT give Live, and every
     * other label gives VOD.
     */
    fun getSourceType(event: Event?) : String? {
        event ?: return null
        val type = if (event.eventLabel == EventLabel.UPCOMING ||
                event.eventLabel == EventLabel.LIVE ||
                event.eventLabel == EventLabel.UPCOMING_AND_INIT)
            ContentSource.LIVE.toString()
        else
            ContentSource.VOD.toString()
        return type
    }

}
