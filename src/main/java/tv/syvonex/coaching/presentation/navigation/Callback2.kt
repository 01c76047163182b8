/*
 * Single completion callback, fired by options and by CompositeNavigation when their work ends.
 */
package tv.syvonex.coaching.presentation.navigation

interface Callback2 {
    fun onFinished()
}
