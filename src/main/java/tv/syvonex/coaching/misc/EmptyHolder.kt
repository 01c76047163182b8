/*
 * Declares an empty class with no members, state or behaviour.
 */
package tv.syvonex.coaching.misc

class EmptyHolder
