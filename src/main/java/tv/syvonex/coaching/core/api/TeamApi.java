/*
 * Declares Retrofit endpoints for teams: paged listing with optional tenant and search filters,
 * lookup by ids, creation, and fetching a temporary signed upload URL for a logo of a given
 * content type. All of them return RxJava2 Observables.
 */
package tv.syvonex.coaching.core.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.syvonex.coaching.core.api.model.events.team.CreateTeamData;
import tv.syvonex.coaching.core.api.model.events.team.CreateTeamEntity;
import tv.syvonex.coaching.core.api.model.events.team.GetTeamLogoUploadLinkEntity;
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity;

public interface TeamApi {
    /**
     * A null tenant or search value is left out of the query, while limit and offset are always
     * sent.
     */
    @GET("teams")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetTeamsEntity> getTeams(@Query(value="limit") int limit, @Query(value="offset") int offset, @Query(value="tenant") String tenant, @Query(value="search") String search);

    /**
     * Retrofit repeats the parameter for each list element, so a list of two ids becomes two ids=
     * pairs in the query string.
     */
    @GET("teams")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetTeamsEntity> getTeamsByIds(@Query(value="limit") int limit, @Query(value="offset") int offset, @Query(value="ids") List<String> ids);

    @GET("files/signedUrl/temporary")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetTeamLogoUploadLinkEntity> getTeamLogoUploadLink(@Query(value="contentType") String contentType);

    @Headers(value={"Content-Type: application/json"})
    @POST(value="teams")
    io.reactivex.Observable<CreateTeamEntity> createTeam(@Body CreateTeamData data);
}
