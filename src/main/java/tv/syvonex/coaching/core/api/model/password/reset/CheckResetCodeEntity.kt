package tv.syvonex.coaching.core.api.model.password.reset

import com.google.gson.annotations.SerializedName
import tv.syvonex.coaching.core.api.model.user.UserEntity

/**
 * Parses a response whose data key holds one UserEntity, which is null when the key is absent.
 */
class CheckResetCodeEntity {

    @SerializedName("data")
    var data: UserEntity? = null
}
