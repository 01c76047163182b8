/*
 * Lists image origins. toString is not overridden, so it yields the constant name.
 */
package tv.syvonex.coaching.core.analytics

enum class ImageSource(value: String) {
    IMAGE_SOURCE_CAMERA_ROLL("camera-roll"), IMAGE_SOURCE_LOGO_GENERATOR("logo-generator"), IMAGE_SOURCE_RANDOM("random")
}
