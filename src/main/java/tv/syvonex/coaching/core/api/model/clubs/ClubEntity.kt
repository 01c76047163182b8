/*
 * Gson maps a club object onto these classes: id and attributes at the top, then name,
 * description, logo, tenant, venues and a location with coordinates and a place id. Any key
 * missing from the JSON leaves its property null, including lat and lng, which are nullable
 * Doubles rather than zero.
 */
package tv.syvonex.coaching.core.api.model.clubs

import com.google.gson.annotations.SerializedName

/**
 * One club: its name, logo, tenant (the owner of its teams), venues and location.
 */
class ClubEntity {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("attributes")
    var attributes: AttributesEntity? = null

    class AttributesEntity {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("logo")
        var logo: String? = null

        @SerializedName("tenant")
        var tenant: String? = null

        @SerializedName("venues")
        var venues: List<VenueEntity>? = null

        /**
         * The JSON key is location while the Kotlin property has another name, so renaming the
         * property needs no change to the annotation.
         */
        @SerializedName("location")
        var locationEntity: LocationEntity? = null

        /**
         * A connected camera system of the club.
         */
        class VenueEntity {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("name")
            var name: String? = null
        }

        class LocationEntity {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("name")
            var name: String? = null

            @SerializedName("lat")
            var lat: Double? = null

            @SerializedName("lng")
            var lng: Double? = null

            @SerializedName("placeId")
            var placeId: String? = null
        }
    }
}
