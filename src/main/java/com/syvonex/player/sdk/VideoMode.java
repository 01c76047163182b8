/*
 * Lists the three video modes a VideoSource can carry, as plain constants with no data.
 */
package com.syvonex.player.sdk;

public enum VideoMode {
    HD,
    PANORAMIC,
    HIGHLIGHT
}
