/*
 * Wraps one Tag2 under the JSON key data; TaggingApi returns it from createTag and deleteTag.
 */
package api.response;

import com.google.gson.annotations.SerializedName;

public final class TagResponse {
  @SerializedName("data")
  public Tag2 data;
}
