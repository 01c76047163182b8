/*
 * Holds a highlight's name, music and theme flags, target, clip source and clip type, with shared
 * clip constants.
 */
package tv.syvonex.coaching.core.api.model.events

class HighlightData
constructor(
  private val name: String?,
  private val useMusic: Boolean,
  private val useTheme: Boolean,
  private val targetId: String?,
  private val clipSource: String?,
  private val clipType: String?
) {
  // Constant values for the clipType and clipSource settings.
  companion object {
    const val TYPE_CLIP = "highlight"
    const val SOURCE_CLOUD = "cloud"
  }
}
