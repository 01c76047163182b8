/*
 * Gson target for one section record, read from the data object of SectionDetailResponse.
 */
package api.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class SectionItem2 {
  @SerializedName("title")
  public String title;

  @SerializedName("targetId")
  public String targetId;

  /**
   * Boxed Double and Long fields stay null when their key is absent, so readers must null-check
   * before unboxing.
   */
  @SerializedName("startTimeTS")
  public Double startTimeTs;

  @SerializedName("startTimePTS")
  public Long startTimePts;

  @SerializedName("endTimeTS")
  public Double endTimeTs;

  @SerializedName("endTimePTS")
  public Long endTimePts;

  @SerializedName("createdAt")
  public Date createdAt;

  @SerializedName("id")
  public String id;

  @SerializedName("status")
  public String status;
}
