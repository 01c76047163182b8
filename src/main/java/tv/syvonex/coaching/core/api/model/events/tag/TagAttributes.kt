/*
 * Gson model for a tag's attributes: timing, stream, sync flag and the server timestamp. Value
 * equality and hashing cover all eight stored fields, and a derived property gives the time in
 * milliseconds.
 */
package tv.syvonex.coaching.core.api.model.events.tag

import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

class TagAttributes {
  @SerializedName("permission")
  var permission: String? = null
  @SerializedName("type")
  var type: String? = null
  @SerializedName("time")
  var time: Double? = null
  @SerializedName("startTime")
  var startTime: Int? = null
  @SerializedName("endTime")
  var endTime: Int? = null
  @SerializedName("streamName")
  var streamName: String? = null
  @SerializedName("isSynced")
  var isSynced: Boolean? = null
  /**
   * Read from the JSON key "timestamp", not "serverTimestamp".
   */
  @SerializedName("timestamp")
  var serverTimestamp: String? = null

  /**
   * Drops the fraction before converting, so a time of 12.7 seconds gives 12000. It throws a
   * NullPointerException when time is null.
   */
  val timeInMillis: Int
    get() = TimeUnit.SECONDS.toMillis(time!!.toInt().toLong()).toInt()

  /**
   * Two instances are equal only if they are the same concrete class and every field matches, with
   * null equal only to null. A subclass instance never equals a TagAttributes.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    val that = other as TagAttributes

    if (if (permission != null) permission != that.permission else that.permission != null)
      return false
    if (if (type != null) type != that.type else that.type != null) return false
    if (if (time != null) time != that.time else that.time != null) return false
    if (if (startTime != null) startTime != that.startTime else that.startTime != null)
      return false
    if (if (endTime != null) endTime != that.endTime else that.endTime != null) return false
    if (if (streamName != null) streamName != that.streamName else that.streamName != null)
      return false
    if (if (serverTimestamp != null) serverTimestamp != that.serverTimestamp else that.serverTimestamp != null)
      return false
    return if (isSynced != null) isSynced == that.isSynced else that.isSynced == null
  }

  /**
   * Folds the same eight fields in a fixed order with multiplier 31, and a null adds 0. Objects
   * that equals accepts therefore always hash alike.
   */
  override fun hashCode(): Int {
    var result = if (permission != null) permission!!.hashCode() else 0
    result = 31 * result + if (type != null) type!!.hashCode() else 0
    result = 31 * result + if (time != null) time!!.hashCode() else 0
    result = 31 * result + if (startTime != null) startTime!!.hashCode() else 0
    result = 31 * result + if (endTime != null) endTime!!.hashCode() else 0
    result = 31 * result + if (streamName != null) streamName!!.hashCode() else 0
    result = 31 * result + if (serverTimestamp != null) serverTimestamp!!.hashCode() else 0
    result = 31 * result + if (isSynced != null) isSynced!!.hashCode() else 0
    return result
  }
}
