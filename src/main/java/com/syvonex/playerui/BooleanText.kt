/*
 * Maps a Boolean to an enum constant whose toString gives the lowercase text "true" or "false".
 */
package com.syvonex.playerui

internal enum class BooleanText(private val value: String) {
    TRUE("true"), FALSE("false");

    override fun toString(): String {
        return value
    }

    companion object {
        @JvmStatic
        fun fromBoolean(value: Boolean) : BooleanText {
            return when (value) {
                true -> TRUE
                false -> FALSE
            }
        }

    }


}
