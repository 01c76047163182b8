/*
 * Retrofit interface for a venue's camera presets: reading them by GET and sending an
 * ActivateCameraPresetData body by PATCH. Each method only builds a Call; nothing is sent until
 * the caller executes or enqueues it, and VenueMapper turns a PresetResponse into a
 * CameraPresetList.
 */
package app.camera.preset;

import app.camera.preset.response.PresetResponse;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VenuePresetApi {
  @Headers({"Content-Type: application/json"})
  @GET("v1/venues/{venueId}/presets")
  Call<PresetResponse> getPresets(@Path("venueId") String venueId);

  /**
   * Call<Unit> gives the caller only success or failure, not a parsed body.
   */
  @Headers({"Content-Type: application/json"})
  @PATCH("v1/venues/{venueId}/presets")
  Call<Unit> updatePresets(@Path("venueId") String venueId, @Body ActivateCameraPresetData body);

  /**
   * Same path as getPresets; the only difference is the active query parameter, rendered as
   * active=true or active=false.
   */
  @Headers({"Content-Type: application/json"})
  @GET("v1/venues/{venueId}/presets")
  Call<PresetResponse> getActivePresets(@Path("venueId") String venueId,
                           @Query("active") boolean active);
}
