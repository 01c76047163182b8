/*
 * Orders teams by name without regard to case; both names must be non-null, or the `!!` throws a
 * NullPointerException.
 */
package tv.syvonex.coaching.core.presentation.model.team

import java.util.Comparator

internal object NameComparator : Comparator<Team> {
    override fun compare(lhs: Team, rhs: Team): Int {
        return lhs.name!!.compareTo(rhs.name!!, ignoreCase = true)
    }
}
