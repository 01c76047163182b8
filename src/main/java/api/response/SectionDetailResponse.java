/*
 * Wraps one SectionItem2 under the JSON key data; TaggingApi returns it from createSection and
 * deleteSection.
 */
package api.response;

import com.google.gson.annotations.SerializedName;

public final class SectionDetailResponse {
  @SerializedName("data")
  public SectionItem2 data;
}
