/*
 * Copies the user id and the profile fields of a reset-code check result into a parcelable entity,
 * renaming picture to photoUrl.
 */
package tv.syvonex.coaching.core.enums

import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntity
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntityParcelable

object CheckResetCodeMapper {

    fun toParcelable(model: CheckResetCodeEntity): CheckResetCodeEntityParcelable {
        // Throws NullPointerException when the result has no data.
        val data = model.data!!
        val attr = data.attributes

        val parcelable = CheckResetCodeEntityParcelable()

        parcelable.userId = data.id
        parcelable.country = attr.country
        parcelable.email = attr.email
        parcelable.fullName = attr.fullName
        parcelable.photoUrl = attr.picture
        return parcelable
    }
}
