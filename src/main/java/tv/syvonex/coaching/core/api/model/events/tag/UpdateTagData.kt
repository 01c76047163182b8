/*
 * Tag update body with type, time and a start/end range. Two constructors build it either empty or
 * filled. Equality and hashing compare all four fields.
 */
package tv.syvonex.coaching.core.api.model.events.tag

import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

class UpdateTagData {
  @SerializedName("type")
  var type: String? = null
  @SerializedName("time")
  var time: Double? = null
  @SerializedName("startTime")
  var startTime: Int? = null
  @SerializedName("endTime")
  var endTime: Int? = null

  /**
   * Truncates to whole seconds and then multiplies by 1000, so 3.9 gives 3000. A null time throws.
   */
  val timeInMillis: Int
    get() = TimeUnit.SECONDS.toMillis(time!!.toInt().toLong()).toInt()

  /**
   * Creates an object with every field null, for callers that set the fields afterwards.
   */
  constructor() {}

  /**
   * The time parameter is non-null, so an object built here has a usable timeInMillis until time
   * is set to null.
   */
  constructor(type: String?, time: Double, startTime: Int?, endTime: Int?) {
    this.type = type
    this.time = time
    this.startTime = startTime
    this.endTime = endTime
  }

  /**
   * Needs the same concrete class and matching type, time, startTime and endTime, with null
   * matching only null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    val that = other as UpdateTagData

    if (if (type != null) type != that.type else that.type != null) return false
    if (if (time != null) time != that.time else that.time != null) return false
    if (if (startTime != null) startTime != that.startTime else that.startTime != null)
      return false
    return if (endTime != null) endTime == that.endTime else that.endTime == null
  }

  /**
   * Combines the four fields in the same order as equals, with null counting as 0, so equal
   * objects get equal hashes.
   */
  override fun hashCode(): Int {
    var result = if (type != null) type!!.hashCode() else 0
    result = 31 * result + if (time != null) time!!.hashCode() else 0
    result = 31 * result + if (startTime != null) startTime!!.hashCode() else 0
    result = 31 * result + if (endTime != null) endTime!!.hashCode() else 0
    return result
  }
}
