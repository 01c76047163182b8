/*
 * Maps one team resource from nested JSON, with id and type at the top level and everything else
 * under attributes. Logo images are reached through attributes.images.logo, which holds up to four
 * sizes. Each size is an ImgResEntity with height, width and url. Every field is nullable, so a
 * reader must null-check each step of that chain.
 */
package tv.syvonex.coaching.core.api.model.events.team

import com.google.gson.annotations.SerializedName

class TeamEntity {

    @SerializedName("attributes")
    var attributes: Attributes? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    class Attributes {

        @SerializedName("tenant")
        var tenant: String? = null

        @SerializedName("images")
        var images: ImagesEntity? = null

        @SerializedName("color")
        var color: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("shortName")
        var shortName: String? = null
    }

    class ImagesEntity {
        @SerializedName("logo")
        var logo: LogoEntity? = null
    }

    class LogoEntity {
        @SerializedName("small")
        var small: ImgResEntity? = null

        @SerializedName("medium")
        var medium: ImgResEntity? = null

        @SerializedName("large")
        var large: ImgResEntity? = null

        @SerializedName("big")
        var big: ImgResEntity? = null
    }

    /**
     * Height and width are boxed Int, so a missing dimension reads as null rather than zero.
     */
    class ImgResEntity {
        @SerializedName("height")
        var height: Int? = null

        @SerializedName("width")
        var width: Int? = null

        @SerializedName("url")
        var url: String? = null
    }
}
