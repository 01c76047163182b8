/*
 * Pairs a mapped result of any type with a total count.
 */
package tv.syvonex.coaching.core.presentation.model

internal class CoachingMappedResponse<T>(
    val mappedObject: T,
    val total: Int
)
