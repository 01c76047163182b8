package app.clipping

import app.clipping.api.model.Clip2
import app.clipping.api.model.ClipResponse
import app.clipping.api.model.ClipsResponse
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.VideoMode

internal object EventClipMapper {

    /**
     * Converts a page of clip data into a `ClipResponse`.
     *
     * @return a `ClipResponse` holding the mapped clips and the total count
     */
    fun toClipList(data: ClipsResponse.ClipsData): com.syvonex.clipping.model.ClipResponse {
        // When result is null or empty, clips keeps the default of a fresh ClipResponse. count is
        // copied from total either way.
        return com.syvonex.clipping.model.ClipResponse().apply {
            if (data.result?.isNotEmpty() == true) {
                clips = data.result.map { it.toEventClip() }
            }
            count = data.total
        }
    }

    /**
     * Converts the Clip into an instance of `EventClip`.
     *
     * @param response the response whose clip data is converted
     * @return a `EventClip` representing the EventClip
     */
    fun toEventClip(response: ClipResponse): EventClip {
        // response.data must be non-null, because a null throws NullPointerException here.
        return response.data!!.toEventClip()
    }

    /**
     * Converts a Clip2 object into an instance of {@link EventClip}.
     *
     * @receiver the clip data to be converted
     * @return the corresponding {@link EventClip} representation
     */
    fun Clip2.toEventClip(): EventClip {
        return EventClip().apply {
            // title takes the clip id, not its name. The name goes to url.
            title = id
            eventId = targetId
            videoMode = VideoMode.fromString(streamName)
            url = name
            date = createdAt
            startTime = this@toEventClip.duration?.startTime
            endTime = this@toEventClip.duration?.endTime
            applyClipMeta(urls)
            // description always holds the mp4 clip URL, even when fileName came from m3u8.
            description = urls?.mp4?.clip
            status = ClippingStatus.fromLabel(this@toEventClip.status)
        }
    }

    /**
     * Applies metadata from the specified [Clip2.ClipUrls] object to this instance of [EventClip].
     * Updates the `fileName` and `imageUrl` properties based on the data provided,
     * setting them to null when no usable value is present.
     *
     * @param urls the [Clip2.ClipUrls] object containing URLs and thumbnails for the clip
     */
    private fun EventClip.applyClipMeta(urls: Clip2.ClipUrls?) {
        // Prefers the m3u8 entry and falls back to mp4. An empty string counts as absent, so if
        // both are empty or missing the result is null.
        fileName = urls?.m3u8?.clip.takeIf { !it.isNullOrEmpty() }
            ?: urls?.mp4?.clip.takeIf { !it.isNullOrEmpty() }

        imageUrl = urls?.m3u8?.thumbnail.takeIf { !it.isNullOrEmpty() }
            ?: urls?.mp4?.thumbnail.takeIf { !it.isNullOrEmpty() }
    }
}
