/*
 * Gson target for one clip in a search result, readable only through getters;
 * ClipConverter.toEventSection reads every one of its eight fields to build an EventSection.
 */
package app.clipping.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ClipItem {
  @Expose
  @SerializedName("title")
  private String title;

  @Expose
  @SerializedName("targetId")
  private String targetId;

  /**
   * Seconds values arrive as nullable Double and are converted to milliseconds by ClipConverter;
   * absent keys leave them null.
   */
  @Expose
  @SerializedName("startTimeTS")
  private Double startTimeTs;

  @Expose
  @SerializedName("startTimePTS")
  private Long startTimePts;

  @Expose
  @SerializedName("endTimeTS")
  private Double endTimeTs;

  @Expose
  @SerializedName("endTimePTS")
  private Long endTimePts;

  @Expose
  @SerializedName("id")
  private String id;

  /**
   * Kept as a raw String, unlike the Date in SectionItem2, so no date parsing happens here.
   */
  @Expose
  @SerializedName("createdAt")
  private String createdAt;

  public final String getTitle() {
    return this.title;
  }

  public final String getTargetId() {
    return this.targetId;
  }

  public final Double getStartTimeTs() {
    return this.startTimeTs;
  }

  public final Long getStartTimePts() {
    return this.startTimePts;
  }

  public final Double getEndTimeTs() {
    return this.endTimeTs;
  }

  public final Long getEndTimePts() {
    return this.endTimePts;
  }

  public final String getId() {
    return this.id;
  }

  public final String getCreatedAt() {
    return this.createdAt;
  }
}
