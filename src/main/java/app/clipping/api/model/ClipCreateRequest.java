/*
 * JSON body for createClip whose fields are set only in the constructor; Gson serializes them
 * under the annotated keys.
 */
package app.clipping.api.model;

import com.google.gson.annotations.SerializedName;

public final class ClipCreateRequest {
  @SerializedName("name")
  private String name;

  @SerializedName("targetId")
  private String targetId;

  /**
   * Primitive long times are always written, even as 0, whereas null strings are dropped under
   * Gson's default settings.
   */
  @SerializedName("startTime")
  private long startTime;

  @SerializedName("endTime")
  private long endTime;

  @SerializedName("streamName")
  private String streamName;

  @SerializedName("url")
  private String url;

  public ClipCreateRequest(String name, String targetId, long startTime, long endTime, String streamName, String url) {
    this.name = name;
    this.targetId = targetId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.streamName = streamName;
    this.url = url;
  }
}
