/*
 * Gson-mapped holder whose single nullable number field maps to the JSON key number.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

public final class TagNumber {
  @SerializedName("number")
  public Integer number;
}
