/*
 * Gson wrapper whose single data field holds the EventEntity, exposed to Java as a plain field
 * through JvmField.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

public class CreateUpdateEventEntity {

    @SerializedName("data")
    @JvmField
    var data: EventEntity? = null
}
