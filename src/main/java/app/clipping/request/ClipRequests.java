/*
 * Package-private helper that forwards to ClipApi.listClips and returns the unexecuted Call, so
 * the caller decides when and on which thread to run it.
 */
package app.clipping.request;

import app.clipping.api.ClipApi;
import app.clipping.api.model.ClipsResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

class ClipRequests {
  public static Call<ClipsResponse> fetchClips(ClipApi clipApi, Map<String, String> params, List<String> include) {
    return clipApi.listClips(params, include);
  }
}
