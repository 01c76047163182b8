/*
 * Enumerates how a player session ended: error, finished, closed or hidden.
 */
package com.syvonex.playerui;

public enum PlayerExitState {
    ERROR,
    FINISHED,
    CLOSED,
    HIDDEN
}
