/*
 * Immutable pair holding a page offset and the total size.
 */
package tv.syvonex.coaching.core.presentation.model

class PaginationModel(val offset: Int, val totalSize: Int)
