package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.SerializedName

/**
 * A response whose payload sits under "data"; data is null when the key is absent.
 */
class ResposeDataEntity<T> {

    @SerializedName("data")
    var data: T? = null
}
