package tv.syvonex.coaching.core.api.model.ad

import com.google.gson.annotations.SerializedName

/**
 * The announcements of one event: each item's attributes give the ad url and its time offset.
 */
class GetAdEntity {

    @SerializedName("data")
    var data: List<AdEntity>? = null

    class AdEntity {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("attributes")
        var attributes: AttributesEntity? = null
    }

    class AttributesEntity {
        @SerializedName("url")
        var url: String? = null

        @SerializedName("timeOffset")
        var timeOffset: Double = 0.0
    }

}
