/*
 * Retrofit endpoints that post JSON bodies to convert timestamps. One sends TimeStampData to get a
 * pts, and the other maps a pts from one stream onto a target stream. Both return an unexecuted
 * Call of PtsResponse.
 */
package analytics.request.api

import analytics.request.api.body.PtsToTargetStreamPtsData
import analytics.request.api.response.PtsResponse
import com.syvonex.player.sdk.analytics.data.TimeStampData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface EventApi {

    @Headers("Content-Type: application/json")
    @POST("/v2/events/tsToPts")
    fun requestTsToPts(@Body body: TimeStampData): Call<PtsResponse>

    @Headers("Content-Type: application/json")
    @POST("/v2/events/ptsToTargetStreamPts")
    fun requestPtsToTargetStreamPts(@Body body: PtsToTargetStreamPtsData): Call<PtsResponse>
}
