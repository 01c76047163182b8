/*
 * A final class that declares no fields, methods or constructors.
 */
package com.syvonex.playerui;

public final class ControlsSwitchMap {
}
