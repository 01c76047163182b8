/*
 * Parcelable set of up to four logo sizes, each null when that size is absent.
 */
package tv.syvonex.coaching.core.presentation.model.team

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Logo(
    var small: ImgRes? = null,
    var medium: ImgRes? = null,
    var big: ImgRes? = null,
    var large: ImgRes? = null
) : Parcelable
