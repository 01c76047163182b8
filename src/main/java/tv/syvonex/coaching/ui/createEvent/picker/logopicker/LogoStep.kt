/*
 * The two stages of the logo generator, in order: pick a background color, then pick an image.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

enum class LogoStep(value: Int) {
    SELECT_COLOR(0), SELECT_IMAGE(1)
}
