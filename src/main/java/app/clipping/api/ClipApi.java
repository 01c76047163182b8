/*
 * Retrofit interface for clip operations: creating a clip, exporting sections, and listing,
 * renaming, fetching and deleting clips. Each method returns an unexecuted Call; the {clipId}
 * placeholder is filled from the @Path argument, and exportSections yields the TagSearchResponse
 * whose data ClipConverter.toClipList consumes.
 */
package app.clipping.api;

import app.clipping.api.model.ClipCreateRequest;
import app.clipping.api.model.ClipRenameRequest;
import app.clipping.api.model.ClipResponse;
import app.clipping.api.model.ClipsResponse;
import app.clipping.api.model.ExportSectionsRequest;
import app.clipping.api.model.TagSearchResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ClipApi {
  @Headers({"Content-Type: application/json"})
  @POST("v1/clips/clip")
  Call<ClipResponse> createClip(@Body ClipCreateRequest body);

  @Headers({"Content-Type: application/json"})
  @POST("v1/sections/export")
  Call<TagSearchResponse> exportSections(@Body ExportSectionsRequest body);

  /**
   * Map entries become query parameters that Retrofit URL-encodes, and each element of status is
   * sent as its own status parameter, e.g. [a, b] gives status=a&status=b.
   */
  @Headers({"Content-Type: application/json"})
  @GET("v1/clips")
  Call<ClipsResponse> listClips(@QueryMap(encoded = false) Map<String, String> params, @Query("status") List<String> status);

  /**
   * Sends only the new name in a PATCH body; the reply is parsed as a ClipResponse.
   */
  @Headers({"Content-Type: application/json"})
  @PATCH("v1/clips/{clipId}")
  Call<ClipResponse> renameClip(@Path("clipId") String clipId, @Body ClipRenameRequest body);

  @Headers({"Content-Type: application/json"})
  @GET("v1/clips/{clipId}")
  Call<ClipResponse> getClip(@Path("clipId") String clipId);

  @Headers({"Content-Type: application/json"})
  @DELETE("v1/clips/{clipId}")
  Call<ClipResponse> deleteClip(@Path("clipId") String clipId);
}
