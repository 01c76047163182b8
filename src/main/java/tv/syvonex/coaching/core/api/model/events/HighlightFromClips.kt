/*
 * Immutable data class listing a highlight's clip ids and settings.
 */
package tv.syvonex.coaching.core.api.model.events

data class HighlightFromClips(
  val name: String?,
  val useMusic: Boolean,
  val clipIds: List<String>?,
  val clipType: String?,
  val clipSource: String?
)
