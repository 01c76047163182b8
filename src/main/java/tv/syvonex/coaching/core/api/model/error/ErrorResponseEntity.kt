/*
 * Gson model of an error body whose errors list starts as an empty LinkedList, so it reads as
 * empty when the key is missing. The Expose annotations matter only when Gson is configured to
 * exclude fields without them.
 */
package tv.syvonex.coaching.core.api.model.error

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.LinkedList

public class ErrorResponseEntity {

    @Expose
    @SerializedName("errors")
    var errors: LinkedList<ErrorEntity> = LinkedList()

    public class ErrorEntity {

        @Expose
        @SerializedName("details")
        var details: String? = null

        @Expose
        @SerializedName("status")
        var status: String? = null

        @Expose
        @SerializedName("title")
        var title: String? = null
    }
}
