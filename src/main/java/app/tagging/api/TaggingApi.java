/*
 * Retrofit interface for listing, creating and deleting tags and sections. Tag calls return
 * TagListResponse or TagResponse and section calls return SectionListResponse or
 * SectionDetailResponse; every method yields an unexecuted Call. Deletes address one record
 * through the {tagId} or {sectionId} path segment.
 */
package app.tagging.api;

import api.request.CreateSectionData;
import api.request.CreateTagData;
import api.response.SectionDetailResponse;
import api.response.SectionListResponse;
import api.response.TagListResponse;
import api.response.TagResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TaggingApi {

    /**
     * listTags and listSections take identical filters; limit and offset are primitive ints so
     * they are always sent, while a null string argument is left out of the query by Retrofit.
     */
    @Headers({"Content-Type: application/json"})
    @GET("v1/tags")
    Call<TagListResponse> listTags(
            @Query("targetId") String targetId,
            @Query("videoType") String videoType,
            @Query("streamName") String streamName,
            @Query("limit") int limit,
            @Query("offset") int offset);

    @Headers({"Content-Type: application/json"})
    @GET("v1/sections")
    Call<SectionListResponse> listSections(
            @Query("targetId") String targetId,
            @Query("videoType") String videoType,
            @Query("streamName") String streamName,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * The POST body is serialized from CreateTagData, and the reply's data holds the single Tag2.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v1/tags")
    Call<TagResponse> createTag(@Body CreateTagData createData);

    @Headers({"Content-Type: application/json"})
    @POST("v1/sections")
    Call<SectionDetailResponse> createSection(@Body CreateSectionData createData);

    /**
     * The reply reuses SectionDetailResponse, so its data field is read the same way as after
     * createSection.
     */
    @Headers({"Content-Type: application/json"})
    @DELETE("v1/sections/{sectionId}")
    Call<SectionDetailResponse> deleteSection(@Path("sectionId") String sectionId);

    @Headers({"Content-Type: application/json"})
    @DELETE("v1/tags/{tagId}")
    Call<TagResponse> deleteTag(@Path("tagId") String tagId);
}
