/*
 * Retrofit interface that sends a JSON GET to events/{eventId}/scoreboard/ relative to the base
 * URL and emits the parsed ScoreboardEntity through an RxJava Observable.
 */
package tv.syvonex.coaching.core.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import tv.syvonex.coaching.core.api.model.scoreboard.ScoreboardEntity

interface ScoreboardApi {

    @Headers(
        value = ["Content-Type: application/json"]
    )
    @GET("events/{eventId}/scoreboard/")
    fun getScoreboard(@Path("eventId") eventId: String): Observable<ScoreboardEntity>

}
