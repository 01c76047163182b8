/*
 * Parcelable team model with an id, name, logo, tenant and a flag for a placeholder that stands
 * for creating a new team. A logo URL is picked from four ImgRes slots by fixed orders of
 * preference, and getLogo tries to match a requested size first. Natural ordering is by
 * case-insensitive name through the shared Comparators.NAME. createTeamLogo writes a path into the
 * small slot, which getCreateTeamLogo reads first.
 */
package tv.syvonex.coaching.core.presentation.model.team

import android.os.Parcelable
import android.util.Log
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Team(
    val id: String? = null,
    var name: String? = null,
    var logo: Logo? = null,
    var tenant: String? = null,
    val newTeamCreation: Boolean = false
) : Parcelable, Comparable<Team>, Cloneable {

    constructor(
        id: String? = null,
        name: String? = null,
        logo: Logo? = null,
        tenant: String? = null
    ) : this(id, name, logo, tenant, false)

    object Comparators {
        // This is a var, and compareTo delegates to it, so assigning another comparator here
        // changes the sort order of every Team.
        var NAME: Comparator<Team> = NameComparator
    }

    companion object {
        private const val TAG = "Team"

        /**
         * The flag is set only here and through the primary constructor, and every other field
         * stays null.
         */
        fun createNewTeam(): Team {
            return Team(newTeamCreation = true)
        }
    }

    /**
     * Small is the expected slot; any other size is still returned, but an error is logged first.
     */
    fun getCreateTeamLogo(): String? {
        return if (logo != null) {
            when {
                logo?.small?.url != null -> {
                    logo?.small?.url
                }
                logo?.medium?.url != null -> {
                    Log.e(TAG, "Wrong usage of Team.class. Don't use field [medium] ")
                    logo?.medium?.url
                }
                logo?.large?.url != null -> {
                    Log.e(TAG, "Wrong usage of Team.class. Don't use field [large] ")
                    logo?.large?.url
                }
                logo?.big?.url != null -> {
                    Log.e(TAG, "Wrong usage of Team.class. Don't use field [big] ")
                    logo?.big?.url
                }
                else -> null
            }
        } else {
            null
        }
    }

    public override fun clone(): Team {
        // The same Logo instance is shared by the copy, so createTeamLogo on either one changes
        // the small slot seen by both.
        return Team(id, name, logo, tenant, newTeamCreation)
    }

    override fun compareTo(other: Team): Int {
        return Comparators.NAME.compare(this, other)
    }

    /**
     * Slots are tried in the order small, medium, big, large. For example, a request for width 100
     * skips a small slot of width 80 and returns a medium slot of width 120. If no slot fits, it
     * falls back to getBiggestLogo.
     */
    fun getLogo(width: Int, height: Int): String? {
        return logo?.let {
            when {
                check(width, height, it.small) != null -> check(width, height, it.small)?.url
                check(width, height, it.medium) != null -> check(width, height, it.medium)?.url
                check(width, height, it.big) != null -> check(width, height, it.big)?.url
                check(width, height, it.large) != null -> check(width, height, it.large)?.url
                else -> getBiggestLogo()
            }
        }
    }

    fun getSmallestLogo(): String? {
        return logo?.let {
            when {
                it.small?.url != null -> it.small?.url
                it.medium?.url != null -> it.medium?.url
                it.large?.url != null -> it.large?.url
                it.big?.url != null -> it.big?.url
                else -> null
            }
        }
    }

    /**
     * The preference order here is not the reverse of getSmallestLogo: large comes before big.
     */
    fun getBiggestLogo(): String? {
        return logo?.let {
            when {
                it.large?.url != null -> it.large?.url
                it.big?.url != null -> it.big?.url
                it.medium?.url != null -> it.medium?.url
                it.small?.url != null -> it.small?.url
                else -> null
            }
        }
    }

    /**
     * All fields are compared, while hashCode uses only id, so teams that are equal always share a
     * hash.
     */
    override fun equals(o: Any?): Boolean {
        if (o == null || o.javaClass != Team::class.java) {
            return false
        }
        val team = o as Team?
        if (id != team!!.id) {
            return false
        }
        if (if (name != null) name != team.name else team.name != null) {
            return false
        }
        if (logo != team.logo) {
            return false
        }
        if (tenant != team.tenant) {
            return false
        }
        return newTeamCreation == team.newTeamCreation
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    // A known positive width decides alone; only without one is the height compared.
    private fun check(width: Int, height: Int, check: ImgRes?): ImgRes? {
        if (check?.url != null) {
            // A width of null or 0 falls through to the height test below.
            check.width?.let { if (it > 0) return if (it >= width) check else null }
            check.height?.let { if (it > 0 && it >= height) return check }
        }
        return null
    }

    /**
     * Only the small slot's url is replaced, and any other sizes already in the logo are kept.
     */
    fun createTeamLogo(path: String?) {
        if (logo != null) {
            logo?.small = (logo?.small ?: ImgRes()).apply { url = path }
        } else {
            logo = Logo(small = ImgRes(url = path))
        }
    }
}
