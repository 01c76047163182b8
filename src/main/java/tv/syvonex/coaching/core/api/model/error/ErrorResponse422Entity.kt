/*
 * Gson model of an error body: a list of errors, each with a status, a title and nested schema
 * errors that carry messages. Every field is nullable, so a missing key stays null.
 */
package tv.syvonex.coaching.core.api.model.error

import com.google.gson.annotations.SerializedName

public class ErrorResponse422Entity {

    @SerializedName("errors")
    var errors: List<Error>? = null

    public class Error {

        @SerializedName("schemaErrors")
        var schemaErrors: List<SchemaError>? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("title")
        var title: String? = null
    }

    public class SchemaError {

        @SerializedName("message")
        var message: String? = null
    }
}
