/*
 * Request body for ClipApi.exportSections, combining search filters, a nested ClipDestination,
 * paging and sort. All eight fields are set only through the constructor.
 */
package app.clipping.api.model;

import com.google.gson.annotations.SerializedName;

public final class ExportSectionsRequest {
  @SerializedName("videoType")
  private String videoType;

  @SerializedName("streamName")
  private String streamName;

  @SerializedName("targetId")
  private String targetId;

  @SerializedName("destination")
  private ClipDestination destination;

  @SerializedName("url")
  private String url;

  /**
   * limit and offset are primitive ints, so they are always written, even as 0, unlike the
   * nullable strings.
   */
  @SerializedName("limit")
  private int limit;

  @SerializedName("offset")
  private int offset;

  @SerializedName("sort")
  private String sort;

  public ExportSectionsRequest(String videoType, String streamName, String targetId,
                               ClipDestination destination, String url,
                               int limit, int offset, String sort) {
    this.videoType = videoType;
    this.streamName = streamName;
    this.targetId = targetId;
    this.destination = destination;
    this.url = url;
    this.limit = limit;
    this.offset = offset;
    this.sort = sort;
  }
}
