/*
 * Describes a clip to cut from a stream: name, target id, start and end times, stream name and
 * URL. createdAt is left null by the constructor and must be assigned separately.
 */
package tv.syvonex.coaching.core.api.model.events

import java.util.Date

class CutClipData(var name: String?, var targetId: String?, var startTime: Long, var endTime: Long,
                  var streamName: String?, var url: String?) {

    companion object {
        const val STREAM_NAME_HD = "hd"
        const val STREAM_NAME_PANO = "pano"
    }

    var createdAt: Date? = null
}
