/*
 * Wraps one Clip2 under the JSON key data, exposed through getData; null if the key is absent.
 */
package app.clipping.api.model;

import com.google.gson.annotations.SerializedName;

public final class ClipResponse {
  @SerializedName("data")
  private Clip2 data;

  public final Clip2 getData() {
    return this.data;
  }
}
