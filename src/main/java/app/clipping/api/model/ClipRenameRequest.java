/*
 * Single-field PATCH body for ClipApi.renameClip, serialized as an object with a name key.
 */
package app.clipping.api.model;

import com.google.gson.annotations.SerializedName;

public final class ClipRenameRequest {
  @SerializedName("name")
  private String name;

  public ClipRenameRequest(String name) {
    this.name = name;
  }
}
