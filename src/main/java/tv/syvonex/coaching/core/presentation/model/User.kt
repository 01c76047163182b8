/*
 * Mutable user profile with club memberships, role and feature flags, where isAdminOfEvent checks
 * whether an event belongs to one of the user's admin clubs.
 */
package tv.syvonex.coaching.core.presentation.model

class User {
    var id: String? = null
    var userToken: String? = null
    var fullName: String? = null
    var photoUrl: String? = null
    var type: String? = null
    var clubs: List<Club>? = null
    var adminClubs: List<Club>? = null
    var countryCode: String? = null
    var isOtherClubEventsAllowed: Boolean = false
    @get:JvmName("hasDemoEvents")
    var hasDemoEvents: Boolean = false
    var favoriteEvents: List<String>? = null
    var provider: Provider? = null
    var userRole: UserRole? = null

    /**
     * Returns true at the first admin club whose clubID equals event.clubId; a null or empty
     * adminClubs list yields false.
     */
    fun isAdminOfEvent(event: Event): Boolean {
        adminClubs?.let {
            if (adminClubs!!.isEmpty())
                return false
            adminClubs!!.forEach {
                if (it.clubID == event.clubId)
                    return true
            }
        }
        return false
    }
}
