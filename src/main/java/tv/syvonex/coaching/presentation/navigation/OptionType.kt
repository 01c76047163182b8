/*
 * Keys for CompositeNavigation's option map; each type holds at most one option.
 */
package tv.syvonex.coaching.presentation.navigation

enum class OptionType {
    EVENTS_OPTION,
    DEFAULT_OPTION
}
