/*
 * One team's logo source, tenant, name and label, plus the upload url and key filled in once the
 * upload link arrives.
 */
package tv.syvonex.coaching.core.team

import android.net.Uri

class TeamLogoData(
    val imagePath: Uri?,
    val tenant: String?,
    val name: String?,
    val labelType: TeamLabelType
) {
    var uploadUrl: String? = null
    var uploadKey: String? = null
}
