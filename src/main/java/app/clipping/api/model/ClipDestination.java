/*
 * Type-and-data pair nested as the destination object inside ExportSectionsRequest; both strings
 * are set only in the constructor.
 */
package app.clipping.api.model;

import com.google.gson.annotations.SerializedName;

public final class ClipDestination {
  @SerializedName("type")
  private String type;

  @SerializedName("data")
  private String data;

  public ClipDestination(String type, String data) {
    this.type = type;
    this.data = data;
  }
}
