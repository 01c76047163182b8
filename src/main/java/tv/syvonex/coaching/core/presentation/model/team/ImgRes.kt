/*
 * Parcelable size and URL of one logo image, with every field defaulting to null.
 */
package tv.syvonex.coaching.core.presentation.model.team

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImgRes(
    var width: Int? = null,
    var height: Int? = null,
    var url: String? = null
) : Parcelable
