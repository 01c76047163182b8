/*
 * Reads the included list of an SDK auth response; each entry has a type and an id object holding
 * signature and token strings.
 */
package tv.syvonex.coaching.core.api.model.user

import com.google.gson.annotations.SerializedName

class AuthSyvonexSdkEntity {
    class Id {

        @SerializedName("signature")
        var signature: String? = null
        @SerializedName("token")
        var token: String? = null
    }

    class Included {

        @SerializedName("id")
        var id: Id? = null

        @SerializedName("type")
        var type: String? = null
    }

    @SerializedName("included")
    var included: List<Included>? = null
}
