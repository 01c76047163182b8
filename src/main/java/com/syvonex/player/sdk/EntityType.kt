/*
 * Lists the kinds of playable entities, each paired with the readable text in analyticValue that
 * analytics uses.
 */
package com.syvonex.player.sdk

import androidx.annotation.Keep

@Keep
enum class EntityType(val analyticValue: String) {
    EventHD("Event HD"),
    EventPano("Event Pano"),
    Clip("Clip"),
    PlayerHighlight("Player highlight"),
    GameHighlight("Game highlight"),
    TagBasedHighlight("Tag based highlight"),
    ClipBasedHighlight("Clip based highlight")
}
