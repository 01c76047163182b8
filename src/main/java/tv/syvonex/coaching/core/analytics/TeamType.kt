/*
 * Lists home and guest team types. toString yields the constant name.
 */
package tv.syvonex.coaching.core.analytics

enum class TeamType(value: String) {
    HOME_TYPE("Home"), GUEST_TYPE("Guest");

}
