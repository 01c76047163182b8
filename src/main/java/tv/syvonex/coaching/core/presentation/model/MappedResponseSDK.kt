/*
 * Pairs a mapped result of any type with its pagination data.
 */
package tv.syvonex.coaching.core.presentation.model

class MappedResponseSDK<T>(val mappedObject: T, val pagination: PaginationModel)
