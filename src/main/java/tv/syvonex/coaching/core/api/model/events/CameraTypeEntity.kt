/*
 * Gson model of a list of entries. Each entry pairs a sport type, read from the JSON key "type",
 * with its cameras, and each camera is a name and value pair.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.SerializedName

public class CameraTypeEntity {

    @SerializedName("data")
    var data: List<CameraEntity>? = null

    public class CameraEntity {

        @SerializedName("cameras")
        var cameras: List<Camera>? = null

        @SerializedName("type")
        var sportType: String? = null
    }

    public class Camera {

        @SerializedName("name")
        var name: String? = null

        @SerializedName("value")
        var value: String? = null
    }
}
