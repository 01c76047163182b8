/*
 * Wraps a single club under data; data stays null when absent.
 */
package tv.syvonex.coaching.core.api.model.clubs

import com.google.gson.annotations.SerializedName

class GetClubInfoEntity {

    @SerializedName("data")
    var data: ClubEntity? = null
}
