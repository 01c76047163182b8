/*
 * Models a JSON reply that Gson fills: data holds a page whose result list carries preset strings
 * beside a private total.
 */
package app.camera.preset.response

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

class PresetResponse {

    @SerializedName("data")
    val data: PresetPage? = null

    class PresetPage {

        @SerializedName("result")
        val result: LinkedList<String>? = null

        @SerializedName("total")
        private val total: Int? = null

    }
}
