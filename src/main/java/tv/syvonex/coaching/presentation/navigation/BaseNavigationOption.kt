/*
 * Adds an OptionType key to NavigationOption, so CompositeNavigation can index each option by
 * type.
 */
package tv.syvonex.coaching.presentation.navigation

abstract class BaseNavigationOption : NavigationOption {
    abstract fun getType(): OptionType
}
